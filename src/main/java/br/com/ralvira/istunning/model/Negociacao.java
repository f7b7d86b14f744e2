/*
 * Mutable holder for string fields, one Integer count and a nullable Boolean flag, with two public
 * boolean constants set to false and true. Apart from quantidade_itens_vendidos, amounts and ids
 * are strings, so any arithmetic on them needs parsing first. No getter or setter validates or
 * converts its value.
 */
package br.com.ralvira.istunning.model;

public class Negociacao {

	/**
	 * These are primitive booleans, so comparing tipo_acao to them with == unboxes it and throws
	 * NullPointerException when tipo_acao is null;
	 * Boolean.valueOf(DECLINAR_OFERTA).equals(tipo_acao) avoids the unboxing.
	 */
	public static final boolean DECLINAR_OFERTA = false;
	public static final boolean ABRIR_NEGOCIACAO = true;

	private String id;
	private String peca_id;
	private String nome;
	private String tipo_peca_id;
	private String tipo_peca;
	private String valor_para_venda;
    /**
     * Boxed Integer, so null when unset; Peca keeps a value with the same name as a String, so
     * copying between the two needs conversion.
     */
    private Integer quantidade_itens_vendidos;
	private String valor_oferecido;
	private String cliente_ofertante;
	private String email_ofertante;
	private String status_negociacao;
	private String url_imagem;
	/**
	 * Has three states: true, false, or null when never set.
	 */
	private Boolean tipo_acao;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPeca_id() {
		return peca_id;
	}

	public void setPeca_id(String peca_id) {
		this.peca_id = peca_id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTipo_peca_id() {
		return tipo_peca_id;
	}

	public void setTipo_peca_id(String tipo_peca_id) {
		this.tipo_peca_id = tipo_peca_id;
	}

	public String getTipo_peca() {
		return tipo_peca;
	}

	public void setTipo_peca(String tipo_peca) {
		this.tipo_peca = tipo_peca;
	}

    public Integer getQuantidade_itens_vendidos() {
        return quantidade_itens_vendidos;
    }

    public void setQuantidade_itens_vendidos(Integer quantidade_itens_vendidos) {
        this.quantidade_itens_vendidos = quantidade_itens_vendidos;
    }

    public String getValor_para_venda() {
		return valor_para_venda;
	}

	public void setValor_para_venda(String valor_para_venda) {
		this.valor_para_venda = valor_para_venda;
	}

	public String getStatus_negociacao() {
		return status_negociacao;
	}

	public void setStatus_negociacao(String status_negociacao) {
		this.status_negociacao = status_negociacao;
	}

	public String getValor_oferecido() {
		return valor_oferecido;
	}

	public void setValor_oferecido(String valor_oferecido) {
		this.valor_oferecido = valor_oferecido;
	}

	public String getCliente_ofertante() {
		return cliente_ofertante;
	}

	public void setCliente_ofertante(String cliente_ofertante) {
		this.cliente_ofertante = cliente_ofertante;
	}

	public String getEmail_ofertante() {
		return email_ofertante;
	}

	public void setEmail_ofertante(String email_ofertante) {
		this.email_ofertante = email_ofertante;
	}

	public String getUrl_imagem() {
		return url_imagem;
	}

	public void setUrl_imagem(String url_imagem) {
		this.url_imagem = url_imagem;
	}

	/**
	 * Returns the boxed value, so using it directly as an if condition throws NullPointerException
	 * when it is null.
	 */
	public Boolean getTipo_acao() {
		return tipo_acao;
	}

	public void setTipo_acao(Boolean tipo_acao) {
		this.tipo_acao = tipo_acao;
	}
	
	

}
