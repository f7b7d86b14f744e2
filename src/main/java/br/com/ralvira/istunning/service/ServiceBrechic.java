/*
 * Client for listing endpoints: paged listing, single-item lookup, posting a new item with its
 * file, and listing, opening, closing or declining negotiations. Each call builds a fresh
 * parameter map and hands it to the shared Requisicoes helper with GET or POST, then switches on
 * the returned code. Code 3 leads to Gson parsing into Peca or Negociacao objects, or to clearing
 * msg for actions with no payload; code 2 passes through, and any other code throws
 * ServerNotAvailable. One shared instance is reached through getInstance and keeps no fields of
 * its own.
 */
package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.Negociacao;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.utility.Requisicoes;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entidade de servico para todas as solicitações relacionadas a entidade
 * Brechic para vendas e ofertas tipo brechó
 */
public class ServiceBrechic extends HelperListarItens {

	/**
	 * Created when the class loads, after the superclass has already set API and the helpers this
	 * instance relies on.
	 */
	private static final ServiceBrechic service = new ServiceBrechic();
	public static final String REQUEST_BRECHIC_COUNT_LIST_BRECHIC = API + "brechic/count_lista_brechic";
	public static final String REQUEST_BRECHIC_LISTA_PAGINADA = API + "brechic/lista_brechic_paginada";
	public static final String REQUEST_ANUNCIAR_BRECHIC = API + "brechic/anunciar_peca_brechic";
	public static final String REQUEST_PECA_BRECHIC = API + "brechic/retorna_item_brechic";
	public static final String REQUEST_NEGOCIACAO_LISTA_PAGINADA = API + "brechic/lista_negociacoes_brechic";
	public static final String REQUEST_FECHAR_NEGOCIO = API + "brechic/fechar_negocio";
	public static final String REQUEST_ABRIR_NEGOCIACAO = API + "brechic/abrir_negociacao";
	public static final String REQUEST_DECLINAR_OFERTA = API + "brechic/declinar_oferta";

	public static final ServiceBrechic getInstance() {
		return service;
	}

	/**
	 * Paging defaults to the int arguments, and buscaPeca can override it. For example,
	 * startIndex=0 and numItems=20 with buscaPeca {startIndex=40} sends startIndex=40 and
	 * numItems=20.
	 */
	public TransactionTransport listarItens(final Map<String, String> buscaPeca, final int startIndex, final int numItems) throws ServerNotAvailable {
		Map<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("startIndex", String.valueOf(startIndex));
		paramsList.put("numItems", String.valueOf(numItems));
		// A null filter map sends only the two paging values.
		if (buscaPeca != null) {
			// nomePeca and tipoPeca are put even when absent, so the map may hold null values; the
			// keys below are added only when present.
			paramsList.put("nomePeca", buscaPeca.get("nomePeca"));
			paramsList.put("tipoPeca", buscaPeca.get("tipoPeca"));
			if (buscaPeca.get("cliente_id") != null) {
				paramsList.put("cliente_id", buscaPeca.get("cliente_id"));
			}
			if (buscaPeca.get("parceiro_id") != null) {
				paramsList.put("parceiro_id", buscaPeca.get("parceiro_id"));
			}
			if (buscaPeca.get("parceiro_url") != null) {
				paramsList.put("parceiro_url", buscaPeca.get("parceiro_url"));
			}
			if (buscaPeca.get("startIndex") != null) {
				paramsList.put("startIndex", buscaPeca.get("startIndex"));
			}
			if (buscaPeca.get("numItems") != null) {
				paramsList.put("numItems", buscaPeca.get("numItems"));
			}
		}
		TransactionTransport result = requests.request(REQUEST_BRECHIC_LISTA_PAGINADA, Requisicoes.GET, paramsList);
		switch (result.getCode()) {
		case 2:
			break;
		case 3:
			// The anonymous TypeToken subclass keeps the List<Peca> element type that erasure
			// would drop, so Gson builds Peca objects rather than generic maps.
			Type collectionType = new TypeToken<List<Peca>>() {
			}.getType();
			List<Peca> list = gson.fromJson(result.getMsg(), collectionType);
			result.setResultList(list);
			break;
		default:
			throw new ServerNotAvailable();
		}
		return result;
	}

	public TransactionTransport getPeca(final String id) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put("peca_id", id);
		TransactionTransport result = requests.request(REQUEST_PECA_BRECHIC, Requisicoes.GET, params);
		switch (result.getCode()) {
		case 2:
			break;
		case 3:
			Peca peca = gson.fromJson(result.getMsg(), Peca.class);
			result.setResult(peca);
			break;
		default:
			throw new ServerNotAvailable();
		}
		return result;
	}

	/**
	 * closet must be non-null because its getters are called unconditionally. Its fields go as
	 * text parts alongside getFiledata() in one multipart request. The transport is returned as
	 * received, with no code check or parsing here.
	 */
	public TransactionTransport anunciarBrechic(final Peca closet, final String cliente_id) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cliente_id", cliente_id);
		params.put("nome", closet.getNome());
		params.put("tamanho", closet.getTamanho());
		params.put("marca", closet.getMarca());
		params.put("tipo_peca_id", closet.getTipo_peca());
		params.put("valor_para_venda", closet.getValor_para_venda());
		params.put("data_expirar", closet.getData_expirar());
		params.put("quantidade_itens_disponivel", closet.getQuantidade_itens_disponivel());
		params.put("comentario", closet.getComentario());
		return requests.MultiPartRequest(REQUEST_ANUNCIAR_BRECHIC, closet.getFiledata(), params);
	}

	/**
	 * Only the client id is sent; no paging parameters are added.
	 */
	public TransactionTransport listaNegociacao(final String cliente_id) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cliente_id", cliente_id);
		TransactionTransport result = requests.request(REQUEST_NEGOCIACAO_LISTA_PAGINADA, Requisicoes.GET, params);
		switch (result.getCode()) {
		case 2:
			break;
		case 3:
			// Same TypeToken approach as the item list, here yielding Negociacao objects.
			Type collectionType = new TypeToken<List<Negociacao>>() {
			}.getType();
			List<Negociacao> list = gson.fromJson(result.getMsg(), collectionType);
			result.setResultList(list);
			break;
		default:
			throw new ServerNotAvailable();
		}
		return result;
	}

	public TransactionTransport fecharNegocio(final String cliente_id, final String negociacao_id) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cliente_id", cliente_id);
		params.put("negociacao_id", negociacao_id);
		TransactionTransport result = requests.request(REQUEST_FECHAR_NEGOCIO, Requisicoes.POST, params);
		switch (result.getCode()) {
		case 2:
			break;
		case 3:
			// This action returns no payload, so msg is cleared; callers can treat code 3 with a
			// null msg as completed.
			result.setMsg(null);
			break;
		default:
			throw new ServerNotAvailable();
		}
		return result;
	}

	/**
	 * Same request-and-clear pattern as fecharNegocio, with a free-text mensagem added to the
	 * POST.
	 */
	public TransactionTransport declinarOferta(final String cliente_id, final String negociacao_id, final String mensagem) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cliente_id", cliente_id);
		params.put("negociacao_id", negociacao_id);
		params.put("mensagem", mensagem);
		TransactionTransport result = requests.request(REQUEST_DECLINAR_OFERTA, Requisicoes.POST, params);
		switch (result.getCode()) {
		case 2:
			break;
		case 3:
			result.setMsg(null);
			break;
		default:
			throw new ServerNotAvailable();
		}
		return result;
	}

	/**
	 * Mirrors declinarOferta against the open endpoint: on code 3 msg is cleared, and any code
	 * other than 2 or 3 throws.
	 */
	public TransactionTransport abrirNegociacao(final String cliente_id, final String negociacao_id, final String mensagem) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cliente_id", cliente_id);
		params.put("negociacao_id", negociacao_id);
		params.put("mensagem", mensagem);
		TransactionTransport result = requests.request(REQUEST_ABRIR_NEGOCIACAO, Requisicoes.POST, params);
		switch (result.getCode()) {
		case 2:
			break;
		case 3:
			result.setMsg(null);
			break;
		default:
			throw new ServerNotAvailable();
		}
		return result;
	}

}
