package br.com.ralvira.istunning.utility;

import android.text.TextUtils;
import android.util.Patterns;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Text helpers for the screens: e-mail check, clean-up of server texts and the money format
 * (the server sends and takes "59.90"; the screens show "R$ 59,90").
 */
public class Textos {

	private static final String REAL = "R$ ";

	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * The text without surrounding spaces and with each run of blanks made one space; null gives
	 * "".
	 */
	public static String cleanAll(String texto) {
		return texto == null ? "" : texto.trim().replaceAll("\\s+", " ");
	}

	/**
	 * The cleaned text with its first letter upper case.
	 */
	public static String toUpperPhrase(String texto) {
		String limpo = cleanAll(texto);
		return limpo.isEmpty() ? limpo : limpo.substring(0, 1).toUpperCase(new Locale("pt", "BR")) + limpo.substring(1);
	}

	/**
	 * The cleaned text cut to 40 characters, with "..." when it was longer.
	 */
	public static String crop40chars(String texto) {
		String limpo = cleanAll(texto);
		return limpo.length() > 40 ? limpo.substring(0, 40) + "..." : limpo;
	}

	/**
	 * A server value such as "1059.9" as "R$ 1.059,90"; a text that is not a number is returned as
	 * it is.
	 */
	public static String formatarDinheiro(String valor) {
		try {
			return REAL + new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")))
					.format(Double.parseDouble(valor.trim()));
		} catch (RuntimeException e) {
			return valor;
		}
	}

	/**
	 * A money text as shown or typed ("R$ 1.059,90") as the server takes it ("1059.90"); a text
	 * with no digits gives "".
	 */
	public static String desFormatarDinheiro(String valor) {
		String numero = valor == null ? "" : valor.replaceAll("[^0-9,]", "").replace(',', '.');
		return numero.matches(".*[0-9].*") ? numero : "";
	}
}
