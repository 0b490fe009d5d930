/*
 * Edits the criteria of each profile the user chose, one profile per screen, working on the
 * DBStore.getUscriterios() and getUsperfiles() lists. onCreate builds a checkbox for each
 * criterion of the profile from a hidden template and ticks those in the working list. The
 * navigation, info and next paths call saveChecks before leaving, and getNext and getPrev step
 * through the chosen profiles. Before the first profile the user returns to EditUsuarioScreen;
 * after the last, the PERFIL dialog opens. On "perfilok" the edited user, criteria and profiles
 * are written into DBStore's user fields.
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

public class EditCriteriosScreen extends MyMainScreen {
	
	/**
	 * Profile whose criteria are edited; "" when the intent has no extras, which sends the user
	 * back to EditUsuarioScreen.
	 */
	String idperfil;
	Bundle extras;
	/**
	 * Boxes in DBStore.getCriPer order, each with the criterion id parsed to an int as its view
	 * id.
	 */
	Vector<CheckBox> checks;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcriteriosscreen);
		
		extras = getIntent().getExtras();
		// With no extras, extras is null; the resulting exception is caught and the id left empty.
		try {
			idperfil = extras.getString("idperfil");
		} catch (Exception e) {
			idperfil = "";
		} 
		Perfil perfil = DBStore.getPerfil(idperfil);
				
		ImageView imageDisc = (ImageView) findViewById(R.id.imageDisc);
		TextView labelDisc = (TextView) findViewById(R.id.labelDisc);
		imageDisc.setImageResource(perfil.getImagen());
		labelDisc.setText("Perfil de persona con " + perfil.getNombre());
		// The edit title is set first so the profile label can be appended to it on the next line.
		setTitle(R.string.leditcri);
		setTitle(getTitle() + " - " + labelDisc.getText().toString());
		
		Vector<Criterio> criterios = DBStore.getCriPer(idperfil);
		CheckBox basecheck = (CheckBox) findViewById(R.id.checkBox2);
		LinearLayout layoutCriterios = (LinearLayout) findViewById(R.id.linearLayoutPerfiles);
		checks = new Vector<CheckBox>();
		
		for (int i=0; i<criterios.size(); i++) {
			Criterio criterio = criterios.elementAt(i);
			CheckBox checkcopia = new CheckBox(this);
			checkcopia.setLayoutParams(basecheck.getLayoutParams());
			checkcopia.setTextColor(basecheck.getTextColors());
			checkcopia.setTextSize(16);
			checkcopia.setText(criterio.getNombre());
			// A non-numeric criterion id makes Integer.parseInt throw; id "7" becomes view id 7,
			// which saveChecks turns back into "7".
			checkcopia.setId(Integer.parseInt(criterio.getId()));
			// Ticks come from the working list being edited, not from the user's saved criteria.
			boolean checked = hayCriterio(criterio.getId());
			checkcopia.setChecked(checked);
			layoutCriterios.addView(checkcopia);
			checks.addElement(checkcopia);
		}
		// The template is hidden only after every copy has taken its layout params and colours.
		basecheck.setVisibility(CheckBox.GONE);
		
		MyButton anterior = (MyButton) findViewById(R.id.buttonPrev);
		MyButton siguiente = (MyButton) findViewById(R.id.buttonNext);
			
		anterior.setDatos(this, "anterior");
		siguiente.setDatos(this, "siguiente");
		
		anterior.setColors(R.color.blanco, R.color.morado, R.color.foco);
		siguiente.setColors(R.color.blanco, R.color.menu3, R.color.foco);
		
		// Last profile: text and content description both become "Enviar", so screen readers
		// announce the same action. Next then leads to the PERFIL dialog.
		String idnext = getNext();
		if (idnext.equals("")) {
			siguiente.setText("Enviar");
			siguiente.setContentDescription("Enviar");
		}
		
		MyImgButton info = (MyImgButton) findViewById(R.id.imageIcon);
		info.setColors(R.color.griscab, R.color.foco);
		info.setDatos(this, "info");
		
		DBStore.ms = this;
		// Runs after the views are built; an empty id ends this screen and returns to
		// EditUsuarioScreen.
		if (idperfil.equals("")){
			finish();
			Intent eus = new Intent(this, EditUsuarioScreen.class);
			startActivity(eus);
		}
	}
	
	public void redirect(String etiqueta) {
		// Ticks are saved before leaving, and the extras are forwarded so InfoScreen gets idperfil
		// with the SESCHECKS topic.
		if (etiqueta.equals("info")) {
			saveChecks();
			finish();
			Intent is = new Intent(this, InfoScreen.class);
			if (extras != null)
				is.putExtras(extras);
			is.putExtra("info", InfoScreen.SESCHECKS);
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
		// Saving comes first so that stepping back keeps this profile's edits; the first profile
		// leads to EditUsuarioScreen.
		if (etiqueta.equals("anterior")) {
			saveChecks();
			String prevId = getPrev();
			if (prevId.equals("")) {
				finish();
				Intent pers = new Intent(this, EditUsuarioScreen.class);
				startActivity(pers);
			}
			else {
				finish();
				Intent ps = new Intent(this, EditCriteriosScreen.class);
				ps.putExtra("idperfil", prevId);
				startActivity(ps);
			}
		}
		// Saves, then moves to the next chosen profile or, on the last one, opens the PERFIL
		// dialog.
		if (etiqueta.equals("siguiente")) {
			saveChecks();
			String nextId = getNext();
			if (nextId.equals(""))
				showDialog(PERFIL);
			else {
				finish();
				Intent ps = new Intent(this, EditCriteriosScreen.class);
				ps.putExtra("idperfil", nextId);
				startActivity(ps);
			}
		}
		// Starts a DataManager with the PERFIL code to send the edited profile.
		if (etiqueta.equals("send")) {
			DataManager dm = new DataManager(DBStore.PERFIL);
			dm.start();
		}
		// After a successful send, the edited user and working lists become the user's stored
		// data; unlike the registration flow, the working lists are not cleared.
		if (etiqueta.equals("perfilok")) {
			DBStore.setUsuario(DBStore.getAlta());
			DBStore.setCriteriosUsuario(DBStore.getUscriterios());
			DBStore.setPerfilesUsuario(DBStore.getUsperfiles());
			showDialog(PERFILOK);
		}
		if (etiqueta.equals("errorperfil"))
			showDialog(PERFILERROR);
		if (etiqueta.equals("menu")) {
			finish();
			Intent ms = new Intent(this, MainMenuScreen.class);
			startActivity(ms);
		}
	}
	
	/**
	 * Searches DBStore.getUscriterios() by id and stops at the first match; returns false on an
	 * empty list.
	 */
	public boolean hayCriterio(String idcriterio) {
		Vector<Criterio> uscriterios = DBStore.getUscriterios();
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
	 * Collects the criteria of ticked boxes by view id, removes this profile's entries from the
	 * working list, then adds the ticked ones back.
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
		DBStore.delUscriteriosPer(idperfil);
		DBStore.addUscriterios(uscriterios);
	}
	
	/**
	 * Index of idperfil in the chosen profiles, plus one. With [A, B], A gives B, while B or a
	 * missing id gives "".
	 */
	private String getNext() {
		String id="";
		Vector<Perfil> usper = DBStore.getUsperfiles();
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
	 * Index minus one: with [A, B], B gives A, and A gives "", which sends the user back to
	 * EditUsuarioScreen.
	 */
	private String getPrev() {
		String id="";
		Vector<Perfil> usper = DBStore.getUsperfiles();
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
	 * Back behaves like the anterior button, saving ticks and stepping to the previous profile or
	 * to EditUsuarioScreen.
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
