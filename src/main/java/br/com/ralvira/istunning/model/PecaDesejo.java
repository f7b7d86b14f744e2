/*
 * Mutable record that combines identifiers, a partner's contact and address fields, and an item's
 * details, all twenty-three held as String. The no-argument constructor leaves every field null.
 * Each field is then filled and read only through its own getter and setter pair. No validation,
 * conversion or derived state is kept, so the object carries whatever text it was given, null or
 * empty included.
 */
package br.com.ralvira.istunning.model;

public class PecaDesejo {

	/**
	 * Identifiers are text, so records must be compared with equals rather than by numeric order.
	 */
	private String desejo_id;
	private String parceiro_id;
	private String item_interesse_id;
	/**
	 * The date is raw text and no format is enforced here, so parsing it falls to whoever reads
	 * it.
	 */
	private String data_atendimento;
	private String nome_fantasia;
	private String email_contato;
	private String rua;
	private String nro;
	private String complemento;
	private String cep;
	private String bairro;
	private String cidade;
	private String fone_contato;
	/**
	 * Latitude and longitude are strings, not numbers; a caller needing distances must parse them
	 * and handle null or non-numeric text itself.
	 */
	private String parceiro_latitude;
	private String parceiro_longitude;
	private String tipo_loja;
	private String endereco_web;
	private String nome;
	/**
	 * The price is text with no fixed decimal separator or currency, and it is passed on exactly
	 * as stored.
	 */
	private String valor_para_venda;
	private String descricao;
	private String tamanho;
	private String tipo_peca;
	private String url_imagem;

	/**
	 * Leaves every field null, so any getter can return null until its setter has been called.
	 */
	public PecaDesejo() {
	}

	public String getDesejo_id() {
		return desejo_id;
	}

	/**
	 * Stores the reference as given, null included, with no trimming or checks; every setter below
	 * behaves the same way.
	 */
	public void setDesejo_id(final String desejo_id) {
		this.desejo_id = desejo_id;
	}

	public String getParceiro_id() {
		return parceiro_id;
	}

	public void setParceiro_id(final String parceiro_id) {
		this.parceiro_id = parceiro_id;
	}

	public String getItem_interesse_id() {
		return item_interesse_id;
	}

	public void setItem_interesse_id(final String item_interesse_id) {
		this.item_interesse_id = item_interesse_id;
	}

	public String getData_atendimento() {
		return data_atendimento;
	}

	public void setData_atendimento(final String data_atendimento) {
		this.data_atendimento = data_atendimento;
	}

	public String getNome_fantasia() {
		return nome_fantasia;
	}

	public void setNome_fantasia(final String nome_fantasia) {
		this.nome_fantasia = nome_fantasia;
	}

	public String getEmail_contato() {
		return email_contato;
	}

	public void setEmail_contato(final String email_contato) {
		this.email_contato = email_contato;
	}

	public String getRua() {
		return rua;
	}

	public void setRua(final String rua) {
		this.rua = rua;
	}

	public String getNro() {
		return nro;
	}

	public void setNro(final String nro) {
		this.nro = nro;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(final String complemento) {
		this.complemento = complemento;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(final String cep) {
		this.cep = cep;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(final String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(final String cidade) {
		this.cidade = cidade;
	}

	public String getFone_contato() {
		return fone_contato;
	}

	public void setFone_contato(final String fone_contato) {
		this.fone_contato = fone_contato;
	}

	public String getParceiro_latitude() {
		return parceiro_latitude;
	}

	public void setParceiro_latitude(final String parceiro_latitude) {
		this.parceiro_latitude = parceiro_latitude;
	}

	public String getParceiro_longitude() {
		return parceiro_longitude;
	}

	public void setParceiro_longitude(final String parceiro_longitude) {
		this.parceiro_longitude = parceiro_longitude;
	}

	public String getTipo_loja() {
		return tipo_loja;
	}

	public void setTipo_loja(final String tipo_loja) {
		this.tipo_loja = tipo_loja;
	}

	public String getEndereco_web() {
		return endereco_web;
	}

	public void setEndereco_web(final String endereco_web) {
		this.endereco_web = endereco_web;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(final String nome) {
		this.nome = nome;
	}

	public String getValor_para_venda() {
		return valor_para_venda;
	}

	public void setValor_para_venda(final String valor_para_venda) {
		this.valor_para_venda = valor_para_venda;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(final String descricao) {
		this.descricao = descricao;
	}

	public String getTamanho() {
		return tamanho;
	}

	public void setTamanho(final String tamanho) {
		this.tamanho = tamanho;
	}

	public String getTipo_peca() {
		return tipo_peca;
	}

	public void setTipo_peca(final String tipo_peca) {
		this.tipo_peca = tipo_peca;
	}

	public String getUrl_imagem() {
		return url_imagem;
	}

	public void setUrl_imagem(final String url_imagem) {
		this.url_imagem = url_imagem;
	}

}
