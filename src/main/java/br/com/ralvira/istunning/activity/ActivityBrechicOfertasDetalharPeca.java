/*
 * Shows the full details of the piece held in Persist.getPecaVenda() and lets the user buy it.
 * onCreate binds the views, and onResume fills them from the stored piece each time the screen
 * resumes. The buy menu action opens ActivityBrechicFazerOferta inside the app, or, when the piece
 * has a partner URL, hands that URL to another app through ACTION_VIEW. onStart sends an analytics
 * event with the owner's name and the piece name.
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
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Persist;
import br.com.ralvira.istunning.utility.Textos;

public class ActivityBrechicOfertasDetalharPeca extends HelperActivityBase {

	private final String TAG = ActivityBrechicOfertasDetalharPeca.class.getName();
	private ShareActionProvider mShareActionProvider;
	private TextView nomePeca;
	private ImageView img;
	private TextView parceiro;
	private TextView tipo;
	private TextView descricao;
	private TextView precoAqui;
	private TextView tamanho;
	private TextView marca;
	private TextView comentario;
	private TextView precoLoja;
	private TextView disponivelAte;
	private TextView pecasDisponiveis;
	private TextView pecasVendidas;
	private Bitmap imagemPeca;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// There is no return after finish(), so the rest of onCreate below still runs.
		if (!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			this.finish();
		}

		setActionBar(R.string.detalhes_peca);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));

		setContentView(R.layout.activity_brechic_ofertas_detalhar_peca);

		nomePeca = (TextView) findViewById(R.id.nomePeca);
		img = (ImageView) findViewById(R.id.imgPeca);
		parceiro = (TextView) findViewById(R.id.detailParceiro);
		tipo = (TextView) findViewById(R.id.detailTipoDePeca);
		descricao = (TextView) findViewById(R.id.detailDescricao);
		precoAqui = (TextView) findViewById(R.id.detailPrecoAqui);
		tamanho = (TextView) findViewById(R.id.detailTamanho);
		marca = (TextView) findViewById(R.id.detailMarca);
		precoLoja = (TextView) findViewById(R.id.detailPrecoLoja);
		disponivelAte = (TextView) findViewById(R.id.detailDisponivelAte);
		pecasDisponiveis = (TextView) findViewById(R.id.detailPecasDisponiveis);
		pecasVendidas = (TextView) findViewById(R.id.detailPecasVendidas);
		comentario = (TextView) findViewById(R.id.detailComentario);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Appends Imagens.FLAG_IMAGEM_GRANDE to the piece's image URL before loading it into the
		// image view.
		Imagens.loadPictures(img, Persist.getPecaVenda().getUrl_imagem() + Imagens.FLAG_IMAGEM_GRANDE);

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "DroidSans-Bold.ttf");
		nomePeca.setTypeface(typeFace);

		nomePeca.setText(Textos.toUpperPhrase(Persist.getPecaVenda().getNome()));
		parceiro.setText(Persist.getPecaVenda().getNome_dona());
		tipo.setText(Persist.getPecaVenda().getTipo_peca());
		descricao.setText(Persist.getPecaVenda().getDescricao());
		tamanho.setText(Persist.getPecaVenda().getTamanho());
		marca.setText(Persist.getPecaVenda().getMarca());
		disponivelAte.setText(Persist.getPecaVenda().getData_expirar());
		comentario.setText(Persist.getPecaVenda().getComentario());

		// The counts are set only when present. When a count is null, the view keeps the text from
		// the layout or from an earlier resume.
		if (Persist.getPecaVenda().getQuantidade_itens_disponivel() != null) {
			pecasDisponiveis.setText(Persist.getPecaVenda().getQuantidade_itens_disponivel());
		}

		if (Persist.getPecaVenda().getQuantidade_itens_vendidos() != null) {
			pecasVendidas.setText(Persist.getPecaVenda().getQuantidade_itens_vendidos());
		}

		// A null full price shows the confirm_seller text instead of a formatted amount; the sale
		// price below follows the same rule.
		if (Persist.getPecaVenda().getValor_cheio() == null) {
			precoLoja.setText(getResources().getString(R.string.confirm_seller));
		} else {
			precoLoja.setText(Textos.formatarDinheiro(Persist.getPecaVenda().getValor_cheio()));
		}

		if (Persist.getPecaVenda().getValor_para_venda() == null) {
			precoAqui.setText(getResources().getString(R.string.confirm_seller));
		} else {
			precoAqui.setText(Textos.formatarDinheiro(Persist.getPecaVenda().getValor_para_venda()));
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_detalhar_peca, menu);

		// Inflates the detail menu, then returns whatever the superclass's onCreateOptionsMenu
		// returns.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.action_buy) {
			goBuy();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void goBuy() {
		// TextUtils.isEmpty is true for both null and "", so a piece without a partner URL goes to
		// the in-app offer screen. Any other value is parsed and opened outside the app.
		if (TextUtils.isEmpty(Persist.getPecaVenda().getParceiro_url_peca())) {
			goActivityForResult(ActivityBrechicFazerOferta.class);
		} else {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Persist.getPecaVenda().getParceiro_url_peca()));
			startActivity(viewIntent);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sends the owner's name and the piece name as the event action and label each time the
		// screen starts.
		GAnalytics.trackEvent(this, "brechic-vitrine", Persist.getPecaVenda().getNome_dona(), Persist.getPecaVenda().getNome());
	}

}
