package br.com.ralvira.istunning.model;

/**
 * An interstitial ad: "text" shows value as text, any other type loads value as an image URL.
 */
public class InterstitialAds {

	private String type;
	private String value;

	public String getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
}
