/*
 * Creates a closet piece from a name, a piece type chosen in FragmentTipoPeca and the bitmap held
 * in Persist, and uploads it through ServiceMeuCloset. The save action calls cadastrar, which
 * checks that a type is selected, fills a Peca and starts CadastrarPeca. That task posts the piece
 * for the logged-in user and returns the server's message. An empty message means success: a
 * dialog confirms it, and its OK button clears the shared Persist state, sets an interstitial hook
 * and closes the screen. Back asks for confirmation instead of leaving at once.
 */
package br.com.ralvira.istunning.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.service.ServiceMeuCloset;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.view.FragmentTipoPeca;

public class ActivityMeuClosetAdicionar extends HelperActivityBase {	
	private final String TAG = ActivityMeuClosetAdicionar.class.getName();
	
	private final ServiceMeuCloset service = new ServiceMeuCloset();
	private FragmentTipoPeca tipoPecaFragment;
	@SuppressWarnings("unused")
	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(R.string.incluir_peca);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
		
		if (checkLogin()) {
			setContentView(R.layout.activity_meu_closet_adicionar_peca);
			treatFocus();
			// The fragment can be found only after setContentView inflates the layout that holds
			// it; cadastrar reads this field.
			tipoPecaFragment = (FragmentTipoPeca) getFragmentManager().findFragmentById(R.id.tipoPecaFragment);
			
		} else {
			Log.e(this.TAG, "Trying to access without being logged in");
			this.finish();
		}		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
	    inflater.inflate(R.menu.menu_salvar_closet, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean parentMethodResult = true;
		int itemId = item.getItemId();
		if (itemId == R.id.action_salvar) {
			cadastrar();
		} else {
			parentMethodResult = super.onOptionsItemSelected(item);
		}
		return parentMethodResult;
	}	
	
	@Override
	public void onBackPressed() {
		// super is not called, so leaving goes through the alertCancel dialog.
		this.alertCancel(R.string.dialog_cancel_msg).show();
	}
	
	private void cadastrar() {
		EditText nomeInput = (EditText) findViewById(R.id.nomeInput);
		Integer tipo = tipoPecaFragment.getIdTipoPecaSelecionado();
		String nome = nomeInput.getText().toString().trim();
		
		// A null type id means nothing is selected, and the upload waits until a type is chosen;
		// an empty name falls back to the selected type's name.
		if (tipo == null) {
			alertDialog(R.string.alert_tipo).show();
					
		} else {
			// Se o usuário não digitar nome, pega o nome do tipo selecionado
			if (TextUtils.isEmpty(nome))
				nome = tipoPecaFragment.getNomeTipoPecaSelecionado();
			
			Peca closet = new Peca();
			closet.setNome(nome);
			// The type is sent as the string form of its id, so id 4 is sent as "4".
			closet.setTipo_peca(tipo.toString());
			
			// The bitmap in Persist is resized and turned into bytes on the UI thread before the
			// task starts.
			byte[] image = Imagens.getByteArrayFromResizedBitmap(Persist.getBitmap());
			closet.setFiledata(image);
			new CadastrarPeca().execute(closet);
		}				
	}
	
	/**
	 * Takes the piece to send and returns either the server's message or the server-not-available
	 * text, which onPostExecute tells apart by emptiness.
	 */
	private class CadastrarPeca extends AsyncTask<Peca, Boolean, String> {
		/**
		 * Envia a peca com a imagem para o closet.
		 */
		protected String doInBackground(Peca... peca) {
			
			// Mostra progress bar
			publishProgress(true);
			
			String msg;
			try {
				msg = service.salvarCloset(peca[0], getPerson().getUsuario_id()).getMsg();
			} catch (Exception e) {
				// The early return skips the later hide, so the progress bar is hidden here as
				// well.
				publishProgress(false);
				Log.e(TAG, getResources().getString(R.string.server_not_available));
				return getResources().getString(R.string.server_not_available);				
			}

			// Esconde progress bar
			publishProgress(false);
			
			return msg;
		}

		protected void onProgressUpdate(Boolean... progress) {
			if (progress[0]) {
				showProgressBar();
			} else {
				hideProgressBar();
			}
		}

		protected void onPostExecute(String result) {
			hideProgressBar();

			// A null or empty message is the success signal; any other text, from the server or
			// from the catch, goes to an error dialog.
			if (TextUtils.isEmpty(result)) {
				// The image source is read for analytics here, before the OK handler below
				// releases it.
				GAnalytics.trackEvent(getBaseContext(), "closet-nova-peca", Persist.getImageSource(), getPerson().getNome_completo());
				AlertDialog dialog = ActivityMeuClosetAdicionar.this.alertDialogSucess(R.string.peca_enviada);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Clears the stored dialog and releases the image source and
								// bitmap, so the next add does not reuse them, then sets the hook
								// before finishing.
								Persist.setDialog(null);
								Persist.releaseImageSource();
								Persist.releaseBitmap();
								setarHookInterstitial("depois-salvar-foto-closet");
								ActivityMeuClosetAdicionar.this.finish();
							}
						});
				dialog.show();
				
			} else {
				alertDialog(result).show();
			}

		}
	}
	
}
