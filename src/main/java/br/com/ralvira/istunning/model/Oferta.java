/*
 * Mutable holder for eleven string fields and two string constants, exposed through unchecked
 * getters and setters; every field starts null.
 */
package br.com.ralvira.istunning.model;

public class Oferta {

    /**
     * Public constants that the class never reads; tipo_vitrine accepts any string, so matching it
     * against these is left to callers, and that match should use equals, since == compares
     * references.
     */
    public static final String BRECHIC = "brechic";
    public static final String SHOPPING = "shopping";

	private String nome_produto;
	private String tipo_vitrine;
	private String nome_cliente;
	private String email_cliente;
	/**
	 * Both amounts are strings, so comparing the offered value with valor_para_venda needs numeric
	 * parsing; as text, "90" sorts after "100".
	 */
	private String valor_ofertado;
	private String valor_para_venda;
	private String mensagem;
	private String url_imagem;
	private String nome_vendedor;
	private String email_vendedor;
	private String assunto;
	
	public String getNome_produto() {
		return nome_produto;
	}

	public void setNome_produto(String nome_produto) {
		this.nome_produto = nome_produto;
	}

	public String getValor_para_venda() {
		return valor_para_venda;
	}

	public void setValor_para_venda(String valor_para_venda) {
		this.valor_para_venda = valor_para_venda;
	}

	public String getValor_ofertado() {
		return valor_ofertado;
	}

	public void setValor_ofertado(String valor_ofertado) {
		this.valor_ofertado = valor_ofertado;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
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

	/**
	 * Returns whatever was stored, which may be null or a value other than BRECHIC or SHOPPING.
	 */
	public String getTipo_vitrine() {
		return tipo_vitrine;
	}

	public void setTipo_vitrine(String tipo_vitrine) {
		this.tipo_vitrine = tipo_vitrine;
	}
	
	public String getUrl_imagem() {
		return url_imagem;
	}

	public void setUrl_imagem(String url_imagem) {
		this.url_imagem = url_imagem;
	}

	public String getNome_vendedor() {
		return nome_vendedor;
	}

	public void setNome_vendedor(String nome_vendedor) {
		this.nome_vendedor = nome_vendedor;
	}

	public String getEmail_vendedor() {
		return email_vendedor;
	}

	public void setEmail_vendedor(String email_vendedor) {
		this.email_vendedor = email_vendedor;
	}

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

}
