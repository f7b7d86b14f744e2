/*
 * Shows one look held in Persist (image, name, description, creation date) together with its
 * pieces, which are fetched in the background and drawn as clickable rows. onCreate needs
 * Persist.getLook() to be set already and a logged-in user. It starts LookList, whose result is
 * written back into the Persist look before generateList reads it. Tapping a row runs
 * RecuperarPeca, which picks the shopping or brechic service from the piece's vitrine type and
 * opens the matching detail screen. The options menu shares the loaded bitmap and, for the user's
 * own looks, deletes the look through ApagarLook.
 */
package br.com.ralvira.istunning.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Look;
import br.com.ralvira.istunning.model.Oferta;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceBrechic;
import br.com.ralvira.istunning.service.ServiceLook;
import br.com.ralvira.istunning.service.ServiceShopping;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.utility.Textos;
import br.com.ralvira.istunning.view.FragmentCompartilhar;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

import java.util.ArrayList;
import java.util.List;

public class ActivityLooksDetalhar extends HelperActivityBase {

	private final String TAG = ActivityLooksDetalhar.class.getName();
	private final ServiceLook service = new ServiceLook();
	private final ServiceBrechic brechicService = new ServiceBrechic();
	private final ServiceShopping shoppingService = new ServiceShopping();
	/**
	 * Set only when the picture finishes loading; the share action passes it to
	 * Imagens.getURIFromBitmap.
	 */
	private Bitmap imagemLook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(R.string.title_detail_look);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
		if (!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		} else {
			setContentView(R.layout.activity_meus_looks_detail);

			TextView nome = (TextView) findViewById(R.id.nomeLook);
			Typeface typeFace = Typeface.createFromAsset(getAssets(),
					"DroidSans-Bold.ttf");
			nome.setTypeface(typeFace);

			ImageView img = (ImageView) findViewById(R.id.imgPeca);
			TextView descricao = (TextView) findViewById(R.id.descricaoLook);
			TextView dataCriacao = (TextView) findViewById(R.id.dataCriacaoLook);

			// The callback runs the usual load animation and also keeps the bitmap for sharing.
			Imagens.loadPictures(img, Persist.getLook().getUrl_look(), new UrlImageViewCallback() {

				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
					Imagens.animacaoLoadImage.onLoaded(imageView, loadedBitmap, url, loadedFromCache);
					imagemLook = loadedBitmap;
				}


			});



			nome.setText(Textos.toUpperPhrase(Persist.getLook().getNome_look()));
			descricao.setText(Persist.getLook().getDescricao_look());
			dataCriacao.setText(Persist.getLook().getData_criacao());

			// The share fragment is told by id which views hold the image and the description.
			FragmentCompartilhar fragment = (FragmentCompartilhar) getFragmentManager()
					.findFragmentById(R.id.compartilharFragment);
			fragment.setImageViewId(img.getId());
			fragment.setDescricaoViewId(descricao.getId());

			// The result of LookList replaces the look's item list in Persist, and generateList is
			// called only from its onPostExecute.
			new LookList().execute(Persist.getLook().getLook_id());
		}

		// Runs only on first creation. A recreated activity carries saved state and skips the
		// report that the look was read.
		if (savedInstanceState == null)
			new SetarLookComoLido().execute();
	}

	/**
	 * Row ids come from Integer.parseInt of the piece id, so the match compares decimal text:
	 * piece id "42" gives view id 42, and "" + 42 equals "42". The pecaVenda slot is released
	 * before the search, even when no piece matches.
	 */
	private void showDetailItemLook(int id) {
		Persist.releasePecaVenda();
		for (Peca peca : Persist.getLook().getItensLook()) {
			if (peca.getId().equals("" + id)) {
				new RecuperarPeca().execute(peca.getId(), peca.getTipo_vitrine());
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.action_look) {
			dialogApagar();
			return true;
		} else if(item.getItemId() == R.id.action_share){
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);


			// Passes the bitmap kept by the image callback. The read-URI flag lets the receiving
			// app open the shared content.
			sendIntent.putExtra(Intent.EXTRA_STREAM, Imagens.getURIFromBitmap(this, imagemLook, Persist.getUriCompartilhar()));
			sendIntent.setType("image/jpeg");
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(sendIntent, getString(R.string.compartilhar)));
		}
		
		
		// Both the share item and any other item go on to the base class handling.
		return super.onOptionsItemSelected(item);
    }
	
	

	@SuppressLint("ClickableViewAccessibility")
	void generateList() {
		LayoutInflater inflater;
		ViewGroup listView = (ViewGroup) findViewById(R.id.mainListView);

		TextView msgListaVazia = (TextView) findViewById(R.id.msgItensParaCompraVazios);

		// An empty piece list, including the empty one LookList returns on failure, shows only the
		// empty message.
		if (Persist.getLook().getItensLook().isEmpty())
			msgListaVazia.setVisibility(View.VISIBLE);
		else {
			msgListaVazia.setVisibility(View.GONE);
			// Rows are inflated and added straight into the container, with no adapter.
			for (Peca peca : Persist.getLook().getItensLook()) {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View rowView = inflater.inflate(
						R.layout.cell_listview_look_item, listView, false);

				rowView.setPadding(0, 0, 0, 0);
				rowView.findViewById(R.id.line).setVisibility(View.VISIBLE);

				ImageView icon = (ImageView) rowView.findViewById(R.id.look);
				Imagens.loadPictures(icon, peca.getUrl_imagem());
				TextView nome = (TextView) rowView.findViewById(R.id.titleList);
				TextView descricao = (TextView) rowView
						.findViewById(R.id.descriptionList);

				nome.setText(Textos.cleanAll(peca.getNome()));
				descricao.setText(peca.getDescricao());
				// Piece ids must be decimal integer strings, because parseInt throws on anything
				// else. The click handler maps this view id back to the piece.
				rowView.setId(Integer.parseInt(peca.getId()));
				rowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDetailItemLook(v.getId());
					}
				});

				// Any touch paints the row in the app colour, and up, move or cancel clears it, so
				// the highlight lasts only while a finger rests still. Returning false leaves the
				// event to the click listener.
				rowView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					@SuppressLint("ClickableViewAccessibility")
					public boolean onTouch(View v, MotionEvent event) {
						v.setBackgroundColor(getResources().getColor(
								R.color.istunning_color));
						if (event.getAction() == MotionEvent.ACTION_UP)
							v.setBackgroundColor(Color.TRANSPARENT);

						if (event.getAction() == MotionEvent.ACTION_MOVE)
							v.setBackgroundColor(Color.TRANSPARENT);

						if (event.getAction() == MotionEvent.ACTION_CANCEL)
							v.setBackgroundColor(Color.TRANSPARENT);

						return false;
					}
				});

				listView.addView(rowView);
			}
		}
	}

	/**
	 * Takes the look id and returns its pieces. The list stays empty unless the service answers
	 * with code 3.
	 */
	private class LookList extends AsyncTask<String, Boolean, List<Peca>> {

		@Override
		protected List<Peca> doInBackground(String... params) {
			publishProgress(true);
			List<Peca> list = new ArrayList<Peca>();
			TransactionTransport t;
			try {

				t = service.listaItensLook(params[0], true);
				if (t.getCode() == 3)
					list = (List<Peca>) t.getResultList();

			} catch (ServerNotAvailable ex) {
				Log.e(TAG, "Server not Available");
			}
			publishProgress(false);
			return list;
		}

		@Override
		protected void onProgressUpdate(Boolean... progress) {
			if (progress[0])
				showProgressBar();
			else
				hideProgressBar();
		}

		@Override
		protected void onPostExecute(List<Peca> result) {
			// The pieces must be stored in the Persist look because generateList and
			// showDetailItemLook both read them from there.
			Persist.getLook().setItensLook(result);
			generateList();
			hideProgressBar();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Delete is offered only when the look was opened from the user's own list, which stores
		// MEU_LOOK as the image source.
		if (Persist.getImageSource().equals(Look.MEU_LOOK)) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_apagar_look, menu);
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	private void dialogApagar() {
		new AlertDialog.Builder(this)
				.setMessage(
						getResources().getString(R.string.dialog_excluir_look))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								actionApagar();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	private void actionApagar() {
		new ApagarLook().execute(Persist.getLook());
	}

	/**
	 * Returns the service's message. An empty one is taken as success; anything else is shown as
	 * an error.
	 */
	private class ApagarLook extends AsyncTask<Look, Boolean, String> {
		@Override
		protected String doInBackground(Look... params) {
			publishProgress(true);
			TransactionTransport t;
			String message;
			try {
				t = service.deleteLook(getPerson().getUsuario_id(),
						params[0].getLook_id());
				message = t.getMsg();
			} catch (ServerNotAvailable ex) {
				publishProgress(false);
				Log.e(TAG, getResources().getString(R.string.server_not_available));
				message = getString(R.string.server_not_available);
				return message;
			}
			publishProgress(false);
			return message;
		}

		@Override
		protected void onProgressUpdate(Boolean... progress) {
			if (progress[0])
				showProgressBar();
			else
				hideProgressBar();
		}

		@Override
		protected void onPostExecute(String msgs) {
			hideProgressBar();
			if (TextUtils.isEmpty(msgs)) {
				AlertDialog dialog = alertDialogSucess(R.string.look_excluido_sucesso);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							// After the user confirms, this screen closes and the looks list is
							// opened again.
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								finish();
								goActivityForResult(ActivityLooks.class);
							}
						});
				dialog.show();
			} else {
				alertDialog(msgs).show();
			}
		}
	}

	/**
	 * Runs without a reply to the UI: a server failure is ignored and nothing is shown.
	 */
	private class SetarLookComoLido extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				service.setLookLido(getPerson().getUsuario_id(),
						Persist.getLook().getPsv_id());
			} catch (ServerNotAvailable ex) {
			}
			return null;
		}
	}

	private class RecuperarPeca extends AsyncTask<String, Boolean, Peca>
    {
		/**
		 * Set in doInBackground and read in onPostExecute to choose the detail screen that matches
		 * the service used.
		 */
		private boolean isShopping = false;
        @Override
        protected Peca doInBackground(String... params)
        {
            publishProgress(true);
            Peca peca = null;
            TransactionTransport t;
            try
            {
				// params[0] is the piece id and params[1] its vitrine type. Anything other than
				// SHOPPING goes to the brechic service, and the choice is also stored in Persist.
				isShopping = Oferta.SHOPPING.equals(params[1]);
				if (isShopping) {
					Persist.setTipo_vitrine(Oferta.SHOPPING);
					t = shoppingService.getPeca(params[0]);
				}else {
					Persist.setTipo_vitrine(Oferta.BRECHIC);
					t = brechicService.getPeca(params[0]);
				}
                if (t.getCode() == 3)
                    peca = (Peca) t.getResult();
            }
            catch (ServerNotAvailable ex)
            {
                Log.e(TAG, "Server not Available");
            }

            publishProgress(false);
            return peca;
        }

        @Override
        protected void onProgressUpdate(Boolean... progress)
        {
            if (progress[0])
                showProgressBar();
            else
                hideProgressBar();
        }

        @Override
        protected void onPostExecute(Peca result)
        {
            hideProgressBar();
            // A null piece comes from either a code other than 3 or a server that can't be
            // reached; both end in the server-not-available dialog.
            if (result != null)
            {
                Persist.setPecaVenda(result);
				if (isShopping)
					goActivityForResult(ActivityShoppingOfertasDetalharPeca.class);
				else
					goActivityForResult(ActivityBrechicOfertasDetalharPeca.class);
            }else {
            	alertDialog(R.string.server_not_available).show();
                Log.e(TAG, "Peça veio nula!! ERRO!");
            }

        }

    }


}
