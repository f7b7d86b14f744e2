package br.com.ralvira.istunning.activity;

import br.com.ralvira.istunning.lib.R;

/**
 * Photo of a piece for the client's closet, before ActivityMeuClosetAdicionar.
 */
public class ActivityMeuClosetAdicionarImagem extends HelperEnviarImagem {

	public ActivityMeuClosetAdicionarImagem() {
		super(R.string.incluir_peca, ActivityMeuClosetAdicionar.class);
	}
}
