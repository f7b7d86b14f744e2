/*
 * Handles the closet calls: listing a client's pieces, uploading a new piece with its image,
 * deleting one, and offering a piece in the brechic listing or withdrawing it. The request methods
 * send a parameter map through the requests helper from HelperBaseService. Reply code 2 maps to an
 * error text, code 3 to a parsed list, a cleared msg or a new brechic id, and any other code to
 * ServerNotAvailable. salvarCloset instead returns the multipart reply unchecked.
 */
package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.model.WebServiceResult;
import br.com.ralvira.istunning.utility.Requisicoes;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceMeuCloset extends HelperBaseService {
		
	/*
	 * MEU CLOSET
	 */
	public static final 	String REQUEST_CLOSET_DELETE 				= API + "closet/delete";
	public static final 	String REQUEST_CLOSET_ITENS 		= API + "closet/itens";
	public static final 	String REQUEST_CLOSET_UPLOAD 				= API + "images/upload_closet";
	
	
	public static final 	String REQUEST_BRECHIC_OFERTAR_PECA 		= API + "brechic/ofertar_peca_brechic";
	public static final 	String REQUEST_BRECHIC_RETIRAR_PECA 		= API + "brechic/retirar_peca_brechic";
	
	/**
	 * Code 3 bodies are parsed as a JSON array of Peca and stored with setResultList, while code 2
	 * is returned with its raw body.
	 */
	public TransactionTransport listaCloset(String cliente_id) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("cliente_id", cliente_id);
		TransactionTransport result = requests.request(REQUEST_CLOSET_ITENS, Requisicoes.GET, params);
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
	 * Sends only the name and type along with the image data, and the reply is not inspected here,
	 * so its code reaches the caller as is.
	 */
	public TransactionTransport salvarCloset(Peca closet , String cliente_id) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("cliente_id", cliente_id);
		params.put ("nome", 		closet.getNome());
		params.put ("tipo_peca_id", 	closet.getTipo_peca());
		return requests.MultiPartRequest(REQUEST_CLOSET_UPLOAD, closet.getFiledata(), params);
	}
	
	
	/**
	 * On code 3 msg is cleared, so success carries no text.
	 */
	public TransactionTransport deleteCloset(String cliente_id, String item_id) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("cliente_id"	, cliente_id);
		params.put ("item_id"	, item_id);
		TransactionTransport result = requests.request(REQUEST_CLOSET_DELETE, Requisicoes.POST, params);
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
	 * Offers a closet piece in brechic with its sale price, full price, expiry date, available
	 * quantity and comment.
	 */
	public TransactionTransport adicionarBrechic(String cliente_id, Peca peca) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("cliente_id", cliente_id);
		params.put ("id_peca", 	peca.getId());
		params.put ("valor_para_venda", peca.getValor_para_venda());
		params.put ("valor_cheio", 	peca.getValor_cheio());
		params.put ("data_expirar", peca.getData_expirar());
		params.put ("quantidade_itens_disponivel", peca.getQuantidade_itens_disponivel());
		params.put ("comentario", peca.getComentario());
		TransactionTransport result = requests.request(REQUEST_BRECHIC_OFERTAR_PECA, Requisicoes.POST, params);
		// The body is parsed before the code is checked; a body that is not JSON, such as an error
		// page, counts as the server being unavailable.
		Gson gson = new Gson();
		BrechicWSResult msg;
		try {
			msg = gson.fromJson(result.getMsg(), BrechicWSResult.class);
		} catch (JsonSyntaxException e) {
			throw new ServerNotAvailable();
		}
		switch (result.getCode()) {
			case 2:
				// One parse serves both codes: code 2 takes the error text and code 3 takes the
				// id.
				result.setMsg(msg.getError());
			break;
			case 3:
				// The new brechic id is handed back in msg, not in the result object, so callers
				// read it with getMsg.
				result.setMsg(msg.getBrechic_id());
				break;		
			default:
				throw new ServerNotAvailable();
			}
		return result;
	}
	
	public TransactionTransport removerBrechic(String cliente_id, String item_id) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("cliente_id", cliente_id);
		// The item id goes under the same id_peca key that adicionarBrechic uses.
		params.put ("id_peca", 	item_id);
		TransactionTransport result = requests.request(REQUEST_BRECHIC_RETIRAR_PECA, Requisicoes.POST, params);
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
	 * Extends the base reply with the brechic_id field, which Gson sets by reflection.
	 */
	private static class BrechicWSResult extends WebServiceResult {
		private String brechic_id;
		
		public String getBrechic_id() {
			return brechic_id;
		}
	}

}
