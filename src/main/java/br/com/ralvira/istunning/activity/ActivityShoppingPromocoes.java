/*
 * Lists shopping promotions for the logged-in user through HelperListarOfertas with a
 * ServicePromocoes service. cliente_id and the empty-list text are set before the base onCreate
 * runs, and a tapped promotion is placed in Persist before ActivityShoppingPromocoesDetalharPeca
 * opens.
 */
package br.com.ralvira.istunning.activity;

import android.os.Bundle;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Oferta;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.service.ServicePromocoes;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Persist;

/**
 * Activity mostrar uma lista de promocoes de Shoppings.
 */
public class ActivityShoppingPromocoes extends HelperListarOfertas {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the user's id is in place when the base class runs;
		// getPerson is called before the base setup.
		this.cliente_id = this.getPerson().getUsuario_id();
		emptyMsg = this.getString(R.string.empty_list_promocoes);
		super.onCreate(savedInstanceState);
		setActionBar(R.string.promocoes);
	}

	@Override
	protected void showDetailItem(Peca shopping) {
		Persist.releasePecaVenda();
		Persist.setPecaVenda(shopping);
		Persist.setTipo_vitrine(Oferta.SHOPPING);
		IStunning.getInstance().itensPersistidos.put(KEY_TIPO_VITRINE, Oferta.SHOPPING);
		// The promotion detail screen reads this item from Persist.
		this.goActivityForResult(ActivityShoppingPromocoesDetalharPeca.class);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		GAnalytics.trackEvent(this, "shopping-vitrine", "visualizar", this.getPerson().getNome_completo());
	}

	@Override
	protected void iniciarService() {
		// Promotions come from ServicePromocoes, not from ServiceShopping as in the other shopping
		// lists.
		this.service = new ServicePromocoes();
	}

}
