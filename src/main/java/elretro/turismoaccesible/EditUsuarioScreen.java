/*
 * Edit-account screen with two password fields prefilled from DBStore.getPassperfil() and one
 * checkbox per profile from DBStore.getPerfiles(), ticked from the working usperfiles list. A
 * listener keeps the first four boxes and the fifth mutually exclusive. On "guardar" the passwords
 * are checked; if they pass, saveChecks rewrites usperfiles, a non-empty password updates the alta
 * user, and the flow continues to the first EditCriteriosScreen, or to the PERFIL dialog when no
 * profile is chosen. Back returns to SesionScreen without saving.
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

public class EditUsuarioScreen extends MyMainScreen {
	
	/**
	 * A non-empty first field must equal the second; an empty first field keeps the current
	 * password.
	 */
	EditText textPass, textPass2;
	TextView labelErr;
	Bundle extras;
	/**
	 * Boxes follow DBStore.getPerfiles() order, and each view id is its position, which the
	 * listener and saveChecks rely on.
	 */
	Vector<CheckBox> checks;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editusuarioscreen);
		
		extras = getIntent().getExtras();
		setTitle(R.string.leditus);
		MyButton save1 = (MyButton) findViewById(R.id.buttonSave1);
		MyButton save2 = (MyButton) findViewById(R.id.buttonSave2);
		textPass = (EditText) findViewById(R.id.textPass);
		textPass2 = (EditText) findViewById(R.id.textPass2);
		labelErr = (TextView) findViewById(R.id.textError);
		save1.setDatos(this, "guardar");
		save2.setDatos(this, "guardar");
		save1.setColors(R.color.blanco, R.color.menu3, R.color.foco);
		save2.setColors(R.color.blanco, R.color.menu3, R.color.foco);
		((StatusLayout) findViewById(R.id.status)).setDatos(this, StatusLayout.SESION);
		
		MyImgButton info = (MyImgButton) findViewById(R.id.imageIcon);
		info.setColors(R.color.griscab, R.color.foco);
		info.setDatos(this, "info");
		
		textPass.setText(DBStore.getPassperfil());
		textPass2.setText(DBStore.getPassperfil());
		
		//perfiles
		CheckBox basecheck = (CheckBox) findViewById(R.id.checkBox2);
		LinearLayout layoutCriterios = (LinearLayout) findViewById(R.id.linearLayoutPerfiles);
		checks = new Vector<CheckBox>();
		// Stays false until a box is ticked from stored data; if no box has been ticked by the
		// last one, the last box is ticked as a default. With 5 profiles and none stored, box 4
		// ends up ticked.
		boolean haychecks = false;
		Vector<Perfil> perfiles = DBStore.getPerfiles();
		for (int i=0; i<perfiles.size(); i++) {
			Perfil perfil = perfiles.elementAt(i);
			CheckBox checkcopia = new CheckBox(this);
			checkcopia.setLayoutParams(basecheck.getLayoutParams());
			checkcopia.setTextColor(basecheck.getTextColors());
			checkcopia.setTextSize(16);
			checkcopia.setText(perfil.getNombre());
			// The id is the list position, not the profile id, so pos<4 below means one of the
			// first four boxes.
			checkcopia.setId(i);
			boolean checked = hayPerfil(perfil.getId());
			checkcopia.setChecked(checked);
			if (checked)
				haychecks = true;
			if (!haychecks)
				if (i==perfiles.size()-1)
					checkcopia.setChecked(true);
			// Comportamiento: Si elige " Cualquier persona minusválida" el resto se Desechequean,
			// y si eligen cualquier perfil se Quita Cualquier Persona minusválida".
			checkcopia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int pos = buttonView.getId();
					// Ticking a box at position 0 to 3 unticks box 4 only when there are exactly
					// five boxes; ticking box 4 or later unticks boxes 0 to 3. Unticking fires
					// this listener with isChecked false, which does nothing, so the changes do
					// not cascade.
					if (pos<4) {
						if (isChecked)
							if (checks.size()==5) {
								CheckBox check5 = checks.elementAt(4);
								check5.setChecked(false);
							}
					} else
						if (isChecked)
							for (int i=0; i<4; i++) {
								CheckBox check = checks.elementAt(i);
								check.setChecked(false);
							}
				}
			});
			layoutCriterios.addView(checkcopia);
			checks.addElement(checkcopia);
		}
		basecheck.setVisibility(CheckBox.GONE);
		labelErr.setText("\n");
		
		DBStore.ms = this;
	}
	
	public void redirect(String etiqueta) {
		if (etiqueta.equals("info")) {
			finish();
			Intent is = new Intent(this, InfoScreen.class);
			if (extras != null)
				is.putExtras(extras);
			is.putExtra("info", InfoScreen.SESPERFIL);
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
		if (etiqueta.equals("guardar")) {
			//Check passwords
			String error = "";
			String pass = textPass.getText().toString();
			String pass2 = textPass2.getText().toString();
			// Example: "abc" and "abd" give the mismatch error, while an empty first field skips
			// the comparison.
			if (!pass.equals("") && !pass.equals(pass2))
				error = "No coinciden los valores de los campos de contrase\u00f1a";
			if (error.equals("")) {
				// Profiles are saved only once the passwords pass the check.
				saveChecks();
				if (!pass.equals("")) {
					// The password is set on the alta user and also kept in passperfil, so the
					// fields show it the next time this screen opens.
					Usuario usuario = DBStore.getAlta();
					usuario.setPass(pass);
					DBStore.setAlta(usuario);
					DBStore.setPassperfil(pass);
				}
				Vector<Perfil> usper = DBStore.getUsperfiles();
				//with no profile selected there are no criteria to edit
				if (usper.size() == 0) {
					DBStore.setUscriterios(new Vector<Criterio>());
					showDialog(PERFIL);
				}
				else {
					//get first criteria screen
					String idperfil = usper.elementAt(0).getId();
					finish();
					Intent cs = new Intent(this, EditCriteriosScreen.class);
					cs.putExtra("idperfil", idperfil);
					startActivity(cs);
				}
			}
			else {
				// The error shows at the top and the view scrolls up so that it is visible after
				// pressing a lower save button.
				labelErr.setText(error);
				labelErr.setVisibility(TextView.VISIBLE);
				ScrollView scroll = (ScrollView) findViewById(R.id.scrollView1);
				scroll.fullScroll(ScrollView.FOCUS_UP);
			}
		}
		if (etiqueta.equals("menu")) {
			finish();
			Intent ms = new Intent(this, MainMenuScreen.class);
			startActivity(ms);
		}
		if (etiqueta.equals("send")) {
			DataManager dm = new DataManager(DBStore.PERFIL);
			dm.start();
		}
		if (etiqueta.equals("perfilok")) {
			DBStore.setUsuario(DBStore.getAlta());
			DBStore.setCriteriosUsuario(DBStore.getUscriterios());
			DBStore.setPerfilesUsuario(DBStore.getUsperfiles());
			showDialog(PERFILOK);
		}
		if (etiqueta.equals("errorperfil"))
			showDialog(PERFILERROR);
	}
	
	/**
	 * Searches the working usperfiles list by id and stops at the first match.
	 */
	public boolean hayPerfil(String idperfil) {
		Vector<Perfil> usperfiles = DBStore.getUsperfiles();
		boolean hayperfil = false;
		int psize = usperfiles.size();
		for (int i=0; !hayperfil && i<psize; i++) {
			Perfil perfil = usperfiles.elementAt(i);
			if (perfil.getId().equals(idperfil))
				hayperfil = true;
		}
		return hayperfil;
	}
	
	/**
	 * The loop stops before the last box, so that box never adds a profile; with only it ticked
	 * the list is empty, and guardar then opens the PERFIL dialog.
	 */
	public void saveChecks() {
		Vector<Perfil> usperfiles = new Vector<Perfil>();
		Vector<Perfil> perfiles = DBStore.getPerfiles();
		int csize = checks.size();
		for (int i=0; i<csize-1; i++) {
			CheckBox check = checks.elementAt(i);
			if (check.isChecked()) {
				// The profile is taken by position from DBStore.getPerfiles(), matching how the
				// boxes were created.
				Perfil perfil = perfiles.elementAt(i);
				usperfiles.addElement(perfil);
			}
		}
		DBStore.setUsperfiles(usperfiles);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// Back leaves for SesionScreen without saving ticks or passwords.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent ss = new Intent(this, SesionScreen.class);
			startActivity(ss);
		}
		else if(keyCode == KeyEvent.KEYCODE_HOME)
			showDialog(MINIMIZEPOPUP, null);
		else res = super.onKeyDown(keyCode, event);
		return res;
	}
	
	

}
