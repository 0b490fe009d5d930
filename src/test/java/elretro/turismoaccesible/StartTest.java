package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashHandsOverToTheMenuWhoseButtonsLeadOn() {
		MainMenuScreen menu = App.start();
		assertEquals("Iniciar sesión", App.text(menu, R.id.buttonSesion));

		App.click(menu, R.id.buttonSearch);
		App.next(menu, SearchScreen.class);
		menu = Robolectric.buildActivity(MainMenuScreen.class).setup().get();
		App.click(menu, R.id.buttonCerca);
		App.next(menu, CercaScreen.class);
		menu = Robolectric.buildActivity(MainMenuScreen.class).setup().get();
		App.click(menu, R.id.buttonSesion);
		App.next(menu, LoginScreen.class);
		menu = Robolectric.buildActivity(MainMenuScreen.class).setup().get();
		App.click(menu, R.id.buttonFavoritos);
		App.dialog("Para poder utilizar esta funcionalidad es obligatorio haber iniciado sesión");
	}
}
