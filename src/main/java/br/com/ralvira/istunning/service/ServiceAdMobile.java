/*
 * Singleton client for two ad endpoints. Each method packs its arguments into a form map, POSTs it
 * through the shared request helper and checks the returned code. On code 3 the body is parsed
 * from JSON into an ad object and attached as the result, code 2 returns the transport untouched,
 * and any other code raises ServerNotAvailable. The endpoint URLs are fixed from the base URL when
 * the class loads.
 */
package br.com.ralvira.istunning.service;

import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.model.AdMobile;
import br.com.ralvira.istunning.model.InterstitialAds;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.utility.Requisicoes;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ServiceAdMobile extends HelperBaseService {

	public static final String REQUEST_RETORNA_AD_MOBILE = API + "ads/retorna_ad_mobile";
	public static final String REQUEST_ADS_MOBILE_I10L = API + "ads/retorna_ad_mobile_interstitial";

	private static final ServiceAdMobile service = new ServiceAdMobile();

	public static final ServiceAdMobile getInstance() {
		return service;
	}

	/**
	 * This instance Gson hides the inherited static one, and both methods here parse with it.
	 */
	private final Gson gson = new Gson();

	public TransactionTransport retornaAdMobile(final ScreenDPI dpi) throws ServerNotAvailable {
		Map<String, String> paramsList = new HashMap<String, String>();
		// Only the numeric density is sent: DPI240, for example, becomes screen_dpi=240.
		paramsList.put("screen_dpi", String.valueOf(dpi.getDpi()));
		TransactionTransport result = requests.request(REQUEST_RETORNA_AD_MOBILE, Requisicoes.POST, paramsList);
		switch (result.getCode()) {
		case 2:
			break;
		case 3:
			AdMobile adMob = gson.fromJson(result.getMsg(), AdMobile.class);
			result.setResult(adMob);
			break;
		default:
			throw new ServerNotAvailable();
		}
		return result;
	}

	public TransactionTransport retornaI10lAd(final String cliente_id, final String app_name, final String hook) throws ServerNotAvailable {
		Map<String, String> paramsList = new HashMap<String, String>();
		paramsList.put("cliente_id", cliente_id);
		paramsList.put("app_name", app_name);
		paramsList.put("hook_name", hook);
		TransactionTransport result = requests.request(REQUEST_ADS_MOBILE_I10L, Requisicoes.POST, paramsList);
		switch (result.getCode()) {
		case 2:
			break;
		case 3:
			InterstitialAds i10l = gson.fromJson(result.getMsg(), InterstitialAds.class);
			result.setResult(i10l);
			break;
		default:
			throw new ServerNotAvailable();
		}
		return result;
	}

	/**
	 * A closed set of densities, so a caller can send only 160, 240 or 320.
	 */
	public static enum ScreenDPI {
		DPI160(160), DPI240(240), DPI320(320);

		private final int dpi;

		private ScreenDPI(int dpi) {
			this.dpi = dpi;
		}

		public int getDpi() {
			return dpi;
		}
	}

}
