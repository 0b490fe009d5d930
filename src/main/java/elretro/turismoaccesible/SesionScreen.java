/*
 * Shows the stored user's name and login and offers closing the session or opening profile
 * editing. Without a stored user it finishes and opens the main menu instead. Buttons and the
 * status bar send labels back through redirect, which mostly finishes this screen and starts
 * another.
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Clase SesionScreen
 * 
 * actividad para la pantalla de sesión
 */

public class SesionScreen extends MyMainScreen{
	
	Bundle extras;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sesionscreen);
		extras = getIntent().getExtras();
		setTitle(R.string.lsesion);
		MyButton cerrar = (MyButton) findViewById(R.id.buttonClose);
		MyButton perfil = (MyButton) findViewById(R.id.buttonPerfil);
		TextView labelNombre = (TextView)findViewById(R.id.labelNombre1);
		TextView labelEmail = (TextView)findViewById(R.id.labelEmail2);
		
		cerrar.setDatos(this, "cerrar");
		cerrar.setColors(R.color.blanco, R.color.morado, R.color.foco);
		
		perfil.setDatos(this, "perfil");
		perfil.setColors(R.color.blanco, R.color.menu3, R.color.foco);
		
		
		StatusLayout status = (StatusLayout)findViewById(R.id.status);
		status.setDatos(this, StatusLayout.SESION);
		
		
		MyImgButton info = (MyImgButton) findViewById(R.id.imageIcon);
		info.setColors(R.color.griscab, R.color.foco);
		info.setDatos(this, "info");
		
		Usuario usuario = DBStore.getUsuario();
		if (usuario!= null){
			labelNombre.setText(usuario.toString());
			// Each content description copies the shown text, so the label is announced exactly as
			// displayed.
			labelNombre.setContentDescription(labelNombre.getText().toString());
			labelEmail.setText(usuario.getLogin());
			labelEmail.setContentDescription(labelEmail.getText().toString());
		} else {
			finish();
			Intent ms = new Intent(this, MainMenuScreen.class);
			startActivity(ms);
		}
		DBStore.ms = this;
				
	}
	
	/**
	 * Labels are tested one by one as in the other screens. "sesion" has no branch here, so the
	 * status bar's tab for this screen does nothing.
	 */
	public void redirect(String etiqueta){
		
		if (etiqueta.equals("info")){
			finish();
			Intent is = new Intent(this, InfoScreen.class);
			if (extras!= null) 
				is.putExtras(extras);
			is.putExtra("info",InfoScreen.SESION);
			startActivity(is);
		}
		
		if (etiqueta.equals("exit"))
			showDialog(EXITPOPUP);
		
		if (etiqueta.equals("minimizar"))
			showDialog(MINIMIZEPOPUP);
		
		if (etiqueta.equals("bbusqueda")){
			finish();
			Intent ss = new Intent(this, SearchScreen.class);
			startActivity(ss);	
		}	
		
		if (etiqueta.equals("cerca")){
			finish();
			Intent cs = new Intent(this, CercaScreen.class);
			startActivity(cs);
		}
		
		if (etiqueta.equals("favoritos")){
			if (DBStore.getUsuario()==null)
				showDialog(NOLOGIN);
			else {
				DataManager dm = new DataManager(DBStore.FAVORITOS);
				dm.start();	
			}
		}
		
		if (etiqueta.equals("favok")){
			finish();
			Intent rs = new Intent(this, ResultadosScreen.class);
			rs.putExtra("origen", ResultadosScreen.FAVORITOS);
			startActivity(rs);
		}
		
		// This branch only opens the LOGOUT dialog and changes no stored state itself.
		if (etiqueta.equals("cerrar")){
			showDialog(LOGOUT);
		}
		
		// Loads the current user, their criteria and their profiles into DBStore through setAlta,
		// setUscriterios and setUsperfiles before finishing, so they are in place when
		// EditUsuarioScreen starts.
		if (etiqueta.equals("perfil")){
			DBStore.setAlta(DBStore.getUsuario());
			DBStore.setUscriterios(DBStore.getCriteriosUsuario());
			DBStore.setUsperfiles(DBStore.getPerfilesUsuario());
			finish();
			Intent eus = new Intent(this, EditUsuarioScreen.class);
			startActivity(eus);		
			}
	}
	
	/**
	 * Back leads to the main menu rather than the previous screen, and Home shows the minimise
	 * dialog; both consume the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret=true;
		
		if (keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			Intent ms = new Intent(this, MainMenuScreen.class);
			startActivity(ms);
		}
		
		else if (keyCode==KeyEvent.KEYCODE_HOME)
			showDialog(MINIMIZEPOPUP, null);

		else
			ret = super.onKeyDown(keyCode, event);

		return ret;
	}
	
	
	
}
