/*
 * Client for the partner's wish endpoints: counting pending wishes, paging through pending and
 * answered wishes, listing the pieces of one wish, and removing or answering a wish. Each method
 * builds a String parameter map and sends it with the inherited requests helper, always by GET.
 * The reply is then sorted by its code on the TransactionTransport. For list calls, code 3 parses
 * msg into a typed list stored as the result list, and a failed parse downgrades the code to 2.
 * Action calls replace a code 2 message with the server's error text and clear it on code 3. Any
 * other code throws ServerNotAvailable. The count call swallows every failure and returns null.
 * The only state shared across methods is one Gson instance.
 */
package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.Desejo;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.model.WebServiceResult;
import br.com.ralvira.istunning.utility.Requisicoes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serviço de desejos do parceiro logado
 */
public class ServiceParceiro extends HelperBaseService {

	public static final String REQUEST_COUNT_DESEJOS_PENDENTES = API
			+ "parceiro/count_lista_desejos_pendentes";

	public static final String REQUEST_LISTA_DESEJOS_PENDENTES_PAGINADA = API
			+ "parceiro/lista_desejos_pendentes_paginada";

	public static final String REQUEST_LISTA_DESEJOS_ATENDIDOS_PAGINADA = API
			+ "parceiro/lista_desejos_atendidos_paginada";

	public static final String REQUEST_LISTA_PECAS_DESEJO_ATENDIDO = API
			+ "parceiro/detalhar_desejo_respondido";

	public static final String REQUEST_REMOVER_DESEJO = API
			+ "parceiro/remover_desejo";

	public static final String REQUEST_RESPONDER_DESEJO = API
			+ "parceiro/concluir_atendimento_desejo";

	/**
	 * One Gson instance does every parse in this class instead of a new one per call.
	 */
	private final Gson gson = new Gson();

	/**
	 * Recuperar lista de desejos pendentes do parceiro
	 * 
	 * @param parceiro_url
	 * @param startIndex
	 * @param numItems
	 * @return
	 * @throws ServerNotAvailable
	 */
	public TransactionTransport listarDesejosPendentes(String parceiro_url,
			int startIndex, int numItems) throws ServerNotAvailable {

		// gerar lista de parâmetros
		final Map<String, String> paramsList = new HashMap<String, String>();
		// Paging values travel as decimal strings; for example startIndex 20 and numItems 10 are
		// sent as "20" and "10", and the server picks the slice.
		paramsList.put("parceiro_url", parceiro_url);
		paramsList.put("startIndex", String.valueOf(startIndex));
		paramsList.put("numItems", String.valueOf(numItems));

		// fazer requisição
		final TransactionTransport transportObj = requests.request(
				ServiceParceiro.REQUEST_LISTA_DESEJOS_PENDENTES_PAGINADA,
				Requisicoes.GET, paramsList);

		// verificar retorno do servidor
		switch (transportObj.getCode()) {
		// On code 2 the transport is returned as received: msg keeps the raw reply and no result
		// list is set.
		case 2:
			break;
		case 3:
			// Starting from an empty list means a parse failure still hands the caller a non-null,
			// empty result list.
			List<Desejo> list = new ArrayList<Desejo>();
			try {
				// The anonymous TypeToken subclass keeps the List<Desejo> element type at runtime,
				// which a plain List.class would lose to erasure, so Gson builds Desejo objects
				// and not generic maps.
				Type collectionType = new TypeToken<List<Desejo>>() {
				}.getType();
				// If Gson returns null for a null or empty message, that null replaces the empty
				// list and becomes the result list.
				list = gson.fromJson(transportObj.getMsg(), collectionType);
			} catch (Exception ex) {
				// A reply that cannot be parsed is turned into code 2, so callers treat it like a
				// server-side error; the stack trace is printed only when IStunning.DEBUG is set.
				transportObj.setCode(2);
				if (IStunning.DEBUG) {
					ex.printStackTrace();
				}
			}
			transportObj.setResultList(list);
			break;
		// Any code other than 2 or 3 is raised as ServerNotAvailable.
		default:
			throw new ServerNotAvailable();
		}

		return transportObj;
	}

	/**
	 * Listar lista de desejos atendidos pelo parceiro
	 * 
	 * @param parceiro_url
	 * @param startIndex
	 * @param numItems
	 * @return
	 * @throws ServerNotAvailable
	 */
	public TransactionTransport listarDesejosAtendidos(String parceiro_url,
			int startIndex, int numItems) throws ServerNotAvailable {

		// gerar lista de parâmetros
		final Map<String, String> paramsList = new HashMap<String, String>();
		// Same parameters and handling as listarDesejosPendentes; only the endpoint differs,
		// returning wishes the partner has already answered.
		paramsList.put("parceiro_url", parceiro_url);
		paramsList.put("startIndex", String.valueOf(startIndex));
		paramsList.put("numItems", String.valueOf(numItems));

		// fazer requisição
		final TransactionTransport transportObj = requests.request(
				ServiceParceiro.REQUEST_LISTA_DESEJOS_ATENDIDOS_PAGINADA,
				Requisicoes.GET, paramsList);

		// verificar retorno do servidor
		switch (transportObj.getCode()) {
		case 2:
			break;
		case 3:
			List<Desejo> list = new ArrayList<Desejo>();
			try {
				Type collectionType = new TypeToken<List<Desejo>>() {
				}.getType();
				list = gson.fromJson(transportObj.getMsg(), collectionType);
			} catch (Exception ex) {
				transportObj.setCode(2);
				if (IStunning.DEBUG) {
					ex.printStackTrace();
				}
			}
			transportObj.setResultList(list);
			break;
		default:
			throw new ServerNotAvailable();
		}

		return transportObj;
	}

	/**
	 * Remover desejo de um parceiro
	 * 
	 * @param parceiro_url
	 *            Id do parceiro logado
	 * @param desejo_id
	 *            Id do desejo a ser removido
	 * @return
	 * @throws ServerNotAvailable
	 */
	public TransactionTransport removerDesejo(String parceiro_url,
			String desejo_id) throws ServerNotAvailable {

		// gerar lista de parâmetros
		final Map<String, String> params = new HashMap<String, String>();
		// Sent by GET, unlike the client-side removal, which uses POST.
		params.put("parceiro_url", parceiro_url);
		params.put("desejo_id", desejo_id);

		// fazer requisição
		final TransactionTransport transportObj = requests.request(
				REQUEST_REMOVER_DESEJO, Requisicoes.GET,
				params);

		// verificar retorno
		switch (transportObj.getCode()) {
		// msg is parsed as a JSON error body and replaced by its error text; a non-JSON message
		// makes Gson throw an unchecked exception out of the method.
		case 2:
			WebServiceResult errorWsResult = gson.fromJson(
					transportObj.getMsg(), WebServiceResult.class);
			transportObj.setMsg(errorWsResult.getError());
			break;
		// Success clears msg, so a null message is the caller's sign that the removal went
		// through.
		case 3:
			transportObj.setMsg(null);
			break;
		default:
			throw new ServerNotAvailable();
		}

		return transportObj;
	}

	/**
	 * Lists one answered wish's pieces for this partner, page by page, with the same code handling
	 * as the wish lists but parsed into Peca objects.
	 */
	public TransactionTransport listarPecasDeDesejo(String desejo_id,
			String parceiro_url, int startIndex, int numItems)
			throws ServerNotAvailable {

		// gerar lista de parâmetros
		final Map<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("desejo_id", desejo_id);
		paramsList.put("parceiro_url", parceiro_url);
		paramsList.put("startIndex", String.valueOf(startIndex));
		paramsList.put("numItems", String.valueOf(numItems));

		// fazer requisição
		final TransactionTransport transportObj = requests.request(
				ServiceParceiro.REQUEST_LISTA_PECAS_DESEJO_ATENDIDO,
				Requisicoes.GET, paramsList);

		// verificar retorno
		switch (transportObj.getCode()) {
		case 2:
			break;
		case 3:
			List<Peca> list = new ArrayList<Peca>();
			try {
				// The type token here targets List<Peca>, so each element of the JSON array
				// becomes a Peca.
				Type collectionType = new TypeToken<List<Peca>>() {
				}.getType();
				list = gson.fromJson(transportObj.getMsg(), collectionType);
			} catch (Exception ex) {
				transportObj.setCode(2);
				if (IStunning.DEBUG) {
					ex.printStackTrace();
				}
			}
			transportObj.setResultList(list);
			break;
		default:
			throw new ServerNotAvailable();
		}

		return transportObj;
	}

	/**
	 * Responder um desejo
	 * 
	 * @param parceiro_url
	 * @param desejo_id
	 * @param pecas_id
	 * @return
	 * @throws ServerNotAvailable
	 */
	public TransactionTransport responderDesejo(String parceiro_url,
			String desejo_id, String pecas_id) throws ServerNotAvailable {

		// gerar lista de parâmetros
		final Map<String, String> params = new HashMap<String, String>();
		// pecas_id goes out as one string exactly as the caller built it; no splitting or joining
		// happens here.
		params.put("parceiro_url", parceiro_url);
		params.put("desejo_id", desejo_id);
		params.put("pecas_id", pecas_id);

		// fazer requisição
		final TransactionTransport transportObj = requests.request(
				REQUEST_RESPONDER_DESEJO, Requisicoes.GET,
				params);

		// verificar retorno
		switch (transportObj.getCode()) {
		case 2:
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
	 * Recuperar o total de desejos pendentes do parceiro
	 * 
	 * @param id
	 * @return
	 */
	public Integer getCountDesejosPendentes(String id) {
		// Stays null unless a code 3 reply is parsed completely, so null means "count unknown"
		// rather than zero.
		Integer result = null;

		// gerar lista de parâmetros
		final Map<String, String> params = new HashMap<String, String>();
		params.put("parceiro_url", id);

		try {
			// fazer requisição
			final TransactionTransport transportObj = requests.request(
					ServiceParceiro.REQUEST_COUNT_DESEJOS_PENDENTES,
					Requisicoes.GET, params);

			// verificar retorno
			switch (transportObj.getCode()) {
			// For example, a code 3 reply of {"count_desejos_pendentes":"7"} is read into the
			// helper class and the method returns 7.
			case 3:
				ParceiroWSResult wsResult = gson.fromJson(
						transportObj.getMsg(),
						ServiceParceiro.ParceiroWSResult.class);
				// A missing count field leaves the string null, and parseInt then throws
				// NumberFormatException, which the outer catch turns into a null result.
				result = Integer.parseInt(wsResult
						.getCount_desejos_pendentes());
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

		// All exceptions, ServerNotAvailable included, are swallowed above, so this method never
		// throws and any failure shows up as null.
		return result;
	}

	// classe auxiliar para recuperar dados do JSON
	private static class ParceiroWSResult extends WebServiceResult {
		/**
		 * Gson fills this field by matching the JSON key count_desejos_pendentes to the field
		 * name, so renaming it breaks the count.
		 */
		private String count_desejos_pendentes;

		public String getCount_desejos_pendentes() {
			return count_desejos_pendentes;
		}
	}

}
