/*
 * Sends an offer email and a contact-form message through two POST endpoints. Both methods copy
 * their model's getters into a form map, call the shared request helper and read the code. On code
 * 2 the body is a WebServiceResult whose error text becomes msg, code 3 clears msg, and any other
 * code throws ServerNotAvailable. Unlike the other services it has no shared instance, so callers
 * construct it.
 */
package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.FaleConosco;
import br.com.ralvira.istunning.model.Oferta;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.model.WebServiceResult;
import br.com.ralvira.istunning.utility.Requisicoes;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ServiceEmail extends HelperBaseService {

	public static final String REQUEST_SEND_EMAIL = API + "email/envia_oferta";
	public static final String REQUEST_FALE_CONOSCO = API + "email/envia_fale_com";

	/**
	 * oferta must be non-null, and its ten values are sent as they are, null values included.
	 */
	public TransactionTransport enviarOferta(final Oferta oferta) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nome_vendedor", oferta.getNome_vendedor());
		params.put("email_vendedor", oferta.getEmail_vendedor());
		params.put("url_imagem", oferta.getUrl_imagem());
		params.put("nome_produto", oferta.getNome_produto());
		params.put("valor_para_venda", oferta.getValor_para_venda());
		params.put("valor_ofertado", oferta.getValor_ofertado());
		params.put("mensagem", oferta.getMensagem());
		params.put("nome_cliente", oferta.getNome_cliente());
		params.put("email_cliente", oferta.getEmail_cliente());
		params.put("tipo_vitrine", oferta.getTipo_vitrine());
		TransactionTransport result = requests.request(REQUEST_SEND_EMAIL, Requisicoes.POST, params);
		switch (result.getCode()) {
		// Unlike the other services, code 2 is not returned raw here: the body is unwrapped so
		// callers receive plain error text in msg instead of JSON.
		case 2:
			// obtem messagem
			Gson gson = new Gson();
			WebServiceResult msg = gson.fromJson(result.getMsg(), WebServiceResult.class);
			result.setMsg(msg.getError());
			break;
		case 3:
			// A null msg after code 3 tells the caller the request went through.
			result.setMsg(null);
			break;
		default:
			throw new ServerNotAvailable();
		}
		return result;
	}

	/**
	 * faleConosco must be non-null for its four form fields, and app_name is sent under the key
	 * origem_usuario.
	 */
	public TransactionTransport enviarFaleConosco(final FaleConosco faleConosco, final String app_name) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nome", faleConosco.getNome());
		params.put("email", faleConosco.getEmail());
		params.put("assunto", faleConosco.getAssunto());
		params.put("mensagem", faleConosco.getMensagem());
		params.put("origem_usuario", app_name);
		TransactionTransport result = requests.request(REQUEST_FALE_CONOSCO, Requisicoes.POST, params);
		switch (result.getCode()) {
		case 2:
			// obtem messagem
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

}
