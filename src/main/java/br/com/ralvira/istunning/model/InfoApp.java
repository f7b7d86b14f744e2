/*
 * Mutable holder for string fields whose names point to store links, alert messages, dates and a
 * day count, plus a slot for an Android AlertDialog. Every value except the dialog is a string, so
 * callers must parse dates and the day count before comparing them, and nothing here checks their
 * format.
 */
package br.com.ralvira.istunning.model;

import android.app.AlertDialog;

public class InfoApp {

    /**
     * The transient modifier keeps the dialog out of Java serialization and out of Gson's default
     * field mapping, so it is never filled from or written to JSON; only setDialog assigns it.
     */
    private transient AlertDialog dialog;

	
	private String url_google_play;
	private String url_app_store;
	private String mensagem_alerta_antes_expirar;
	private String data_expiracao;
	private String data_hoje;
	/**
	 * Kept as a string; a caller must parse it before using it as a number of days, and null means
	 * it was never set.
	 */
	private String qtde_dias_alerta_antes_expirar;
	private String mensagem_app_expirado;
	
	public String getUrl_google_play() {
		return url_google_play;
	}
	public void setUrl_google_play(String url_google_play) {
		this.url_google_play = url_google_play;
	}
	public String getUrl_app_store() {
		return url_app_store;
	}
	public void setUrl_app_store(String url_app_store) {
		this.url_app_store = url_app_store;
	}
	public String getMensagem_alerta_antes_expirar() {
		return mensagem_alerta_antes_expirar;
	}
	public void setMensagem_alerta_antes_expirar(
			String mensagem_alerta_antes_expirar) {
		this.mensagem_alerta_antes_expirar = mensagem_alerta_antes_expirar;
	}
	public String getData_expiracao() {
		return data_expiracao;
	}
	public void setData_expiracao(String data_expiracao) {
		this.data_expiracao = data_expiracao;
	}
	public String getData_hoje() {
		return data_hoje;
	}
	public void setData_hoje(String data_hoje) {
		this.data_hoje = data_hoje;
	}
	public String getQtde_dias_alerta_antes_expirar() {
		return qtde_dias_alerta_antes_expirar;
	}
	public void setQtde_dias_alerta_antes_expirar(String qtde_dias_alerta_antes_expirar) {
		this.qtde_dias_alerta_antes_expirar = qtde_dias_alerta_antes_expirar;
	}
	public String getMensagem_app_expirado() {
		return mensagem_app_expirado;
	}
	public void setMensagem_app_expirado(String mensagem_app_expirado) {
		this.mensagem_app_expirado = mensagem_app_expirado;
	}
	public AlertDialog getDialog() {
		return dialog;
	}
	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}
	
}
