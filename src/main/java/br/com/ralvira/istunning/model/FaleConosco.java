/*
 * Holds four free-text fields of a contact message, each null until its setter runs; nothing here
 * checks the e-mail's form or any length.
 */
package br.com.ralvira.istunning.model;

/**
 * A contact-us message.
 */
public class FaleConosco {

	private String nome;
	private String email;
	private String assunto;
	private String mensagem;

	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAssunto() {
		return assunto;
	}
	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
