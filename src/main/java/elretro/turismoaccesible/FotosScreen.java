/*
 * Shows the photos of the establishment held in DBStore one at a time, in a zoomable WebView with
 * a caption that is also spoken. When the URL check fails, it falls back to a placeholder
 * ImageView. onCreate reads the origen extra, which picks the status bar mode and is passed on to
 * most screens this one opens, then loads photo 0. Every button and dialog reports a label to
 * redirect. Depending on the label, redirect steps indexFoto through the establishment's photos,
 * toggles the favourite flag through DataManager, or finishes this activity and starts another
 * screen.
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class FotosScreen extends MyMainScreen{
	
	
    /**
     * Origin codes carried in the "origen" extra. They select the StatusLayout mode and are passed
     * on to ResultadosScreen, MapaScreen, FichaScreen and AccesScreen.
     */
    public static final int BUSQUEDA=0;
    public static final int FAVORITOS=1;
    public static final int CERCA=2;
	
	MyButton fav;
	MyButton fich;
	MyButton acc;
	MyButton fot;
	MyButton buttonPrev;
	MyButton buttonNext;
	MyButton map;
	TextView textPie;
	WebView foto;
	ImageView foton; 
	
	private Establecimiento establecimiento;
	private int origen;
	Bundle extras;
	/**
	 * Index of the shown photo, or -1 when there is none to show; loadFoto and redirect both read
	 * and update it.
	 */
	int indexFoto;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fotosscreen);
        
        this.extras = getIntent().getExtras();
        origen=FotosScreen.BUSQUEDA;
        // Without extras, the screen behaves as if it were opened from a search.
        if (extras != null) {origen=extras.getInt("origen");}
        
        TextView textTipo = (TextView) this.findViewById(R.id.textTipo);
        this.textPie = (TextView) this.findViewById(R.id.pieFoto);
        StatusLayout status = (StatusLayout) this.findViewById(R.id.status);
        int istatus=StatusLayout.BUSQUEDA;
        if (origen==FotosScreen.FAVORITOS) { istatus=StatusLayout.FAVORITOS; }
        else if (origen==FotosScreen.CERCA) { istatus=StatusLayout.CERCA; }
        
        this.establecimiento=DBStore.getEstablecimiento();
        // With no establishment loaded, "atras" runs the back handling, which finishes and opens
        // ResultadosScreen. The return stops setup that would dereference the null.
        if (this.establecimiento==null){redirect("atras"); return;}
        this.setTitle(R.string.lfotos);
        this.setTitle(this.getTitle()+" - "+establecimiento.getNombre());
        textTipo.setText(this.establecimiento.getNombre()); //se muestra el nombre del establecimiento
        
        this.fav = (MyButton)findViewById(R.id.buttonFav);
        this.fich = (MyButton)findViewById(R.id.buttonFicha);
        this.acc = (MyButton)findViewById(R.id.buttonAccess);
        this.fot = (MyButton)findViewById(R.id.buttonFotos);
        this.fich.setDatos(this, "ficha");
        this.acc.setDatos(this, "accesibilidad");
        this.fot.setDatos(this, "fotos");
        this.fav.setDatos(this, "fav");
        this.fav.setColors(R.color.griscab,R.color.grisc,R.color.grisc);
        this.fich.setColors(R.color.blanco,R.color.fondoa,R.color.foco);
        this.acc.setColors(R.color.blanco,R.color.fondoa,R.color.foco);
        this.fot.setColors(R.color.blanco,R.color.azulc,R.color.azulc);
        // Red colours mark an establishment that is already a favourite, and the button is hidden
        // entirely for a guest user.
        if (this.establecimiento.getFavorito()){this.fav.setColors(R.color.rojo,R.color.grisc,R.color.grisc);}
        if (DBStore.getUsuario()==null) {this.fav.setVisibility(View.GONE);}
        status.setDatos(this, istatus);
        
        this.foto = (WebView) this.findViewById(R.id.webFoto);
        this.foton = (ImageView) this.findViewById(R.id.foto);
        this.buttonPrev = (MyButton)findViewById(R.id.buttonPrev);
        this.buttonNext = (MyButton)findViewById(R.id.buttonNext);
        this.buttonPrev.setColors(R.color.blanco,R.color.morado,R.color.foco);
        this.buttonNext.setColors(R.color.blanco,R.color.rojo,R.color.foco);
        this.buttonPrev.setDatos(this, "anterior");
        this.buttonNext.setDatos(this, "siguiente");

        // Every visit starts at index 0; loadFoto turns it into -1 if that index has no photo.
        this.indexFoto = 0;
    	this.loadFoto();
    	
		MyImgButton info = (MyImgButton)this.findViewById(R.id.imageIcon);
		info.setColors(R.color.griscab,R.color.foco);
		info.setDatos(this, "info");
		
		// Registers this activity as DBStore.ms, the screen that helpers such as GPSPosition use
		// for a Context and for hredirect callbacks.
		DBStore.ms=this;
    }
    
    public void loadFoto()
    {
    	// Starts with the WebView visible; the checks below swap in the placeholder image when the
    	// photo cannot be shown.
    	this.foto.setVisibility(View.VISIBLE);
    	this.foton.setVisibility(View.GONE);
    	this.foto.getSettings().setBuiltInZoomControls(true);
    	this.foto.getSettings().setSupportZoom(true);
    	this.foto.getSettings().setUseWideViewPort(true);
    	this.foto.getSettings().setLoadWithOverviewMode(true);
    	
    	int index = this.indexFoto;
    	boolean okfoto = true;
    	
    	try {
        	Foto ffoto = this.establecimiento.getFoto(index);
        	if (ffoto!=null)
        	{
        		// The URL is checked by DataManager first, so the WebView loads only a URL that
        		// passes the check.
        		okfoto=DataManager.checkURL(ffoto.getUrl());
        		if (okfoto){this.foto.loadUrl(ffoto.getUrl());}
        		this.textPie.setText(ffoto.getTexto());
				// A non-empty caption is read aloud with say, and then focus moves to the photo.
				if (!ffoto.getTexto().equals(""))
				{ 
		    		FotosScreen.this.say(ffoto.getTexto());
		    		foto.requestFocus();
				}
        		
        	} else {
    			// A null from getFoto, or any exception here, marks the screen as having no photo.
    			this.textPie.setText("");
    			this.indexFoto=-1;
        	}
    	} catch (Exception e) { okfoto=false; this.indexFoto=-1;}
    	
    	if (!okfoto) {
    		this.foto.setVisibility(View.GONE);
        	this.foton.setVisibility(View.VISIBLE);
    		// Focus moves to the Ficha button because the photo view is hidden.
    		this.fich.requestFocus();
    	} 
    	
    	this.buttonPrev.setVisibility(View.VISIBLE);
    	this.buttonNext.setVisibility(View.VISIBLE);
    	if (this.indexFoto==-1) {
    		this.buttonPrev.setVisibility(View.INVISIBLE);
    		this.buttonNext.setVisibility(View.INVISIBLE);
    	} else {
        	// A neighbour index of -1 hides that arrow. INVISIBLE rather than GONE keeps the
        	// layout in place.
        	int indexPrev = this.establecimiento.getPrevFoto(this.indexFoto);
        	if (indexPrev==-1) {this.buttonPrev.setVisibility(View.INVISIBLE);}
        	int indexNext = this.establecimiento.getNextFoto(this.indexFoto);
        	if (indexNext==-1) {this.buttonNext.setVisibility(View.INVISIBLE);}
    	}
    }
	//Recibe una cadena con identificador de pantalla de redireccionamiento
    @Override
    public void redirect (String etiqueta)
    {
    	// Labels are tested by independent ifs, but the strings are distinct, so at most one
    	// branch runs. "atras" reuses the back-key handling and passes a null event, which the
    	// back branch does not read.
    	if (etiqueta.equals("atras")) {this.onKeyDown(KeyEvent.KEYCODE_BACK, null);}
    	if (etiqueta.equals("anterior"))
    	{
        	int indexPrev = this.establecimiento.getPrevFoto(this.indexFoto);
    		// At the first or last photo, the index stays and nothing is reloaded.
    		if (indexPrev>-1)
    		{
    			this.indexFoto = indexPrev;
    			this.loadFoto();
    		}
    	}
    	if (etiqueta.equals("siguiente"))
    	{
        	int indexNext = this.establecimiento.getNextFoto(this.indexFoto);
    		if (indexNext>-1)
    		{
    			this.indexFoto = indexNext;
    			this.loadFoto();
    		}
    	}
		if (etiqueta.equals("info"))
		{
			// The info screen receives this screen's original extras plus info=FOTOS.
			this.finish();
			Intent is = new Intent(this, InfoScreen.class);
			if (extras != null) {is.putExtras(this.extras);}
			is.putExtra("info",InfoScreen.FOTOS);
			this.startActivity(is);
		}
    	if (etiqueta.equals("exit")) {this.showDialog(EXITPOPUP);}
    	if (etiqueta.equals("minimizar")) {this.showDialog(MINIMIZEPOPUP);}
    	if (etiqueta.equals("inicio")) 
    	{ 
    		this.finish();
    		Intent mms = new Intent(this, MainMenuScreen.class);
    		this.startActivity(mms);
    	}
    	if (etiqueta.equals("login")) 
    	{
    		this.finish();
    		Intent ls = new Intent(this, LoginScreen.class);
    		this.startActivity(ls);
    	}
    	if (etiqueta.equals("logout"))
    	{
    		DBStore.setPUsuario(null);
    		this.finish();
    		Intent mms = new Intent(this, MainMenuScreen.class);
    		this.startActivity(mms);
    	}
    	if (etiqueta.equals("bbusqueda"))
    	{
    		this.finish();
    		Intent ss = new Intent(this, SearchScreen.class);
    		this.startActivity(ss);
    	}
    	if (etiqueta.equals("sesion"))
    	{
        	if (DBStore.getUsuario()==null)
        	{
        		this.finish();
        		Intent ls = new Intent(this, LoginScreen.class);
        		this.startActivity(ls);
        	} else
        	{
        		this.finish();
        		Intent ss = new Intent(this, SesionScreen.class);
        		this.startActivity(ss);
        	}
    	}
    	
    	if (etiqueta.equals("cerca")) 
    	{
    		this.finish();
    		Intent cs = new Intent(this, CercaScreen.class);
    		this.startActivity(cs);
    	}
    	
    	
    	if (etiqueta.equals("mapa"))
    	{
    		this.finish();
    		Intent ms = new Intent(this, MapaScreen.class);
    		ms.putExtra("origen", this.origen);
    		this.startActivity(ms);
    	}
    	
    	if (etiqueta.equals("ficha"))
    	{
    		this.finish();
    		Intent fs = new Intent(this, FichaScreen.class);
    		fs.putExtra("origen", this.origen);
    		fs.putExtra("establecimiento", this.establecimiento.getId());
    		this.startActivity(fs);
    	}
    	
    	if (etiqueta.equals("accesibilidad"))
    	{
    		this.finish();
    		Intent as = new Intent(this, AccesScreen.class);
    		as.putExtra("origen", this.origen);
    		as.putExtra("establecimiento", this.establecimiento.getId());
    		this.startActivity(as);
    	}
    	
    	if (etiqueta.equals("favoritos"))
    	{
        	// A guest gets the NOLOGIN dialog; for a logged-in user, the favourites list is
        	// requested by a DataManager launched with start().
        	if (DBStore.getUsuario()==null)
        	{
        		this.showDialog(NOLOGIN);
        	} else {
        		DataManager getEsta = new DataManager(DBStore.FAVORITOS);
    			getEsta.start();
        	}
    	}
    	
		if (etiqueta.equals("fav")) 
		{
        	// Guests get no dialog. The message argument carries the establishment name, and the
        	// current favourite flag decides whether FAVON or FAVOFF is shown.
        	if (DBStore.getUsuario()!=null)
        	{
        		Bundle args = new Bundle();
    			args.putString("mensaje", establecimiento.getNombre());
    			if (!this.establecimiento.getFavorito())
    			{
    				this.showDialog(FAVON, args);
    			} else {
    				this.showDialog(FAVOFF, args);
    			}
			}
		}
		
		if (etiqueta.equals("favon"))
		{
			String idusuario = DBStore.getUsuario().getId();
			String idestablecimiento =  this.establecimiento.getId();
			// The request is left in DBStore as "user|establishment|flag|", with 1 to add and 0 to
			// remove, before the DataManager FAVORITO task is started. For user "u7" and
			// establishment "E15", this is "u7|E15|1|".
			DBStore.setSetfavorito(idusuario+"|"+idestablecimiento+"|"+"1"+"|" );
			DataManager setFav = new DataManager(DBStore.FAVORITO);
        	setFav.start();
		}
		
		if (etiqueta.equals("favoff"))
		{
			String idusuario = DBStore.getUsuario().getId();
			String idestablecimiento =  this.establecimiento.getId();
			DBStore.setSetfavorito(idusuario+"|"+idestablecimiento+"|"+"0"+"|" );
			DataManager setFav = new DataManager(DBStore.FAVORITO);
        	setFav.start();
		}

		if (etiqueta.equals("favok")) 
		{
    		this.finish();
    		Intent rs = new Intent(this, ResultadosScreen.class);
    		rs.putExtra("origen", FAVORITOS);
    		this.startActivity(rs);
		}
    	 
		if (etiqueta.equals("favdone"))
		{
			// "favdone" flips the local flag rather than re-reading it, so the button colours and
			// the DBStore lists follow the new value.
			this.establecimiento.setFavorito(!this.establecimiento.getFavorito());
			if (this.establecimiento.getFavorito()){this.fav.setColors(R.color.rojo,R.color.grisc,R.color.foco);} else {this.fav.setColors(R.color.griscab,R.color.grisc,R.color.foco);}
			this.fav.invalidate();
			// When opened from the favourites list, that list gains or loses this establishment;
			// otherwise the stored search result entry is updated with it.
			if (this.origen==FotosScreen.FAVORITOS) 
			{
				if (!this.establecimiento.getFavorito()) {DBStore.delFavorito(this.establecimiento);} 
				else {DBStore.addFavorito(this.establecimiento);} 
			} else {
				DBStore.setResultado(this.establecimiento);
			}
		}
    }
    

    /**
     * Back always goes to ResultadosScreen with the current origen rather than to the previous
     * activity. Home opens MINIMIZEPOPUP, the same dialog as "minimizar". Other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // hecho reports whether the key was consumed; back and home always return true.
	    boolean hecho=true;
    	if ((keyCode==KeyEvent.KEYCODE_BACK))
		{
    		this.finish();
    		Intent cs = new Intent(this, ResultadosScreen.class);
    		cs.putExtra("origen", this.origen);
    		this.startActivity(cs);
		} else if (keyCode==KeyEvent.KEYCODE_HOME)
		{
			this.showDialog(MINIMIZEPOPUP, null);
		} else {hecho = super.onKeyDown(keyCode, event);}
	    return hecho;
	}
}
