/*
 * On each edit the field is reduced to its digits, read as cents and rewritten as money text, with
 * the cursor at the end. The watcher detaches itself while writing, so its own setText does not
 * call it again.
 */
package br.com.ralvira.istunning.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import br.com.ralvira.istunning.utility.Textos;

/**
 * Money mask while typing: the digits typed are cents, so "5990" shows "R$ 59,90".
 * Textos.desFormatarDinheiro undoes it.
 */
public class TextWatcherDinheiro implements TextWatcher {

	private final EditText campo;

	public TextWatcherDinheiro(EditText campo) {
		this.campo = campo;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Example: "R$ 59,905" gives 59905, which becomes 599.05 and is shown as "R$ 599,05".
		// "000" keeps one zero.
		String digitos = s.toString().replaceAll("[^0-9]", "").replaceFirst("^0+(?=.)", "");
		String mascara = digitos.isEmpty() ? "" : Textos.formatarDinheiro(String.valueOf(Long.parseLong(digitos) / 100.0));
		if (!mascara.equals(s.toString())) {
			campo.removeTextChangedListener(this);
			campo.setText(mascara);
			campo.setSelection(mascara.length());
			campo.addTextChangedListener(this);
		}
	}
}
