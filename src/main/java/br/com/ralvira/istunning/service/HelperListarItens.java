/*
 * Abstract base joining the shared HTTP helpers with the item-listing contract.
 */
package br.com.ralvira.istunning.service;

public abstract class HelperListarItens extends HelperBaseService implements HelperListarItensInterface {
}
