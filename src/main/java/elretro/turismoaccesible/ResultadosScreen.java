/*
 * Android activity that lists establishments for one of three origins (search, favourites or
 * nearby), read from the "origen" intent extra. onCreate sets the title and type strip from the
 * stored search or nearby query, then fills the list from DBStore favourites or results, or shows
 * a no-results layout. It stores itself in DBStore.ms so that redirect can be reached through that
 * shared reference. redirect maps button labels to navigation, and most branches finish this
 * activity before starting the next one. The back key returns to the nearby or search screen
 * according to origen.
 */
package elretro.turismoaccesible;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class ResultadosScreen extends MyMainScreen {
	
	/**
	 * Origin codes are passed in the "origen" extra and forwarded to MapaScreen and FichaScreen;
	 * they also choose the title, list type and status bar mode.
	 */
	public static final int BUSQUEDA = 0;
	public static final int FAVORITOS = 1;
	public static final int CERCA = 2;
	
	/**
	 * Kept so the "info" branch can forward the same extras to InfoScreen.
	 */
	Bundle extras;
	/**
	 * Displayed list; the "mapa" label opens the map only while it holds at least one entry.
	 */
	private Vector<Establecimiento> establecimientos;
	private int origen;
	
 	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resultadosscreen);
        extras = getIntent().getExtras();
        
        // Bundle.getInt returns 0 when "origen" is absent, which equals BUSQUEDA, so missing
        // extras and a missing key both give the search view.
        origen=BUSQUEDA;
        if(extras != null) {
        	origen = extras.getInt("origen");
        }
        
        TextView labelTitulo = (TextView)findViewById(R.id.labelTitulo);
        LinearLayout lineaTipo = (LinearLayout) findViewById(R.id.layoutTipo);
        TextView textTipo = (TextView)findViewById(R.id.textTipo);
        
        MyButton listado  =(MyButton)findViewById(R.id.buttonLista);
        listado.setColors(R.color.blanco, R.color.azulc, R.color.azulc);
        
        MyButton mapa = (MyButton) findViewById(R.id.buttonMapa);
        mapa.setColors(R.color.blanco, R.color.fondoa, R.color.foco);
        mapa.setDatos(this, "mapa");

        
        if(origen==FAVORITOS) {
        	labelTitulo.setText("Favoritos");
        	lineaTipo.setVisibility(View.GONE);
        	setTitle(R.string.lfavoritos);
        } else if(origen==CERCA) {
        	String idtipo="";
        	// If no nearby search is stored or it fails, idtipo stays empty and the type strip is hidden.
        	try {
        		idtipo = DBStore.getCerca().getFidTipo();
        	} catch (Exception e) {
        	}
        	labelTitulo.setText("Cerca de mí");
        	setTitle(R.string.lrescerca);
            if(idtipo.equals("")) {
            	lineaTipo.setVisibility(View.GONE);
            }
            else {
                // A non-empty type id colours the strip and appends the type name to the title, so
                // a search title becomes that title + " - " + name.
                Tipo tipo = DBStore.getTipo(idtipo);
                textTipo.setText(tipo.getNombre());
                setTitle(getTitle()+" - "+tipo.getNombre());
                lineaTipo.setBackgroundResource(tipo.getColor());
            }
        } else {
        	labelTitulo.setText("Búsqueda");
        	setTitle(R.string.lresbusqueda);
        	String idtipo="";
        	// Same fallback as the nearby branch, here for the stored search query.
        	try {
        		idtipo = DBStore.getBusqueda().getFidTipo();
        	} catch (Exception e) {
        	}
            if(idtipo.equals(""))
            	lineaTipo.setVisibility(View.GONE);
            else {
                Tipo tipo = DBStore.getTipo(idtipo);
                textTipo.setText(tipo.getNombre());
                setTitle(getTitle()+" - "+tipo.getNombre());
                lineaTipo.setBackgroundResource(tipo.getColor());
            }
        }
        
        LinearLayout manager = (LinearLayout)findViewById(R.id.linearLayoutLista);
        
        establecimientos = new Vector<Establecimiento>();
        if(origen==FAVORITOS)
        	establecimientos = DBStore.getEstFavoritos();
        else
        	establecimientos = DBStore.getResultados();
        
        // Both search and favourites use the RESULTADOS list type; only the nearby origin uses
        // CERCA.
        int listtipo = EstablecimientosList.RESULTADOS;
        if(origen==CERCA)
        	listtipo = EstablecimientosList.CERCA;
        
        // A non-empty list gets a ListaManager with initial focus; an empty one shows the inflated
        // noresults layout, which takes the focus instead.
        if(establecimientos.size()>0) {
        	ListaManager lista = new ListaManager(this);
        	lista.setEstablecimientos(establecimientos,listtipo);
        	manager.addView(lista);   
        	manager.invalidate();
        	lista.setFoco();
        }
        else {
    		LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		RelativeLayout nores = (RelativeLayout) layoutInflater.inflate(R.layout.noresults, null);
    		
        	manager.addView(nores);
        	manager.invalidate();
        	nores.requestFocus();
        }
    	
        StatusLayout status = (StatusLayout) findViewById(R.id.status);
        // Status bar mode mirrors origen, defaulting to BUSQUEDA.
        int istatus = StatusLayout.BUSQUEDA;
        if(origen==FAVORITOS)
        	istatus = StatusLayout.FAVORITOS;
        else if(origen==CERCA)
        	istatus = StatusLayout.CERCA;
        status.setDatos(this,istatus);   
        
        MyImgButton info = (MyImgButton)findViewById(R.id.imageIcon);
        info.setColors(R.color.griscab, R.color.foco);
        info.setDatos(this,"info");
    	// Registers this screen as DBStore.ms, which redirect(etiqueta, referer) uses to call back
    	// with "estok".
    	DBStore.ms=this;
        
    }
    
    /**
     * Labels are tested by separate ifs, and since all the strings differ, a call runs at most one
     * branch; an unknown label does nothing.
     */
    @Override
    public void redirect(String etiqueta) {

    	if(etiqueta.equals("info")) {
        	this.finish();
        	Intent is = new Intent(this,InfoScreen.class);
        	if(extras!=null)
        		is.putExtras(extras);
        	// InfoScreen receives the forwarded extras plus RESULTADOS, which tells it this screen
        	// was the source.
        	is.putExtra("info", InfoScreen.RESULTADOS);
        	startActivity(is);

    	}
    	
    	
		if(etiqueta.equals("exit")) {
			showDialog(EXITPOPUP);
		}
		
		if(etiqueta.equals("minimizar")) {
			showDialog(MINIMIZEPOPUP);
		}
		
    	if(etiqueta.equals("inicio")) {
    		this.finish();
    		Intent mms = new Intent(this,MainMenuScreen.class);
	    	startActivity(mms);
    	}
    	
    	if(etiqueta.equals("login")) {
    		this.finish();
    		Intent ls = new Intent(this,LoginScreen.class);
	    	startActivity(ls);
    	}
    	
    	if(etiqueta.equals("logout")){
    		// The stored user is cleared before returning to the main menu.
    		DBStore.setPUsuario(null);
    		this.finish();
    		Intent mms = new Intent(this,MainMenuScreen.class);
	    	startActivity(mms);
    	}
    	
    	if(etiqueta.equals("bbusqueda")) {
    		this.finish();
    		Intent ss = new Intent(this,SearchScreen.class);
	    	startActivity(ss);
    	}
    	
    	// Without a logged-in user, a dialog is shown; otherwise a DataManager fetches favourites,
    	// and the "favok" label then reopens this screen with origen FAVORITOS.
    	if(etiqueta.equals("favoritos")) {
    		
    		if (DBStore.getUsuario()==null)
    			showDialog(NOLOGIN);
    		else {
    			DataManager dm = new DataManager(DBStore.FAVORITOS);
    			dm.start();
    		}
    	}

    	if(etiqueta.equals("favok")) {
    		this.finish();
    		Intent rs = new Intent(this,ResultadosScreen.class);
    		rs.putExtra("origen",FAVORITOS);
	    	startActivity(rs);
    	}
    	
    	if(etiqueta.equals("sesion")) {
    		if (DBStore.getUsuario()==null) {
        		this.finish();
        		Intent ls = new Intent(this,LoginScreen.class);
    	    	startActivity(ls);
    		} else {
        		this.finish();
        		Intent ss = new Intent(this,SesionScreen.class);
    	    	startActivity(ss);
    		}
    	}
    	
    	if(etiqueta.equals("cerca")) {
    		this.finish();
    		Intent cs = new Intent(this,CercaScreen.class);
	    	startActivity(cs);
    	}

    	// With no establishments, the label is ignored and the screen stays open.
    	if(etiqueta.equals("mapa")) {
	    	if(establecimientos!=null && establecimientos.size()>0) {
	    		this.finish();
	    		Intent ms = new Intent(this,MapaScreen.class);
    			ms.putExtra("origen",origen);
    			startActivity(ms);
	    	}
    	}
    	
    	// Expects the chosen establishment to be already stored with DBStore.setEstablecimiento,
    	// as redirect(etiqueta, referer) does before sending "estok".
    	if(etiqueta.equals("estok")) {
    		this.finish();

    		Intent fs = new Intent(this,FichaScreen.class);
    		fs.putExtra("origen",origen);
    		startActivity(fs);
    	}
    }
     
    
    
    @Override
    public void redirect(String etiqueta,String referer) {
    	
    	// referer is the establishment id. A complete cached entry opens at once via "estok";
    	// otherwise a new Establecimiento with only that id is stored and
    	// DataManager(DBStore.ESTABLECIMIENTO) is started.
    	if(etiqueta.equals("establecimiento")) {
    		// Favourites are looked up with getEstFavorito; search and nearby origins share
    		// getResultado.
    		if(origen==FAVORITOS) {
    			Establecimiento fav = DBStore.getEstFavorito(referer);
    			if(fav!=null && fav.getCompleto()) {
    				DBStore.setEstablecimiento(fav);
    				// Goes through DBStore.ms, which onCreate set to this activity, so this lands
    				// in the single-argument redirect above.
    				DBStore.ms.redirect("estok");
        		}
    			else {
    				Establecimiento estf = new Establecimiento(referer);
            		DBStore.setEstablecimiento(estf);
            		DataManager dm = new DataManager(DBStore.ESTABLECIMIENTO);
        			dm.start();
    			}
    		}
    		else {
    			Establecimiento res = DBStore.getResultado(referer);
    			if(res!=null && res.getCompleto()) {
    				DBStore.setEstablecimiento(res);
    				DBStore.ms.redirect("estok");
    			} 
    			else {
    				Establecimiento estr = new Establecimiento(referer);
    				DBStore.setEstablecimiento(estr);
    				DataManager dm = new DataManager(DBStore.ESTABLECIMIENTO);
        			dm.start();
    			}
    		}
	    	
    	}
    	
    }
	
	/**
	 * Back leaves for CercaScreen when the origin is nearby and for SearchScreen otherwise,
	 * including favourites. Back and home return true to consume the key, and other keys defer to
	 * the parent class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    boolean out = true; 

	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if(origen==CERCA) {
	    		this.finish();
	    		Intent cs = new Intent(this,CercaScreen.class);
		    	startActivity(cs);
	    	}
	    	else {
	    		this.finish();
	    		Intent ss = new Intent(this,SearchScreen.class);
		    	startActivity(ss);
	    	}
	    } 
	    else if (keyCode == KeyEvent.KEYCODE_HOME) {
	            showDialog(MINIMIZEPOPUP,null);
	    } 
	    else {
	    	out = super.onKeyDown(keyCode, event);
	    }
	    	
	    return out;  
	}



}
