/*
 * Lists the latest shopping offers through HelperListarOfertas with a ServiceShopping service;
 * emptyMsg is set before the base onCreate, and a tapped offer is put in Persist before
 * ActivityShoppingOfertasDetalharPeca opens.
 */
package br.com.ralvira.istunning.activity;

import android.os.Bundle;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Oferta;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.service.ServiceShopping;
import br.com.ralvira.istunning.utility.Persist;

/**
 * Activity mostrar uma lista das ultimas ofertas.
 */
public class ActivityShoppingOfertas extends HelperListarOfertas {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		emptyMsg = this.getString(R.string.empty_list_shopping);
		super.onCreate(savedInstanceState);
		setActionBar(R.string.ofertas_shopping);
	}

	@Override
	protected void iniciarService() {
		this.service = new ServiceShopping();
	}

	@Override
	protected void showDetailItem(Peca shopping) {
		// The detail screen reads the offer from Persist, so the earlier one is released before
		// the new one is stored.
		Persist.releasePecaVenda();
		Persist.setPecaVenda(shopping);
		Persist.setTipo_vitrine(Oferta.SHOPPING);
		IStunning.getInstance().itensPersistidos.put(KEY_TIPO_VITRINE, Oferta.SHOPPING);
		this.goActivityForResult(ActivityShoppingOfertasDetalharPeca.class);
	}

}
