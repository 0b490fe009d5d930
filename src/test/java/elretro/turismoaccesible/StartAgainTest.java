package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAgainTest {

	@Test
	public void aUserWhoLoggedInFindsTheirSessionOnTheNextStart() {
		App.login("ana@correo.example", "clave");
		// the app's process ends: what it held in memory is gone, its private store stays
		DBStore.ms = null;
		DBStore.setUsuario(null);
		DBStore.setCriteriosUsuario(null);
		DBStore.setPerfilesUsuario(new java.util.Vector<Perfil>());

		MainMenuScreen menu = App.start();
		assertEquals("Mi perfil", App.text(menu, R.id.buttonSesion));
		App.click(menu, R.id.buttonSesion);
		SesionScreen sesion = App.next(menu, SesionScreen.class);
		assertEquals("Ana Gil", App.text(sesion, R.id.labelNombre1));
		assertEquals(4, DBStore.getCriteriosUsuario().size());
	}
}
