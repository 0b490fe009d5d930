/*
 * Runs a nearby search: the user picks a radius in a spinner and at most one category in a
 * collapsible list, then the search button checks that the GPS provider is on and starts a
 * position fetch. The choices stay in fields, idtipo for the category and the spinner position for
 * the radius, until the actState label arrives. That label builds a query Establecimiento from the
 * radius in metres and the stored position, hands it to DBStore and starts a DataManager; cercaok
 * then opens the results. Labels from buttons, the status bar and background work all arrive
 * through redirect.
 */
package elretro.turismoaccesible;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Nearby search. The user picks a radius and optionally one category, then the GPS position is
 * fetched and DataManager(DBStore.CERCA) runs the query.
 */
public class CercaScreen extends MyMainScreen {
	private Timer timer;
	private TextTimer textTimer;
	private GPSPosition gpsposition;
	/**
	 * True while the category list is shown; buttonCat's listener flips it on each press.
	 */
	boolean tipvi = false;
	/**
	 * Id of the checked category, or an empty string while none is checked; it is passed as-is
	 * into the query object.
	 */
	String idtipo = "";
	Spinner listDistancia;
	ListView listTipos;
	/**
	 * Spinner labels; idistancia holds the same radii in metres at the same index, so position 3
	 * shows 1 km and sends 1000. Both arrays must keep the same length and order.
	 */
	String[] distancias = {
			"100 m", "250 m", "500 m", "1 km", "2 km", "5 km"
	};
	int[] idistancia = {
			100, 250, 500, 1000, 2000, 5000
	};
	Bundle extras;
	LinearLayout linearLayoutTipos;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cercascreen);
    	extras = getIntent().getExtras();
        final MyButton buttonCat = (MyButton)findViewById(R.id.buttonCat);        
        setTitle(R.string.lcerca);
        final TextView textipo = (TextView)findViewById(R.id.textSelTipo);
        linearLayoutTipos = (LinearLayout)findViewById(R.id.linearLayoutTipos);
        listTipos = (ListView)findViewById(R.id.listTipos);
        listDistancia = (Spinner)findViewById(R.id.listDistancias);
		ArrayAdapter<String> spinnerArrayAdapter = 
			new ArrayAdapter<String>(this, R.layout.spinnerlayout, distancias);

		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
		listDistancia.setAdapter(spinnerArrayAdapter);
		listDistancia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0, 100 m, is accepted but not announced; other choices are spoken.
				if(position != 0) {
					String sdistancia = distancias[position];
					sayNow("Distancia " + sdistancia + " seleccionada");
				}
				// Focus returns to the spinner after a choice.
				parent.requestFocus();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		listDistancia.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On regaining focus the current radius is spoken again, with the same skip of
				// position 0.
				if(hasFocus) {
					int position = listDistancia.getSelectedItemPosition();
					if(position != 0) {
						String sdistancia = distancias[position];		
						sayNow("Distancia " + sdistancia + " seleccionada");
					}
				}
			}			
		});
		TiposList tiposList = new TiposList(this);
		listTipos.setAdapter(tiposList);
		listTipos.setClickable(true);
		listTipos.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ExpandableListView lista
		        = (ExpandableListView)parent;
				// Walks the rows; the second child of each row is its check mark. The clicked row
				// toggles and every other row is cleared, so at most one category stays checked,
				// and idtipo follows the clicked row: its id when now checked, empty when
				// unchecked.
				int total = lista.getChildCount();
				Tipo tipo = null;
				for(int i = 0; i < total; i++) {
					LinearLayout padre
					= (LinearLayout)lista.getChildAt(i);
					CheckedTextView check =
						(CheckedTextView)padre.getChildAt(1);
					if(i == position) {
						check.setChecked(!check.isChecked());
						tipo = (Tipo)lista.getItemAtPosition(i);
						if(check.isChecked()) {
							idtipo = tipo.getId();
						} else {
							idtipo = "";
						}
					} else {
						check.setChecked(false);
					}
				}
				// After a selection, performClick runs buttonCat's listener; the list is showing
				// when a row is clicked, so this collapses it, and then the chosen name is shown
				// and spoken.
				if(tipo != null && !idtipo.equals("")) {
					buttonCat.performClick();
					textipo.setText(tipo.getNombre());
					textipo.setVisibility(View.VISIBLE);
					sayNow(tipo.getNombre() + " seleccionado");
					buttonCat.requestFocus();
				} else {
					textipo.setVisibility(View.GONE);
				}
			}
        });  
        MyImgButton info = (MyImgButton)findViewById(R.id.imageIcon);
		info.setColors(R.color.griscab, R.color.foco);
		info.setDatos(this, "info");
        MyButton buscar = (MyButton)findViewById(R.id.buttonSearch);
		buscar.setColors(R.color.blanco, R.color.rojo, R.color.foco);
		buscar.setDatos(this, "buscar");
		// The category list starts hidden, matching tipvi false.
		linearLayoutTipos.setVisibility(View.GONE);
		buttonCat.setColors(R.color.elretro, R.color.blanco, R.color.foco);
		buttonCat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyButton boton = (MyButton)v;
				if(tipvi) {
					sayNow("lista no desplegada");
					boton.setText("+Buscar por categoría");				
					boton.setContentDescription("Buscar por categoría");
					linearLayoutTipos.setVisibility(View.GONE);
					tipvi = false;
				} else {
					sayNow("lista desplegada");
					boton.setText("-Buscar por categoría");
					boton.setContentDescription("Ocultar búsqueda por categoría");
					linearLayoutTipos.setVisibility(View.VISIBLE);
					textipo.setFocusable(false);
					tipvi = true;
				}				
			}			
		});
		StatusLayout status = (StatusLayout)findViewById(R.id.status);
		status.setDatos(this, StatusLayout.CERCA);
		listDistancia.requestFocus();
		// Registers this screen as DBStore.ms, so hredirect calls such as TextTimer's reach it.
		DBStore.ms = this;
    }

	@Override
	public void redirect(String etiqueta) {     	        
    	if(etiqueta.equals("info")) {
    		finish();
    		Intent is = new Intent(this, InfoScreen.class);
    		if(extras != null) {
    			is.putExtras(extras);
    		}
    		is.putExtra("info", InfoScreen.CERCA);
    		startActivity(is);
    	}
    	if(etiqueta.equals("exit")) {
    		showDialog(EXITPOPUP);
    	}
    	if(etiqueta.equals("minimizar")) {
    		showDialog(MINIMIZEPOPUP);
    	}
    	if(etiqueta.equals("sesion")) {
    		if(DBStore.getUsuario() == null) {
    			finish();
    			Intent ls = new Intent(this, LoginScreen.class);
    			startActivity(ls);
    		} else {
    			finish();
    			Intent ss = new Intent(this, SesionScreen.class);
    			startActivity(ss);
    		}
    	}
    	if(etiqueta.equals("bbusqueda")) {
    		finish();
    		Intent ss = new Intent(this, SearchScreen.class);
    		startActivity(ss);
    	}
    	// The GPS provider must be enabled; otherwise a dialog offers the location settings and no
    	// fetch starts. When it is on, the GPS popup opens and GPSPosition.loadPos begins; the
    	// query itself is built later, in actState, from the position in DBStore.
    	if(etiqueta.equals("buscar")) {
    		LocationManager locationManager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
    		boolean enabled = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    		if(!enabled) {
    			buildAlertMessageNoGps();
    		} else {
    			showPopup(GPS, true);
    			gpsposition = new GPSPosition();
    			gpsposition.loadPos();
    		}
    	}
   	 	// bcompleted and cercaok both open the results in nearby mode, using ResultadosScreen's
   	 	// own constants for origen.
   	 	if(etiqueta.equals("bcompleted")) {
			finish();
			Intent rs = new Intent(this, ResultadosScreen.class);
        	rs.putExtra("origen", ResultadosScreen.CERCA);
        	startActivity(rs);
		}
		if(etiqueta.equals("favoritos")) {
			if(DBStore.getUsuario() == null) {
    			showDialog(NOLOGIN);
    		} else {
    			DataManager dm = new DataManager(DBStore.FAVORITOS);
        		dm.start();
    		}
		}
    	if(etiqueta.equals("favok")) {
    		finish();
    		Intent rs = new Intent(this, ResultadosScreen.class);
        	rs.putExtra("origen", ResultadosScreen.FAVORITOS);
        	startActivity(rs);
    	}
    	if(etiqueta.equals("cerca")) {
    		finish();
    		Intent cs = new Intent(this, CercaScreen.class);
    		startActivity(cs);
    	}
    	// Stops whichever timers are set and closes the GPS popup without searching.
    	if(etiqueta.equals("dismiss")) {
    		if(timer != null) timer.cancel();
    		if(textTimer != null) textTimer.cancel();
    		showPopup(GPS, false);
    	}
    	if(etiqueta.equals("actState")) {
    		showPopup(GPS, false);
    		// The GPS popup closes first. Without a stored position, NOGPS is shown and no query
    		// starts.
    		if(DBStore.getPosicion() == null) {
    			showDialog(NOGPS);
    		} else {
    			// Example: with no category checked and the spinner at position 2, this stores
    			// Establecimiento("", "500", lat, lon) through setCerca for the DataManager CERCA
    			// request.
    			GPSPosition pos = DBStore.getPosicion();
    			int selpos = listDistancia.getSelectedItemPosition();
    			DBStore.setCerca(new Establecimiento(idtipo, Integer.toString(idistancia[selpos]), pos.getLatitud(), pos.getLongitud()));
    			DataManager dm = new DataManager(DBStore.CERCA);
    			dm.start();
    		}
    	}
    	if(etiqueta.equals("cercaok")) {
			finish();
			Intent rs = new Intent(this, ResultadosScreen.class);
        	rs.putExtra("origen", ResultadosScreen.CERCA);
        	startActivity(rs);
		}
   }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean handled = true; 
        // Back returns to the main menu; HOME goes through the minimizar label to show
        // MINIMIZEPOPUP.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        	Intent ms = new Intent(this, MainMenuScreen.class);
    		startActivity(ms);
        } else {
        	if(keyCode == KeyEvent.KEYCODE_HOME) {
        		redirect("minimizar");	        
    		} else {
    			handled = super.onKeyDown(keyCode, event);
    		}
        }
        return handled; 
    }    	
	
    /**
     * The dialog cannot be dismissed by back or outside taps; Sí opens the system location
     * settings and No closes it. Nothing here runs the search again afterwards.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
        	.setMessage("Esta funcionalidad requiere que esté activado el GPS. ¿Desea activarlo?")
        	.setCancelable(false)
        	.setPositiveButton( "Sí", new DialogInterface.OnClickListener() {
        		public void onClick(final DialogInterface dialog, final int id) {
        			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        		}
        	})
        	.setNegativeButton( "No", new DialogInterface.OnClickListener() {
        		public void onClick(final DialogInterface dialog, final int id) {
        			dialog.cancel();
        		}
        	});
        	
        final AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Timer task that sends the refresh label through hredirect to whatever screen DBStore.ms
     * holds when it fires, which need not be this one.
     */
    private class TextTimer extends TimerTask {
		@Override
		public void run() {
			DBStore.ms.hredirect("refresh");				
		}
	}
	
}
