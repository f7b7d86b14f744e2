/*
 * Six fields, each null until its setter runs and stored exactly as given.
 */
package br.com.ralvira.istunning.model;

/**
 * The client's style profile sent to the personal stylist service.
 */
public class Perfil {

	private String cliente_id;
	private String estado_civil;
	/**
	 * Age, weight and height are strings, so no number parsing or range check happens here.
	 */
	private String idade;
	private String peso;
	private String altura;
	/**
	 * The personal style is one free-text value, passed on as set.
	 */
	private String meu_estilo_pessoal;

	public String getCliente_id() {
		return cliente_id;
	}
	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}
	public String getEstado_civil() {
		return estado_civil;
	}
	public void setEstado_civil(String estado_civil) {
		this.estado_civil = estado_civil;
	}
	public String getIdade() {
		return idade;
	}
	public void setIdade(String idade) {
		this.idade = idade;
	}
	public String getPeso() {
		return peso;
	}
	public void setPeso(String peso) {
		this.peso = peso;
	}
	public String getAltura() {
		return altura;
	}
	public void setAltura(String altura) {
		this.altura = altura;
	}
	public String getMeu_estilo_pessoal() {
		return meu_estilo_pessoal;
	}
	public void setMeu_estilo_pessoal(String meu_estilo_pessoal) {
		this.meu_estilo_pessoal = meu_estilo_pessoal;
	}
}
