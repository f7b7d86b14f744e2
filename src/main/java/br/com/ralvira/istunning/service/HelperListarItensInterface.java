/*
 * Contract for services that page through items and fetch one by id, each returning a
 * TransactionTransport or throwing ServerNotAvailable.
 */
package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.TransactionTransport;

import java.util.Map;

public interface HelperListarItensInterface {

	public TransactionTransport listarItens(final Map<String, String> buscaPeca, final int startIndex, final int numItems) throws ServerNotAvailable;

	public TransactionTransport getPeca(final String id) throws ServerNotAvailable;

}
