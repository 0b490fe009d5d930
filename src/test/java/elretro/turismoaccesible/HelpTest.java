/*
 * Checks the help screen. Each section's text starts hidden; its button shows the text and changes
 * its label to end in ocultar información, and a second tap hides the text and restores más
 * información. Back from help must return to the screen it was opened from: search, a record, or
 * the main menu when help was opened directly.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void helpOpensItsSectionsAndReturnsToTheScreenItCameFrom() {
		SearchScreen search = SearchTest.open();
		App.click(search, R.id.imageIcon);
		InfoScreen info = App.next(search, InfoScreen.class);
		assertTrue(App.text(info, R.id.text1).contains("información sobre las condiciones de accesibilidad"));
		// buttons and texts are paired by index: buttons[i] toggles texts[i].
		int[] buttons = {R.id.textmasp, R.id.textmasv, R.id.textmasb, R.id.textmasc, R.id.textmasfav, R.id.textmass, R.id.textmasa};
		int[] texts = {R.id.text2p, R.id.text2v, R.id.text2b, R.id.text2c, R.id.text2fav, R.id.text2ses, R.id.text2ayu};
		for (int i = 0; i < buttons.length; i++) {
			assertFalse(App.shown(info, texts[i]));
			App.click(info, buttons[i]);
			assertTrue(App.shown(info, texts[i]));
			assertTrue(App.text(info, buttons[i]).endsWith("ocultar información"));
			App.click(info, buttons[i]);
			assertFalse(App.shown(info, texts[i]));
			assertTrue(App.text(info, buttons[i]).endsWith("más información"));
		}
		App.key(info, KeyEvent.KEYCODE_BACK);
		App.next(info, SearchScreen.class);

		FichaScreen ficha = RecordTest.open("Museo");
		App.click(ficha, R.id.imageIcon);
		info = App.next(ficha, InfoScreen.class);
		App.key(info, KeyEvent.KEYCODE_BACK);
		// The record returned to is the same establishment, identified by its name.
		assertEquals("Museo de Arte Moderno", App.text(App.next(info, FichaScreen.class), R.id.textTipo));

		// Help built with no caller goes back to the main menu.
		info = Robolectric.buildActivity(InfoScreen.class).setup().get();
		App.key(info, KeyEvent.KEYCODE_BACK);
		App.next(info, MainMenuScreen.class);
	}
}
