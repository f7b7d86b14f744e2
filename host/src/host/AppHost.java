/*
 * Starts the app as its host would: Robolectric creates the launcher activity that the manifest
 * names and runs it against the web-service stand-in, started here on this machine; a PNG of the
 * screen is written to target/. The host's part only, not a test.
 * Run: mvn -q test-compile exec:java@app
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import webservice.StandIn;

/**
 * Runs under the Robolectric runner with native graphics, so that drawing the decor view renders
 * real pixels for the PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	public static void main(String[] args) throws Exception {
		// The port comes from the first argument and defaults to 18089; a non-numeric argument
		// throws before anything starts.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
		System.setProperty("istunning.api", "http://127.0.0.1:" + port + "/restapi/");
		System.setProperty("standin.port", String.valueOf(port));
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// Runs start() in this JVM and exits with 0 only when it passed; the trace of each failure
		// goes to stderr first.
		Result result = JUnitCore.runClasses(AppHost.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		StandIn standIn = new StandIn(Integer.getInteger("standin.port"));
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// Takes the first activity that answers MAIN/LAUNCHER in the app's own package; get(0)
			// throws if the manifest names none.
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
			Activity activity = Robolectric.buildActivity(main, launcher).setup().visible().get();
			for (int i = 0; i < 50; i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			View tela = activity.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size, which the visible() call above
			// gives it.
			Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
			tela.draw(new Canvas(bitmap));
			File png = new File("target/" + main.getSimpleName() + ".png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen of " + info.activityInfo.name + ": " + png);
		} finally {
			// Stopping in finally frees the port even when launching or drawing fails.
			standIn.stop();
		}
	}
}
