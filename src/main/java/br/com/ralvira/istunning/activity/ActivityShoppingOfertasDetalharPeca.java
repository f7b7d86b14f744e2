/*
 * Shows the item that the list screens placed in Persist and offers sharing and buying it.
 * onCreate binds the views and gives the share fragment the ids of the image and description
 * views. onResume fills every view from Persist.getPecaVenda each time the screen comes back, and
 * the image-load callback keeps the bitmap for the share action. The menu hides "buy" when the
 * logged-in user owns the item. goBuy either opens the partner's URL or the in-app offer screen.
 */
package br.com.ralvira.istunning.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.utility.Textos;
import br.com.ralvira.istunning.view.FragmentCompartilhar;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

public class ActivityShoppingOfertasDetalharPeca extends HelperActivityBase {

	
	private TextView nomePeca;
	private ImageView img;
	
	private TextView parceiro;
	private TextView tipo;
	private TextView descricao;
	private TextView precoAqui;
	private TextView tamanho;
	private TextView marca;
	
	/**
	 * Bitmap from the last finished image load; it stays null until the callback runs, and sharing
	 * passes whatever it holds.
	 */
	private Bitmap imagemPeca;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(R.string.detalhes_peca);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
		setContentView(R.layout.activity_shopping_ofertas_detalhar_peca);
		
		this.nomePeca = (TextView) this.findViewById(R.id.nomePeca);
		this.img = (ImageView) this.findViewById(R.id.imgPeca);
		
		this.parceiro = (TextView) this.findViewById(R.id.detailParceiro);
		this.tipo = (TextView) this.findViewById(R.id.detailTipoDePeca);
		this.descricao = (TextView) this.findViewById(R.id.detailDescricao);
		this.precoAqui = (TextView) this.findViewById(R.id.detailPrecoAqui);
		this.tamanho = (TextView) this.findViewById(R.id.detailTamanho);
		this.marca = (TextView) this.findViewById(R.id.detailMarca);
		
		// The fragment gets only view ids, not content, for the image and description it shares.
		FragmentCompartilhar fragment = (FragmentCompartilhar) this.getFragmentManager().findFragmentById(R.id.compartilharFragment);
		fragment.setImageViewId(img.getId());
		fragment.setDescricaoViewId(descricao.getId());
	}
	
	/**
	 * Verifica se o usuário logado é o mesmo que o dono da peça.
	 * @return Retorna true se o usuário logado for o mesmo que o dono da peça, caso contrário, false.
	 */
	private boolean usuarioLogadoEhDonoDaPeca() {
		// Stays false when no one is logged in; any exception during the comparison is swallowed
		// and also gives false, so "buy" stays visible.
		boolean result = false;
		if(checkLogin())
			try {
				result = Persist.getPecaVenda().getUsuario_id().equals(this.getPerson().getUsuario_id());
			} catch (Exception e) {
				if(IStunning.DEBUG) {
					e.printStackTrace();
				}
			}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// URL da imagem
		String pictureUrl = Persist.getPecaVenda().getUrl_imagem() + Imagens.FLAG_IMAGEM_GRANDE;
		// Carrega imagem
		Imagens.loadPictures(this.img, pictureUrl, new UrlImageViewCallback() {
			@Override
			public void onLoaded(ImageView imageView, Bitmap loadedBitmap,
					String url, boolean loadedFromCache) {
				// Animacao ao carregar a imagem
				Imagens.animacaoLoadImage.onLoaded(imageView, loadedBitmap, url, loadedFromCache);
				// Kept for the share action, which turns it into a URI.
				imagemPeca = loadedBitmap;
			}
		});
		
		// The typeface is loaded from the app's assets on every resume.
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "DroidSans-Bold.ttf");
		
		nomePeca.setTypeface(typeFace);
		nomePeca.setText(Textos.toUpperPhrase(Persist.getPecaVenda().getNome()));
		
		parceiro.setText(Persist.getPecaVenda().getNome_dona());
		tipo.setText(Persist.getPecaVenda().getTipo_peca());
		
        descricao.setText(Persist.getPecaVenda().getDescricao());
        tamanho.setText(Persist.getPecaVenda().getTamanho());
        marca.setText(Persist.getPecaVenda().getMarca());
		
		
		// A missing price shows the confirm_seller text instead of a formatted amount.
		if ( Persist.getPecaVenda().getValor_para_venda() == null ) {
			this.precoAqui.setText( getResources().getString(R.string.confirm_seller) );
		} else {
			this.precoAqui.setText( Textos.formatarDinheiro( Persist.getPecaVenda().getValor_para_venda()) );
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.menu_detalhar_peca, menu);
		// Share is always offered; buy is hidden only for the item's owner.
		menu.findItem(R.id.action_share).setVisible(true);
		if(usuarioLogadoEhDonoDaPeca())
			menu.findItem(R.id.action_buy).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId == R.id.action_buy) {
			if(!this.checkLogin()) {
				this.alertDialog(R.string.msg_nao_logado_acao).show();
			}else {
				goBuy();
			}
		} else {
			if (itemId == R.id.action_share) {
				// Compartilhar
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_STREAM, Imagens.getURIFromBitmap(this, imagemPeca, Persist.getUriCompartilhar()));
				sendIntent.setType("image/jpeg");
				// Lets the chosen receiving app read the shared image URI.
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(sendIntent, this.getString(R.string.compartilhar)));
			}
			// Also runs after a share, and its value is what gets returned.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Metódo de click para Comprar.
	 */
	public void goBuy() {
		// Sem URL do parceiro, abre a tela de oferta; caso contrário, abre a URL da peça
		if (TextUtils.isEmpty(Persist.getPecaVenda().getParceiro_url_peca())) {
			// With no partner URL the offer is made in the app; otherwise the URL opens in
			// whatever app handles ACTION_VIEW.
			this.goActivityForResult(ActivityShoppingFazerOferta.class);
		} else {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Persist.getPecaVenda().getParceiro_url_peca()));
			startActivity(viewIntent);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The event uses the owner's name and the item's name as its action and label.
		GAnalytics.trackEvent(this, "shopping-vitrine", Persist.getPecaVenda().getNome_dona(), Persist.getPecaVenda().getNome());
	}

}
