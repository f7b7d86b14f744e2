/*
 * Shows the piece held in Persist.getPecaVenda(), lets the user delete it from the closet, and
 * puts it on brechic sale or takes it off. onCreate fills the views from that shared piece and
 * labels the button by whether the piece has a brechic item id. Deleting and removing both ask for
 * confirmation, then run a task that calls ServiceMeuCloset with the user id and returns the
 * server's message; an empty message means success. After a removal, the shared piece's brechic id
 * is cleared and the button relabelled in place, so the screen and addRemoveBrechic agree without
 * a reload.
 */
package br.com.ralvira.istunning.activity;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceMeuCloset;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.utility.Textos;

public class ActivityMeuClosetDetalharPeca extends HelperActivityBase {
	private final String TAG = ActivityMeuClosetDetalharPeca.class.getName();
	private final ServiceMeuCloset closetService = new ServiceMeuCloset();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(R.string.detalhes_peca);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
				
		if (checkLogin()) {
			setContentView(R.layout.activity_meu_closet_detalhar_peca);
			
			TextView nomePeca = (TextView) findViewById(R.id.nomePeca);
			// The bold typeface is loaded from the app's assets and applied only to the name view.
			Typeface typeFace = Typeface.createFromAsset(getAssets(),"DroidSans-Bold.ttf");
			nomePeca.setTypeface(typeFace);
			
			ImageView img = (ImageView) findViewById(R.id.imgPeca);
			TextView data_upload = (TextView) findViewById(R.id.detailDataUpload);
			TextView tipo = (TextView) findViewById(R.id.detailTipoDePeca);
			TextView descricao = (TextView) findViewById(R.id.detailDescricao);
			TextView valor = (TextView) findViewById(R.id.detailValor);
			TextView marca = (TextView) findViewById(R.id.detailMarca);
			TextView tamanho = (TextView) findViewById(R.id.detailTamanho);
			
			// Load image from internet
			Imagens.loadPictures(img, Persist.getPecaVenda().getUrl_imagem() + Imagens.FLAG_IMAGEM_GRANDE);
			nomePeca.setText(Textos.toUpperPhrase(Persist.getPecaVenda().getNome()));
			data_upload.setText(Persist.getPecaVenda().getData_upload());
			tipo.setText(Persist.getPecaVenda().getTipo_peca());
			descricao.setText(Persist.getPecaVenda().getDescricao());
			tamanho.setText(Persist.getPecaVenda().getTamanho());
			marca.setText(Persist.getPecaVenda().getMarca());
			
			// The price appears only when valor_cheio is set, but the amount shown comes from
			// valor_para_venda parsed as a Float; under a locale that uses a dot, "59.9" becomes
			// "59.90" and then "R$59,90".
			if (Persist.getPecaVenda().getValor_cheio() != null) {
				Float valorPraVenda = Float.valueOf(Persist.getPecaVenda().getValor_para_venda());
				valor.setText("R$" + String.format("%.2f", valorPraVenda).replace(".", ","));
			}
			
			Button btn = (Button) findViewById(R.id.addRemoveBrechic);
			// A null brechic item id selects the add label and otherwise the withdraw label;
			// addRemoveBrechic branches on the same test.
			if (Persist.getPecaVenda().getBrechic_item_id() == null) {
				btn.setText(this.getString(R.string.adicionar_brechic));
			} else {
				btn.setText(this.getString(R.string.retirar_oferta));
			}
		
		} else {	
			Log.e(this.TAG, "Trying to access without being logged in");
			this.finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
	    inflater.inflate(R.menu.menu_apagar_peca, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean parentMethodResult = true;
		int itemId = item.getItemId();
		if (itemId == R.id.action_apagar_peca) {
			alertConfirm(R.string.delete_message_closet, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Deletion starts only from the confirm dialog's listener and passes the piece
					// currently in Persist.
					new ApagarCloset().execute(Persist.getPecaVenda());
				}
			}).show();			
		} else {
			parentMethodResult = super.onOptionsItemSelected(item);
		}
		return parentMethodResult;		
	}
	
	/**
	 * With no brechic id it opens the advertise screen and finishes this one; otherwise it asks
	 * for confirmation before starting RemoverBrechic.
	 */
	public void addRemoveBrechic(View view) {
		if (Persist.getPecaVenda().getBrechic_item_id() == null) {
			this.goActivityForResult(ActivityBrechicAnunciarPeca.class);
			this.finish();
		} else {
			alertConfirm(R.string.remover_message, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					new RemoverBrechic().execute(Persist.getPecaVenda());
				}
			}).show();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reads the piece name from Persist, so the piece must already be stored before this
		// activity starts.
		GAnalytics.trackEvent(this, "closet-detalhe-peca", Persist.getPecaVenda().getNome(), this.getPerson().getNome_completo());
	}
	
	/**
	 * Deletes the piece for the current user and returns the server's message, or the
	 * server-not-available text on failure.
	 */
	private class ApagarCloset extends AsyncTask<Peca, Boolean, String> {
		@Override
		protected String doInBackground(Peca ... pecas) {
			String result;			
			// Show progress bar
			publishProgress(true);

			try {
				// Deletes by the piece's closet id for the current user; only the message is used,
				// and the transport's code is not checked.
				TransactionTransport t = closetService.deleteCloset(getPerson().getUsuario_id(), pecas[0].getId());
				result = t.getMsg();
				
			} catch (ServerNotAvailable e) {
				// The early return skips the later hide, so the progress bar is hidden here too.
				publishProgress(false);
				Log.e(TAG, getResources().getString(R.string.server_not_available));
				return getResources().getString(R.string.server_not_available);
			}
			
			// Hide progress bar
			publishProgress(false);
			
			return result;
		}
		
		protected void onProgressUpdate(Boolean... progress) {
            if (progress[0]) {
                showProgressBar();
            } else {
                hideProgressBar();
            }
        }
		
		@Override
		protected void onPostExecute(String result) {
			
			hideProgressBar();
			
			// On success this task sets the interstitial hook and shows the success dialog; it
			// does not finish the activity itself.
			if (TextUtils.isEmpty(result)) {
				setarHookInterstitial("depois-excluir-peca-closet");
				alertDialogSucess(R.string.dialog_excluido_peca_com_sucesso).show();
			} else {
				alertDialog(result).show();
			}
			
		}
	}
	
	private class RemoverBrechic extends AsyncTask<Peca, Boolean, String> {
		@Override
		protected String doInBackground(Peca ... pecas) {
			String result;			
			// Show progress bar
			publishProgress(true);

			try {
				// Removes the sale entry by the piece's brechic item id, not by its closet id.
				TransactionTransport t = closetService.removerBrechic(getPerson().getUsuario_id(), pecas[0].getBrechic_item_id());
				result = t.getMsg();
				
			} catch (ServerNotAvailable e) {
				publishProgress(false);
				Log.e(TAG, getResources().getString(R.string.server_not_available));
				return getResources().getString(R.string.server_not_available);
			}
			
			// Hide progress bar
			publishProgress(false);
			
			return result;
		}
		
		protected void onProgressUpdate(Boolean... progress) {
            if (progress[0]) {
                showProgressBar();
            } else {
                hideProgressBar();
            }
        }
		
		@Override
		protected void onPostExecute(String result) {
			
			hideProgressBar();
			
			if (TextUtils.isEmpty(result)) {
				alertDialog(R.string.dialog_remover_message_ok).show();
				
				// Clearing the id in Persist makes the next addRemoveBrechic call take the add
				// branch, in step with the relabelled button.
				Persist.getPecaVenda().setBrechic_item_id(null);
				
				Button btn = (Button) findViewById(R.id.addRemoveBrechic);
				btn.setText(ActivityMeuClosetDetalharPeca.this.getString(R.string.adicionar_brechic));
				
				// The interstitial is shown right away here, while the delete path only sets a
				// hook.
				showAdsIntertistial("depois-remover-anuncio-brechic");
			} else {
				alertDialog(result).show();
			}			
		}
	}		
}
