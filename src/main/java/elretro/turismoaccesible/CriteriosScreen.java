/*
 * Shows one disability profile's criteria as checkboxes, as one step in a walk through the
 * profiles held in DBStore.getPerfilesUsuario(). onCreate clones a hidden template checkbox for
 * each criterion of the profile and ticks those already in DBStore.getCriteriosUsuario(). redirect
 * handles every button tag; the info, anterior and siguiente paths first call saveChecks to store
 * this profile's ticks. getNext and getPrev find the neighbouring profile by id, and an empty
 * string marks either end, which leads back to PerfilesScreen or opens the ALTA dialog.
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

public class CriteriosScreen extends MyMainScreen {
	
	/**
	 * Id of the profile shown; set to "" when the intent carries no extras, and then onCreate
	 * sends the user back to PerfilesScreen.
	 */
	String idperfil;
	Bundle extras;
	/**
	 * One box per criterion, in DBStore.getCriPer order; each view id is the criterion id as an
	 * int, which saveChecks turns back into a string for lookup.
	 */
	Vector<CheckBox> checks;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.criteriosscreen);
		setTitle(R.string.lcrius);
		
		extras = getIntent().getExtras();
		// When the activity starts without extras, extras is null, the call throws, and the catch
		// turns that into an empty id.
		try {
			idperfil = extras.getString("idperfil");
		} catch (Exception e) {
			idperfil = "";
		} 
		final Perfil perfil = DBStore.getPerfil(idperfil);
				
		ImageView imageDisc = (ImageView) findViewById(R.id.imageDisc);
		TextView labelDisc = (TextView) findViewById(R.id.labelDisc);
		imageDisc.setImageResource(perfil.getImagen());
		labelDisc.setText("Perfil de persona con " + perfil.getNombre());	
		// The title gets the profile label appended, giving "<lcrius text> - Perfil de persona con
		// <nombre>".
		setTitle(getTitle() + " - " + labelDisc.getText().toString());
		
		Vector<Criterio> criterios = DBStore.getCriPer(idperfil);
		CheckBox basecheck = (CheckBox) findViewById(R.id.checkBox2);
		LinearLayout layoutCriterios = (LinearLayout) findViewById(R.id.linearLayoutPerfiles);
		checks = new Vector<CheckBox>();
		
		for (int i=0; i<criterios.size(); i++) {
			Criterio criterio = criterios.elementAt(i);
			CheckBox checkcopia = new CheckBox(this);
			// Layout params and text colours are copied from the template so the generated boxes
			// match its look.
			checkcopia.setLayoutParams(basecheck.getLayoutParams());
			checkcopia.setTextColor(basecheck.getTextColors());
			checkcopia.setTextSize(16);
			checkcopia.setText(criterio.getNombre());
			// Integer.parseInt throws NumberFormatException for a non-numeric id; an id of "12"
			// gives view id 12.
			checkcopia.setId(Integer.parseInt(criterio.getId()));
			boolean checked = hayCriterio(criterio.getId());
			checkcopia.setChecked(checked);
			layoutCriterios.addView(checkcopia);
			checks.addElement(checkcopia);
		}
		// The template stays in the layout but is hidden once all copies are added.
		basecheck.setVisibility(CheckBox.GONE);
		
		MyButton anterior = (MyButton) findViewById(R.id.buttonPrev);
		MyButton siguiente = (MyButton) findViewById(R.id.buttonNext);
		
		anterior.setColors(R.color.blanco, R.color.morado, R.color.foco);
		siguiente.setColors(R.color.blanco, R.color.rojo, R.color.foco);
		
		anterior.setDatos(this, "anterior");
		siguiente.setDatos(this, "siguiente");
		
		// On the last profile the next button reads "Registrarse", since pressing it opens the
		// ALTA dialog.
		String idnext = getNext();
		if (idnext.equals(""))
			siguiente.setText("Registrarse");
		
		MyImgButton info = (MyImgButton) findViewById(R.id.imageIcon);
		info.setColors(R.color.griscab, R.color.foco);
		info.setDatos(this, "info");
		
		DBStore.ms = this;
		// This check runs after the views are built, so the screen is set up and then closed in
		// favour of PerfilesScreen.
		if (idperfil.equals("")){
			finish();
			Intent is = new Intent(this, PerfilesScreen.class);
			startActivity(is);
		}
	}
	
	/**
	 * Each tag is tested with its own if rather than else-if; the tags are distinct strings, so at
	 * most one branch runs per call.
	 */
	public void redirect(String etiqueta) {
		if (etiqueta.equals("info")) {
			// Ticks are stored first so they survive the jump; the original extras, including
			// idperfil, are forwarded to InfoScreen.
			saveChecks();
			finish();
			Intent is = new Intent(this, InfoScreen.class);
			if (extras != null)
				is.putExtras(extras);
			is.putExtra("info", InfoScreen.CHECKS);
			startActivity(is);
		}
		if (etiqueta.equals("exit"))
			showDialog(EXITPOPUP);
		if (etiqueta.equals("minimizar"))
			showDialog(MINIMIZEPOPUP);
		if (etiqueta.equals("bbusqueda")) {
			finish();
			Intent ss = new Intent(this, SearchScreen.class);
			startActivity(ss);
		}
		if (etiqueta.equals("cerca")) {
			finish();
			Intent cs = new Intent(this, CercaScreen.class);
			startActivity(cs);
		}
		if (etiqueta.equals("favoritos")) {
			// Favourites need a logged-in user; without one the NOLOGIN dialog opens instead of
			// starting a FAVORITOS DataManager.
			if (DBStore.getUsuario() == null)
				showDialog(NOLOGIN);
			else {
				DataManager dm = new DataManager(DBStore.FAVORITOS);
				dm.start();
			}
		}
		if (etiqueta.equals("favok")) {
			finish();
			Intent rs = new Intent(this, ResultadosScreen.class);
			rs.putExtra("origen", ResultadosScreen.FAVORITOS);
			startActivity(rs);
		}
		if (etiqueta.equals("anterior")) {
			// The first profile has no previous one, so going back leaves for PerfilesScreen;
			// otherwise this screen reopens for the previous profile.
			saveChecks();
			String prevId = getPrev();
			if (prevId.equals("")) {
				finish();
				Intent pers = new Intent(this, PerfilesScreen.class);
				startActivity(pers);
			}
			else {
				finish();
				Intent ps = new Intent(this, CriteriosScreen.class);
				ps.putExtra("idperfil", prevId);
				startActivity(ps);
			}
		}
		if (etiqueta.equals("siguiente")) {
			saveChecks();
			String nextId = getNext();
			// Last profile: ALTA is shown instead of another criteria screen.
			if (nextId.equals(""))
				showDialog(ALTA);
			else {
				finish();
				Intent ps = new Intent(this, CriteriosScreen.class);
				ps.putExtra("idperfil", nextId);
				startActivity(ps);
			}
		}
		if (etiqueta.equals("send")) {
			DataManager dm = new DataManager(DBStore.ALTA);
			dm.start();
		}
		// The pending registration, criteria and profiles are copied into the P-prefixed DBStore
		// fields, then alta is cleared and the working vectors are replaced by empty ones.
		if (etiqueta.equals("altaok")) {
			DBStore.setPUsuario(DBStore.getAlta());
			DBStore.setPCriteriosUsuario(DBStore.getCriteriosUsuario());
			DBStore.setPPerfilesUsuario(DBStore.getPerfilesUsuario());
			DBStore.setAlta(null);
			DBStore.setUscriterios(new Vector<>());
			DBStore.setUsperfiles(new Vector<>());
			showDialog(ALTAOK);
		}
		if (etiqueta.equals("erroralta"))
			showDialog(ERRORCHECK);
		if (etiqueta.equals("menu")) {
			finish();
			Intent ms = new Intent(this, MainMenuScreen.class);
			startActivity(ms);
		}
	}
	
	/**
	 * Linear search by id string through the user's criteria, stopping at the first match; an
	 * empty list gives false.
	 */
	public boolean hayCriterio(String idcriterio) {
		Vector<Criterio> uscriterios = DBStore.getCriteriosUsuario();
		boolean haycriterio = false;
		int usize = uscriterios.size();
		for (int i=0; !haycriterio && i<usize; i++) {
			Criterio criterio = uscriterios.elementAt(i);
			if (criterio.getId().equals(idcriterio))
				haycriterio = true;
		}
		return haycriterio;
	}
	
	/**
	 * Example: with boxes 3, 5 and 7 and only 3 and 7 ticked, the list holds criteria 3 and 7; the
	 * profile's stored criteria are then deleted and these added.
	 */
	private void saveChecks() {
		Vector<Criterio> uscriterios = new Vector<Criterio>();
		int csize = checks.size();
		for (int i=0; i<csize; i++) {
			CheckBox check = checks.elementAt(i);
			if (check.isChecked()) {
				Criterio criterio = DBStore.getCriterio(Integer.toString(check.getId()));
				uscriterios.addElement(criterio);
			}
		}
		DBStore.delUsuarioCriteriosPer(idperfil);
		DBStore.addUsuarioCriterios(uscriterios);
	}
	
	/**
	 * Finds idperfil's index in the user's profiles and returns the next id. With [A, B, C], B
	 * gives C, and C, or an id not in the list, gives "".
	 */
	private String getNext() {
		String id="";
		Vector<Perfil> usper = DBStore.getPerfilesUsuario();
		int psize = usper.size();
		boolean found = false;
		int index=-1;
		for (int i=0; i<psize && !found; i++) {
			Perfil perfil = usper.elementAt(i);
			if (perfil.getId().equals(idperfil)) {
				index = i;
				found = true;
			}
		}
		if (found)
			if (index+1 < psize) {
				Perfil perfil = usper.elementAt(index+1);
				id = perfil.getId();
			}
		return id;
	}
	
	/**
	 * Mirror of getNext: with [A, B, C], B gives A, while A or an unknown id gives "".
	 */
	private String getPrev() {
		String id="";
		Vector<Perfil> usper = DBStore.getPerfilesUsuario();
		int psize = usper.size();
		boolean found = false;
		int index=-1;
		for (int i=0; i<psize && !found; i++) {
			Perfil perfil = usper.elementAt(i);
			if (perfil.getId().equals(idperfil)) {
				index = i;
				found = true;
			}
		}
		if (found)
			if (index > 0) {
				Perfil perfil = usper.elementAt(index-1);
				id = perfil.getId();
			}
		return id;
	}
	
	/**
	 * Back acts like the anterior button, so ticks are saved and the user steps back; handled keys
	 * return true to consume the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
			redirect("anterior");
		else if(keyCode == KeyEvent.KEYCODE_HOME)
			showDialog(MINIMIZEPOPUP, null);
		else res = super.onKeyDown(keyCode, event);
		return res;
	}
	
	

}
