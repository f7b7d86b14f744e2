/*
 * Shows the offers of the store chosen in ActivityShoppingLojas, reading it from the shared
 * itensPersistidos map. The store's parceiro_id and the empty-list text are set before
 * HelperListarOfertas.onCreate runs, ServiceShopping is supplied as the service, and a tapped
 * offer is placed in Persist before the detail screen opens.
 */
package br.com.ralvira.istunning.activity;

import android.os.Bundle;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Loja;
import br.com.ralvira.istunning.model.Oferta;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.service.ServiceShopping;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Persist;

/**
 * Activity mostrar uma lista das ofertas de uma determinada loja.
 */
public class ActivityShoppingLojasOfertas extends HelperListarOfertas {

	/**
	 * May be null if nothing was stored under the key; then parceiro_id is not set and the generic
	 * title stays.
	 */
	private Loja loja;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		emptyMsg = this.getString(R.string.empty_list_shopping);

		// recuperar loja
		this.loja = (Loja) IStunning.getInstance().itensPersistidos.get(ActivityShoppingLojas.KEY_LOJA_SELECIONADA);
		if(loja != null)
			parceiro_id = this.loja.getParceiro_id();
		// chama metodo pai
		super.onCreate(savedInstanceState);
		setActionBar(R.string.ofertas_shopping);
		// Replaces the generic title set just above with the store's name.
		if(loja != null)
			setActionBar(loja.getNome_loja());

	}

	@Override
	protected void iniciarService() {
		this.service = new ServiceShopping();
	}

	@Override
	protected void showDetailItem(Peca shopping) {
		// Clears any earlier item before storing this one; the detail screen reads it from
		// Persist, not from an Intent.
		Persist.releasePecaVenda();
		Persist.setPecaVenda(shopping);
		Persist.setTipo_vitrine(Oferta.SHOPPING);
		IStunning.getInstance().itensPersistidos.put(KEY_TIPO_VITRINE, Oferta.SHOPPING);
		this.goActivityForResult(ActivityShoppingOfertasDetalharPeca.class);
	}

	@Override
	public void onStart() {
		super.onStart();
		GAnalytics.trackEvent(this, "shopping-vitrine", "visualizar", this.getPerson().getNome_completo());
	}
	
}
