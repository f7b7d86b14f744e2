/*
 * Mutable holder for one item's data, mostly strings plus a raw byte array, whose identity is its
 * id alone: equals and hashCode look only at id, and toString returns it. Two instances with the
 * same id are therefore interchangeable in sets and maps even when every other field differs.
 */
package br.com.ralvira.istunning.model;

public class Peca {

	private String id;
	private String nome;
	private String descricao;
	private String valor_cheio;
	private String valor_para_venda;
	/**
	 * tamanho and marca start as empty strings, so their getters return "" until set; the other
	 * string fields start null.
	 */
	private String tamanho = "";
    private String marca = "";
	private String tipo_peca;
	private String tipo_peca_id;
	private String data_upload;
	private String data_expirar;
	private String situacao_peca;
	private String comentario;
	private String url_imagem;
	private String tipo_vitrine;
	private String usuario_id;
	private String nome_dona;
	private String email_dona;
	private String peca_expirada;
	/**
	 * Quantities are strings here, so arithmetic needs parsing; an unset quantity is null, not
	 * zero.
	 */
	private String quantidade_itens_disponivel;
	private String quantidade_itens_vendidos;
	private String parceiro_url_peca;
	private String brechic_item_id;
	/**
	 * Holds the array reference passed to setFiledata without copying, so later writes to that
	 * array show up here and vice versa.
	 */
	private byte[] Filedata;
    private String item_novo;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getValor_cheio() {
		return valor_cheio;
	}
	public void setValor_cheio(String valor_cheio) {
		this.valor_cheio = valor_cheio;
	}
	public String getTamanho() {
		return tamanho;
	}
	public void setTamanho(String tamanho) {
		this.tamanho = tamanho;
	}
	public String getData_upload() {
		return data_upload;
	}
	public void setData_upload(String data_upload) {
		this.data_upload = data_upload;
	}
	public String getTipo_peca() {
		return tipo_peca;
	}
	public void setTipo_peca(String tipo_peca) {
		this.tipo_peca = tipo_peca;
	}
	public String getUrl_imagem() {
		return url_imagem;
	}
	public void setUrl_imagem(String url_imagem) {
		this.url_imagem = url_imagem;
	}
	public String getTipo_vitrine() {
		return tipo_vitrine;
	}
	public void setTipo_vitrine(String tipo_vitrine) {
		this.tipo_vitrine = tipo_vitrine;
	}
	public String getValor_para_venda() {
		return valor_para_venda;
	}
	public void setValor_para_venda(String valor_para_venda) {
		this.valor_para_venda = valor_para_venda;
	}

	public String getComentario() {
		return comentario;
	}
	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public String getSituacao_peca() {
		return situacao_peca;
	}
	public void setSituacao_peca(String situacao_peca) {
		this.situacao_peca = situacao_peca;
	}
	public String getData_expirar() {
		return data_expirar;
	}
	public void setData_expirar(String data_expirar) {
		this.data_expirar = data_expirar;
	}
	public String getPeca_expirada() {
		return peca_expirada;
	}
	public void setPeca_expirada(String peca_expirada) {
		this.peca_expirada = peca_expirada;
	}
	public String getQuantidade_itens_disponivel() {
		return quantidade_itens_disponivel;
	}
	public void setQuantidade_itens_disponivel(String quantidade_itens_disponivel) {
		this.quantidade_itens_disponivel = quantidade_itens_disponivel;
	}

	public String getQuantidade_itens_vendidos() {
		return quantidade_itens_vendidos;
	}
	public void setQuantidade_itens_vendidos(String quantidade_itens_vendidos) {
		this.quantidade_itens_vendidos = quantidade_itens_vendidos;
	}

	public String getTipo_peca_id() {
		return tipo_peca_id;
	}

	public void setTipo_peca_id(String tipo_peca_id) {
		this.tipo_peca_id = tipo_peca_id;
	}

	public String getUsuario_id() {
		return usuario_id;
	}
	public void setUsuario_id(String usuario_id) {
		this.usuario_id = usuario_id;
	}
	public String getNome_dona() {
		return nome_dona;
	}
	public void setNome_dona(String nome_dona) {
		this.nome_dona = nome_dona;
	}
	public String getEmail_dona() {
		return email_dona;
	}
	public void setEmail_dona(String email_dona) {
		this.email_dona = email_dona;
	}

	public String getParceiro_url_peca() {
		return parceiro_url_peca;
	}

	public void setParceiro_url_peca(String parceiro_url_peca) {
		this.parceiro_url_peca = parceiro_url_peca;
	}

	public String getBrechic_item_id() {
		return brechic_item_id;
	}

	public void setBrechic_item_id(String brechic_item_id) {
		this.brechic_item_id = brechic_item_id;
	}
	public byte[] getFiledata() {
		return Filedata;
	}
	public void setFiledata(byte[] filedata) {
		Filedata = filedata;
	}
	
	public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }
    
    public String getItem_novo() {
        return item_novo;
    }
    
    public void setItem_novo(String item_novo) {
        this.item_novo = item_novo;
    }

	/**
	 * Uses only id, matching equals: with id "a" (String hash 97) the result is 31 * 1 + 97 = 128,
	 * and a null id gives 31. Changing id after the object is in a HashSet or used as a HashMap
	 * key leaves it in the wrong bucket, so lookups miss it.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass means a subclass instance never equals a plain Peca, even with the
		// same id.
		if (getClass() != obj.getClass())
			return false;
		Peca other = (Peca) obj;
		// Two instances whose ids are both null count as equal, so a set keeps only one item
		// without an id.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		
		// Returns the id as is, so it is null when id is unset, and string concatenation then
		// prints "null".
		return id;
	}
}
