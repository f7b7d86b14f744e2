/*
 * Shows one PecaDesejo taken from IStunning's itensPersistidos map under
 * ActivityPersonalShopperVerPecas.KEY_PECA_SELECIONADA. It loads the piece's large image
 * asynchronously and keeps the loaded bitmap for sharing. Depending on tipo_loja it hides either the physical-store section or the
 * e-commerce section and fills the other. The share action sends the kept bitmap as a JPEG through
 * a chooser. Two buttons open the store-locator activity or the piece's web address.
 */
package br.com.ralvira.istunning.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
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
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.PecaDesejo;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.utility.Textos;
import br.com.ralvira.istunning.view.FragmentCompartilhar;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

public class ActivityPersonalShopperDetalharPeca extends HelperActivityBase {

	private final String TAG = ActivityPersonalShopperDetalharPeca.class.getName();

	/** Indica que o parceiro possui loja virtual */
	private final String TIPO_LOJA_VIRTUAL = "2";

	/** Peca selecionada pelo usuario em outra Activity */
	private final PecaDesejo peca = (PecaDesejo)IStunning.getInstance().itensPersistidos.get(ActivityPersonalShopperVerPecas.KEY_PECA_SELECIONADA);
	/** Imagem carregada da Peca selecionada */
	private Bitmap imagemPeca;
	
	/** Imagem da Peca. */
	private ImageView img;
	
	/**
	 * Bound in onCreate; rua, bairro, cidade and telefone are filled only for physical stores, and
	 * lojaVirtual only for web stores.
	 */
	private TextView nomePeca;
	private TextView lojaVirtual;
	private TextView rua;
	private TextView bairro;
	private TextView cidade;
	private TextView telefone;
	private TextView tipoDePeca;
	private TextView descricao;
	private TextView valor;
	private TextView tamanho;
	
	/**
	 * Points to a different view in each store branch (parceiroECommerce or parceiroFisica), so it
	 * is assigned there and not with the other views.
	 */
	private TextView nomeFantasia;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		} else {
			setActionBar(R.string.detalhes_peca);
			getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
			
			setContentView(R.layout.activity_personal_shopper_detalhar_peca);

			img = (ImageView)this.findViewById(R.id.imgPeca);
			nomePeca = (TextView)this.findViewById(R.id.nomePeca);
			lojaVirtual = (TextView)this.findViewById(R.id.enderecoVirtual);
			rua = (TextView)this.findViewById(R.id.rua);
			bairro = (TextView)this.findViewById(R.id.bairro);
			cidade = (TextView)this.findViewById(R.id.cidade);
			telefone = (TextView)this.findViewById(R.id.telefone);
			tipoDePeca = (TextView)this.findViewById(R.id.tipoDePeca);
			descricao = (TextView)this.findViewById(R.id.descricao);
			valor = (TextView)this.findViewById(R.id.valor);
			tamanho = (TextView)this.findViewById(R.id.tamanho);
			
			// The image URL is url_imagem with "_G" appended, for example "abc" becomes "abc_G".
			// The callback runs the shared load animation and then stores the bitmap, so
			// imagemPeca stays null until loading finishes.
			Imagens.loadPictures(img, peca.getUrl_imagem() + Imagens.FLAG_IMAGEM_GRANDE, new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
					Imagens.animacaoLoadImage.onLoaded(imageView, loadedBitmap, url, loadedFromCache);
					imagemPeca = loadedBitmap;
				}
			});
			
			Typeface typeFace = Typeface.createFromAsset(getAssets(), "DroidSans-Bold.ttf"); 
		    nomePeca.setTypeface(typeFace);
			nomePeca.setText(Textos.toUpperPhrase(peca.getNome()));
			
			/* Preenche as informacoes, de acordo com o tipo de loja parceira */
			if (TIPO_LOJA_VIRTUAL.equals(peca.getTipo_loja())) {
				findViewById(R.id.lojaFisica).setVisibility(View.GONE);
				
				lojaVirtual.setText(peca.getEndereco_web());
				nomeFantasia = (TextView)this.findViewById(R.id.parceiroECommerce);
				
			} else {
				findViewById(R.id.lojaECommerce).setVisibility(View.GONE);
				
				// Builds "rua, nro" plus ", complemento" when a complement exists. For example,
				// rua "A", nro "10" and an empty complement give "A, 10"; with complement "ap 2"
				// the result is "A, 10, ap 2".
				String enderecoFormatado = peca.getRua() + ", " + peca.getNro() + (TextUtils.isEmpty(peca.getComplemento()) ? "" : ", " + peca.getComplemento());
				
				nomeFantasia = (TextView)this.findViewById(R.id.parceiroFisica);
				rua.setText(enderecoFormatado);
				bairro.setText(peca.getBairro());
				cidade.setText(peca.getCidade());
				
				telefone.setText(peca.getFone_contato());
			}
			
			// Both branches above assign nomeFantasia, so the store's trade name is set whichever
			// section stays visible.
			nomeFantasia.setText(peca.getNome_fantasia());
			
			tipoDePeca.setText(peca.getTipo_peca());
			descricao.setText(peca.getDescricao());
			valor.setText(Textos.formatarDinheiro(peca.getValor_para_venda()));
			tamanho.setText(peca.getTamanho());

			// The share fragment receives the ids of the image and description views, not the
			// views themselves.
			FragmentCompartilhar fragment = (FragmentCompartilhar)getFragmentManager().findFragmentById(R.id.compartilharFragment);
			fragment.setImageViewId(img.getId());
			fragment.setDescricaoViewId(descricao.getId());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_detalhar_peca, menu);

		/* Adiciona o icone de compartilhar */
		menu.findItem(R.id.action_buy).setVisible(false);
		menu.findItem(R.id.action_share).setVisible(true);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Shares the bitmap stored by the image-load callback. The read-URI flag lets the app
		// chosen in the chooser open the content URI, and the call still falls through to super
		// afterwards.
		if (item.getItemId() == R.id.action_share) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_STREAM, Imagens.getURIFromBitmap(this, imagemPeca, Persist.getUriCompartilhar()));
			sendIntent.setType("image/jpeg");
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(sendIntent, getString(R.string.compartilhar)));
		}
		return super.onOptionsItemSelected(item);
	}

	public void localizarLoja(View view) {
		goActivityForResult(ActivityPersonalShopperLocalizarLoja.class);
	}

	public void acessarWebsite(View view) {
		// The device's handler for the URL scheme opens endereco_web.
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(peca.getEndereco_web()));
		startActivity(viewIntent);
	}
}
