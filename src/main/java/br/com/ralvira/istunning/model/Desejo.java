/*
 * Mutable record of strings and one flag, plus a nested GeoData type for location details.
 * Location arrives as raw JSON text in geo_data, and getGeoData turns it into a GeoData object on
 * first use and caches it in geoData; setGeoData replaces that cache directly. Every other member
 * is a plain getter or setter with no validation. Price bounds, counts and dates all stay strings,
 * so callers must parse them.
 */
package br.com.ralvira.istunning.model;

import com.google.gson.Gson;

public class Desejo {
	
	private String id;
	private String tipo_peca_id;
	private String nome_peca;
	private String cor;
	private String tamanho;
	private String faixa_preco_inicial;
	private String faixa_preco_final;
	private String detalhe_desejo;
	private String nome_cliente;
	private String email_cliente;
	/**
	 * Kept as a string, so counting or comparing it needs parsing by the caller; an unset value is
	 * null, not zero.
	 */
	private String qtde_atendimentos;
	private String status_desejo;
	private String cliente_id;
	private String data_solicitacao;
	private String data_conclusao;
	/**
	 * Primitive boolean, so it reads false when never set, unlike the string fields, which read
	 * null.
	 */
	private boolean apenas_lojas_fisicas;
	/**
	 * Raw JSON text for GeoData; it has no getter or setter, so within this class only getGeoData
	 * reads it.
	 */
	private String geo_data;
	/**
	 * Parsed cache of geo_data; null until getGeoData parses it or setGeoData assigns it.
	 */
	private GeoData geoData;
	/**
	 * A Gson instance can be reused across calls and threads, so one static copy serves every
	 * parse for all Desejo objects.
	 */
	private static final Gson gson = new Gson();

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getTipo_peca_id() {
		return tipo_peca_id;
	}
	
	public void setTipo_peca_id(String tipo_peca_id) {
		this.tipo_peca_id = tipo_peca_id;
	}
	
	public String getNome_peca() {
		return nome_peca;
	}
	
	public void setNome_peca(String nome_peca) {
		this.nome_peca = nome_peca;
	}
	
	public String getTamanho() {
		return tamanho;
	}
	
	public void setTamanho(String tamanho) {
		this.tamanho = tamanho;
	}
	
	public String getCor() {
		return cor;
	}
	
	public void setCor(String cor) {
		this.cor = cor;
	}
	
	public String getData_solicitacao() {
		return data_solicitacao;
	}
	
	public void setData_solicitacao(String data_solicitacao) {
		this.data_solicitacao = data_solicitacao;
	}
	
	public String getFaixa_preco_final() {
		return faixa_preco_final;
	}
	
	public void setFaixa_preco_final(String faixa_preco_final) {
		this.faixa_preco_final = faixa_preco_final;
	}
	
	public String getFaixa_preco_inicial() {
		return faixa_preco_inicial;
	}
	
	public void setFaixa_preco_inicial(String faixa_preco_inicial) {
		this.faixa_preco_inicial = faixa_preco_inicial;
	}
	
	public String getDetalhe_desejo() {
		return detalhe_desejo;
	}
	
	public void setDetalhe_desejo(String detalhe_desejo) {
		this.detalhe_desejo = detalhe_desejo;
	}
	
	/**
	 * Parses only on a call where geoData is still null and geo_data is present; later calls
	 * return the cached object even if geo_data differs. With both fields null it returns null,
	 * and malformed JSON makes Gson throw JsonSyntaxException.
	 */
	public GeoData getGeoData() {
		
		if(geoData == null 
				&& geo_data != null){
			geoData = gson.fromJson(geo_data, GeoData.class);
		}
		
		return geoData;
	}

	/**
	 * Overrides the parsed cache; passing null makes the next getGeoData call parse geo_data
	 * again.
	 */
	public void setGeoData(GeoData geoData) {
		this.geoData = geoData;
	}

	public String getNome_cliente() {
		return nome_cliente;
	}
	
	public void setNome_cliente(String nome_cliente) {
		this.nome_cliente = nome_cliente;
	}
	
	public String getEmail_cliente() {
		return email_cliente;
	}
	
	public void setEmail_cliente(String email_cliente) {
		this.email_cliente = email_cliente;
	}
	
	public String getStatus_desejo() {
		return status_desejo;
	}

	public void setStatus_desejo(String status_desejo) {
		this.status_desejo = status_desejo;
	}

	public String getQtde_atendimentos() {
		return qtde_atendimentos;
	}

	public void setQtde_atendimentos(String qtde_atendimentos) {
		this.qtde_atendimentos = qtde_atendimentos;
	}
	
	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public boolean isApenas_lojas_fisicas() {
		return apenas_lojas_fisicas;
	}

	public void setApenas_lojas_fisicas(boolean apenas_lojas_fisicas) {
		this.apenas_lojas_fisicas = apenas_lojas_fisicas;
	}

	public String getData_conclusao() {
		return data_conclusao;
	}

	public void setData_conclusao(String data_conclusao) {
		this.data_conclusao = data_conclusao;
	}

	/* Objects */
	
	public static class GeoData {

		private String usuario_geo_rev_pais;
		private String usuario_geo_rev_uf;
		private String usuario_geo_rev_cidade;
		private String usuario_status_gps;
		/**
		 * Boxed Double, so a coordinate missing from the JSON stays null instead of becoming 0.0,
		 * which is a real position; unboxing it unchecked throws NullPointerException.
		 */
		private Double usuario_latitude;
		private Double usuario_longitude;
		/**
		 * A string even though its name suggests a distance; no unit or parsing is applied here.
		 */
		private String distancia_max_cliente_parceiro;
		
		public String getUsuario_geo_rev_pais() {
			return usuario_geo_rev_pais;
		}
		public void setUsuario_geo_rev_pais(String usuario_geo_rev_pais) {
			this.usuario_geo_rev_pais = usuario_geo_rev_pais;
		}
		public String getUsuario_geo_rev_uf() {
			return usuario_geo_rev_uf;
		}
		public void setUsuario_geo_rev_uf(String usuario_geo_rev_uf) {
			this.usuario_geo_rev_uf = usuario_geo_rev_uf;
		}
		public String getUsuario_geo_rev_cidade() {
			return usuario_geo_rev_cidade;
		}
		public void setUsuario_geo_rev_cidade(String usuario_geo_rev_cidade) {
			this.usuario_geo_rev_cidade = usuario_geo_rev_cidade;
		}
		public String getUsuario_status_gps() {
			return usuario_status_gps;
		}
		public void setUsuario_status_gps(String usuario_status_gps) {
			this.usuario_status_gps = usuario_status_gps;
		}
		public Double getUsuario_latitude() {
			return usuario_latitude;
		}
		public void setUsuario_latitude(Double usuario_latitude) {
			this.usuario_latitude = usuario_latitude;
		}
		public Double getUsuario_longitude() {
			return usuario_longitude;
		}
		public void setUsuario_longitude(Double usuario_longitude) {
			this.usuario_longitude = usuario_longitude;
		}
		public String getDistancia_max_cliente_parceiro() {
			return distancia_max_cliente_parceiro;
		}
		public void setDistancia_max_cliente_parceiro(
				String distancia_max_cliente_parceiro) {
			this.distancia_max_cliente_parceiro = distancia_max_cliente_parceiro;
		}
		
	}
}
