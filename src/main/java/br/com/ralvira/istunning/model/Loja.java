/*
 * Plain mutable holder for six string values with unchecked getters and setters; every field is
 * null until set.
 */
package br.com.ralvira.istunning.model;

public class Loja {
	
	private String parceiro_id;
	private String nome_loja;
	private String data_ultimo_upload;
	/**
	 * Stored as a string, not a number, so sorting by this value must parse it first; as plain
	 * text, "10" sorts before "9".
	 */
	private String distancia_cliente_parceiro;
	private String url_logo;
	private String url;
	
	public String getParceiro_id() {
		return parceiro_id;
	}
	public void setParceiro_id(String parceiro_id) {
		this.parceiro_id = parceiro_id;
	}
	public String getNome_loja() {
		return nome_loja;
	}
	public void setNome_loja(String nome_loja) {
		this.nome_loja = nome_loja;
	}
	public String getData_ultimo_upload() {
		return data_ultimo_upload;
	}
	public void setData_ultimo_upload(String data_ultimo_upload) {
		this.data_ultimo_upload = data_ultimo_upload;
	}
	public String getDistancia_cliente_parceiro() {
		return distancia_cliente_parceiro;
	}
	public void setDistancia_cliente_parceiro(String distancia_cliente_parceiro) {
		this.distancia_cliente_parceiro = distancia_cliente_parceiro;
	}
	public String getUrl_logo() {
		return url_logo;
	}
	public void setUrl_logo(String url_logo) {
		this.url_logo = url_logo;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
