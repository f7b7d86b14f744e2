/*
 * Brechic version of the shared offer list in HelperListarOfertas. It supplies the empty-list
 * text, the service, what happens when a piece is picked, and a menu entry that opens the
 * negotiations list. It also logs an analytics view event on start.
 */
package br.com.ralvira.istunning.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Oferta;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.service.ServiceBrechic;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Persist;

public class ActivityBrechicOfertas extends HelperListarOfertas {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before calling super.onCreate, so the value is already set while the base
		// class's onCreate runs.
		emptyMsg = getString(R.string.empty_list_brechic);
		super.onCreate(savedInstanceState);
		setActionBar(R.string.ofertas_brechic);
	}

	@Override
	protected void iniciarService() {
		service = new ServiceBrechic();
	}

	@Override
	protected void showDetailItem(Peca brechic) {
		// Replaces the stored piece through Persist and marks the vitrine as Oferta.BRECHIC both
		// in Persist and in the shared map. The detail screen reads the piece back with
		// Persist.getPecaVenda().
		Persist.releasePecaVenda();
		Persist.setPecaVenda(brechic);
		Persist.setTipo_vitrine(Oferta.BRECHIC);
		IStunning.getInstance().itensPersistidos.put(KEY_TIPO_VITRINE, Oferta.BRECHIC);
		goActivityForResult(ActivityBrechicOfertasDetalharPeca.class);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_brechic, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.action_negociar) {
			// Only action_negociar is handled here; every other item goes to the superclass.
			goActivityForResult(ActivityBrechicNegociacoes.class);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		GAnalytics.trackEvent(this, "brechic-vitrine", "visualizar", getPerson().getNome_completo());
	}

}
