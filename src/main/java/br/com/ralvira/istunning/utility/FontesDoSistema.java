package br.com.ralvira.istunning.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the system's default typefaces (a static field of Typeface such as
 * "MONOSPACE") with a font from the app's assets, so views using that family show it.
 */
public class FontesDoSistema {

	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		try {
			final Typeface fonte = Typeface.createFromAsset(context.getAssets(), fontAssetName);
			final Field campo = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			campo.setAccessible(true);
			campo.set(null, fonte);
		} catch (Exception e) {
			Log.w(FontesDoSistema.class.getName(), "Fonte " + fontAssetName + " não aplicada: " + e);
		}
	}
}
