/*
 * Checks login against the data server. Valid credentials put the user, their two profiles and
 * four criteria both in the session and in the private store, and the session button becomes Mi
 * perfil. A wrong password gives an error dialog, then an inline message, and leaves no user;
 * empty fields are named inline with no dialog at all.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void aRegisteredUserLogsIn() {
		MainMenuScreen menu = App.login("ana@correo.example", "clave");
		assertEquals("Mi perfil", App.text(menu, R.id.buttonSesion));
		assertEquals("Ana Gil", DBStore.getUsuario().toString());
		assertEquals("[Discapacidad física, Discapacidad visual]", DBStore.getPerfilesUsuario().toString());
		assertEquals(4, DBStore.getCriteriosUsuario().size());
		// written to the private store
		assertEquals("1", DBStore.getPusuario().getId());
		assertEquals(4, DBStore.getPCriteriosUsuario().size());
		assertEquals(2, DBStore.getPPerfilesUsuario().size());
	}

	@Test
	public void aWrongPasswordIsRefused() {
		LoginScreen login = openLogin();
		App.type(login, R.id.textLogin, "ana@correo.example");
		App.type(login, R.id.textPass, "otra");
		App.click(login, R.id.buttonAcceder);
		// The error dialog comes first and the inline message only after it, so each is waited
		// for.
		App.dialog("No se ha podido validar el usuario.");
		App.waitUntil(() -> App.shown(login, R.id.textError));
		assertEquals("Identificador y/o Clave de acceso incorrectos.", App.text(login, R.id.textError));
		assertNull(DBStore.getUsuario());
	}

	@Test
	public void emptyFieldsAreNamedAndNothingIsSent() {
		LoginScreen login = openLogin();
		App.click(login, R.id.buttonAcceder);
		assertTrue(App.shown(login, R.id.textError));
		assertEquals("El campo Identificador es necesario. El campo Clave de acceso es necesario.", App.text(login, R.id.textError));
		// No dialog of any kind confirms that nothing was sent to the server.
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	private LoginScreen openLogin() {
		MainMenuScreen menu = App.start();
		App.click(menu, R.id.buttonSesion);
		return App.next(menu, LoginScreen.class);
	}
}
