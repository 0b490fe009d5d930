/*
 * Runs two flows for a logged-in user. The first opens the session screen and logs out. The second
 * edits the password and profiles, goes through the criteria screen and sends the change, then
 * logs in again with the new password to see what the server stored.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Test
	public void theSessionShowsTheUserAndLogsOut() {
		MainMenuScreen menu = App.login("ana@correo.example", "clave");
		App.click(menu, R.id.buttonSesion);
		SesionScreen sesion = App.next(menu, SesionScreen.class);
		assertEquals("Ana Gil", App.text(sesion, R.id.labelNombre1));
		assertEquals("ana@correo.example", App.text(sesion, R.id.labelEmail2));
		App.click(sesion, R.id.buttonClose);
		// After the confirmation, the menu offers "Iniciar sesión" again and DBStore no longer
		// holds a user.
		App.answer("¿Está usted seguro de que desea cerrar la sesión?");
		menu = App.next(sesion, MainMenuScreen.class);
		assertEquals("Iniciar sesión", App.text(menu, R.id.buttonSesion));
		assertNull(DBStore.getUsuario());
	}

	@Test
	public void anEditedProfileIsStoredOnTheServer() {
		MainMenuScreen menu = App.login("luis@correo.example", "clave");
		App.click(menu, R.id.buttonSesion);
		SesionScreen sesion = App.next(menu, SesionScreen.class);
		App.click(sesion, R.id.buttonPerfil);
		EditUsuarioScreen edit = App.next(sesion, EditUsuarioScreen.class);
		App.type(edit, R.id.textPass, "nueva");
		App.type(edit, R.id.textPass2, "otra");
		App.click(edit, R.id.buttonSave1);
		// Mismatched passwords keep the edit screen open with the error.
		assertEquals("No coinciden los valores de los campos de contraseña", App.text(edit, R.id.textError));

		App.type(edit, R.id.textPass2, "nueva");
		App.box(edit, R.id.linearLayoutPerfiles, 0).setChecked(true); // física
		App.box(edit, R.id.linearLayoutPerfiles, 2).setChecked(false); // auditiva
		App.click(edit, R.id.buttonSave2);
		EditCriteriosScreen criterios = App.next(edit, EditCriteriosScreen.class);
		App.key(criterios, KeyEvent.KEYCODE_BACK); // back to the profiles, which show the new password
		edit = App.next(criterios, EditUsuarioScreen.class);
		// The passwords now match, so buttonSave1 also reaches the criteria screen, whose button
		// reads "Enviar".
		App.click(edit, R.id.buttonSave1);
		criterios = App.next(edit, EditCriteriosScreen.class);
		assertEquals("Enviar", App.text(criterios, R.id.buttonNext));
		App.box(criterios, R.id.linearLayoutPerfiles, 0).setChecked(true); // 1 Estacionamiento reservado
		App.click(criterios, R.id.buttonNext);
		App.answer("¿Desea realizar las modificaciones en su perfil?");
		App.answer("Tus datos de usuario y perfil se han actualizado correctamente.");
		App.next(criterios, MainMenuScreen.class);

		// Logging in with "nueva" proves the password reached the server. Only física remains,
		// because auditiva was unticked.
		App.login("luis@correo.example", "nueva");
		assertEquals("[Discapacidad física]", DBStore.getPerfilesUsuario().toString());
		assertEquals("[Estacionamiento reservado para PMR]", DBStore.getCriteriosUsuario().toString());
	}
}
