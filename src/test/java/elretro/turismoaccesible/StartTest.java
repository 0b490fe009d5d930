package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

	@Test
	public void aSplashClosedBeforeItsDelayOpensNothing() throws InterruptedException {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		splash.pause().stop().destroy();
		Thread.sleep(3500);
		App.idle();
		assertNull(shadowOf(splash.get()).peekNextStartedActivity());
	}
}
