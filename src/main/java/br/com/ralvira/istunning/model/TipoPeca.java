package br.com.ralvira.istunning.model;

/**
 * One piece type of the catalogue.
 */
public class TipoPeca {

	private int peca_id;
	private String nome;

	public int getPeca_id() {
		return peca_id;
	}
	public String getNome() {
		return nome;
	}
}
