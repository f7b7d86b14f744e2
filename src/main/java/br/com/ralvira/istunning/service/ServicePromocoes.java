/*
 * Client for promotion endpoints, plugged into the item-listing hierarchy through its listarItens
 * and getPeca overrides. listarItens merges the required paging values with optional filters,
 * sends them by GET and parses a code 3 reply into a list of Peca. Piece details come from a
 * ServiceShopping instance, not from this class's own endpoints. Like, read and remove calls POST
 * the client and item ids, turn a code 2 reply's JSON into its error text, and clear the message
 * on code 3. The like count returns null on any failure. Any other code throws ServerNotAvailable.
 */
package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.model.WebServiceResult;
import br.com.ralvira.istunning.utility.Requisicoes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicePromocoes extends HelperListarItens {

	public static final String REQUEST_PROMOCOES_LISTA_PAGINADA = API
			+ "shopping/lista_promocoes_paginada";

	public static final String REQUEST_COUNT_PROMOCOES_NAO_LIDAS = API
			+ "shopping/count_promocoes_nao_lidas";

	public static final String REQUEST_COUNT_PROMOCAO_CURTIDAS = API
			+ "shopping/count_curtidas_promocao";

	public static final String REQUEST_CURTIR_PROMOCAO = API
			+ "shopping/set_promocao_curtida_cliente";

	public static final String REQUEST_LER_PROMOCAO = API
			+ "shopping/set_promocao_lida_cliente";

	public static final String REQUEST_REMOVER_PROMOCAO = API
			+ "shopping/remover_promocao";

	/**
	 * Utilizar o serviço de lista peças para listar item
	 */
	private final ServiceShopping serviceShopping = new ServiceShopping();

	/**
	 * Recupera os itens em promoção
	 * 
	 * @param params
	 *            Filtros para pesquisa de promoções
	 * @return Lista paginada com os itens do catálogo
	 * @throws ServerNotAvailable
	 */
	@Override
	public TransactionTransport listarItens(Map<String, String> params, int startIndex, int numItems)
			throws ServerNotAvailable {
		// gerar lista de parâmetros
		final Map<String, String> paramsList = new HashMap<String, String>();

		// inclui os parâmetros obrigatórios
		paramsList.put("startIndex", String.valueOf(startIndex));
		// The paging arguments go in first on purpose, so that matching keys in params, put later,
		// overwrite them.
		paramsList.put("numItems", String.valueOf(numItems));

		// With null params only startIndex and numItems are sent.
		if (params != null) {
			// incluir os parâmetros enviados
			paramsList.put("nomePeca", params.get("nomePeca"));
			// nomePeca and tipoPeca are put even when absent from params, in which case they hold
			// null values; the keys below are added only when present.
			paramsList.put("tipoPeca", params.get("tipoPeca"));
			
			if (params.get("cliente_id")		!=	null)	paramsList.put("cliente_id"			,	params.get("cliente_id"		));
			if (params.get("parceiro_id")		!=	null)	paramsList.put("parceiro_id"		,	params.get("parceiro_id"	));
			if (params.get("parceiro_url")		!=	null)	paramsList.put("parceiro_url"		,	params.get("parceiro_url"	));
			// For example, with startIndex 0 as an argument and params holding "startIndex" =
			// "20", the request goes out with "20".
			if (params.get("startIndex")		!=	null)	paramsList.put("startIndex"			,	params.get("startIndex"		));			
			if (params.get("numItems")			!=	null)	paramsList.put("numItems"			,	params.get("numItems"		));

		}

		// fazer requisição
		final TransactionTransport transportObj = requests.request(
				ServicePromocoes.REQUEST_PROMOCOES_LISTA_PAGINADA,
				Requisicoes.GET, paramsList);
		
		// verificar retorno do servidor
		switch (transportObj.getCode()) {
		// Code 2 is handed back untouched, with no result list set.
		case 2:
			break;
		case 3:
			// processar retorno e recupera a lista de itens
			Gson gson = new Gson();
			// The TypeToken keeps the List<Peca> element type at runtime so Gson builds Peca
			// objects.
			Type collectionType = new TypeToken<List<Peca>>() {
			}.getType();
			// Unlike ServiceParceiro, a parse failure is not caught here, so malformed JSON
			// escapes as an unchecked Gson exception instead of becoming code 2.
			final List<Peca> list = gson.fromJson(transportObj.getMsg(),
					collectionType);
			transportObj.setResultList(list);
			break;
		default:
			throw new ServerNotAvailable();
		}

		return transportObj;
	}
	
	/**
	 * Recuperar dados completos da peça
	 * 
	 * @param id
	 *            Id da peça
	 * @return Objeto com os dados da peça
	 * @throws ServerNotAvailable
	 */
	@Override
	public TransactionTransport getPeca(String id) throws ServerNotAvailable {
		// Piece details come from the shopping service, so a promotion item resolves to the same
		// piece data as a catalog item.
		return serviceShopping.getPeca(id);
	}

	/**
	 * Returns how many likes the item has, or null when the count cannot be obtained; it never
	 * throws.
	 */
	public Integer getCountCurtidaPromocoes(String id) {
		Integer result = null;
		// gerar lista de parâmetros
		final Map<String, String> params = new HashMap<String, String>();
		// The promotion is identified by item_interesse_id, the same key the like, read and remove
		// calls send.
		params.put("item_interesse_id", id);

		try {
			// fazer requisição
			final TransactionTransport transportObj = requests.request(
					ServicePromocoes.REQUEST_COUNT_PROMOCAO_CURTIDAS,
					Requisicoes.GET, params);
			
			// verificar retorno
			switch (transportObj.getCode()) {
			case 3:
				Gson gson = new Gson();
				PromocoesWSResult wsResult = gson.fromJson(
						transportObj.getMsg(),
						ServicePromocoes.PromocoesWSResult.class);
				// For example, {"count_curtidas_promocao":"12"} gives 12; a missing or non-numeric
				// value throws, and the catch below turns that into null.
				result = Integer.parseInt(wsResult.getCount_curtidas_promocao());
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

		// All exceptions are swallowed, so null covers an unreachable server, a non-3 code and
		// unparseable data alike.
		return result;
	}
	
	/**
	 * Records a like by this client on the item by POST; code 2 returns the server's error text in
	 * msg, code 3 returns a null msg, and anything else throws.
	 */
	public TransactionTransport curtirPromocao(String cliente_id, String item_interesse_id) throws ServerNotAvailable{

		// gerar lista de parâmetros
		final Map<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("cliente_id", cliente_id);
		paramsList.put("item_interesse_id", item_interesse_id);

		final TransactionTransport transportObj = requests.request(
				ServicePromocoes.REQUEST_CURTIR_PROMOCAO,
				Requisicoes.POST, paramsList);

		// verificar retorno do servidor
		switch (transportObj.getCode()) {
		case 2:
			Gson gson = new Gson();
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
	 * Removes the promotion for this client, with the same POST parameters and code handling as
	 * curtirPromocao.
	 */
	public TransactionTransport removerPromocao(String cliente_id, String item_interesse_id)throws ServerNotAvailable{
	
		// gerar lista de parâmetros
		final Map<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("cliente_id", cliente_id);
		paramsList.put("item_interesse_id", item_interesse_id);

		final TransactionTransport transportObj = requests.request(
				ServicePromocoes.REQUEST_REMOVER_PROMOCAO,
				Requisicoes.POST, paramsList);

		// verificar retorno do servidor
		switch (transportObj.getCode()) {
		case 2:
			Gson gson = new Gson();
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
	 * Marks the promotion as read for this client, with the same parameters and code handling as
	 * the like and remove calls.
	 */
	public TransactionTransport lerPromocao(String cliente_id, String item_interesse_id) throws ServerNotAvailable{
		
		// gerar lista de parâmetros
		final Map<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("cliente_id", cliente_id);
		paramsList.put("item_interesse_id", item_interesse_id);

		final TransactionTransport transportObj = requests.request(
				ServicePromocoes.REQUEST_LER_PROMOCAO,
				Requisicoes.POST, paramsList);

		// verificar retorno do servidor
		switch (transportObj.getCode()) {
		case 2:
			Gson gson = new Gson();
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
	
	// classe auxiliar para recuperar dados do JSON
	private static class PromocoesWSResult extends WebServiceResult {
		/**
		 * Gson fills this from the JSON key of the same name, kept as a string and converted with
		 * parseInt by getCountCurtidaPromocoes.
		 */
		private String	count_curtidas_promocao;

		public String getCount_curtidas_promocao() {
			return count_curtidas_promocao;
		}		

	}
}
