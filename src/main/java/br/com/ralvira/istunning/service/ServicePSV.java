/*
 * Wraps three PSV web-service endpoints: a profile check, a profile save and a PSV request. Each
 * method packs its arguments into a String map, sends it through this class's own Requisicoes
 * instance, and reads the numeric code on the returned TransactionTransport. Code 3 is the success
 * path. Code 2 in the two save methods means the message holds a JSON error body, and it is
 * swapped for that body's error text. Any other code becomes ServerNotAvailable, except in
 * validarPerfil, which reduces everything to a boolean. No state is shared between calls beyond
 * the request helper, so the methods can be called in any order.
 */
package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.PSV;
import br.com.ralvira.istunning.model.Perfil;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.model.WebServiceResult;
import br.com.ralvira.istunning.utility.Requisicoes;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ServicePSV extends HelperBaseService {

	public static final String REQUEST_PSV_SOLICITAR = API
			+ "psv/solicitar_psv";

	public static final String REQUEST_PSV_VALIDAR_PERFIL_CLIENTE = API
			+ "psv/validar_perfil_cliente";

	public static final String REQUEST_PSV_SALVAR_PERFIL = API
			+ "psv/salvar_perfil";

	/**
	 * Every request in this class goes through this instance; it is built once with the service
	 * and reused by all three methods.
	 */
	private final Requisicoes requests = new Requisicoes();

	
	
	/**
	 * Sends cliente_id by GET and answers true only when the server replies with code 3; it never
	 * throws ServerNotAvailable to the caller.
	 */
	public boolean validarPerfil(final String cliente_id) {
		boolean result = true;
		
		final Map<String, String> params = new HashMap<String, String>();
		params.put("cliente_id", cliente_id);
		
		try {
			final TransactionTransport transportObj = requests.request(
					REQUEST_PSV_VALIDAR_PERFIL_CLIENTE,
					Requisicoes.GET, 
					params           
			);

			// verificar retorno do servidor
			final int code = transportObj.getCode();

			// For example, a reply with code 2 or 5 makes the result false, while code 3 leaves
			// the initial true in place.
			if (code != 3) {
				result = false;
			}
		} catch (ServerNotAvailable e) {
			// An unreachable server is folded into false, so callers cannot tell a rejected
			// profile from a failed request; unchecked exceptions from the request are not caught
			// here.
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}

	/**
	 * Salva o perfil do cliente
	 * 
	 * @param perfil
	 *            Dados do perfil a ser salvo
	 * @return Resultado da requisição
	 * @throws ServerNotAvailable
	 */
	public TransactionTransport salvarPerfil(Perfil perfil)
			throws ServerNotAvailable {
		
		// HashMap accepts null values, so a profile field left null is still put under its key.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("cliente_id", perfil.getCliente_id());
		params.put("estado_civil", perfil.getEstado_civil());
		params.put("idade", perfil.getIdade());
		params.put("peso", perfil.getPeso());
		params.put("altura", perfil.getAltura());
		params.put("meu_estilo_pessoal", perfil.getMeu_estilo_pessoal());

		// fazer requisição
		final TransactionTransport transportObj = requests.request(
				REQUEST_PSV_SALVAR_PERFIL,
				Requisicoes.POST,
				params
		);
		
		// verificar retorno do servidor
		switch (transportObj.getCode()) {
		// Code 2 carries a JSON error body in msg; after this step msg holds only that body's
		// error text, and a message that is not valid JSON makes Gson throw an unchecked exception
		// out of the method.
		case 2:
			Gson gson = new Gson();
			WebServiceResult errorWsResult = gson.fromJson(transportObj.getMsg(),
					WebServiceResult.class);
			transportObj.setMsg(errorWsResult.getError());
			break;
		// On success msg is cleared, so a null message tells the caller that nothing went wrong.
		case 3:
			transportObj.setMsg(null);
			break;
		// Every code other than 2 or 3 is reported as the server being unavailable instead of
		// being returned.
		default:
			throw new ServerNotAvailable();
		}
		
		return transportObj;
	}
	
	/**
	 * Posts the twelve event fields to the solicitar_psv endpoint and normalizes the reply exactly
	 * as salvarPerfil does: code 2 gives the error text, code 3 gives a null message, anything
	 * else throws.
	 */
	public TransactionTransport salvarPSV(PSV psv) throws ServerNotAvailable {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("cliente_id", psv.getCliente_id());
		params.put("nome_evento", psv.getNome_evento());
		params.put("comentario", psv.getComentario());
		params.put("data_evento", psv.getData_evento());
		params.put("hora_evento", psv.getHora_evento());
		params.put("local_evento", psv.getLocal_evento());
		params.put("origem_evento", psv.getOrigem_evento());
		params.put("relacao_organizador", psv.getRelacao_organizador());
		params.put("tipo_evento", psv.getTipo_evento());
		params.put("tipo_traje", psv.getTipo_traje());
		params.put("cidade_evento", psv.getCidade_evento());
		params.put("clima_evento", psv.getClima_evento());

		// fazer requisição
		final TransactionTransport transportObj = requests.request(
				ServicePSV.REQUEST_PSV_SOLICITAR,
				Requisicoes.POST,
				params
		);
		
		// verificar retorno do servidor
		switch (transportObj.getCode()) {
		case 2:
			Gson gson = new Gson();
			WebServiceResult errorWsResult = gson.fromJson(transportObj.getMsg(),
					WebServiceResult.class);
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
	
}
