/*
 * Uploads one piece to an external store's showcase as a multipart request carrying the piece's
 * image data plus its fields as form values. The reply from the shared requests helper is returned
 * as is, with no check of its code.
 */
package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.model.TransactionTransport;

import java.util.HashMap;
import java.util.Map;

public class ServiceLojaExterna extends HelperBaseService {
	/**
	 * Eager instance returned by getInstance.
	 */
	private static final    ServiceLojaExterna service = new ServiceLojaExterna();
	
	public static final ServiceLojaExterna getInstance() {
		return service;
	}
	
	/*
	 * Lojas Externas
	 */
	public static final 	String REQUEST_ENVIAR_VITRINE 		= API + "images/upload_vitrine_shopping";

	
	/**
	 * The value of getTipo_peca is sent under the key tipo_peca_id, and every other field goes
	 * under its own name.
	 */
	public TransactionTransport enviarVitrine (Peca closet, String parceiro_id) throws ServerNotAvailable {
		Map<String, String> params = new HashMap<String, String>();
		params.put ("parceiro_id", parceiro_id);
		params.put ("nome", closet.getNome());
		params.put ("tamanho", closet.getTamanho());
		params.put ("marca", closet.getMarca());
		params.put ("tipo_peca_id", 	closet.getTipo_peca());
		params.put ("valor_para_venda", 	closet.getValor_para_venda());
		params.put ("data_expirar", closet.getData_expirar());
		params.put ("quantidade_itens_disponivel", 	closet.getQuantidade_itens_disponivel());
		params.put ("descricao", 	closet.getDescricao());
		return requests.MultiPartRequest(REQUEST_ENVIAR_VITRINE, closet.getFiledata(), params);
	}
}
