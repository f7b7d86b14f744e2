/*
 * Shows on a map the partner location of the selected wish item and, when known, the user's own
 * position, then keeps the user's marker moving as the location changes. The item is read from the
 * shared map when the activity is constructed, and its coordinates are parsed at that point. After
 * the login check, onCreate starts the location service. Once the map has loaded, it places the
 * markers, fits the camera to them and registers a listener with the service. onDestroy
 * unregisters that listener and then stops the service.
 */
package br.com.ralvira.istunning.activity;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import br.com.ralvira.istunning.aplication.IStunning;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.PecaDesejo;
import br.com.ralvira.istunning.service.ServiceLocation;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ActivityPersonalShopperLocalizarLoja extends HelperActivityBase {

	private GoogleMap mMap;
	private final ServiceLocation service = ServiceLocation.getInstance();
	/**
	 * Field initializers run at construction, before onCreate, so the item must already be stored
	 * under KEY_PECA_SELECIONADA; a missing entry or an unparsable coordinate makes construction
	 * throw.
	 */
	private final PecaDesejo peca = (PecaDesejo) IStunning.getInstance().itensPersistidos.get(ActivityPersonalShopperVerPecas.KEY_PECA_SELECIONADA);

	private final LatLng posicaoParceiro = new LatLng(Float.parseFloat(peca.getParceiro_latitude()), Float.parseFloat(peca.getParceiro_longitude()));
	private LatLng posicaoCliente;
	private Marker marcadorCliente;
	private LatLngBounds rota;
	private LocationListener locationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!checkLogin()) {
			Log.e(TAG, "Trying to access without being logged in");
			this.finish();
		} else {

			// Starts the service whose current best location is checked later, inside the
			// map-loaded callback.
			service.init();

			setActionBar(R.string.localizar_loja);
			getActionBar().setLogo(getResources().getDrawable(R.drawable.back_icon));
			setContentView(R.layout.activity_personal_shopper_localizar_loja);

			mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

			// getMap() can return null, for example when map services are unavailable, and then no
			// markers or listener are set up.
			if(mMap!=null){
				mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

					@Override
					public void onMapLoaded() {
						
						// The partner marker and the user marker use different hue values, which
						// is how the two are told apart on the map.
						mMap.addMarker(new MarkerOptions()
						.position(posicaoParceiro)
						.icon(BitmapDescriptorFactory.defaultMarker(100.0F)));
						
						LatLngBounds.Builder b = new LatLngBounds.Builder();
						b.include(posicaoParceiro);
						
						// Without a known user location, only the partner point goes into the
						// bounds, which gives a zero-size area around it.
						if(service.getCurrentBestLocation()!=null) {
							
							posicaoCliente = new LatLng(service.getLatitude(), service.getLongitude());
							marcadorCliente = mMap.addMarker(new MarkerOptions()
							.position(posicaoCliente)
							.icon(BitmapDescriptorFactory.defaultMarker(10.0F)));
							
							b.include(posicaoCliente);
						}
						
						rota = b.build();
						
						// Done inside the loaded callback because bounds-based camera updates need
						// the map to have its size; 100 is the padding in pixels around the
						// bounds.
						mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(rota, 100));
						
						locationListener = new LocationListener() {

							@Override
							public void onLocationChanged(Location location) {
								// Takes the position from the service rather than from the
								// Location argument, so the marker follows whatever the service
								// holds when the callback fires.
								posicaoCliente = new LatLng(service.getLatitude(), service.getLongitude());
								// Sem posição inicial do cliente, o marcador ainda não existe
								if(marcadorCliente == null) {
									marcadorCliente = mMap.addMarker(new MarkerOptions()
									.position(posicaoCliente)
									.icon(BitmapDescriptorFactory.defaultMarker(10.0F)));
								} else {
									marcadorCliente.setPosition(posicaoCliente);
								}
							}

							@Override
							public void onStatusChanged(String provider, int status, Bundle extras) {
								// Nothing to do;
							}

							@Override
							public void onProviderEnabled(String provider) {
								// Nothing to do;
							}

							@Override
							public void onProviderDisabled(String provider) {
								// Nothing to do;
							}
						};
						// Registration happens only after the map loads, so location updates
						// before that point move no marker.
						service.registrarListener(locationListener);
					}
				});
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Unregisters before destroying the service, so no further callback reaches the map
		// markers.
		service.desregistrarListener(locationListener);
		service.destroy();
		super.onDestroy();
	}
}
