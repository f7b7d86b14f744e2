/*
 * Base activity that the app's screens extend: it sets the default font, styles the action bar,
 * shows progress and alert dialogs, keeps the logged-in user and shows interstitial ads. Each
 * alert dialog is stored in Persist as the current dialog, so onPause can dismiss it and onResume
 * can show it again when this activity owns it; every button or back-key handler clears that
 * entry. The logged-in Person is cached in a static field shared by all subclasses and loaded
 * lazily from a Java-serialized file in app-private storage; setPerson writes that file and
 * releasePerson deletes it. A child activity asks for an interstitial by setting result
 * EXIBIR_INTERSTITIAL with a "hook" extra, and the parent's onActivityResult then shows the ad.
 */
package br.com.ralvira.istunning.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Person;
import br.com.ralvira.istunning.utility.FontesDoSistema;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.view.FragmentInterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class HelperActivityBase extends Activity{
	/**
	 * Rebuilt from getFilesDir() before every read, write or delete of the user file.
	 */
	protected static File persistFile;

	/**
	 * Static cache shared by every activity; null means no user is logged in or the file has not
	 * been read yet.
	 */
	private static Person person;

	public static final String PERSIST_NAME = "persist.barbara";

	protected Intent intent;

	protected ProgressDialog progressDialog;

	/**
	 * Result code that setarHookInterstitial sets and onActivityResult checks for; it is separate
	 * from request code 42 used by goActivityForResult.
	 */
	protected static int EXIBIR_INTERSTITIAL = 43;

	public final String TAG  = getClass().getName();

	protected FragmentInterstitialAd i10l;

	@Override
	protected void onPause() {
		super.onPause();
		// Only dismisses; the reference stays in Persist so onResume can show the same dialog
		// again.
		if(Persist.getDialog() != null){
			Persist.getDialog().dismiss();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideProgressBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setFont(null);

		// The stored dialog is shown again only when its owner activity is this instance, so a
		// dialog from another screen does not appear here.
		if(Persist.getDialog() != null && Persist.getDialog().getOwnerActivity() != null
				&& Persist.getDialog().getOwnerActivity().equals(this)){
			Persist.getDialog().show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFont(null);
	}

	/**
	 * Calls getPerson, so the first check may read the user file from disk.
	 */
	protected boolean checkLogin(){
		final Person person = getPerson();

		return person != null;
	}

	/**
	 * A null or empty font falls back to DroidSans.ttf, passed to FontesDoSistema under the
	 * "MONOSPACE" key.
	 */
	protected void setFont(String font){
		FontesDoSistema.setDefaultFont(this, "MONOSPACE",
				TextUtils.isEmpty(font) ? "DroidSans.ttf" : font);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumeEvent;
		switch (item.getItemId()) {
		// The action bar's up button acts like the back key.
		case android.R.id.home:
			onBackPressed();
			consumeEvent = true;
			break;
		default:
			consumeEvent = super.onOptionsItemSelected(item);
			break;
		}

		return consumeEvent;
	}

	/**
	 * The result reaches the caller's onActivityResult only if this activity was started for a
	 * result, and only after it finishes.
	 */
	protected void setarHookInterstitial(String hook){
		final Intent intent = new Intent();

		intent.putExtra("hook", hook);

		setResult(EXIBIR_INTERSTITIAL, intent);

		if(IStunning.DEBUG){
			Log.i(TAG, "Hook Setado: "+hook);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes are ignored. data must be non-null here because getStringExtra is
		// called on it.
		if(resultCode == EXIBIR_INTERSTITIAL){
			if(IStunning.DEBUG){
				Log.i(TAG, "Hook: "+data.getStringExtra("hook"));
			}
			showAdsIntertistial(data.getStringExtra("hook"));
		}
	}

	protected void setActionBar(String string) {
		final ActionBar actionBar = getActionBar();
		// Requires a theme with an action bar, since getActionBar returns null otherwise.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(string);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bar_istunning_bg));
	}

	protected void setActionBar(int resID) {
		setActionBar(getString(resID));
	}

	/**
	 * Uses the fixed request code 42. onActivityResult reacts only to the result code, so the
	 * request code does not change how the ad hook is handled.
	 */
	protected void goActivityForResult(final Class<?> go) {
		intent = new Intent(this, go);
		startActivityForResult(intent, 42);
	}

	protected void goActivityForResult(final Class<?> go, final int result) {
		intent = new Intent(this, go);
		startActivityForResult(intent, result);
	}

	protected void recreateView() {
		recreate();
	}

	/**
	 * Requires the layout to contain R.id.parentView; making the container focusable gives focus
	 * somewhere to go when an input field is cleared.
	 */
	protected void treatFocus() {
		final View view = findViewById(R.id.parentView);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	/**
	 * Does nothing until showProgressBar has created a dialog.
	 */
	public void updateProgressBar(final int progress) {
		if (progressDialog != null) {
			progressDialog.setProgress(progress);
		}
	}

	public void showProgressBar(final String msg) {
		hideSoftKeyboard();

		// Indeterminate and not cancelable, so back does not close it; each call replaces the
		// stored reference.
		progressDialog = ProgressDialog.show(this, getString(R.string.please_wait), msg, true, false, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(final DialogInterface dialog) {
			}
		});
	}

	public void showProgressBar(final int msg) {
		showProgressBar(getString(msg));
	}

	public void showProgressBar() {
		showProgressBar(getString(R.string.loading));
	}

	public void hideProgressBar() {
		hideSoftKeyboard();

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The alertDialog variants return a dialog that is created and registered but not shown; the
	 * caller must call show().
	 */
	public AlertDialog alertDialog(final int message) {
		return alertDialog(getResources().getString(message));
	}

	public AlertDialog alertDialog(final String message, final int icon) {
		hideSoftKeyboard();
		// Not cancelable, so back is handled by the key listener. It dismisses only on a key-up
		// that was not canceled, so the key-down does not close it early.
		final AlertDialog dialog =  new AlertDialog.Builder(this).setMessage(message)
				.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						Persist.setDialog(null);
						dialog.dismiss();
					}
				}).setIcon(icon).setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
						boolean consumeEvent;

						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
							Persist.setDialog(null);
							dialog.dismiss();
							consumeEvent = true;
						} else {
							consumeEvent = false;
						}

						return consumeEvent;
					}
				}).create();
		// Registering the dialog lets onPause dismiss it and onResume show it again.
		Persist.setDialog(dialog);

		return dialog;
	}

	public AlertDialog alertDialog(final String message) {
		hideSoftKeyboard();
		final AlertDialog dialog =  new AlertDialog.Builder(this).setMessage(message)
				.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						Persist.setDialog(null);
						dialog.dismiss();
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
						boolean consumeEvent;

						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
							Persist.setDialog(null);
							dialog.dismiss();
							consumeEvent = true;
						} else {
							consumeEvent = false;
						}

						return consumeEvent;
					}
				}).create();
		Persist.setDialog(dialog);

		return dialog;
	}

	public AlertDialog alertDialogSucess(final int message) {
		return alertDialogSucess(getResources().getString(message));
	}

	/**
	 * OK also finishes the activity, while the back key only dismisses the dialog.
	 */
	public AlertDialog alertDialogSucess(final String message) {
		hideSoftKeyboard();
		final AlertDialog dialog =  new AlertDialog.Builder(this).setMessage(message)
				.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						Persist.setDialog(null);
						dialog.dismiss();
						HelperActivityBase.this.finish();
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
						boolean consumeEvent;

						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
							Persist.setDialog(null);
							dialog.dismiss();
							consumeEvent = true;
						} else {
							consumeEvent = false;
						}

						return consumeEvent;
					}
				}).create();
		Persist.setDialog(dialog);

		return dialog;
	}

	public AlertDialog alertConfirm(final int message,
			final DialogInterface.OnClickListener onConfirmListener) {	
		return alertConfirm(getString(message),onConfirmListener);

	}

	/**
	 * Cancelable, unlike the alerts. The positive button runs the caller's listener and the
	 * negative button only clears the Persist entry.
	 */
	public AlertDialog alertConfirm(final String message, final DialogInterface.OnClickListener onConfirmListener) {
		
		hideSoftKeyboard();
		final AlertDialog dialog =  new AlertDialog.Builder(this).setMessage(message).setCancelable(true)
				.setPositiveButton(R.string.yes, onConfirmListener).setOnKeyListener(
						new DialogInterface.OnKeyListener() {

							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								boolean consumeEvent;

								if (keyCode == KeyEvent.KEYCODE_BACK
										&& event.getAction() == KeyEvent.ACTION_UP
										&& !event.isCanceled()) {
									Persist.setDialog(null);
									dialog.dismiss();
									consumeEvent = true;
								} else
									consumeEvent = false;

								return consumeEvent;
							}
						})
						.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int which) {
								
								Persist.setDialog(null);
							}
						}).create();
		Persist.setDialog(dialog);

		return dialog;
	}
	
	public AlertDialog alertCancel(final int message) {
		return alertCancel(getString(message));
	}
	
	/**
	 * Yes sets RESULT_OK with an empty intent and finishes the activity; No and back only close
	 * the dialog.
	 */
	public AlertDialog alertCancel(final String message) {
		
		hideSoftKeyboard();
		final AlertDialog dialog =  new AlertDialog.Builder(this).setMessage(message).setCancelable(true)
				.setPositiveButton(R.string.yes, 		
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								Persist.setDialog(null);
								
								Intent returnIntent = new Intent();
								setResult(RESULT_OK,returnIntent);
								
								Persist.setDialog(null);
								HelperActivityBase.this.finish();
							}
						}).setOnKeyListener(
								new DialogInterface.OnKeyListener() {

									public boolean onKey(DialogInterface dialog,
											int keyCode, KeyEvent event) {
										boolean consumeEvent;

										if (keyCode == KeyEvent.KEYCODE_BACK
												&& event.getAction() == KeyEvent.ACTION_UP
												&& !event.isCanceled()) {
											Persist.setDialog(null);
											dialog.dismiss();
											consumeEvent = true;
										} else
											consumeEvent = false;

										return consumeEvent;
									}
								}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog,
											final int which) {

										Persist.setDialog(null);

									}
								}).create();
		Persist.setDialog(dialog);

		return dialog;
	}

	/**
	 * Returns the cached user if there is one; otherwise it deserializes the file. Any failure,
	 * such as a missing file or an incompatible class, is logged in debug builds and leaves the
	 * result null.
	 */
	public Person getPerson() {
		if(person != null){
			return person;
		}else{

			try {
				persistFile = new File (getFilesDir(),PERSIST_NAME);
				try (final FileInputStream fin = new FileInputStream(persistFile.getAbsolutePath());
						final ObjectInputStream ois = new ObjectInputStream(fin)) {
					person = (Person)ois.readObject();
				}
			} catch (final Exception ex) {
				if(IStunning.DEBUG){
					Log.i("CHECKLOGIN", "Não Logado ");
					ex.printStackTrace();
				}
			}
			return person;
		}		
	}
	
	/**
	 * The cache is updated even when the write fails, so the user stays logged in for this process
	 * but not after a restart.
	 */
	protected void setPerson(final Person newPerson){

		try {
			persistFile = new File (getFilesDir(),PERSIST_NAME);
			try (final FileOutputStream fileout = new FileOutputStream(persistFile);
					final ObjectOutputStream out = new ObjectOutputStream(fileout)) {
				out.writeObject(newPerson);
			}
		} catch (final Exception e) {
			if(IStunning.DEBUG){
				Log.i("CHECKLOGIN", "Não Logado");
				e.printStackTrace();
			}
		}
		person = newPerson;
	}

	/**
	 * Deletes the file and clears the cache, so later getPerson and checkLogin calls report no
	 * user.
	 */
	protected void releasePerson() {
		persistFile = new File (getFilesDir(),PERSIST_NAME);
		persistFile.delete();
		person = null;
		if(IStunning.DEBUG){
			Log.i(TAG, "Deslogando");
		}
	}

	protected void hideSoftKeyboard() {
		if (getCurrentFocus() != null) {
			final InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * On ACTION_UP with a focused view, the event is dispatched first so the tap can move focus,
	 * then focus before and after is compared. If focus is unchanged and the tap falls outside the
	 * view's screen rectangle, the keyboard is hidden and focus cleared. Example: a field at
	 * screen (0,100) sized 300x50 gives the rect (0,100)-(300,150); a tap at (150,400) is outside
	 * it, so the keyboard hides. If focus moved to an EditText the keyboard stays; if it moved to
	 * any other view the keyboard is hidden.
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		boolean consumeEvent;

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			final View v =  getCurrentFocus();

			if (v != null) {
				consumeEvent = super.dispatchTouchEvent(ev);

				View w =  getCurrentFocus();

				// If dispatching cleared focus, it is treated as unchanged and the bounds check
				// runs.
				if (w == null) {
					w = v;
				}

				if (w.equals(v)) {
					final Rect r = new Rect();
					final int[] coordinates = new int[2];
					v.getLocationOnScreen(coordinates);
					r.set(coordinates[0], coordinates[1], coordinates[0] + v.getWidth(), coordinates[1] + v.getHeight());

					final int x = (int)ev.getRawX();
					final int y = (int)ev.getRawY();

					if (!r.contains(x, y)) {
						final InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(w.getWindowToken(), 0);
						w.clearFocus();
					}
				} else {
					if (w instanceof EditText) {
					} else {
						final InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(w.getWindowToken(), 0);
						w.clearFocus();
					}
				}
			} else {
				consumeEvent = super.dispatchTouchEvent(ev);
			}
		} else {
			consumeEvent = super.dispatchTouchEvent(ev);
		}

		return consumeEvent;
	}

	/**
	 * The origem_usuario string is used as the application name for ads.
	 */
	protected String getApplicationName() {
		return getString(R.string.origem_usuario);
	}

	/**
	 * Returns null if the package lookup fails.
	 */
	protected String getApplicationVersionName() {
		String nameVersion = null;

		try {
			final PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			nameVersion = pi.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			if(IStunning.DEBUG){
				e.printStackTrace();
			}
		}

		return nameVersion;
	}

	protected String getApplicationVersionCode() {
		String codeVersion = null;

		try {
			final PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The integer version code becomes a string, for example 7 becomes "7".
			codeVersion = pi.versionCode + "";
		} catch (final PackageManager.NameNotFoundException e) {
			if(IStunning.DEBUG){
				e.printStackTrace();
			}
		}

		return codeVersion;
	}

	/**
	 * False only when the application name is exactly "IStunning".
	 */
	public boolean showAdsMobile() {

		return !"IStunning".equals(getApplicationName());
	}

	public void showAdsIntertistial(String hook) {
		// The fragment is reused by tag, so repeated calls do not add duplicates. showI10l is
		// called on the instance right after commit, without waiting for the transaction.
		i10l = (FragmentInterstitialAd) getFragmentManager().findFragmentByTag("i10l_fragment");
		if(i10l == null) {
			getFragmentManager().beginTransaction().add(i10l = new FragmentInterstitialAd(), "i10l_fragment").commit();
		}

		// Goes through getPerson, which reads the user file when the cache is empty; with nobody
		// logged in no user id is sent.
		final Person usuario = getPerson();
		i10l.showI10l(usuario == null ? null : usuario.getUsuario_id(), getApplicationName(), hook);

	}
}
