/*
 * Shows one section of accessibility details for the establishment held in DBStore, and routes the
 * screen's buttons, keys and callbacks to other screens. onCreate reads origen and tipo from the
 * intent extras, picks the lines of the matching Linea category, fills the layout and gives each
 * button this screen and a label; redirect handles those same labels. Nearly every navigation
 * branch finishes this activity before starting the next one and forwards origen, so later screens
 * know whether the user came from search, favourites or nearby. The favourite toggle takes two
 * steps: favon or favoff starts a DataManager request, and a later favdone label flips the local
 * flag.
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

public class AccesScreen extends MyMainScreen {
	private Establecimiento lestablecimiento;
	/**
	 * Tab buttons for file, accessibility, photos and favourite; each gets this screen and a label
	 * through setDatos, and redirect handles the same labels.
	 */
	MyButton fich, acc, fot, fav;
	/**
	 * Image buttons for the four specific sections; their labels lf, af, av and aa make redirect
	 * reopen this screen with tipo LF, AF, AV or AA.
	 */
	MyImgButton lf, af, av, aa;
	/**
	 * Each tipo selects its section: AG Linea.ACC_GEN, LF DIS_INT, AF ACC_FIS, AV ACC_VIS, AA ACC_AUD.
	 */
	public static final int LF = 1, AF = 2, AV = 3, AA = 4, AG = 0;
	/**
	 * Values of origen, the screen the user came from; onCreate maps them to the StatusLayout
	 * tabs, and redirect passes origen on unchanged to most screens it opens.
	 */
	public static final int BUSQUEDA = 0, FAVORITOS = 1, CERCA = 2;
	Bundle extras;
	private int origen;
	/**
	 * Section shown, one of the AG/LF/AF/AV/AA constants.
	 */
	private int tipo;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accesscreen);
        int istatus = StatusLayout.BUSQUEDA;
        tipo = AG;
        extras = getIntent().getExtras();
        // These defaults hold when there are no extras; Bundle.getInt also returns 0 for a missing
        // key, so an intent without tipo or origen still yields AG and BUSQUEDA.
        origen = BUSQUEDA;
    	if(extras != null) {
    		origen = extras.getInt("origen");
    		try {
    			tipo = extras.getInt("tipo");
    		} catch (Exception e) { }
    	}
    	TextView textTipo = (TextView)findViewById(R.id.textTipo);
    	LinearLayout layoutTextos = (LinearLayout)findViewById(R.id.linearLayout1);
    	TextView labelTitulo = (TextView)findViewById(R.id.textView1);
    	StatusLayout status = (StatusLayout)findViewById(R.id.status);
    	if(origen == FAVORITOS) {
    		istatus = StatusLayout.FAVORITOS;
    	} else if(origen == CERCA) {
    		istatus = StatusLayout.CERCA;
    	}
    	// The establishment comes from DBStore, not from the establecimiento extra that redirect
    	// puts on intents; with none stored, the screen leaves through the back-key path to
    	// ResultadosScreen and skips the rest of setup.
    	lestablecimiento = DBStore.getEstablecimiento();
    	if(lestablecimiento == null) {
    		redirect("atras");
    		return;
    	}
    	// A tipo that matches no branch leaves this empty Vector, so no lines are added but setup
    	// goes on.
    	Vector<Linea> lineas = new Vector<Linea>();
        if(tipo == AG) {
        	lineas = lestablecimiento.getLineas(Linea.ACC_GEN);
        	labelTitulo.setText("Información de accesibilidad");
        	setTitle(R.string.laccesgen);
        } else if(tipo == LF) {
        	lineas = lestablecimiento.getLineas(Linea.DIS_INT);
        	labelTitulo.setText("Discapacidad intelectual");
        	setTitle(R.string.ldi);
        } else if(tipo == AF) {
        	lineas = lestablecimiento.getLineas(Linea.ACC_FIS);
        	labelTitulo.setText("Accesibilidad física");
        	setTitle(R.string.laf);
        } else if(tipo == AV) {
        	lineas = lestablecimiento.getLineas(Linea.ACC_VIS);
        	labelTitulo.setText("Accesibilidad visual");
        	setTitle(R.string.lav);
        } else if(tipo == AA) {
        	lineas = lestablecimiento.getLineas(Linea.ACC_AUD);
        	labelTitulo.setText("Accesibilidad Auditiva");
        	setTitle(R.string.laa);
        }
        // Copies the chosen heading into its content description so screen readers speak the
        // section name.
        labelTitulo.setContentDescription(labelTitulo.getText());
        int lsize = lineas.size();
        // Null lines and lines that give no view are skipped, so the layout holds only real views,
        // in Vector order.
        for(int i = 0; i < lsize; i++) {
        	Linea linea = lineas.elementAt(i);
        	if(linea != null) {
        		TextView tlinea = linea.getTextView(this);
        		if(tlinea != null) layoutTextos.addView(tlinea);
        	}
        }
        // Appends the name to the section title set above: the section string, then " - ", then
        // the establishment name.
        setTitle(getTitle() + " - " + lestablecimiento.getNombre());
        textTipo.setText(lestablecimiento.getNombre());
        fich = (MyButton)findViewById(R.id.buttonFicha);
        acc = (MyButton)findViewById(R.id.buttonAccess);
        fav = (MyButton)findViewById(R.id.buttonFav);
        fot = (MyButton)findViewById(R.id.buttonFotos);
        lf = (MyImgButton)findViewById(R.id.buttonLF);
        af = (MyImgButton)findViewById(R.id.buttonAF);
        av = (MyImgButton)findViewById(R.id.buttonAV);
        aa = (MyImgButton)findViewById(R.id.buttonAA);
        fich.setDatos(this, "ficha");
        acc.setDatos(this, "accesibilidad");
        fot.setDatos(this, "fotos");
        fav.setDatos(this, "fav");
        lf.setDatos(this, "lf");
        af.setDatos(this, "af");
        av.setDatos(this, "av");
        aa.setDatos(this, "aa");
        fich.setColors(R.color.blanco, R.color.fondoa, R.color.foco);
        acc.setColors(R.color.blanco, R.color.azulc, R.color.azulc);
        fot.setColors(R.color.blanco, R.color.fondoa, R.color.foco);
        fav.setColors(R.color.griscab, R.color.grisc, R.color.grisc);
        lf.setColors(R.color.fondoa, R.color.foco); 
		af.setColors(R.color.fondoa, R.color.foco); 
		av.setColors(R.color.fondoa, R.color.foco); 
		aa.setColors(R.color.fondoa, R.color.foco); 
		// A current favourite gets a red first colour; the favourite button is hidden entirely
		// when nobody is logged in.
		if(lestablecimiento.getFavorito()) fav.setColors(R.color.rojo, R.color.grisc, R.color.grisc);
        if(DBStore.getUsuario() == null) fav.setVisibility(View.GONE);
		status.setDatos(this, istatus);
		MyImgButton info = (MyImgButton)findViewById(R.id.imageIcon);
		info.setColors(R.color.griscab, R.color.foco);
		info.setDatos(this, "info");
		String aid = lestablecimiento.getId();
    	MyButton otras = (MyButton)findViewById(R.id.buttonOtras);
    	otras.setColors(R.color.elretro, R.color.blanco, R.color.foco);
    	otras.setDatos(this, "otras", aid);
    	// Registers this screen as DBStore.ms, the shared reference through which other code, such
    	// as CercaScreen's timer, reaches the current screen via hredirect.
    	DBStore.ms = this;
    	labelTitulo.requestFocus();
    }

    /**
     * Each label is tested by its own if, not else-if; the labels differ, so at most one branch
     * runs per call. Navigating branches call finish first, so this activity does not stay on the
     * back stack under the new screen.
     */
    @Override
    public void redirect(String etiqueta) { 	        
    	// Reuses the back-key handling; the null event is harmless because that path never reads
    	// it.
    	if(etiqueta.equals("atras")) {
    		onKeyDown(KeyEvent.KEYCODE_BACK, null);
    	}
    	if(etiqueta.equals("info")) {
    		finish();
    		Intent is = new Intent(this, InfoScreen.class);
    		// InfoScreen gets all of this screen's extras, so origen and tipo travel with it, plus
    		// the help page to show.
    		if(extras != null) is.putExtras(extras);
    		is.putExtra("info", InfoScreen.ACCESS);
    		startActivity(is);
    	}
     	if(etiqueta.equals("exit")) {
    		showDialog(EXITPOPUP);
    	}
    	if(etiqueta.equals("minimizar")) {
    		showDialog(MINIMIZEPOPUP);
    	}
    	if(etiqueta.equals("inicio")) {
    		finish();
    		Intent mms = new Intent(this, MainMenuScreen.class);
    		startActivity(mms);
    	}
    	if(etiqueta.equals("login")) {
    		finish();
    		Intent ls = new Intent(this, LoginScreen.class);
    		startActivity(ls);
    	}
    	if(etiqueta.equals("logout")) {
    		// Clears the stored user before going to the main menu.
    		DBStore.setPUsuario(null);
    		finish();
    		Intent mms = new Intent(this, MainMenuScreen.class);
    		startActivity(mms);
    	}
    	if(etiqueta.equals("bbusqueda")) {
    		finish();
    		Intent ss = new Intent(this, SearchScreen.class);
    		startActivity(ss);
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
    	if(etiqueta.equals("cerca")) {
    		finish();
    		Intent cs = new Intent(this, CercaScreen.class);
    		startActivity(cs);
    	}
    	if(etiqueta.equals("mapa")) {
    		finish();
    		Intent ms = new Intent(this, MapaScreen.class);
    		ms.putExtra("origen", origen);
    		startActivity(ms);
    	}
    	if(etiqueta.equals("ficha")) {
    		finish();
    		Intent fs = new Intent(this, FichaScreen.class);
    		fs.putExtra("origen", origen);
    		fs.putExtra("establecimiento", lestablecimiento.getId());
    		startActivity(fs);
    	}
    	// Pressing the section already shown does nothing; otherwise this screen restarts with the
    	// new tipo and the same origen.
    	if(etiqueta.equals("lf") && tipo != LF) {
    		finish();
    		Intent as = new Intent(this, AccesScreen.class);
    		as.putExtra("origen", origen);
    		as.putExtra("tipo", LF);
    		as.putExtra("establecimiento", lestablecimiento.getId());
    		startActivity(as);
    	}
    	if(etiqueta.equals("af") && tipo != AF) {
    		finish();
    		Intent as = new Intent(this, AccesScreen.class);
    		as.putExtra("origen", origen);
    		as.putExtra("tipo", AF);
    		as.putExtra("establecimiento", lestablecimiento.getId());
    		startActivity(as);
    	}
    	if(etiqueta.equals("av") && tipo != AV) {
    		finish();
    		Intent as = new Intent(this, AccesScreen.class);
    		as.putExtra("origen", origen);
    		as.putExtra("tipo", AV);
    		as.putExtra("establecimiento", lestablecimiento.getId());
    		startActivity(as);
    	}
    	if(etiqueta.equals("aa") && tipo != AA) {
    		finish();
    		Intent as = new Intent(this, AccesScreen.class);
    		as.putExtra("origen", origen);
    		as.putExtra("tipo", AA);
    		as.putExtra("establecimiento", lestablecimiento.getId());
    		startActivity(as);
    	}
    	// No tipo extra is set, so the restarted screen opens on AG, the general section.
    	if(etiqueta.equals("accesibilidad")) {
    		finish();
    		Intent as = new Intent(this, AccesScreen.class);
    		as.putExtra("origen", origen);
    		as.putExtra("establecimiento", lestablecimiento.getId());
    		startActivity(as);
    	}
    	if(etiqueta.equals("fotos")) {
    		finish();
    		Intent fs = new Intent(this, FotosScreen.class);
    		fs.putExtra("origen", origen);
    		fs.putExtra("establecimiento", lestablecimiento.getId());
    		startActivity(fs);
    	}
    	if(etiqueta.equals("favoritos")) {
    		if(DBStore.getUsuario() == null) {
    			showDialog(NOLOGIN);
    		} else {
    			DataManager dm = new DataManager(DBStore.FAVORITOS);
        		dm.start();
    		}
    	}
    	// Does nothing when logged out. FAVON offers to add the favourite and FAVOFF to remove it,
    	// with the name as the message.
    	if(etiqueta.equals("fav")) {
    		if(DBStore.getUsuario() != null) {
    			Bundle args = new Bundle();
				args.putString("mensaje", lestablecimiento.getNombre());
				if(!lestablecimiento.getFavorito()) {
					showDialog(FAVON, args);
				} else {
					showDialog(FAVOFF, args);
				}
    		}
    	}
    	if(etiqueta.equals("favon")) {
    		String idusuario = DBStore.getUsuario().getId();
			String idestablecimiento = lestablecimiento.getId();
			// The request string is user id, establishment id and 1 for add, each followed by a
			// pipe: user 7 and establishment 42 give 7|42|1|. DBStore holds it for the DataManager
			// FAVORITO request.
			String datos = idusuario + "|" + idestablecimiento + "|1" + "|";
			DBStore.setSetfavorito(datos);
			DataManager dm = new DataManager(DBStore.FAVORITO);
			dm.start();
    	}
    	if(etiqueta.equals("favoff")) {
    		String idusuario = DBStore.getUsuario().getId();
			String idestablecimiento = lestablecimiento.getId();
			// Same format with 0 for remove: 7|42|0|.
			String datos = idusuario + "|" + idestablecimiento + "|0" + "|";
			DBStore.setSetfavorito(datos);
			DataManager dm = new DataManager(DBStore.FAVORITO);
			dm.start();
    	}
    	// The server has taken the change: the flag flips and the button and the list follow it.
    	if(etiqueta.equals("favdone")) {
    		lestablecimiento.setFavorito(!lestablecimiento.getFavorito());
    		if(lestablecimiento.getFavorito()) {
    			fav.setColors(R.color.rojo, R.color.grisc, R.color.foco);
    		} else {
    			fav.setColors(R.color.griscab, R.color.grisc, R.color.foco);
    		}
    		fav.invalidate();
    		// Coming from the favourites list, the establishment is added to or dropped from the
    		// stored favourites; from any other origin the stored result entry is updated instead.
    		if(origen == FAVORITOS) {
    			if(!lestablecimiento.getFavorito()) {
    				DBStore.delFavorito(lestablecimiento);
    			} else {
    				DBStore.addFavorito(lestablecimiento);
    			}
    		} else {
    			DBStore.setResultado(lestablecimiento);
    		}
    	}
    	// Uses this class's FAVORITOS value as the origen for ResultadosScreen.
    	if(etiqueta.equals("favok")) {
    		finish();
    		Intent rs = new Intent(this, ResultadosScreen.class);
        	rs.putExtra("origen", FAVORITOS);
        	startActivity(rs);
    	}
    }
    
    /**
     * Back always goes to ResultadosScreen with the current origen and is reported as handled,
     * whatever the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean handled = true; 
  
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        	Intent cs = new Intent(this, ResultadosScreen.class);
        	cs.putExtra("origen", origen);
    		startActivity(cs);
        } else {
    		 // HOME shows the same dialog, MINIMIZEPOPUP, as "minimizar".
    		 if(keyCode == KeyEvent.KEYCODE_HOME) {
    	        	showDialog(MINIMIZEPOPUP, null);     	
    	     } else {
    	        	// All other keys go to the parent class, and its answer is returned.
    	        	handled = super.onKeyDown(keyCode, event);
    	     }
        }
        
        return handled; 
    }

	/**
	 * Two-argument form used by the otras button; referer is not read, and the id comes from
	 * lestablecimiento.
	 */
	@Override
	public void redirect(String etiqueta, String referer) {
		if(etiqueta.equals("otras")) {
    		finish();
    		Intent os = new Intent(this, OtrasScreen.class);
    		os.putExtra("origen", origen);
    		os.putExtra("establecimiento", lestablecimiento.getId());
    		startActivity(os);
    	}
	}
}
