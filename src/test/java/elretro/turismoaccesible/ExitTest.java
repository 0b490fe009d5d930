/*
 * Checks that leaving the app always asks first: back and the Salir item raise the exit question,
 * and home and Minimizar raise the minimise question. A negative answer must leave the screen as
 * it was, and a positive one must finish the screen or move its task to the back.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void backAndSalirAskBeforeFinishing() {
		MainMenuScreen menu = App.start();
		App.key(menu, KeyEvent.KEYCODE_BACK);
		App.answer("¿Desea salir de la aplicación?", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());
		// The second route is the menu item, so both ways of leaving go through the same question.
		shadowOf(menu).clickMenuItem(R.id.sexit);
		App.answer("¿Desea salir de la aplicación?");
		assertTrue(menu.isFinishing());
	}

	@Test
	public void homeAndMinimizarAskBeforeMovingToTheBack() {
		MainMenuScreen menu = App.start();
		shadowOf(menu).clickMenuItem(R.id.sminimize);
		App.answer("¿Desea minimizar la aplicación?", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(shadowOf(menu).isTaskMovedToBack());
		App.key(menu, KeyEvent.KEYCODE_HOME);
		App.answer("¿Desea minimizar la aplicación?");
		assertTrue(shadowOf(menu).isTaskMovedToBack());
		// Minimising must not also finish the screen.
		assertFalse(menu.isFinishing());
	}
}
