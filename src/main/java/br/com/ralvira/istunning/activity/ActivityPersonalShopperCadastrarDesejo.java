/*
 * Walks the user through five panels (tela1 to tela5) to register a Desejo: piece type, size,
 * colour, price range with distance, then a review. mostrarTela is the only place that switches
 * panels, and it records the current step in telaContexto so the step survives a rotation.
 * Entering step 5 builds the Desejo from the form and fills the review panel. criarDesejo rebuilds
 * the Desejo and sends it in a CadastrarDesejo task. If the server answers with
 * SOLICITA_ENVIO_ECOMMERCE, the user is asked to confirm, and the same Desejo is sent again with
 * apenas_lojas_fisicas set to false.
 */
package br.com.ralvira.istunning.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Desejo;
import br.com.ralvira.istunning.service.ServiceLocation;
import br.com.ralvira.istunning.service.ServicePersonalShopper;
import br.com.ralvira.istunning.utility.Textos;
import br.com.ralvira.istunning.view.FragmentTipoPeca;
import br.com.ralvira.istunning.view.TextWatcherDinheiro;

public class ActivityPersonalShopperCadastrarDesejo extends HelperActivityBase {

	private final String TAG = ActivityPersonalShopperCadastrarDesejo.class.getName();

	/**
	 * Server reply that onPostExecute compares against: it triggers a confirmation dialog instead
	 * of a success or error message.
	 */
	private final String SOLICITA_ENVIO_ECOMMERCE = "solicita-envio-e-commerce";
	
	private final ServicePersonalShopper service = new ServicePersonalShopper();
	
	/** Transporte com os dados para cadastro de um Desejo */
	private Desejo desejo;

	/** Contexto da tela para que a alteracao de orientacao nao provoque em um bug. */
	private int telaContexto;
	
	/** Tela que possui o Tipo de Peca */
	private View tela1;
	/** Tela que possui o Tamanho */
	private View tela2;
	/** Tela que possui a Cor */
	private View tela3;
	/** Tela que possui o Preco e Distancia */
	private View tela4;
	/** Tela que possui o Revisar */
	private View tela5;
	
	/**
	 * Piece type fragment: validarCampos reads it to check step 1, and popularDesejo looks it up
	 * again when building the Desejo.
	 */
	private FragmentTipoPeca tipoPeca;

	/**
	 * Shared location service: init is called here in onCreate and again in popularDesejo, and
	 * destroy is called in onDestroy.
	 */
	private final ServiceLocation serviceLocation = ServiceLocation.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When checkLogin fails the activity finishes without inflating the layout, so none of the
		// panel fields are set.
		if (!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			finish();
		} else {
			// Started early so that a location reading may already be available when popularDesejo
			// asks for getCurrentBestLocation.
			serviceLocation.init();

			setActionBar(R.string.novo_desejo);
			getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
			
			setContentView(R.layout.activity_personal_shopper_cadastrar_desejo);
			
			// Carrega o objeto com os Tipo de Pecas
			tipoPeca = (FragmentTipoPeca)getFragmentManager().findFragmentById(R.id.tipoPecaFragment);

			/* Define distancia padrao */
			((Spinner) findViewById(R.id.distanciaInput)).setSelection(5);
			
			treatFocus();
			
			// The panels must be looked up before mostrarTela on the last line of this block,
			// because it changes the visibility of all five.
			tela1 = this.findViewById(R.id.tela1);
			tela2 = this.findViewById(R.id.tela2);
			tela3 = this.findViewById(R.id.tela3);
			tela4 = this.findViewById(R.id.tela4);
			tela5 = this.findViewById(R.id.tela5);
			
			/* Aplica mascara no preco inicial e final */
			EditText valores = (EditText) findViewById(R.id.precoInicialInput);
			// Each price field gets its own money mask; popularDesejo later removes that mask with
			// Textos.desFormatarDinheiro before storing the value.
			valores.addTextChangedListener(new TextWatcherDinheiro(valores));
			valores = (EditText) findViewById(R.id.precoFinalInput);
			valores.addTextChangedListener(new TextWatcherDinheiro(valores));
			
			if (savedInstanceState == null) {
				/* Mostra a primeira tela */
				mostrarTela(1);
			} else {
				// The key matches the one written in onSaveInstanceState, so after a rotation the
				// user returns to the same step; onRestoreInstanceState shows it once the fields
				// have their texts back.
				telaContexto = savedInstanceState.getInt("telaContexto");
			}
		}
	}
	
	/**
	 * Faz a validacao dos dados obrigatorios contidos na primeira tela do cadastro.
	 * @return {@code TRUE} para dados validados.
	 */
	private boolean validarCampos() {
		// Only the piece type is required; steps 2 to 4 advance without any check, so size,
		// colour, prices and details may be empty.
		return tipoPeca.getIdTipoPecaSelecionado() != null;
	}

	/**
	 * Exibe de acordo com o param a respectiva tela.
	 * @param numeroTela tela a ser exibida.
	 */
	private void mostrarTela(int numeroTela) {
		
		// Stored before the panels change so that onSaveInstanceState always saves the step on
		// screen.
		telaContexto = numeroTela;
		
		// Everything is hidden first so that at most one panel is visible; a number outside 1 to 5
		// matches no case and leaves all panels hidden.
		tela1.setVisibility(View.GONE);
		tela2.setVisibility(View.GONE);
		tela3.setVisibility(View.GONE);
		tela4.setVisibility(View.GONE);
		tela5.setVisibility(View.GONE);
		
		switch (numeroTela) {
			case 1 : {
				tela1.setVisibility(View.VISIBLE);
				break;
			}
			
			case 2 : {
				tela2.setVisibility(View.VISIBLE);
				break;
			}
			
			case 3 : {
				tela3.setVisibility(View.VISIBLE);
				break;
			}
			
			case 4 : {
				tela4.setVisibility(View.VISIBLE);
				break;
			}
			
			case 5 : {
				// The order matters: popularTela5 reads desejo, so popularDesejo must run first.
				// Every entry to step 5 replaces desejo with a fresh object.
				popularDesejo();
				popularTela5();
				tela5.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	/**
	 * Mostra a proxima tela do fluxo de cadastro de um Desejo
	 * @param view
	 */
	public void irProximo(View view) {
		// One click handler serves all "next" buttons and picks the target step from the view id;
		// only the step 1 button validates.
		int id = view.getId();
		
		/* Primeira tela: tipo de peca */
		if (id == R.id.proximoButton1) {
			/* Valida a tela */
			if (validarCampos()) {
				mostrarTela(2);
			} else {
				// Tipo de peca nao preenchido
				alertDialog(R.string.tipo_peca_obrigatorio).show();
			}
			
		} else if (id == R.id.proximoButton2) {
			mostrarTela(3);
			
		} else if (id == R.id.proximoButton3) {
			mostrarTela(4);
			
		} else if (id == R.id.proximoButton4) {
			mostrarTela(5);
		}
	}
	
	/**
	 * Mostra a tela anterior no fluxo de cadastro de um Desejo
	 * @param view
	 */
	public void irAnterior(View view) {
		int id = view.getId();
		
		// Mirrors irProximo: each "back" button goes one step down, and step 1 has no back button.
		if (id == R.id.anteriorButton2) {
			mostrarTela(1);
			
		} else if (id == R.id.anteriorButton3) {
			mostrarTela(2);
			
		} else if (id == R.id.anteriorButton4) {
			mostrarTela(3);
			
		} else if (id == R.id.anteriorButton5) {
			mostrarTela(4);
		}
	}

	/**
	 * Popula os dados do Desejo para cadastro.
	 */
	private void popularDesejo() {
		serviceLocation.init();
		
		// A new Desejo on every call discards values from an earlier pass. apenas_lojas_fisicas
		// starts true and changes only in the e-commerce confirmation.
		desejo = new Desejo();
		desejo.setCliente_id(getPerson().getUsuario_id());
		desejo.setApenas_lojas_fisicas(true);
		
		Desejo.GeoData geoData = new Desejo.GeoData();
		
		/* Carrega o objeto com os Tipo de Pecas para obter o tipo selecionado */
		tipoPeca = (FragmentTipoPeca) getFragmentManager().findFragmentById(R.id.tipoPecaFragment);
		// Reaching this point through the wizard means validarCampos has already seen a non-null
		// id, so the id is turned into its string form.
		desejo.setTipo_peca_id(String.valueOf(tipoPeca.getIdTipoPecaSelecionado()));
		desejo.setNome_peca(tipoPeca.getNomeTipoPecaSelecionado());
		
		TextView tamanho = (TextView)findViewById(R.id.tamanhoInput);
		// Trimmed text can be empty; popularTela5 then shows R.string.na in its place.
		desejo.setTamanho(tamanho.getText().toString().trim());
		
		TextView cor = (TextView)findViewById(R.id.corInput);
		desejo.setCor(cor.getText().toString().trim());
		
		TextView precoInicial = (TextView)findViewById(R.id.precoInicialInput);
		// The masked text, for example a formatted amount, is turned back into a raw value so the
		// service gets an unformatted number.
		desejo.setFaixa_preco_inicial(Textos.desFormatarDinheiro(precoInicial.getText().toString()));
		
		TextView precoFinal = (TextView)findViewById(R.id.precoFinalInput);
		desejo.setFaixa_preco_final(Textos.desFormatarDinheiro(precoFinal.getText().toString()));
		
		TextView detalhes = (TextView)findViewById(R.id.detalhesInput);
		desejo.setDetalhe_desejo(detalhes.getText().toString().trim());
		
		Spinner distancia = (Spinner)findViewById(R.id.distanciaInput);
		// The spinner's displayed text is stored as the maximum distance and shown unchanged on
		// the review panel.
		geoData.setDistancia_max_cliente_parceiro(distancia.getSelectedItem().toString());
		
		// Without a best location the latitude and longitude are left unset and only the "FALHA DE
		// LEITURA" status is sent.
		if(serviceLocation.getCurrentBestLocation() != null){
			geoData.setUsuario_latitude(serviceLocation.getLatitude());
			geoData.setUsuario_longitude(serviceLocation.getLongitude());
			geoData.setUsuario_status_gps(ServiceLocation.LEITURA_OK);
		} else {
			geoData.setUsuario_status_gps(ServiceLocation.LEITURA_ERRO);
		}
		// The reverse-geocoding fields are always sent as empty strings.
		geoData.setUsuario_geo_rev_cidade("");
		geoData.setUsuario_geo_rev_pais("");
		geoData.setUsuario_geo_rev_uf("");
		
		desejo.setGeoData(geoData);
	}
	
	/**
	 * Apresenta todos dados dos campos preenchidos para
	 * o usuario
	 */
	private void popularTela5() {
		
		// Depends on desejo having just been rebuilt by popularDesejo in case 5 of mostrarTela.
		TextView tipoDePeca = (TextView)this.findViewById(R.id.tipoDePeca);	
		TextView tamanho = (TextView)this.findViewById(R.id.tamanho);
		TextView cor = (TextView)this.findViewById(R.id.cor);
		TextView faixaPreco = (TextView)this.findViewById(R.id.faixaPreco);
		TextView distanciaMaxima = (TextView)this.findViewById(R.id.distanciaMaxima);
		TextView detalhesDesejo = (TextView)this.findViewById(R.id.detalhesDesejo);
		
		tipoDePeca.setText(desejo.getNome_peca());
		
		// TextUtils.isEmpty is true for null or for a zero-length string, and either case is shown
		// as the R.string.na placeholder.
		tamanho.setText((TextUtils.isEmpty(desejo.getTamanho()) ? getString(R.string.na) : desejo.getTamanho()));
		cor.setText((TextUtils.isEmpty(desejo.getCor()) ? getString(R.string.na) : desejo.getCor()));
		
		// Each bound of the price range is checked on its own. For example, with only the starting
		// price filled, the formatted start fills the first slot of preco_de_ate and R.string.na
		// fills the second.
		faixaPreco.setText(getString(R.string.preco_de_ate,
				(TextUtils.isEmpty(desejo.getFaixa_preco_inicial()) ? getString(R.string.na) : Textos.formatarDinheiro(desejo.getFaixa_preco_inicial())),
				(TextUtils.isEmpty(desejo.getFaixa_preco_final()) ? getString(R.string.na) : Textos.formatarDinheiro(desejo.getFaixa_preco_final()))));
		
		distanciaMaxima.setText(desejo.getGeoData().getDistancia_max_cliente_parceiro());
		
		detalhesDesejo.setText((TextUtils.isEmpty(desejo.getDetalhe_desejo()) ? getString(R.string.na) : desejo.getDetalhe_desejo()));
	}
	
	/** 
	 * Salva o contexto da tela, para que quando o usuario rotacione o aparelho, 
	 * esteja tudo em ordem.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The fields and the piece type are saved by the superclass, the step number here.
		super.onSaveInstanceState(outState);
		outState.putInt("telaContexto", telaContexto);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The step is shown again now that the fields hold their texts, so step 5 reviews them.
		mostrarTela(telaContexto);
	}
	
	@Override
	public void onBackPressed() {
		// Back does not leave the screen directly; it opens the cancel dialog built by
		// alertCancel.
		alertCancel(R.string.dialog_cancel_msg).show();
	}
	
	/**
	 * Evento chamado ao confirmar o cadastro de um desejo.
	 * Apresenta a mensagem de confirmacao do sucesso da operacao ou mensagem de
	 * erro, caso ocorra.
	 * @param view
	 */
	public void criarDesejo(View view) {
		// Reads the fields and the location again just before sending, so the request reflects the
		// latest form and GPS state.
		popularDesejo();
		new CadastrarDesejo().execute();
	}

	/**
	 * The Boolean progress value shows or hides the progress bar. The String result is empty on
	 * success, SOLICITA_ENVIO_ECOMMERCE when confirmation is needed, and an error message
	 * otherwise.
	 */
	private class CadastrarDesejo extends AsyncTask<Void, Boolean, String> {

		@Override
		protected String doInBackground(Void... params) {
			String msg;
			// publishProgress hands the value to onProgressUpdate on the UI thread, so the
			// progress bar is shown from there and not from the worker thread.
			publishProgress(true);
			try {
				msg = service.cadastrarDesejo(desejo).getMsg();
	
			} catch (Exception e) {
				// Any exception becomes the server_not_available text, which onPostExecute
				// displays through its plain-message branch.
				e.printStackTrace();
				publishProgress(false);
				
				Log.e(TAG, getResources().getString(R.string.server_not_available));
				
				msg = getResources().getString(R.string.server_not_available);
				
				return msg;
			}
			
			publishProgress(false);
			
			return msg;
		}

		protected void onProgressUpdate(Boolean... progress) {
			if (progress[0]) {
				showProgressBar();
			} else {
				hideProgressBar();
			}
		};

		protected void onPostExecute(String result) {
			// Empty or null means the service returned no message, which this screen treats as
			// success.
			if (TextUtils.isEmpty(result)) {
				alertDialogSucess(R.string.nossas_shoppers_receberam).show();
					
			} else if (SOLICITA_ENVIO_ECOMMERCE.equals(result)) {
				alertConfirm(R.string.nossas_personal_shoppers, new DialogInterface.OnClickListener() {
						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A new task instance is needed because an AsyncTask can run only once.
						// The same desejo is sent again with only the store flag changed.
						desejo.setApenas_lojas_fisicas(false);
						new CadastrarDesejo().execute();
					}
				}).show();

			} else {
				alertDialog(result).show();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the location service before the superclass tears down the activity.
		serviceLocation.destroy();
		super.onDestroy();
	}
}
