package br.com.ralvira.istunning.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import br.com.ralvira.istunning.aplication.IStunning;

/**
 * Keeps a single best-known device location from GPS and network providers, plus its latitude and
 * longitude.
 */
public class ServiceLocation {

	public static final String NAO_SUPORTADO = "NÃO SUPORTADO";
	public static final String LEITURA_ERRO = "FALHA DE LEITURA";
	public static final String LEITURA_OK = "LEITURA OK";
	private static final ServiceLocation service = new ServiceLocation();

	public static final ServiceLocation getInstance() {
		return service;
	}

	/**
	 * Time windows in milliseconds: 120000 for comparing fixes and 900000 for freshness.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	private static final int FIFTEEN_MINUTES = 1000 * 60 * 15;

	/**
	 * Determines whether one Location reading is better than the current
	 * Location fix
	 * 
	 * @param location
	 *            The new Location that you want to evaluate
	 */
	protected boolean isBetterLocation(Location location) {
		// A new fix wins if it is over two minutes newer, loses if over two minutes older, and
		// otherwise is judged by accuracy, where a lower value is better.
		boolean result = false;
		if (currentBestLocation == null) {
			// A new location is always better than no location
			result = true;
		} else {

			// Check whether the new location fix is newer or older
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;

			// If it's been more than two minutes since the current location, use
			// the new location
			if (isSignificantlyNewer) {
				result = true;
				// If the new location is more than two minutes older, it must
				// be worse
			} else if (isSignificantlyOlder) {
				result = false;
			} else {
				// Check whether the new location fix is more or less accurate
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				// Check if the old and new location are from the same provider
				boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

				// Determine location quality using a combination of timeliness
				// and accuracy
				if (isMoreAccurate) {
					result = true;
				} else if (isNewer && !isLessAccurate) {
					result = true;
				} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Checks whether two providers are the same
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	public void init() {
		this.context = IStunning.getInstance();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The network last-known fix is tried before GPS; either may be null, and then the
		// coordinates stay as they were.
		currentBestLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (currentBestLocation != null) {
			setLatitude(currentBestLocation.getLatitude());
			setLongitude(currentBestLocation.getLongitude());
		} else {
			currentBestLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (currentBestLocation != null) {
				setLatitude(currentBestLocation.getLatitude());
				setLongitude(currentBestLocation.getLongitude());
			}
		}
		// Drops the listener from any earlier init so repeated calls do not stack duplicate
		// listeners.
		destroy();
		locationListener = new LocationListener() {

			public void onLocationChanged(Location location) {
				if (isBetterLocation(location)) {
					setCurrentBestLocation(location);
					setLatitude(location.getLatitude());
					setLongitude(location.getLongitude());
				}
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}

		};
		// Zero time and distance ask for every update from both providers; each one goes through
		// isBetterLocation.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	}

	/**
	 * True only when a fix exists and is at most fifteen minutes old by the system clock.
	 */
	public boolean isGoodLocation() {
		boolean result = false;
		if (currentBestLocation != null) {
			// Age of the current fix
			long timeDelta = System.currentTimeMillis() - currentBestLocation.getTime();
			if (timeDelta <= FIFTEEN_MINUTES) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * These methods need init first; before it locationManager is null and the calls throw.
	 */
	public void registrarListenerGPS(LocationListener listener) {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
	}

	public void registrarListener(LocationListener listener) {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
	}

	public void registrarListenerNetwork(LocationListener listener) {
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
	}

	/**
	 * A null listener is ignored.
	 */
	public void desregistrarListener(LocationListener listener) {
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
	}

	public void destroy() {
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	private Context context;
	private Double latitude;
	private Double longitude;
	private LocationManager locationManager;
	private LocationListener locationListener;
	private Location currentBestLocation;

	public Double getLatitude() {
		return latitude;
	}

	private void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	private void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Location getCurrentBestLocation() {
		return currentBestLocation;
	}

	private void setCurrentBestLocation(Location currentBestLocation) {
		this.currentBestLocation = currentBestLocation;
	}

}
