/*
 * A Person and its nested shop settings are both Serializable, so one write of the Person stores
 * the settings with it and one read restores both. Each class fixes its serialVersionUID, which
 * keeps files written earlier readable while the fields stay compatible. Some fields, such as
 * grupo_id and email_fale_conosco, have setters and no getters.
 */
package br.com.ralvira.istunning.model;

import java.io.Serializable;

/**
 * The logged-in user, as the login replies give it; kept in a file between runs.
 */
public class Person implements Serializable {

	/**
	 * Changing this value makes files already written fail to read, with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String usuario_id;
	private String grupo_id;
	private String nome_completo;
	private String email;
	private String hash_alteracao_senha;
	private String password;
	private String confirm_password;
	private String perfil;
	/**
	 * Reads false until set.
	 */
	private boolean new_user;
	/**
	 * A Person built with new always has settings; there is no setter, so callers change the
	 * object the getter returns.
	 */
	private AppLojinhaParams app_lojinha_params = new AppLojinhaParams();

	public String getUsuario_id() {
		return usuario_id;
	}
	public void setUsuario_id(String usuario_id) {
		this.usuario_id = usuario_id;
	}
	public void setGrupo_id(String grupo_id) {
		this.grupo_id = grupo_id;
	}
	public String getNome_completo() {
		return nome_completo;
	}
	public void setNome_completo(String nome_completo) {
		this.nome_completo = nome_completo;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getHash_alteracao_senha() {
		return hash_alteracao_senha;
	}
	public void setHash_alteracao_senha(String hash_alteracao_senha) {
		this.hash_alteracao_senha = hash_alteracao_senha;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getConfirm_password() {
		return confirm_password;
	}
	public void setConfirm_password(String confirm_password) {
		this.confirm_password = confirm_password;
	}
	public String getPerfil() {
		return perfil;
	}
	public void setPerfil(String perfil) {
		this.perfil = perfil;
	}
	public boolean isNew_user() {
		return new_user;
	}
	public void setNew_user(boolean new_user) {
		this.new_user = new_user;
	}
	public AppLojinhaParams getApp_lojinha_params() {
		return app_lojinha_params;
	}

	/**
	 * Settings of the partner-shop app for this user: the store it owns, if any.
	 */
	public static class AppLojinhaParams implements Serializable {

		/**
		 * Fixed for the same reason as Person's, since the settings are written inside each
		 * Person.
		 */
		private static final long serialVersionUID = 1L;

		private String proprietario_id;
		private String email_fale_conosco;
		/**
		 * Reads false until a setter or a stored file sets it.
		 */
		private boolean pode_incluir_peca;

		public String getProprietario_id() {
			return proprietario_id;
		}
		public void setProprietario_id(String proprietario_id) {
			this.proprietario_id = proprietario_id;
		}
		public void setEmail_fale_conosco(String email_fale_conosco) {
			this.email_fale_conosco = email_fale_conosco;
		}
		public boolean isPode_incluir_peca() {
			return pode_incluir_peca;
		}
		public void setPode_incluir_peca(boolean pode_incluir_peca) {
			this.pode_incluir_peca = pode_incluir_peca;
		}
	}
}
