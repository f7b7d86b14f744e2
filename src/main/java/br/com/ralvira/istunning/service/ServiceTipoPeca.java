/*
 * Fetches the TipoPeca list from the tipopeca/itens endpoint with a parameterless GET. On code 3
 * the JSON body is parsed into a list, on code 2 the transport is returned unchanged, and on any
 * other code ServerNotAvailable is thrown.
 */
package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.TipoPeca;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.utility.Requisicoes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceTipoPeca extends HelperBaseService {

	public static final String REQUEST_TIPO_PECA_ITENS = API+"tipopeca/itens";
	
	public TransactionTransport listaTipoPeca() throws ServerNotAvailable {
		
		Map<String, String> params = new HashMap<String, String>();
		
		TransactionTransport result = requests.request(REQUEST_TIPO_PECA_ITENS, Requisicoes.GET, params);
		
		switch (result.getCode()) {
	
			case 2:
				break;

			case 3:
				Gson gson = new Gson();
				Type collectionType = new TypeToken<List<TipoPeca>>(){}.getType();
				List<TipoPeca> list = gson.fromJson(result.getMsg() ,collectionType);
				result.setResultList(list);
				break;

			default:
				// Every code other than 2 or 3 is treated as the server being unavailable.
				throw new ServerNotAvailable();
		}		
		
		return result;
	}

}
