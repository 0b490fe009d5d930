/*
 * Walks the registration flow: the personal-data form, the profile choice, one criteria screen per
 * chosen profile, and the final confirmation. It then logs in again to see what the server kept.
 * The other tests check the form's own validation and the refusal of an address that is already
 * taken; in both cases no screen must be started. open reaches the form through the menu and the
 * login screen, and fill types all five fields so each step can change a single value.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void aNewUserRegistersWithProfilesAndCriteria() {
		// nanoTime gives a new address on every run, so the registration does not meet an address
		// that is already stored, as aTakenEmailRegistersNothing does.
		String email = "luz" + System.nanoTime() + "@correo.example";
		NuevoPerfilScreen form = open();
		fill(form, "Luz", "Mora", email, "secreta", "secreta");
		App.click(form, R.id.buttonNext);
		PerfilesScreen perfiles = App.await(form, PerfilesScreen.class);
		assertTrue(App.box(perfiles, R.id.linearLayoutPerfiles, 4).isChecked()); // "Sin discapacidad" while none is
		App.box(perfiles, R.id.linearLayoutPerfiles, 0).setChecked(true); // física
		App.box(perfiles, R.id.linearLayoutPerfiles, 3).setChecked(true); // intelectual
		// Ticking a real profile unticks "Sin discapacidad" at position 4.
		assertFalse(App.box(perfiles, R.id.linearLayoutPerfiles, 4).isChecked());
		App.click(perfiles, R.id.buttonNext);

		// One criteria screen follows per ticked profile, in list order: física first, then
		// intelectual. The last screen labels its button "Registrarse" instead of moving on.
		CriteriosScreen fisica = App.next(perfiles, CriteriosScreen.class);
		App.box(fisica, R.id.linearLayoutPerfiles, 0).setChecked(true); // 1 Estacionamiento reservado
		App.click(fisica, R.id.buttonNext);
		CriteriosScreen intelectual = App.next(fisica, CriteriosScreen.class);
		assertEquals("Registrarse", App.text(intelectual, R.id.buttonNext));
		App.box(intelectual, R.id.linearLayoutPerfiles, 6).setChecked(true); // 32 Información en lectura fácil
		App.click(intelectual, R.id.buttonNext);
		// Two dialogs follow in order: the confirmation question, then the welcome message with
		// the new user's name.
		App.answer("¿Desea realizar el registro?");
		App.answer("Registro realizado correctamente. Bienvenido, Luz Mora");
		App.next(intelectual, MainMenuScreen.class);
		// the phone keeps them too
		assertEquals("[Discapacidad física, Discapacidad intelectual]", DBStore.getPPerfilesUsuario().toString());
		assertEquals("[Estacionamiento reservado para PMR, Información en lectura fácil]", DBStore.getPCriteriosUsuario().toString());

		// the server now holds the user with those profiles and criteria
		App.login(email, "secreta");
		assertEquals("[Discapacidad física, Discapacidad intelectual]", DBStore.getPerfilesUsuario().toString());
		assertEquals("[Estacionamiento reservado para PMR, Información en lectura fácil]", DBStore.getCriteriosUsuario().toString());
	}

	@Test
	public void theFormNamesWhatIsMissingOrWrong() {
		NuevoPerfilScreen form = open();
		App.click(form, R.id.buttonNext);
		// With every field empty, the form lists each missing field on its own line, each ending
		// in a newline.
		assertEquals("El campo nombre es obligatorio\nEl campo apellido es obligatorio\nEl campo correo electrónico es obligatorio\n"
				+ "El campo contraseña es obligatorio\n", App.text(form, R.id.textError));
		fill(form, "Luz", "Mora", "luz@correo", "a", "a");
		App.click(form, R.id.buttonNext);
		// Once all fields are filled, only the address is refused: "luz@correo" has no dot after
		// the @.
		assertEquals("El campo correo electrónico no es válido\n", App.text(form, R.id.textError));
		fill(form, "Luz", "Mora", "luz@correo.example", "a", "");
		App.click(form, R.id.buttonNext);
		// The password messages carry no trailing newline, unlike the field messages above.
		assertEquals("Debe confirmar la contraseña", App.text(form, R.id.textError));
		fill(form, "Luz", "Mora", "luz@correo.example", "a", "b");
		App.click(form, R.id.buttonNext);
		assertEquals("No coinciden los valores de los campos de contraseña", App.text(form, R.id.textError));
		// peekNextStartedActivity is still null, so none of the refused attempts left the form.
		assertNull(shadowOf(form).peekNextStartedActivity());
		// Prev returns to the login screen the form came from.
		App.click(form, R.id.buttonPrev);
		App.next(form, LoginScreen.class);
	}

	@Test
	public void aTakenEmailRegistersNothing() {
		NuevoPerfilScreen form = open();
		// This address belongs to a user who already exists in the seeded data.
		fill(form, "Ana", "Gil", "ana@correo.example", "x", "x");
		App.click(form, R.id.buttonNext);
		App.dialog("Ya existe un usuario asociado al correo electrónico especificado.");
		// The same message shows in textError without the dialog's final period.
		assertEquals("Ya existe un usuario asociado al correo electrónico especificado", App.text(form, R.id.textError));
		assertNull(shadowOf(form).peekNextStartedActivity());
	}

	/**
	 * Main menu, then the session button, then the login screen, then the new-profile button,
	 * which opens the form.
	 */
	private NuevoPerfilScreen open() {
		MainMenuScreen menu = App.start();
		App.click(menu, R.id.buttonSesion);
		LoginScreen login = App.next(menu, LoginScreen.class);
		App.click(login, R.id.buttonPerfil);
		return App.next(login, NuevoPerfilScreen.class);
	}

	private void fill(NuevoPerfilScreen form, String nombre, String apellido, String email, String pass, String pass2) {
		App.type(form, R.id.textNombre, nombre);
		App.type(form, R.id.textApellido, apellido);
		App.type(form, R.id.textEmail, email);
		App.type(form, R.id.textPass, pass);
		App.type(form, R.id.textPass2, pass2);
	}
}
