package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.Desejo;
import br.com.ralvira.istunning.model.PecaDesejo;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.model.WebServiceResult;
import br.com.ralvira.istunning.utility.Requisicoes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serviço do personal shopper
 */
public class ServicePersonalShopper extends HelperBaseService {

	public static final String REQUEST_COUNT_DESEJOS_NAO_LIDOS = API
			+ "pshopper/count_desejos_nao_lidos";

	public static final String REQUEST_LISTA_DESEJOS_PAGINADA = API
			+ "pshopper/lista_desejos_paginada";

	public static final String REQUEST_LISTA_DESEJOS_ATENDIDOS_PAGINADA = API
			+ "pshopper/lista_desejos_atendidos_paginada";

	public static final String REQUEST_REMOVER_DESEJO = API
			+ "pshopper/remover_desejo";

	/**
	 * Points at the same endpoint as REQUEST_COUNT_DESEJOS_NAO_LIDOS.
	 */
	public static final String REQUEST_COUNT_DESEJOS_NAO_ATENDIDOS = API
			+ "pshopper/count_desejos_nao_lidos";

	public static final String REQUEST_CADASTRAR_DESEJO = API
			+ "pshopper/solicitar_desejo";

	private final Gson gson = new Gson();

	/**
	 * Buscar lista de desejos do cliente conectado
	 * 
	 * @param cliente_id
	 * @param startIndex
	 * @param numItems
	 * @return
	 * @throws ServerNotAvailable
	 */
	public TransactionTransport listarItens(String cliente_id, int startIndex,
			int numItems) throws ServerNotAvailable {

		// gerar lista de parâmetros
		final Map<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("cliente_id", cliente_id);
		paramsList.put("startIndex", String.valueOf(startIndex));
		paramsList.put("numItems", String.valueOf(numItems));

		final TransactionTransport transportObj = requests.request(
				ServicePersonalShopper.REQUEST_LISTA_DESEJOS_PAGINADA,
				Requisicoes.GET, paramsList);

		// verificar retorno do servidor
		switch (transportObj.getCode()) {
		// Code 2 returns without a result list.
		case 2:
			break;
		case 3:
			Type collectionType = new TypeToken<List<Desejo>>() {
			}.getType();
			// Unlike the partner service, a malformed body is not caught here; Gson's exception
			// reaches the caller.
			final List<Desejo> list = gson.fromJson(transportObj.getMsg(),
					collectionType);
			transportObj.setResultList(list);
			break;
		default:
			throw new ServerNotAvailable();
		}

		return transportObj;
	}

	/**
	 * Listar as peças de um desejo do cliente conectado
	 * 
	 * @param desejo_id
	 * @param startIndex
	 * @param numItems
	 * @return
	 * @throws ServerNotAvailable
	 */
	public TransactionTransport listarPecasDeDesejo(String desejo_id,
			int startIndex, int numItems) throws ServerNotAvailable {

		// gerar lista de parâmetros
		final Map<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("desejo_id", desejo_id);
		paramsList.put("startIndex", String.valueOf(startIndex));
		paramsList.put("numItems", String.valueOf(numItems));

		// Uses the answered-wishes endpoint, whose body is parsed as PecaDesejo items.
		final TransactionTransport transportObj = requests.request(
				ServicePersonalShopper.REQUEST_LISTA_DESEJOS_ATENDIDOS_PAGINADA,
				Requisicoes.GET, paramsList);

		// verificar retorno do servidor
		switch (transportObj.getCode()) {
		case 2:
			break;
		case 3:
			Type collectionType = new TypeToken<List<PecaDesejo>>() {
			}.getType();
			// As in listarItens, a parse failure propagates to the caller.
			final List<PecaDesejo> list = gson.fromJson(transportObj.getMsg(),
					collectionType);
			transportObj.setResultList(list);
			break;
		default:
			throw new ServerNotAvailable();
		}

		return transportObj;
	}

	/**
	 * Cadastrar desejo de cliente
	 * 
	 * @param desejo
	 * @return
	 * @throws ServerNotAvailable
	 */
	public TransactionTransport cadastrarDesejo(Desejo desejo)
			throws ServerNotAvailable {
		// gerar lista de parâmetros
		final Map<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("cliente_id", desejo.getCliente_id());
		paramsList.put("tipo_peca_id", desejo.getTipo_peca_id());
		paramsList.put("tamanho", desejo.getTamanho());
		paramsList.put("cor", desejo.getCor());
		paramsList.put("faixa_preco_inicial", desejo.getFaixa_preco_inicial());
		paramsList.put("faixa_preco_final", desejo.getFaixa_preco_final());
		paramsList.put("detalhe_desejo", desejo.getDetalhe_desejo());
		// The boolean is sent as "true" or "false".
		paramsList.put("apenas_lojas_fisicas",
				String.valueOf(desejo.isApenas_lojas_fisicas()));
		// The geo data is sent as a JSON string inside one form parameter.
		paramsList.put("geo_data", gson.toJson(desejo.getGeoData()));

		final TransactionTransport transportObj = requests.request(
				REQUEST_CADASTRAR_DESEJO, Requisicoes.POST,
				paramsList);

		// verificar retorno do servidor
		switch (transportObj.getCode()) {
		case 2:
			WebServiceResult errorWsResult = gson.fromJson(
					transportObj.getMsg(), WebServiceResult.class);
			// msg ends up holding only the server's error text for code 2.
			transportObj.setMsg(errorWsResult.getError());
			break;
		case 3:
			// A null msg after return means the wish was registered.
			transportObj.setMsg(null);
			break;
		default:
			throw new ServerNotAvailable();
		}

		return transportObj;
	}

	/**
	 * Remover desejo de um cliente
	 * 
	 * @param cliente_id
	 *            Id do cliente logado
	 * @param desejo_id
	 *            Id do desejo a ser removido
	 * @return
	 * @throws ServerNotAvailable
	 */
	public TransactionTransport removerDesejo(String cliente_id,
			String desejo_id) throws ServerNotAvailable {

		// gerar lista de parâmetros
		final Map<String, String> params = new HashMap<String, String>();
		params.put("cliente_id", cliente_id);
		params.put("desejo_id", desejo_id);

		// fazer requisição
		final TransactionTransport transportObj = requests.request(
				REQUEST_REMOVER_DESEJO, Requisicoes.POST,
				params);

		// verificar retorno
		switch (transportObj.getCode()) {
		case 2:
			// On code 2 the error text replaces the raw body in msg.
			WebServiceResult errorWsResult = gson.fromJson(
					transportObj.getMsg(), WebServiceResult.class);
			transportObj.setMsg(errorWsResult.getError());
			break;
		case 3:
			transportObj.setMsg(null);
			break;
		default:
			throw new ServerNotAvailable();
		}

		return transportObj;
	}

	/**
	 * Recuperar o total de desejos não lidos pelo cliente conectado
	 * 
	 * @param id
	 * @return
	 */
	public Integer getCountDesejosNaoLidos(String id) {
		Integer result = null;

		// gerar lista de parâmetros
		final Map<String, String> params = new HashMap<String, String>();
		params.put("cliente_id", id);

		try {
			// fazer requisição
			final TransactionTransport transportObj = requests.request(
					ServicePersonalShopper.REQUEST_COUNT_DESEJOS_NAO_LIDOS,
					Requisicoes.GET, params);

			// verificar retorno
			switch (transportObj.getCode()) {
			case 3:
				PersonalShopperWSResult wsResult = gson.fromJson(
						transportObj.getMsg(),
						ServicePersonalShopper.PersonalShopperWSResult.class);
				// parseInt fails on a null or non-numeric field; the empty catch turns that into a
				// null result.
				result = Integer.parseInt(wsResult
						.getCount_desejos_nao_lidos());
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

		return result;
	}

	// classe auxiliar para recuperar dados do JSON
	private static class PersonalShopperWSResult extends WebServiceResult {
		private String count_desejos_nao_lidos;

		public String getCount_desejos_nao_lidos() {
			return count_desejos_nao_lidos;
		}

	}
}
