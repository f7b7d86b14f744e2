/*
 * Mutable holder for string fields and a list of Peca items, with two public string constants
 * alongside them.
 */
package br.com.ralvira.istunning.model;

import java.util.List;

public class Look {

	/**
	 * Public constants that the class never reads itself; no field is checked against them here.
	 */
	public static final String MEU_LOOK = "meulook";
	public static final String PSV_LOOK = "psvlook";
	
	private String descricao_look;
	private String look_id;
	private String look_legado;
	private String nome_look;
	private String data_criacao;
	private String url_look;
	/**
	 * Null until set; callers must handle a missing list and an empty list as separate states.
	 */
	private List<Peca> itensLook;
	private String psv_id;

	public String getNome_look() {
		return nome_look;
	}

	public void setNome_look(String nome_look) {
		this.nome_look = nome_look;
	}
	
	public String getLook_id() {
		return look_id;
	}

	public void setLook_id(String look_id) {
		this.look_id = look_id;
	}

	public String getDescricao_look() {
		return descricao_look;
	}

	public void setDescricao_look(String descricao_look) {
		this.descricao_look = descricao_look;
	}

	public String getLook_legado() {
		return look_legado;
	}

	public void setLook_legado(String look_legado) {
		this.look_legado = look_legado;
	}

	public String getData_criacao() {
		return data_criacao;
	}

	public void setData_criacao(String data_criacao) {
		this.data_criacao = data_criacao;
	}

	public String getUrl_look() {
		return url_look;
	}

	public void setUrl_look(String url_look) {
		this.url_look = url_look;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing items through it changes
	 * this Look.
	 */
	public List<Peca> getItensLook() {
		return itensLook;
	}

	public void setItensLook(List<Peca> itensLook) {
		this.itensLook = itensLook;
	}

	public String getPsv_id() {
		return psv_id;
	}

	public void setPsv_id(String psv_id) {
		this.psv_id = psv_id;
	}

}
