/*
 * Mutable holder for twelve string fields whose names describe an event, each initialised to the
 * empty string and exposed through plain getters and setters.
 */
package br.com.ralvira.istunning.model;

public class PSV {

	/**
	 * The empty-string defaults make getters return "" rather than null for any unset field, as
	 * long as the object is created through its constructor, which runs these initialisers; a
	 * setter given null still stores null.
	 */
	private String cliente_id = "";
	private String nome_evento = "";
	/**
	 * Date and time are separate strings with no format check, so combining them into one moment
	 * is left to callers.
	 */
	private String data_evento = "";
	private String origem_evento = "";
	private String relacao_organizador = "";
	private String hora_evento = "";
	private String tipo_evento = "";
	private String local_evento = "";
	private String tipo_traje = "";
	private String comentario = "";
	private String clima_evento = "";
	private String cidade_evento = "";

	public String getCliente_id() {
		return cliente_id;
	}

	/**
	 * No trimming or validation; an empty argument is stored as is and cannot be told apart from
	 * the default.
	 */
	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public String getNome_evento() {
		return nome_evento;
	}

	public void setNome_evento(String nome_evento) {
		this.nome_evento = nome_evento;
	}

	public String getData_evento() {
		return data_evento;
	}

	public void setData_evento(String data_evento) {
		this.data_evento = data_evento;
	}

	public String getOrigem_evento() {
		return origem_evento;
	}

	public void setOrigem_evento(String origem_evento) {
		this.origem_evento = origem_evento;
	}

	public String getRelacao_organizador() {
		return relacao_organizador;
	}

	public void setRelacao_organizador(String relacao_organizador) {
		this.relacao_organizador = relacao_organizador;
	}

	public String getHora_evento() {
		return hora_evento;
	}

	public void setHora_evento(String hora_evento) {
		this.hora_evento = hora_evento;
	}

	public String getTipo_evento() {
		return tipo_evento;
	}

	public void setTipo_evento(String tipo_evento) {
		this.tipo_evento = tipo_evento;
	}

	public String getLocal_evento() {
		return local_evento;
	}

	public void setLocal_evento(String local_evento) {
		this.local_evento = local_evento;
	}

	public String getTipo_traje() {
		return tipo_traje;
	}

	public void setTipo_traje(String tipo_traje) {
		this.tipo_traje = tipo_traje;
	}

	public String getComentario() {
		return comentario;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public String getClima_evento() {
		return clima_evento;
	}

	public void setClima_evento(String clima_evento) {
		this.clima_evento = clima_evento;
	}

	public String getCidade_evento() {
		return cidade_evento;
	}

	public void setCidade_evento(String cidade_evento) {
		this.cidade_evento = cidade_evento;
	}


}
