/*
 * Plain mutable holder for four string values, each exposed through a getter and setter with no
 * checks, so every field is null until set and setters store null or empty strings unchanged.
 */
package br.com.ralvira.istunning.model;

public class AdMobile {
	
	private String slug_campanha;
	private String url_externa;
	private String ad_imagem;
	private String ad_url;
	
	public String getSlug_campanha() {
		return slug_campanha;
	}
	public void setSlug_campanha(String slug_campanha) {
		this.slug_campanha = slug_campanha;
	}
	public String getUrl_externa() {
		return url_externa;
	}
	public void setUrl_externa(String url_externa) {
		this.url_externa = url_externa;
	}
	public String getAd_imagem() {
		return ad_imagem;
	}
	public void setAd_imagem(String ad_imagem) {
		this.ad_imagem = ad_imagem;
	}
	public String getAd_url() {
		return ad_url;
	}
	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
	
}
