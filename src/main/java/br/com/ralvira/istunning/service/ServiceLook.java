/*
 * Wraps the look calls of the web service: listing looks and their items, deleting a look, marking
 * one read and counting the unread ones. Each method fills a parameter map and sends it through
 * the requests helper inherited from HelperBaseService. On code 3 it either parses a JSON array
 * into a list stored with setResultList or clears msg. Code 2 is passed through, at most with its
 * error text extracted, and any other code raises ServerNotAvailable. getCountLooksNaoLidos
 * differs by returning null on failure instead of throwing, and there is no shared instance, so
 * callers construct their own.
 */
package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.Look;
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

public class ServiceLook extends HelperBaseService {
	
	public static final 	String REQUEST_LOOKS_LISTA 			= API + "looks/lista_looks";
	public static final 	String REQUEST_LOOKS_LISTA_ITENS 	= API + "looks/lista_itens_look";
	public static final 	String REQUEST_LOOKS_DELETE 		= API + "looks/delete_look";
	public static final 	String REQUEST_LOOKS_LISTA_PSV 		= API + "looks/lista_looks_psv";
	public static final 	String REQUEST_MARCAR_LOOK_LIDO 	= API + "looks/setar_looks_psv_lido_cliente";
	public static final 	String REQUEST_COUNT_LOOKS_NAO_LIDOS= API + "looks/count_looks_psv_nao_lidos";
	
	
	/**
	 * A code 3 reply keeps no text, because msg is cleared, while code 2 keeps only the error
	 * text.
	 */
	public TransactionTransport deleteLook(String cliente_id, String look_id) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("cliente_id"	, cliente_id);
		params.put ("look_id"	, look_id);
		TransactionTransport result = requests.request(REQUEST_LOOKS_DELETE, Requisicoes.POST, params);
		switch (result.getCode()) {
			case 2:
				Gson gson = new Gson();
		   		// Code 2 bodies are read as JSON outside any try, so a non-JSON body throws out of
		   		// the method.
		   		WebServiceResult msg = gson.fromJson(result.getMsg(), WebServiceResult.class);
		   		result.setMsg(msg.getError());
			break;
			case 3:
				result.setMsg(null);
				break;		
			default:
				throw new ServerNotAvailable();
			}
		return result;
	}
	
	
	public TransactionTransport listaLook(String cliente_id) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("cliente_id", cliente_id);
		// The list calls use GET, where the write calls use POST.
		TransactionTransport result = requests.request(REQUEST_LOOKS_LISTA, Requisicoes.GET, params);
		switch (result.getCode()) {
			// Code 2 is returned untouched, with the raw body in msg and no list set.
			case 2:
			break;
			case 3:
			   	Gson gson = new Gson();
			   	// The anonymous TypeToken subclass keeps the generic List<Look> type, which a
			   	// plain List.class would lose, so Gson builds Look objects rather than maps.
			   	Type collectionType = new TypeToken<List<Look>>(){}.getType();
			   	// If the JSON is not an array, Gson throws, and the exception escapes this method.
			   	List<Look> list = gson.fromJson(result.getMsg(), collectionType);
			   	result.setResultList(list);
			   	break;		
			default:
				throw new ServerNotAvailable();
			}
		return result;
		}
	
	/**
	 * Same flow as listaLook, sent to the PSV list endpoint.
	 */
	public TransactionTransport listaLookPSV(String cliente_id) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("cliente_id", cliente_id);
		TransactionTransport result = requests.request(REQUEST_LOOKS_LISTA_PSV, Requisicoes.GET, params);
		switch (result.getCode()) {
			case 2:
			break;
			case 3:
			   	Gson gson = new Gson();
			   	Type collectionType = new TypeToken<List<Look>>(){}.getType();
			   	List<Look> list = gson.fromJson(result.getMsg(), collectionType);
			   	result.setResultList(list);
			   	break;		
			default:
				throw new ServerNotAvailable();
			}
		return result;
		}
	
	/**
	 * Shortcut that passes false for the purchase filter.
	 */
	public TransactionTransport listaItensLook(String look_id) throws ServerNotAvailable {
		return listaItensLook(look_id, false);
	}
	/*
	 * 	- look_id (obrigatório);
	 *  - apenas_pecas_cliente_pode_comprar (opcional, default = false);
	 */
	public TransactionTransport listaItensLook(String look_id, boolean apenas_pecas_cliente_pode_comprar) throws ServerNotAvailable  {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("look_id"	, look_id);
		// The flag travels as the text "true" or "false".
		params.put ("apenas_pecas_cliente_pode_comprar"	, String.valueOf(apenas_pecas_cliente_pode_comprar));
		TransactionTransport result = requests.request(REQUEST_LOOKS_LISTA_ITENS, Requisicoes.GET, params);
		switch (result.getCode()) {
			case 2:
			break;
			case 3:	
				Gson gson = new Gson();
				Type collectionType = new TypeToken<List<Peca>>(){}.getType();
			   	List<Peca> list = gson.fromJson(result.getMsg(), collectionType);
			   	result.setResultList(list);
				break;		
			default:
				throw new ServerNotAvailable();
			}
		return result;
		}
	
	/**
	 * Marks a look as read for the client, and handles the reply like deleteLook.
	 */
	public TransactionTransport setLookLido(String cliente_id, String psv_id) throws ServerNotAvailable  {
		Map<String, String> paramsList = new HashMap<String, String>();
		paramsList.put ("cliente_id"	, cliente_id);
		paramsList.put ("psv_id"	, psv_id);
		TransactionTransport result = requests.request(REQUEST_MARCAR_LOOK_LIDO, Requisicoes.POST, paramsList);
		switch (result.getCode()) {
			case 2:
				Gson gson = new Gson();
		   		WebServiceResult msg = gson.fromJson(result.getMsg(), WebServiceResult.class);
		   		result.setMsg(msg.getError());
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
	 * Returns the unread count, or null when the reply code is not 3 or anything throws, because
	 * every exception, ServerNotAvailable included, is caught and dropped below. For example, a
	 * body of {"count_looks_psv_nao_lidos":"4"} yields 4.
	 */
	public Integer getCountLooksNaoLidos(String id) {
		Integer integer = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put ("cliente_id"	, id);
		try {
			TransactionTransport result = requests.request(REQUEST_COUNT_LOOKS_NAO_LIDOS, Requisicoes.GET, params);
			switch (result.getCode()) {
				case 3:				
					Gson gson = new Gson();
			   		LookWSResult count = gson.fromJson(result.getMsg(), LookWSResult.class);
			   		// The count arrives as a string, and a missing field or non-numeric text makes
			   		// parseInt throw, which also ends in null.
			   		integer = Integer.parseInt(count.getCount_looks_psv_nao_lidos());
					break;	
				default:
					break;
				}
		} catch (Exception e) {
		}
		return integer;
	}
	
	/**
	 * Adds the count field to the base reply type, and Gson fills the private field by reflection,
	 * so no setter is needed.
	 */
	private static class LookWSResult extends WebServiceResult {
		private String count_looks_psv_nao_lidos;
		
		public String getCount_looks_psv_nao_lidos() {
			return count_looks_psv_nao_lidos;
		}
	}
	
	
	
	
	
	
}
