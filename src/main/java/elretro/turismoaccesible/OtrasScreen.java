/*
 * Builds a detail view for the establishment currently held in DBStore and sends every user action
 * through redirect, which acts on a string label such as the ones handed to the buttons with
 * setDatos. Most labels finish this activity and start another, forwarding origen and the
 * establishment id so the next screen knows both the item and the list the user came from.
 * Favourite changes take several labels in turn: "fav" asks for confirmation, "favon" or "favoff"
 * stage a request string in DBStore and start a DataManager, and "favdone" applies the change
 * locally. The back key and "atras" both return to ResultadosScreen with the same origen.
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * Shows one establishment's lines from getLineas(Linea.OTR_EST), with buttons to its record,
 * accessibility, photos and favourite state. The establishment comes from DBStore, not from
 * the intent.
 */
public class OtrasScreen extends MyMainScreen{
    
	/**
	 * Values for origen, compared with the "origen" extra and forwarded unchanged to the next
	 * screens.
	 */
	public static final int BUSQUEDA = 0;
	public static final int FAVORITOS = 1;
	public static final int CERCA = 2;
	
	Bundle extras;
	/**
	 * Where the user came from; defaults to BUSQUEDA, and Bundle.getInt also gives 0 (BUSQUEDA)
	 * when the key is absent.
	 */
	private int origen;
	/**
	 * Accessibility type taken from the "tipo" extra; stays 0 when there are no extras.
	 */
	private int tipo;
	private Establecimiento establecimiento;
	MyButton fav,fich,acc,fot;
		
	  public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    
		    setContentView(R.layout.otrasscreen);
		    
		    extras = getIntent().getExtras();
		    // Set before the extras check so a launch without extras still has a valid origin.
		    origen = BUSQUEDA;
		    if (extras!=null) {
		    	origen = extras.getInt("origen");
		    	try { tipo = extras.getInt("tipo");
		    	} catch (Exception ex) {}
		    }
		    
		    TextView textTipo = (TextView)findViewById(R.id.textTipo);
		    StatusLayout status = (StatusLayout)findViewById(R.id.status);
		    
		    // the status bar numbers favourites and nearby the other way round
		    int istatus = StatusLayout.BUSQUEDA;
		    if (origen == FAVORITOS) istatus = StatusLayout.FAVORITOS;
		    else if (origen == CERCA) istatus = StatusLayout.CERCA;
		    		    
		    // With no establishment there is nothing to show: "atras" finishes and opens the
		    // results screen, and the return skips every step that calls getNombre or getId on it.
		    this.establecimiento = DBStore.getEstablecimiento();
		    if (this.establecimiento==null) {
		    	this.redirect("atras");
		    	return;
		    }
		    // The second call builds on the first, so the title reads as the resource string
		    // followed by " - " and the name.
		    setTitle(R.string.lotras);
		    setTitle(getTitle()+" - "+this.establecimiento.getNombre());
		    textTipo.setText(this.establecimiento.getNombre());
		    
		    LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout1);

		    Vector<Linea> lineas = this.establecimiento.getLineas(Linea.OTR_EST);
		    // Null entries and lines whose getTextView gives null are skipped, so an empty or
		    // partial list still leaves a valid layout.
		    for (int i = 0, lsize = lineas.size(); i < lsize; i++) {
		    	Linea linea = lineas.elementAt(i);
		    	if (linea!=null) {
		    		TextView tlinea = linea.getTextView(this);
		    		if (tlinea!=null) ll.addView(tlinea);
		    	}
		    }
		    
		    this.fav = (MyButton) findViewById(R.id.buttonFav);
		    this.fich = (MyButton) findViewById(R.id.buttonFicha);
		    this.acc = (MyButton) findViewById(R.id.buttonAccess);
		    this.fot = (MyButton) findViewById(R.id.buttonFotos);
	        
		    this.fich.setColors(R.color.blanco, R.color.fondoa, R.color.foco);
			this.acc.setColors(R.color.blanco, R.color.azulc, R.color.azulc);
			this.fot.setColors(R.color.blanco, R.color.fondoa, R.color.foco);
			this.fav.setColors(R.color.griscab, R.color.grisc, R.color.grisc);
			
			this.fich.setDatos(this,"ficha");
			this.acc.setDatos(this,"accesibilidad");
			this.fot.setDatos(this,"fotos");
			this.fav.setDatos(this,"fav");
			// A favourite shows its button text red; otherwise it keeps the grey set just above.
			if (this.establecimiento.getFavorito()) {
				this.fav.setColors(R.color.rojo, R.color.grisc, R.color.grisc);
			}
			// Without a logged-in user the favourite button is hidden, so "fav" cannot be
			// triggered from it.
			if (DBStore.getUsuario()==null) this.fav.setVisibility(View.GONE);
		    
		    status.setDatos(this, istatus);
		    
		    MyImgButton info = (MyImgButton)findViewById(R.id.imageIcon);
	    	info.setColors(R.color.griscab, R.color.foco);
		    info.setDatos(this, "info");
		    
		    // Only reached once the establishment exists; on the early-return path DBStore.ms is
		    // left as it was.
		    DBStore.ms = this;
		    
		    TextView textOtras = (TextView)findViewById(R.id.textView1);
		    textOtras.requestFocus();
	  }
	  
	  public void redirect(String etiqueta) {
			// Sends a back key with a null event; onKeyDown only passes the event on for keys
			// other than back and home.
			if (etiqueta.equals("atras")) this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			if (etiqueta.equals("info")) {
				this.finish();
				Intent is = new Intent(this, InfoScreen.class);
				if (extras!=null) is.putExtras(extras);
				is.putExtra("info", InfoScreen.OTRAS);
				this.startActivity(is);
			}
			if (etiqueta.equals("exit")) {
				showDialog(EXITPOPUP);
			}
			if (etiqueta.equals("minimizar")) {
				showDialog(MINIMIZEPOPUP);
			}
			if (etiqueta.equals("inicio")) {
				this.finish();
				Intent mms = new Intent(this, MainMenuScreen.class);
				this.startActivity(mms);
			}
			if (etiqueta.equals("login")) {
				this.finish();
				Intent ls = new Intent(this, LoginScreen.class);
				this.startActivity(ls);
			}
			if (etiqueta.equals("logout")) {
				DBStore.setPUsuario(null);
				this.finish();
				Intent mms = new Intent(this, MainMenuScreen.class);
				this.startActivity(mms);
			}
			if (etiqueta.equals("bbusqueda")) {
				this.finish();
				Intent ss = new Intent(this, SearchScreen.class);
				this.startActivity(ss);
			}
			if (etiqueta.equals("sesion")) {
				if (DBStore.getUsuario()==null) {
					this.finish();
					Intent ls = new Intent(this, LoginScreen.class);
					this.startActivity(ls);
				}
				else {
					this.finish();
					Intent ss = new Intent(this, SesionScreen.class);
					this.startActivity(ss);
				}
			}
			if (etiqueta.equals("cerca")) {
				this.finish();
				Intent cs = new Intent(this, CercaScreen.class);
				this.startActivity(cs);
			}
			if (etiqueta.equals("mapa")) {
				this.finish();
				Intent ms = new Intent(this, MapaScreen.class);
				// origen goes with the map, so its own navigation can restore the same list.
				ms.putExtra("origen", origen);
				this.startActivity(ms);
			}
			if (etiqueta.equals("ficha")) {
				this.finish();
				Intent fs = new Intent(this, FichaScreen.class);
				fs.putExtra("origen", origen);
				fs.putExtra("establecimiento", this.establecimiento.getId());
				this.startActivity(fs);
			}
			// The accessibility type already shown (AccesScreen.LF to AA for lf, af, av, aa) is not
			// reopened.
			if (etiqueta.equals("lf") && tipo!=AccesScreen.LF) {
				this.finish();
				Intent as = new Intent(this, AccesScreen.class);
				as.putExtra("origen", origen);
				as.putExtra("tipo", AccesScreen.LF);
				as.putExtra("establecimiento", this.establecimiento.getId());
				this.startActivity(as);
			}
			if (etiqueta.equals("af") && tipo!=AccesScreen.AF) {
				this.finish();
				Intent as = new Intent(this, AccesScreen.class);
				as.putExtra("origen", origen);
				as.putExtra("tipo", AccesScreen.AF);
				as.putExtra("establecimiento", this.establecimiento.getId());
				this.startActivity(as);
			}
			if (etiqueta.equals("av") && tipo!=AccesScreen.AV) {
				this.finish();
				Intent as = new Intent(this, AccesScreen.class);
				as.putExtra("origen", origen);
				as.putExtra("tipo", AccesScreen.AV);
				as.putExtra("establecimiento", this.establecimiento.getId());
				this.startActivity(as);
			}
			if (etiqueta.equals("aa") && tipo!=AccesScreen.AA) {
				this.finish();
				Intent as = new Intent(this, AccesScreen.class);
				as.putExtra("origen", origen);
				as.putExtra("tipo", AccesScreen.AA);
				as.putExtra("establecimiento", this.establecimiento.getId());
				this.startActivity(as);
			}
			// Unlike the four labels above, this one passes no tipo, so AccesScreen gets no type
			// from this screen.
			if (etiqueta.equals("accesibilidad")) {
				this.finish();
				Intent as = new Intent(this, AccesScreen.class);
				as.putExtra("origen", origen);
				as.putExtra("establecimiento", this.establecimiento.getId());
				this.startActivity(as);
			}
			if (etiqueta.equals("fotos")) {
				this.finish();
				Intent fs = new Intent(this, FotosScreen.class);
				fs.putExtra("origen", origen);
				fs.putExtra("establecimiento", this.establecimiento.getId());
				this.startActivity(fs);
			}
			// Anonymous users get the NOLOGIN dialog; otherwise a DataManager run fetches the
			// favourites list.
			if (etiqueta.equals("favoritos")) {
				if (DBStore.getUsuario()==null) {
					showDialog(NOLOGIN);
				}
				else {
					DataManager dm = new DataManager(DBStore.FAVORITOS);
					dm.start();
				}
			}
			
			// Asks for confirmation with the establishment's name: FAVON to add it, FAVOFF to
			// remove it.
			if (etiqueta.equals("fav")) {
				if (DBStore.getUsuario()!=null) {
					Bundle args = new Bundle();
					args.putString("mensaje", this.establecimiento.getNombre());
					if (!this.establecimiento.getFavorito())
						showDialog(FAVON,args);
					else
						showDialog(FAVOFF,args);
				}
			}
			
			// Precondition: a user is logged in, since getUsuario() is dereferenced without a
			// check. With user "7" and establishment "42" the staged string is "7|42|1|", where 1
			// means add.
			if (etiqueta.equals("favon")) {
				String idusuario = DBStore.getUsuario().getId();
				String idestablecimiento = this.establecimiento.getId();			
				String datos = idusuario+"|"+idestablecimiento+"|1|";
				DBStore.setSetfavorito(datos);		
				DataManager dm = new DataManager(DBStore.FAVORITO);
				dm.start();
			}
			
			// Same format as "favon" with 0 meaning remove, e.g. "7|42|0|".
			if (etiqueta.equals("favoff")) {
				String idusuario = DBStore.getUsuario().getId();
				String idestablecimiento = this.establecimiento.getId();			
				String datos = idusuario+"|"+idestablecimiento+"|0|";
				DBStore.setSetfavorito(datos);		
				DataManager dm = new DataManager(DBStore.FAVORITO);
				dm.start();
			}
			
			// The server has taken the change: the flag flips and the button and the list follow it.
			if (etiqueta.equals("favdone")) {
				this.establecimiento.setFavorito(!this.establecimiento.getFavorito());
				if (this.establecimiento.getFavorito()) {
					this.fav.setColors(R.color.rojo, R.color.grisc, R.color.foco);
				} else {
					this.fav.setColors(R.color.griscab, R.color.grisc, R.color.foco);
				}
				this.fav.invalidate();
				// Coming from the favourites list, the item is removed from or re-added to that
				// list; from any other origin the stored result is updated with the new flag.
				if (origen == FAVORITOS) {
					if (!this.establecimiento.getFavorito()) DBStore.delFavorito(this.establecimiento);
					else DBStore.addFavorito(this.establecimiento);
				} else {
					DBStore.setResultado(this.establecimiento);
				}
			}
			
			// Opens the results screen in favourites mode, whatever origen this screen had.
			if (etiqueta.equals("favok")) {
				this.finish();
				Intent rs = new Intent(this, ResultadosScreen.class);
				rs.putExtra("origen", FAVORITOS);
				this.startActivity(rs);
			}
		}
	  
		@Override
	  	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back and home are handled here and report true; every other key goes to the
			// superclass.
			boolean ret = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.finish();
				Intent cs = new Intent(this,ResultadosScreen.class);
				cs.putExtra("origen", origen);
				this.startActivity(cs);
	        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
	        	showDialog(MINIMIZEPOPUP,null);
	        } else {
	        	ret = super.onKeyDown(keyCode,event);
	        }
	        return ret;
		}
}
