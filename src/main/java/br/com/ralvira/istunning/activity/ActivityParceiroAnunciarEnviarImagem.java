package br.com.ralvira.istunning.activity;

import br.com.ralvira.istunning.lib.R;

/**
 * Photo of a piece for the store's showcase, before ActivityParceiroAnunciarPecaEnviada.
 */
public class ActivityParceiroAnunciarEnviarImagem extends HelperEnviarImagem {

	public ActivityParceiroAnunciarEnviarImagem() {
		super(R.string.cadastrar_peca, ActivityParceiroAnunciarPecaEnviada.class);
	}
}
