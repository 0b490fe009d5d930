/*
 * Obtains one GPS fix for the app. loadPos registers a listener on the GPS provider and arms a
 * timer. Each fix received is copied into the public fields, reverse-geocoded into direccion and
 * tested by isValid. A valid fix is stored with DBStore.setPosicion; either that or the timer
 * expiring stops updates and calls hredirect("actState") on DBStore.ms, which must be set before
 * loadPos runs. An invalid fix leaves the listener running until the timeout.
 */
package elretro.turismoaccesible;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class GPSPosition {
	
	public static final int GPS = 0;
	public static final String[] STIPOS = {"GPS"}; 
	
	public double latitud;
	public double longitud;
	public long fecha;
	public float precisionH;
	public float precisionV;
	/**
	 * Timeout in seconds. Both the update interval and the timer delay use half of it, which is
	 * 30000 ms with the default of 60.
	 */
	public int timeout;
	private Location location;
	private String direccion;
	private Timer timer;
	private LocationManager lManager;
	private GPSLocationListener gpslistener;
	private int tipo;
	private String stipo;
	
	public GPSPosition(){
		this.latitud = 0;
		this.longitud = 0;
		this.fecha = 0;
		this.precisionH = 0;
		this.precisionV = 0;
		this.timeout=60;
		this.location=null;
		this.direccion="";
		this.tipo=GPS;
		this.stipo=STIPOS[this.tipo];
	}
	
	public void loadPos(){
		System.out.println("GPS Inicio Recuperación");
		this.lManager = (LocationManager) DBStore.ms.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		Criteria criterio = new Criteria();
		criterio.setCostAllowed(false);
		
		// A listener is registered only when none is active, so repeated calls add no duplicates.
		// deshabilitarPosiciones clears the listener, so a later call registers again.
		if (this.lManager!=null && this.gpslistener==null)
		{
    		this.gpslistener = new GPSLocationListener (this);
    		this.lManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, (this.timeout/2)*1000, 0, gpslistener);
		}
		
		// Cancelling the old timer first keeps an earlier timeout from firing after a new request.
		if (this.timer!=null){this.timer.cancel();}
		this.timer = new Timer();
		// A TimerTask can be scheduled only once, so each call makes a new one.
		this.timeoutTask = new TimerTask() {
			public void run(){dismiss();}
		};
		this.timer.schedule(this.timeoutTask, (this.timeout/2)*1000);
	}
	
	public String toString(){
		String response="GPS Datos:";
		response+=" Latitud: "+this.latitud+" | Longitud: "+this.longitud;
		response+=" | Precisión Hor.: "+this.precisionH+" | Precisión Ver.: "+this.precisionV;
		response+=" | Fecha: "+this.getSDate();
		return response;
	}
	
	public String toShortString(){
		String response="Lat: "+this.latitud+" Lon: "+this.longitud;
		return response;
	}
	
	public boolean isValid(){
		boolean valid=false;
		// A coordinate or time of exactly 0 means no fix has been loaded.
		if (this.latitud==0 | this.longitud==0 | this.fecha==0){return valid;}
		int pH=100;
		int pV=100;
		valid=true;
		// An accuracy worse than 100 metres in either field rejects the fix.
		if (this.precisionH > pH | this.precisionV > pV) {valid=false;}
		return valid;
	}
	
	public double getLatitud(){return this.latitud;}
	public double getLongitud(){return this.longitud;}
	public float getPrecisionH(){return this.precisionH;}
	public float getPrecisionV(){return this.precisionV;}
	public String getDireccion(){return this.direccion;}
	public String getSDate(){
        String simplefecha="";
        if (this.fecha==0){simplefecha="0";}else{
	        SimpleDateFormat formatter = new SimpleDateFormat ("dd-MM-yyyy HH:mm:ss");
	        // fecha holds the fix time shifted by the raw zone offset, so it is shifted back
	        // before formatting. With an offset of +3600000 ms, a fix at time T is stored as
	        // T+3600000 and printed from T. A zero fecha prints "0".
	        Date dfecha = new Date(this.fecha-TimeZone.getDefault().getRawOffset());
	        simplefecha=formatter.format(dfecha);}
        return simplefecha;
    }
	
	/**
	 * Task that calls dismiss when the timeout elapses; each loadPos creates a new one.
	 */
	private TimerTask timeoutTask;
	
	
///////////////// EVENT HANDLERS //////////////////////	
	
	public void onLocationChanged(Location location, int tipo) {
		System.out.println("Nueva posición recibida");
		this.loadPosition(location, tipo);
	}

	public void onProviderDisabled(String provider) {
		System.out.println("Proveedor deshabilitado");		
	}

	public void onProviderEnabled(String provider) {
		System.out.println("Proveedor habilitado");		
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		System.out.println("Proveedor ha cambiado de estado");		
	}

/////////////////////////////////////////////////////
	
	private void loadPosition(Location posicion, int tipo){
		this.location=posicion;
		this.latitud=posicion.getLatitude();
		this.longitud=posicion.getLongitude();
		this.precisionH=posicion.getAccuracy();
		// Both accuracy fields take the single accuracy value that Location reports.
		this.precisionV=posicion.getAccuracy();
		this.fecha = posicion.getTime()+TimeZone.getDefault().getRawOffset();
		this.tipo=tipo;
		this.stipo=STIPOS[this.tipo];
		
		/*A valid address must have at least one line of address (getMaxAddressLineIndex() >= 0), 
		  and a non-null locale. If the Geocoder does not have a mapping for the given locale for the given location, 
		  the Address may have a null country.*/
		Geocoder geocoder = new Geocoder(DBStore.ms.getApplicationContext());
		
		try {
			List<Address> direcciones = geocoder.getFromLocation(posicion.getLatitude(), posicion.getLongitude(), 1);
			// Only the first geocoder result is used, with each of its address lines followed by a
			// space. If there is no result or an exception occurs, direccion keeps its previous
			// value.
			if (direcciones != null && direcciones.size() > 0) {
				Address direction = direcciones.get(0);
				StringBuilder strReturnedAddress = new StringBuilder();
				for (int i = 0; i <= direction.getMaxAddressLineIndex(); i++) { strReturnedAddress.append(direction.getAddressLine(i)).append(" "); }
				direccion=strReturnedAddress.toString();
			}
		} catch (Exception e) {}
		
		// On a valid fix, the listener and timer are stopped before the screen is notified, so
		// dismiss will not also fire for this request.
		if (this.isValid() && this.tipo==GPS)
		{
			DBStore.setPosicion(this);
			System.out.println("    GPS Posicion Válida: "+this.isValid());
			System.out.println("    "+this.toString());
			this.deshabilitarPosiciones();
			if (this.timer!=null){this.timer.cancel();}
			DBStore.ms.hredirect("actState");
		}
		
			
	}
	
    public void deshabilitarPosiciones () 
    {
    	if (this.lManager!=null) 
    	{
    		try {
        		// Nulling the listener after removal lets loadPos register a new one.
        		if (this.gpslistener!=null){this.lManager.removeUpdates(this.gpslistener); this.gpslistener=null;}
			}catch (Exception e) { }
		}
    }
	
	/**
	 * When called by timeoutTask, this runs on the Timer's background thread. It stops updates and
	 * notifies the screen whether or not a fix was found.
	 */
	public void dismiss(){
		this.deshabilitarPosiciones();
		if (this.timer!=null){this.timer.cancel();}
		DBStore.ms.hredirect("actState");
    }

	/**
	 * Forwards each LocationListener callback to the owning GPSPosition and tags fixes with the
	 * GPS type.
	 */
	private class GPSLocationListener implements LocationListener { 
		GPSPosition posicion; 
		
		public GPSLocationListener(GPSPosition po) { 
			posicion=po;
		} 
		
		public void onLocationChanged(Location location) { 
			posicion.onLocationChanged(location, GPS);
		}
		
		public void onProviderDisabled(String provider) {
			posicion.onProviderDisabled(provider); 
		} 
		
		public void onProviderEnabled(String provider) {
			posicion.onProviderEnabled(provider); 
		} 
		
		public void onStatusChanged(String provider, int status, Bundle extras) {
			posicion.onStatusChanged(provider,status,extras); 
		} 
	}

}
