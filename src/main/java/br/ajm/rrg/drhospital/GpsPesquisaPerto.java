/*
 * Obtains one location fix from the network or GPS provider and opens DadosConsultaPerto with it,
 * plus the distance and environment received in the extras. onCreate stores those values and gets
 * the LocationManager. onResume shows a progress dialog and registers both listeners. The first
 * fix dismisses the dialog, starts the next screen and finishes, which leads to onPause removing
 * both listeners.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

public class GpsPesquisaPerto extends Activity {

	ProgressDialog progressDialog;
	private LocationManager locationManager;
    private String environment;
    /**
     * Read with getInt in onCreate, so it stays 0 when the extras lack "distancia", and is
     * forwarded unchanged.
     */
    private int distance;
 
	/**
	 * After a GPS fix, both listeners are removed so the network listener cannot launch
	 * DadosConsultaPerto a second time.
	 */
	private final LocationListener gpsListener = new LocationListener() {
 
		public void onLocationChanged(Location newLocation) {
			locationManager.removeUpdates(this);
			locationManager.removeUpdates(networkListener);
			progressDialog.dismiss();

			Intent intent = new Intent( GpsPesquisaPerto.this, DadosConsultaPerto.class );
			Bundle bundle=new Bundle();
            bundle.putInt("distancia",distance);
               // Coordinates are converted with String.valueOf, so the next screen receives text
               // such as "-46.6" rather than doubles.
               String longitude= String.valueOf(newLocation.getLongitude());
              String latitude = String.valueOf(newLocation.getLatitude());
            bundle.putString("ambiente",environment);
            bundle.putString("longitude",longitude);
            bundle.putString("latitude",latitude);


             intent.putExtras( bundle );
			startActivity(intent);

			finish();
			
		}
		
		// Status changes are ignored, since each case only breaks.
		public void onStatusChanged(String provider, 
			int status, Bundle extras) {
			switch(status) {
				case LocationProvider.OUT_OF_SERVICE:

                 break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
				break;
				case LocationProvider.AVAILABLE:
                  break;
			}
		}
		public void onProviderDisabled(String provider) {
		}
		public void onProviderEnabled(String provider) {
        }
	};
 
	/**
	 * The network listener unregisters only itself; the GPS listener is removed later by onPause
	 * after finish.
	 */
	private final LocationListener networkListener = new LocationListener() {
 
		public void onLocationChanged(Location newLocation) {

			locationManager.removeUpdates(this);
			progressDialog.dismiss();

			Intent intent = new Intent( GpsPesquisaPerto.this, DadosConsultaPerto.class );
			Bundle bundle=new Bundle();
            bundle.putInt("distancia",distance);
            String longitude= String.valueOf(newLocation.getLongitude());
            String latitude = String.valueOf(newLocation.getLatitude());
            bundle.putString("longitude",longitude);
            bundle.putString("latitude",latitude);
            bundle.putString("ambiente",environment);
            intent.putExtras( bundle );
			startActivity(intent);

			finish();
			
		}
		public void onStatusChanged(String provider,
			int status, Bundle extras) {
			switch(status) {
				case LocationProvider.OUT_OF_SERVICE:

                  break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
				break;
				case LocationProvider.AVAILABLE:
                  break;
			}
		}
		public void onProviderDisabled(String provider) {
		}
		public void onProviderEnabled(String provider) {
        }
	};
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView( R.layout.main );
		Bundle extras =getIntent().getExtras();
        if(extras!=null){
			 distance =extras.getInt("distancia");
			environment=extras.getString("ambiente");
		} 

		locationManager = (LocationManager)getSystemService( Context.LOCATION_SERVICE );
	}
	
	
	/**
	 * onResume always runs first and creates the dialog, so it is not null when dismissed here.
	 */
	protected void onPause() {
		super.onPause();
		progressDialog.dismiss();
		locationManager.removeUpdates(networkListener);
		locationManager.removeUpdates(gpsListener);
	}
	
	protected void onResume() {
		super.onResume();
        // A fresh dialog is made on each resume, because the previous one was dismissed in
        // onPause.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde consultando sua localizacao ..");
        progressDialog.show();
		// Network fixes come every 5000 ms with no distance filter; GPS fixes every 2000 ms once
		// the device moves at least 1 m.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,5000,0,networkListener);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, gpsListener);
	}

}
