package br.com.ralvira.istunning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import br.com.ralvira.istunning.activity.HelperActivityBase;
import br.com.ralvira.istunning.lojaParceiro.ActivityLogin;
import br.com.ralvira.istunning.utility.Persist;

import air.br.com.istunning.shop126.R;

import com.facebook.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Helpers for driving the screens as a person would: start the stand-in, log out between tests,
 * log in through the login screen, follow the screen a tap started, read the alert shown.
 */
public final class Telas {

	private static java.io.File usuarioAnterior;

	private Telas() {
	}

	/** The stand-in running, nobody logged in and nothing kept from an earlier test's screens. */
	public static void inicio() throws Exception {
		Servidor.get();
		java.lang.reflect.Field person = HelperActivityBase.class.getDeclaredField("person");
		person.setAccessible(true);
		// Screens of earlier tests still poll their badges and read the user file of their own
		// test's data folder, so that file goes too.
		if (usuarioAnterior != null) usuarioAnterior.delete();
		usuarioAnterior = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), HelperActivityBase.PERSIST_NAME);
		usuarioAnterior.delete();
		person.set(null, null);
		Persist.setDialog(null);
		ShadowAlertDialog.reset();
		// Screens of earlier tests stay resumed: their Facebook session callbacks are dropped.
		java.lang.reflect.Field callbacks = Session.class.getDeclaredField("callbacks");
		callbacks.setAccessible(true);
		((java.util.List<?>) callbacks.get(null)).clear();
	}

	public static <T extends Activity> T abrir(Class<T> tela) {
		return Robolectric.buildActivity(tela).setup().visible().get();
	}

	/** The screen that the last tap on the given screen started, created and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T seguir(Activity de, Class<T> esperada) throws Exception {
		Intent intent = shadowOf(de).getNextStartedActivity();
		if (intent == null || !esperada.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("esperava " + esperada.getSimpleName() + ", abriu " + intent);
		}
		return Robolectric.buildActivity(esperada, intent).setup().visible().get();
	}

	/** Taps the positive button of the dialog on screen. */
	public static void confirmar() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits until the interstitial ad's dialog shows its text or image. */
	public static void anuncioIntersticial() throws Exception {
		Esperar.ate(() -> {
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.i10l_text) != null
					&& (d.findViewById(R.id.i10l_text).getVisibility() == android.view.View.VISIBLE
							|| d.findViewById(R.id.i10l_image).getVisibility() == android.view.View.VISIBLE);
		});
	}

	/** The device's last known position, as the location service gives it. */
	public static void estarEm(double latitude, double longitude) {
		android.location.Location aqui = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		aqui.setLatitude(latitude);
		aqui.setLongitude(longitude);
		aqui.setTime(System.currentTimeMillis());
		android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, aqui);
	}

	/** A photo taken with the camera for the screen that asked for it. */
	public static void fotografar(Activity tela) {
		android.content.Intent camera = shadowOf(tela).getNextStartedActivity();
		shadowOf(tela).receiveResult(camera, Activity.RESULT_OK,
				new android.content.Intent().putExtra("data", android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)));
	}

	/** Taps the date field, sets the day in the dialog that opens and presses its OK. */
	public static void escolherData(Activity tela, int campo, int ano, int mes, int dia) {
		tela.findViewById(campo).performClick();
		android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.getDatePicker().updateDate(ano, mes, dia);
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	public static void escrever(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	public static String alerta() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() || d instanceof android.app.ProgressDialog ? null : shadowOf(d).getMessage().toString();
	}

	/** Logs in through the partner app's login screen and waits until it closes. */
	public static void entrar(String email, String senha) throws Exception {
		ShadowAlertDialog.reset();
		final ActivityLogin login = abrir(ActivityLogin.class);
		escrever(login, R.id.emailInput, email);
		escrever(login, R.id.passwordInput, senha);
		login.loginAction(null);
		Esperar.ate(() -> login.isFinishing() || alerta() != null);
	}
}
