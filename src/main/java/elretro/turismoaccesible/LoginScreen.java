/*
 * Sign-in screen: onCreate binds its buttons and status bar to label strings, clears the session
 * and registration state kept in DBStore, and registers itself as DBStore.ms. Every action then
 * reaches redirect as one of those labels. Each label either finishes this screen and opens
 * another, shows a dialog, or starts a DataManager task; signing in stores the typed credentials
 * with DBStore.setLogin before starting the LOGIN task.
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Vector;

public class LoginScreen extends MyMainScreen {
	EditText textLogin;
	EditText textPass;
	TextView labelErr;
	/**
	 * Start extras, forwarded unchanged to the info screen along with the info code.
	 */
	Bundle extras;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginscreen);

		extras = getIntent().getExtras();
		setTitle(R.string.llogin);

		textLogin = (EditText) findViewById(R.id.textLogin);
		textPass = (EditText) findViewById(R.id.textPass);
		labelErr = (TextView) findViewById(R.id.textError);
		MyButton iniciar = (MyButton) findViewById(R.id.buttonAcceder);
		MyButton perfil = (MyButton) findViewById(R.id.buttonPerfil);
		iniciar.setColors(R.color.blanco, R.color.rojo, R.color.foco);
		iniciar.setDatos(this, "iniciar");
		perfil.setColors(R.color.blanco, R.color.morado, R.color.foco);
		perfil.setDatos(this, "perfil");
		StatusLayout status = (StatusLayout) findViewById(R.id.status);
		status.setDatos(this, StatusLayout.SESION);
		MyImgButton info = (MyImgButton) findViewById(R.id.imageIcon);
		info.setColors(R.color.griscab, R.color.foco);
		info.setDatos(this, "info");
		// Opening this screen ends any session: the user becomes null and the pending registration
		// plus every criteria and profile list are replaced with empty vectors.
		DBStore.setAlta(null);
		DBStore.setUscriterios(new Vector<>());
		DBStore.setUsperfiles(new Vector<>());
		DBStore.setUsuario(null);
		DBStore.setCriteriosUsuario(new Vector<>());
		DBStore.setPerfilesUsuario(new Vector<>());
		DBStore.ms = this;
	}

	@Override
	public void redirect(String etiqueta) {
		if (etiqueta.equals("info")) {
			finish();
			Intent is = new Intent(this, InfoScreen.class);
			if (extras != null)
				is.putExtras(extras);
			is.putExtra("info", InfoScreen.LOGIN);
			startActivity(is);
		}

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

		// A new profile starts empty: the pending registration and the user's criteria and profile
		// lists are cleared before the new profile screen opens.
		if (etiqueta.equals("perfil")) {
			DBStore.setAlta(null);
			DBStore.setCriteriosUsuario(new Vector<>());
			DBStore.setPerfilesUsuario(new Vector<>());
			finish();
			// Intent, that links to the activity
			Intent nps = new Intent(this, NuevoPerfilScreen.class);
			startActivity(nps);
		}

		if (etiqueta.equals("favoritos")) {
			// Favourites need a signed-in user; otherwise the NOLOGIN dialog is shown and no task
			// starts.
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
			rs.putExtra("origen", ResultadosScreen.FAVORITOS);
			startActivity(rs);
		}

		if (etiqueta.equals("exit")) {
			showDialog(EXITPOPUP);
		}

		if (etiqueta.equals("minimizar")) {
			showDialog(MINIMIZEPOPUP);
		}

		if (etiqueta.equals("iniciar")) {
			String login = textLogin.getText().toString();
			String pass = textPass.getText().toString();

			// Messages accumulate, so with both fields empty the label reads "El campo
			// Identificador es necesario. El campo Clave de acceso es necesario."; the trailing
			// space in the first message separates them.
			String error = "";

			if (login.equals(""))
				error = "El campo Identificador es necesario. ";

			if (pass.equals(""))
				error += "El campo Clave de acceso es necesario.";

			// Only when both fields are non-empty are the credentials stored and the LOGIN task
			// started; fields are not trimmed, so a single space counts as filled.
			if (error.equals("")) {
				Usuario usuario = new Usuario(login, pass);
				DBStore.setLogin(usuario);
				DataManager dm = new DataManager(DBStore.LOGIN);
				dm.start();
			}

			else {
				labelErr.setText(error);
				labelErr.setVisibility(TextView.VISIBLE);
				labelErr.invalidate();
			}
		}

		if (etiqueta.equals("errorlogin")) {
			labelErr.setText("Identificador y/o Clave de acceso incorrectos.");
			labelErr.setVisibility(TextView.VISIBLE);
			labelErr.invalidate();
		}

	}

	/**
	 * Back opens the main menu instead of returning to the previous activity, Home shows the
	 * minimize dialog, and any other key gets the default handling, whose result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean exito = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent ms = new Intent(this, MainMenuScreen.class);
			startActivity(ms);
		} else if (keyCode == KeyEvent.KEYCODE_HOME)
			showDialog(MINIMIZEPOPUP, null);

		else
			exito = super.onKeyDown(keyCode, event);

		return exito;
	}

}
