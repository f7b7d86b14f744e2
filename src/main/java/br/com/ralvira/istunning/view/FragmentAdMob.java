/*
 * Fragment with one ad slot that shows either a Google AdMob banner or an image ad that opens an
 * external link. On each resume, if the host's showAdsMobile is true, a background task asks
 * ServiceAdMobile for an ad. Result code 3 keeps the returned AdMobile; any other code sets it to
 * null. onPostExecute then calls exibirAdMobile on the UI thread, which picks the view from the
 * campaign slug. The ad views are found in onCreateView only under the same showAdsMobile check,
 * and the host must be a HelperActivityBase.
 */
package br.com.ralvira.istunning.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.ralvira.istunning.activity.HelperActivityBase;
import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.exception.ServerNotAvailable;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.AdMobile;
import br.com.ralvira.istunning.model.TransactionTransport;
import br.com.ralvira.istunning.service.ServiceAdMobile;
import br.com.ralvira.istunning.utility.GAnalytics;
import br.com.ralvira.istunning.utility.Imagens;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FragmentAdMob extends Fragment {
	
	/**
	 * Holds the most recent task; each resume replaces it with a new one.
	 */
	private AsyncTask<Void, Integer, Void> tarefa;
	private ImageView adIstunning;
	private AdView adView;
	private View fragmentView;
	private AdMobile adMobile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(((HelperActivityBase)getActivity()).showAdsMobile()){
			// The task runs on the thread pool executor, so it does not wait behind other
			// AsyncTasks queued on the default serial executor.
			tarefaAdMob().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_admob, container,false);
		
		// The layout is always inflated, but the ad views are looked up only when ads are enabled.
		if(((HelperActivityBase)getActivity()).showAdsMobile()){
			adIstunning = (ImageView) fragmentView.findViewById(R.id.imageAdMob);
			adView =  (AdView) fragmentView.findViewById(R.id.adView);
		}
		
		return fragmentView;
	}
	
	private void exibirAdMobile(){
		// Nothing happens when no ad came back or the fragment lost its activity during the fetch;
		// otherwise a display event is logged.
		if(adMobile!=null && getActivity()!=null){
			GAnalytics.trackEvent(getActivity(), "ads-mobile-exibicao", adMobile.getSlug_campanha());
			if("AdMob".equals(adMobile.getSlug_campanha())){
				// Any failure while building or loading the AdMob request is swallowed and printed
				// only in debug builds.
				try{
					adIstunning.setVisibility(View.GONE);
					
					AdRequest.Builder builder = new AdRequest.Builder();
					AdRequest adRequest = builder.build();
					
					adView.loadAd(adRequest);
					
					adIstunning.setVisibility(View.GONE);
					adView.setVisibility(View.VISIBLE);
				}catch (Exception e) {
					if(IStunning.DEBUG)e.printStackTrace();
				}
			}else{
				// The image ad is loaded from ad_url. The click handler reads adMobile when
				// clicked, so it opens url_externa from the most recent fetch and logs a click
				// event.
				Imagens.loadPictures(adIstunning, adMobile.getAd_url());
				adIstunning.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GAnalytics.trackEvent(getActivity(), "ads-mobile-clique", adMobile.getSlug_campanha());
						Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adMobile.getUrl_externa()));
						startActivity(viewIntent);
					}
				});
				adView.setVisibility(View.GONE);
				adIstunning.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@SuppressLint("NewApi")
	private AsyncTask<Void, Integer, Void> tarefaAdMob(){
		tarefa = new AsyncTask<Void, Integer, Void>(){
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The ad is always requested with the fixed DPI240 density, whatever the
					// device's real density is.
					TransactionTransport result = ServiceAdMobile.getInstance().retornaAdMobile(ServiceAdMobile.ScreenDPI.DPI240);
					// When the code is anything other than 3, adMobile becomes null, and
					// exibirAdMobile then leaves the views as they were.
					if(result.getCode()==3){
						adMobile =  (AdMobile)result.getResult();
					}else{
						adMobile =  null;
					}
				} catch (ServerNotAvailable e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				exibirAdMobile();
			}
			
		};
		return tarefa;
	}
	
}
