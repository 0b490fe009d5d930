/*
 * Main menu: onCreate binds four buttons to labels that redirect dispatches on, renames the
 * session button when a user is signed in, and clears the registration drafts in DBStore. redirect
 * then opens the search, nearby, login or session screen, or loads favourites through a
 * DataManager task.
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;

import java.util.Vector;

public class MainMenuScreen extends MyMainScreen {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenuscreen);
		MyButton busqueda = (MyButton)findViewById(R.id.buttonSearch); 
		MyButton cerca = (MyButton)findViewById(R.id.buttonCerca); 
		MyButton favoritos = (MyButton) findViewById(R.id.buttonFavoritos);
		MyButton registro = (MyButton)findViewById(R.id.buttonSesion);
		busqueda.setDatos(this, "busqueda");
		busqueda.setColors(R.color.blanco, R.color.menu1, R.color.foco);
		cerca.setDatos(this, "cerca");
		cerca.setColors(R.color.blanco, R.color.menu2, R.color.foco);
		favoritos.setDatos(this, "favoritos");
		favoritos.setColors(R.color.blanco, R.color.menu3, R.color.foco);
		registro.setDatos(this, "registro");
		registro.setColors(R.color.blanco, R.color.menu4, R.color.foco);		
		
		// When signed in, the session button reads "Mi perfil", and its content description is set
		// to the same text so accessibility services announce the new label.
		if (DBStore.getUsuario()!=null) {
			registro.setText("Mi perfil");
			registro.setContentDescription(registro.getText().toString());
		}
		
		DBStore.setAlta(null);
		DBStore.setUscriterios(new Vector<>());
		DBStore.setUsperfiles(new Vector<>());
		DBStore.setPassperfil("");
		DBStore.ms = this;
	}
	
	@Override
	public void redirect(String etiqueta) {
		if (etiqueta.equals("exit"))
			showDialog(EXITPOPUP);
		
		if (etiqueta.equals("minimizar"))			
			showDialog(MINIMIZEPOPUP);
			
		if (etiqueta.equals("busqueda")) {
			finish();
			Intent ss = new Intent(this, SearchScreen.class);
			startActivity(ss);
		}
		
		// The same button leads to login when nobody is signed in and to the session screen
		// otherwise; either way this screen finishes first.
		if (etiqueta.equals("registro")) {
			if (DBStore.getUsuario() == null) {
				finish();
				Intent ls = new Intent(this, LoginScreen.class);
				startActivity(ls);
			}
			else {
				finish();
				Intent ss = new Intent(this,SesionScreen.class);
				startActivity(ss);
			}
		}
		
		// Favourites load only for a signed-in user; once the "favok" label arrives, the results
		// screen opens in favourites mode.
		if (etiqueta.equals("favoritos")) {
			if (DBStore.getUsuario()==null){
				showDialog(NOLOGIN);
			}
			else {
				DataManager dm= new DataManager(DBStore.FAVORITOS);
				dm.start();
			}
		}

			
		if (etiqueta.equals("favok")) {
			finish();
			Intent rs = new Intent(this, ResultadosScreen.class);
			rs.putExtra("origen", ResultadosScreen.FAVORITOS);
			startActivity(rs);
		}
		
		if (etiqueta.equals("cerca")) {
			finish();
			Intent cs = new Intent(this,CercaScreen.class);
			startActivity(cs);
		}
		
	}

}
