/*
 * Shows one set of establishments on a map. The "origen" extra (BUSQUEDA when absent) picks the
 * title, the type row, the list plotted, the status bar kind and where Back leads; favourites plot
 * the favourites list, while search and nearby both plot the search results. onCreate builds one
 * overlay per establishment, marked with its subtype icon, and fits the map to their bounding box.
 * Buttons built here call back into redirect(String) with a label, and redirect(String, String)
 * takes an establishment id and either opens the detail at once or starts a DataManager load.
 * onCreate stores the screen in DBStore.ms, and the cached-record path routes "estok" through that
 * reference.
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.Vector;

public class MapaScreen extends MyMainScreen {
	/**
	 * Values of the "origen" extra.
	 */
	public static final int BUSQUEDA = 0;
	public static final int FAVORITOS = 1;
	public static final int CERCA = 2;
	
	/**
	 * Which data set the screen shows; "lista" and "estok" forward it as "origen" so the next
	 * screen shows the same set.
	 */
	private int origen;
	/**
	 * Kept so the "info" branch of redirect can pass every incoming extra on to InfoScreen.
	 */
	Bundle extras;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapascreen);
        
        extras = getIntent().getExtras();
        origen = BUSQUEDA;
        if (extras != null) {
        	// Bundle.getInt returns 0 for a missing key, so extras without "origen" also give
        	// BUSQUEDA.
        	origen = extras.getInt("origen");
        }

        TextView labelTitulo = (TextView) findViewById(R.id.labelTitulo);
        LinearLayout lineaTipo =  (LinearLayout) findViewById(R.id.layoutTipo);
        TextView textTipo = (TextView) findViewById(R.id.textTipo);
        String idtipo = "";
        // If the lookup throws, idtipo stays "" and is treated as no type filter, which hides the
        // type row. Nearby results take the nearby search's type.
        try {
        	idtipo = (origen == CERCA ? DBStore.getCerca() : DBStore.getBusqueda()).getFidTipo();
        } catch (Exception e) {
        }
        
        // Favourites always hide the type row, whatever idtipo holds.
        if (origen == FAVORITOS) {
        	labelTitulo.setText("Favoritos");
        	lineaTipo.setVisibility(LinearLayout.GONE);
        	setTitle(R.string.lmapfavoritos);
        } else if (origen == CERCA) {
        	labelTitulo.setText("Cerca de mí");
        	setTitle(R.string.lmapcerca);
            if (idtipo.equals("")) {
            	lineaTipo.setVisibility(LinearLayout.GONE);
            } else {
            	// A non-empty idtipo fills the type row with the type's name and colour, and
            	// appends " - " plus that name to the title set just above.
            	Tipo tipo = DBStore.getTipo(idtipo);
            	textTipo.setText(tipo.getNombre());
            	setTitle(getTitle()+" - " + tipo.getNombre());
            	
            	lineaTipo.setBackgroundResource(tipo.getColor());
            }
        } else {
        	labelTitulo.setText("Búsqueda");        	
        	setTitle(R.string.lmapbusqueda);
            if (idtipo.equals("")) {
            	lineaTipo.setVisibility(LinearLayout.GONE);
            } else {
            	// Same as the nearby branch, using the search's type.
            	Tipo tipo = DBStore.getTipo(idtipo);
            	textTipo.setText(tipo.getNombre());
            	setTitle(getTitle()+" - " + tipo.getNombre());
            	
            	lineaTipo.setBackgroundResource(tipo.getColor());
            }
        }

        // Listado
		MyButton listado = (MyButton) findViewById(R.id.buttonLista);
		// Different normal and focus colours make this button focusable, and its "lista" label
		// reaches redirect on click.
		listado.setColors(R.color.blanco, R.color.fondoa, R.color.foco);
		listado.setDatos(this, "lista");

		// Mapa
		MyButton bmapa = (MyButton) findViewById(R.id.buttonMapa);
		// Normal and focus colours are equal, so this button is not focusable; with no setDatos
		// call, its clicks reach no screen.
		bmapa.setColors(R.color.blanco, R.color.azulc, R.color.azulc);

		// Contorl del mapa
		Vector<Establecimiento> establecimientos = new Vector<Establecimiento>();
		Establecimiento establecimiento;
        if (origen == FAVORITOS) {
        	establecimientos = DBStore.getEstFavoritos();
        } else {
        	establecimientos = DBStore.getResultados();
        }
        MapView mapa = (MapView) findViewById(R.id.mapview);
        MapController mapController = mapa.getController();

        // Bounds start at the opposite extremes, so the first establishment sets both the min and
        // the max of each axis.
        int latmax = Integer.MIN_VALUE;
        int latmin = Integer.MAX_VALUE;
        int lonmax = Integer.MIN_VALUE;
        int lonmin = Integer.MAX_VALUE;
        for (int i = 0; i < establecimientos.size(); i++) {
        	establecimiento = establecimientos.elementAt(i);

        	// Degrees are scaled to microdegrees, the integer unit GeoPoint takes, and intValue
        	// truncates, so 40.4168 becomes 40416800.
        	Double dlat = establecimiento.getLatitud()*1E6;
            Double dlon = establecimiento.getLongitud()*1E6;
            int lat = dlat.intValue();
            int lon = dlon.intValue();
            latmax = Math.max(lat, latmax);
            latmin = Math.min(lat, latmin);
            lonmax = Math.max(lon, lonmax);
            lonmin = Math.min(lon, lonmin);
            GeoPoint punto = new GeoPoint(lat, lon);
            // Each marker uses its establishment's subtype icon, and setBounds gives the drawable
            // its own intrinsic size so it is drawn at that size.
            Subtipo subtipo = DBStore.getSubtipo(establecimiento.getFidSubtipo());
            
            Drawable marker = getResources().getDrawable(subtipo.getIcono());
            marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());

            // The establishment id is the item's snippet. Each item gets its own overlay built
            // with this screen, so each marker keeps its own icon.
            OverlayItem item = new OverlayItem(punto, establecimiento.getNombre(), establecimiento.getId());
            MyItemizedOverlay itemizedoverlay = new MyItemizedOverlay(marker, this);
            itemizedoverlay.addOverlay(item);
            mapa.getOverlays().add(itemizedoverlay);
        }

        // The zoom is set before centring and set again after it, widened by fitFactor. For
        // example, a 20000 span becomes 30000, so markers at the edges are not clipped. With no
        // establishments the bounds are unset, and the map keeps its own view.
        if (establecimientos.size() > 0) {
            mapController.zoomToSpan(Math.abs(latmax - latmin), Math.abs(lonmax - lonmin));
            // The centre is the midpoint of the box: latitudes 40000000 and 40020000 give
            // 40010000.
            GeoPoint centro = new GeoPoint((latmax+latmin)/2, (lonmax+lonmin)/2);
            mapController.setCenter(centro);
            double fitFactor = 1.5;
            mapController.zoomToSpan(
                    (int) (Math.abs(latmax - latmin) * fitFactor),
                    (int) (Math.abs(lonmax - lonmin) * fitFactor)
            );
        }
        
        mapa.setVisibility(MapView.VISIBLE);
        mapa.setBuiltInZoomControls(true);
        
        // Layout de estado
        StatusLayout status = (StatusLayout) findViewById(R.id.status);
        // The status bar kind mirrors origen, with BUSQUEDA as the fallback.
        int istatus = StatusLayout.BUSQUEDA;
        if (origen == FAVORITOS) {
        	istatus = StatusLayout.FAVORITOS;
        } else if (origen == CERCA) {
        	istatus = StatusLayout.CERCA;
        }
        status.setDatos(this, istatus);
        
        // Pie, info
        MyImgButton info = (MyImgButton) findViewById(R.id.imageIcon);
        info.setColors(R.color.griscab, R.color.foco);
        info.setDatos(this, "info");

        // Later calls through DBStore.ms, such as the "estok" redirect for a cached establishment,
        // reach this screen.
        DBStore.ms = this;
        listado.requestFocus();
    }
    
    /**
     * Dispatches on a label with separate if blocks; a label that matches none does nothing. Most
     * branches finish this screen before starting the next, so screens replace one another rather
     * than stack. Only "exit", "minimizar" and "favoritos" keep it open.
     */
    public void redirect(String etiqueta) {
    	if (etiqueta.equals("info")) {
        	finish();
    		Intent is = new Intent(this, InfoScreen.class);
            // Every incoming extra, "origen" included, is passed on; "info" is set afterwards, so
            // it overrides any incoming value.
            if (extras != null) {
                is.putExtras(extras);
            }    		
            is.putExtra("info", InfoScreen.MAPA);
    		startActivity(is);    		   		
		}
    	if (etiqueta.equals("exit")) {
    		showDialog(EXITPOPUP);
    	}
    	if (etiqueta.equals("minimizar")) {
    		showDialog(MINIMIZEPOPUP);
    	}
    	if (etiqueta.equals("inicio")) {
			finish();
			Intent mms = new Intent(this, MainMenuScreen.class);
			startActivity(mms);  
    	}
    	if (etiqueta.equals("login")) {
			finish();
			Intent ls = new Intent(this, LoginScreen.class);
			startActivity(ls);  
    	}
    	if (etiqueta.equals("logout")) {
			// The user is cleared before the main menu opens.
			DBStore.setPUsuario(null);
			finish();
			Intent mms = new Intent(this, MainMenuScreen.class);
			startActivity(mms);  
    	}
    	if (etiqueta.equals("bbusqueda")) {
			finish();
			Intent ss = new Intent(this, SearchScreen.class);
			startActivity(ss);
    	}
    	// Favorites need a logged-in user; without one, NOLOGIN is shown. Otherwise
    	// DataManager(DBStore.FAVORITOS) is started, and "favok" opens the list.
    	if (etiqueta.equals("favoritos")) {
    		if (DBStore.getUsuario() == null) {
    			showDialog(NOLOGIN);
    		} else {
    			DataManager dm = new DataManager(DBStore.FAVORITOS);
    	    	dm.start();
    		}
    	}
    	if (etiqueta.equals("favok")) {
			finish();
			Intent rs = new Intent(this, ResultadosScreen.class);
			rs.putExtra("origen", FAVORITOS);
			startActivity(rs);	    		
    	}
    	if (etiqueta.equals("sesion")) {
    		// Without a user, "sesion" leads to login; otherwise it leads to the session screen.
    		if (DBStore.getUsuario() == null) {
    			finish();
    			Intent ls = new Intent(this, LoginScreen.class);
    			startActivity(ls);
    		} else {
    			finish();
    			Intent ss = new Intent(this, SesionScreen.class);
    			startActivity(ss);
    		}
    	}
    	if (etiqueta.equals("cerca")) {
			finish();
			Intent cs = new Intent(this, CercaScreen.class);
			startActivity(cs);
    	}
    	if (etiqueta.equals("lista")) {
			finish();
			Intent rs = new Intent(this, ResultadosScreen.class);
			// origen goes along so the list shows the same set the map plotted.
			rs.putExtra("origen", origen);
			startActivity(rs);
    	}
    	if (etiqueta.equals("estok")) {
			finish();
			Intent fs = new Intent(this, FichaScreen.class);
			fs.putExtra("origen", origen);
			startActivity(fs);
    	}
    }

    /**
     * The referer is the establishment id. A complete cached record opens the detail at once.
     * Otherwise a record holding only the id is stored and DataManager(DBStore.ESTABLECIMIENTO) is
     * started.
     */
    public void redirect(String etiqueta, String referer) {
    	if (etiqueta.equals("establecimiento")) {
    		if (origen == FAVORITOS) {
    			Establecimiento fav = DBStore.getEstFavorito(referer);
    			if (fav != null && fav.getCompleto()) {
    				DBStore.setEstablecimiento(fav);
    		    	// Routed through DBStore.ms, which onCreate set to this screen, so the detail
    		    	// opens with the same origen.
    		    	DBStore.ms.redirect("estok");    				
    			} else {
        	    	Establecimiento estf = new Establecimiento(referer);
        	    	DBStore.setEstablecimiento(estf);
        	    	DataManager dm = new DataManager(DBStore.ESTABLECIMIENTO);
        	    	dm.start();
        	    }
    	    } else {
    			// Search and nearby both look in the results cache, matching the list plotted in
    			// onCreate.
    			Establecimiento res = DBStore.getResultado(referer);
    			if (res != null && res.getCompleto()) {
    				DBStore.setEstablecimiento(res);
    		    	DBStore.ms.redirect("estok");    				
    			} else {
    				Establecimiento estr = new Establecimiento(referer);
    		    	DBStore.setEstablecimiento(estr);
    		    	DataManager dm = new DataManager(DBStore.ESTABLECIMIENTO);
    		    	dm.start();
    		    }
    	    }
    	}
    }
    
    // Escucha de teclas
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // true marks Back and Home as handled; any other key goes to the superclass.
	  boolean res = true;
      
      if (keyCode == KeyEvent.KEYCODE_BACK) {
		// Back from nearby returns to CercaScreen; from search and favourites it returns to
		// SearchScreen.
		if (origen == CERCA) {
			finish();
			Intent cs = new Intent(this, CercaScreen.class);
			startActivity(cs);
		} else {
			finish();
			Intent ss = new Intent(this, SearchScreen.class);
			startActivity(ss);
		}			
      } else if (keyCode == KeyEvent.KEYCODE_HOME) {
    	showDialog(MINIMIZEPOPUP, null);
      } else {
    	  res = super.onKeyDown(keyCode, event);
      }
      return res;
    }	
}
