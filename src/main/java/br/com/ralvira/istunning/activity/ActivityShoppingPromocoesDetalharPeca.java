/*
 * Shows the details of one promoted item for sale, reading every field from the item held by
 * Persist.getPecaVenda(), and lets the user like it, remove the promotion, share its image or go
 * buy it. onCreate fills the views and, on a fresh start only, marks the promotion as read in the
 * background. onResume and every successful like refresh the like count. Each network call runs in
 * an AsyncTask subclass that calls the shared ServicePromocoes instance from doInBackground and
 * touches views only in onProgressUpdate or onPostExecute. The share action uses the bitmap
 * captured when the image finishes loading.
 */
package br.com.ralvira.istunning.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServicePromocoes;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.utility.Textos;
import br.com.ralvira.istunning.view.FragmentCompartilhar;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

public class ActivityShoppingPromocoesDetalharPeca extends HelperActivityBase
{

	private final String TAG = ActivityShoppingPromocoesDetalharPeca.class.getName();
	private TextView nomePeca;
	private ImageView img;
	private TextView parceiro;
	private TextView tipo;
	private TextView descricao;
	private TextView precoAqui;
	private TextView tamanho;
	private TextView numeroCurtidas;
	/**
	 * One service instance is shared by all background tasks of this activity.
	 */
	private final ServicePromocoes service = new ServicePromocoes();
	/**
	 * Holds the last like-count text shown; it stays empty until a count of at least one arrives.
	 */
	private String textoNumeroCurtidas = "";
	/**
	 * Assigned only in the image-load callback and null until then; the share action reads it.
	 */
	private Bitmap imagemPeca;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (!checkLogin())
		{
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		}

		setActionBar(R.string.detalhes_promocao);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
		setContentView(R.layout.activity_shopping_promocoes_detalhar_peca);

		nomePeca = (TextView) findViewById(R.id.nomePeca);
		img = (ImageView) findViewById(R.id.imgPeca);
		parceiro = (TextView) findViewById(R.id.detailParceiro);
		tipo = (TextView) findViewById(R.id.detailTipoDePeca);
		descricao = (TextView) findViewById(R.id.detailDescricao);
		precoAqui = (TextView) findViewById(R.id.detailPrecoAqui);
		tamanho = (TextView) findViewById(R.id.detailTamanho);
		numeroCurtidas = (TextView) findViewById(R.id.texto_numero_curtidas);

		// The image loads asynchronously; the callback first runs the shared load animation and
		// then keeps the bitmap for sharing.
		Imagens.loadPictures(img, Persist.getPecaVenda().getUrl_imagem(), new UrlImageViewCallback()
		{
			@Override
			public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache)
			{
				Imagens.animacaoLoadImage.onLoaded(imageView, loadedBitmap, url, loadedFromCache);
				imagemPeca = loadedBitmap;
			}
		});

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "DroidSans-Bold.ttf");
		nomePeca.setTypeface(typeFace);
		nomePeca.setText(Textos.toUpperPhrase(Persist.getPecaVenda().getNome()));
		parceiro.setText(Persist.getPecaVenda().getNome_dona());
		tipo.setText(Persist.getPecaVenda().getTipo_peca());
		descricao.setText(Persist.getPecaVenda().getDescricao());
		tamanho.setText(Persist.getPecaVenda().getTamanho());
		
		// The fragment is looked up in the inflated layout, so this must follow setContentView; it
		// receives view ids so it can find the image and description views itself.
		FragmentCompartilhar fragment=(FragmentCompartilhar)(getFragmentManager().findFragmentById(R.id.compartilharFragment));
		fragment.setImageViewId(img.getId());
		fragment.setDescricaoViewId(descricao.getId());
		
		// With no price, a placeholder string is shown. Otherwise the string is parsed as a float,
		// formatted to two decimals and its dot turned into a comma, e.g. "59.9" becomes "59.90"
		// and then "R$59,90".
		if (Persist.getPecaVenda().getValor_para_venda() == null)
		{
			precoAqui.setText(getResources().getString(R.string.confirm_seller));
		} else
		{
			Float valorPraVenda = Float.valueOf(Persist.getPecaVenda().getValor_para_venda());
			precoAqui.setText("R$" + String.format("%.2f", valorPraVenda).replace(".", ","));
		}
		
		// savedInstanceState is null only on the first creation, so a recreated activity does not
		// mark the promotion as read again.
		if(savedInstanceState==null){
			new SetarPromocaoComoLido().execute();	
		}
	}

	/**
	 * True only when a user is logged in and the item's owner id equals that user's id; any
	 * exception in the comparison is swallowed and the result stays false.
	 */
	private boolean usuarioLogadoEhDonoDaPeca()
	{
		boolean ehDono = false;
		if (checkLogin())
		{
			try
			{
				ehDono = Persist.getPecaVenda().getUsuario_id().equals(getPerson().getUsuario_id());
			} catch (Exception e)
			{
				if (IStunning.DEBUG)
				{
					e.printStackTrace();
				}
			}
		}
		return ehDono;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshes the like count every time the activity comes to the foreground, including
		// right after onCreate.
		new ChecarNumeroCurtidasPromocao().execute();
	}

	/**
	 * Takes a View so it can serve as a click handler; the like itself runs in the background.
	 */
	public void curtirPromocao(View view)
	{
		new CurtirPromocao().execute();
	}

	private class ChecarNumeroCurtidasPromocao extends AsyncTask<String, String, Integer>
	{
		@Override
		protected Integer doInBackground(String... params)
		{
			return service.getCountCurtidaPromocoes(Persist.getPecaVenda().getId());
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// Null or zero leaves the label unchanged. A count of 1 picks the singular string and
			// anything above picks the plural, e.g. 3 gives the plural text with 3 filled in.
			if (result != null && result >= 1)
			{
				if (result == 1)
				{
					textoNumeroCurtidas = getString(R.string.pessoa_curtiu_esta_promocao, result);
				}
				if (result > 1)
				{
					textoNumeroCurtidas = getString(R.string.pessoas_curtiram_esta_promocao, result);
				}
				numeroCurtidas.setText(textoNumeroCurtidas);
				numeroCurtidas.setVisibility(View.VISIBLE);
			}
		}
	}

	private class RemoverPromocao extends AsyncTask<String, Boolean, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// The spinner is toggled through publishProgress because only onProgressUpdate runs on
			// the UI thread.
			publishProgress(true);
			try
			{
				TransactionTransport t = service.removerPromocao(getPerson().getUsuario_id(),
						Persist.getPecaVenda().getId());
				publishProgress(false);
				// Code 3 is the success code here and leads to a null return; any other code
				// returns the server message for the error dialog.
				if (t.getCode() != 3)
				{
					return t.getMsg();
				}
			} catch (ServerNotAvailable e)
			{
				publishProgress(false);
				return getString(R.string.server_not_available);
			}
			publishProgress(false);
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... show)
		{
			if (show[0])
			{
				showProgressBar();
			} else
			{
				hideProgressBar();
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			// A null or empty message is taken as success.
			if (TextUtils.isEmpty(result))
			{
				alertDialogSucess(R.string.promocao_removida_sucesso).show();
			} else
			{
				alertDialog(result).show();
			}
		}
	}

	private class CurtirPromocao extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				TransactionTransport t = service.curtirPromocao(getPerson().getUsuario_id(),
						Persist.getPecaVenda().getId());

				// Same success convention as the removal task: code 3 returns null, anything else
				// returns the server message.
				if (t.getCode() != 3)
				{
					return t.getMsg();
				}
			} catch (ServerNotAvailable e)
			{
				return getString(R.string.server_not_available);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// After a successful like, the count is fetched again so the label shows the new
			// total.
			if (TextUtils.isEmpty(result))
			{
				new ChecarNumeroCurtidasPromocao().execute();
			} else
			{
				alertDialog(result).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_detalhar_peca, menu);

		// Remove and share are always shown; the buy item is hidden only when the logged-in user
		// owns the item.
		MenuItem promocao = menu.findItem(R.id.action_remover_promocao);
		promocao.setVisible(true);
		
		MenuItem compartilhar=menu.findItem(R.id.action_share);
		compartilhar.setVisible(true);
		
		if (usuarioLogadoEhDonoDaPeca())
		{
			MenuItem buy = menu.findItem(R.id.action_buy);
			buy.setVisible(false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == R.id.action_buy)
		{	
			goBuy();
		}else if (id == R.id.action_remover_promocao)
		{	
			// Removal runs only after the user confirms; the stored dialog reference in Persist is
			// cleared before the task starts.
			alertConfirm(R.string.voce_deseja_realmente_remover_promocao, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Persist.setDialog(null);
					new RemoverPromocao().execute();
				}
			}).show();
		}else if(id == R.id.action_share){
			
			Intent sendIntent = new Intent();
	        sendIntent.setAction(Intent.ACTION_SEND);
	        // The kept bitmap is turned into a content URI by Imagens using
	        // Persist.getUriCompartilhar(); the read-permission flag lets the chosen app open it.
	        sendIntent.putExtra(Intent.EXTRA_STREAM, Imagens.getURIFromBitmap(this, imagemPeca, Persist.getUriCompartilhar()));
	        sendIntent.setType("image/jpeg");
	        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        
	        startActivity(Intent.createChooser(sendIntent, getString(R.string.compartilhar)));
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs without a result or UI update; a ServerNotAvailable failure is ignored.
	 */
	private class SetarPromocaoComoLido extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				service.lerPromocao(getPerson().getUsuario_id(),
						Persist.getPecaVenda().getId());
			} catch (ServerNotAvailable e)
			{
			}
			return null;
		}
	}
	
	public void goBuy()
	{

		// Without a partner URL the in-app offer screen opens for a result; otherwise the URL goes
		// to whatever app handles ACTION_VIEW.
		if (TextUtils.isEmpty(Persist.getPecaVenda().getParceiro_url_peca()))
		{
			goActivityForResult(ActivityShoppingFazerOferta.class);

		} else
		{
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Persist.getPecaVenda()
					.getParceiro_url_peca()));

			startActivity(viewIntent);
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Each time the activity becomes visible, an analytics event is logged under
		// "shopping-vitrine" with the owner name and item name.
		GAnalytics.trackEvent(this, "shopping-vitrine",
				Persist.getPecaVenda().getNome_dona(), Persist.getPecaVenda().getNome());
	}
}
