package br.com.ralvira.istunning.activity;

import br.com.ralvira.istunning.lib.R;

/**
 * Photo of a piece to announce in the brechic, before ActivityBrechicAnunciarPecaEnviada.
 */
public class ActivityBrechicAnunciarEnviarImagem extends HelperEnviarImagem {

	public ActivityBrechicAnunciarEnviarImagem() {
		super(R.string.anunciar_brechic, ActivityBrechicAnunciarPecaEnviada.class);
	}
}
