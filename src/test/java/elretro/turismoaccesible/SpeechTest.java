/*
 * Sends announcements through screen actions and reads the last text given to the speech engine
 * that MyMainScreen holds in a static field. Because only the latest text can be read, each check
 * comes straight after the action that should cause it.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

	@Test
	public void announcementsReachTheSpeechEngine() {
		SearchScreen search = SearchTest.open();
		((Spinner) search.findViewById(R.id.listProvincias)).setSelection(33);
		// Setting the selection alone does not announce it; the spoken text is checked only after
		// the main looper has run.
		App.idle();
		assertEquals("Provincia Madrid seleccionada", spoken());
		App.click(search, R.id.buttonAv);
		assertEquals("lista desplegada", spoken());
		App.click(search, R.id.buttonAv);
		assertEquals("lista no desplegada", spoken());
		SearchTest.category(search, 0);
		assertEquals("Alojamientos seleccionado", spoken());

		MainMenuScreen menu = App.start();
		App.click(menu, R.id.buttonCerca);
		CercaScreen cerca = App.next(menu, CercaScreen.class);
		((Spinner) cerca.findViewById(R.id.listDistancias)).setSelection(3);
		App.idle();
		assertEquals("Distancia 1 km seleccionada", spoken());

		FichaScreen ficha = RecordTest.open("Museo");
		App.click(ficha, R.id.buttonFotos);
		App.next(ficha, FotosScreen.class);
		assertEquals("Sala principal", spoken());
	}

	/** What the engine that the screens share said last. */
	private static String spoken() {
		// All screens share one static talker, so the last spoken text may come from any of them.
		TextToSpeech talker = ReflectionHelpers.getStaticField(MyMainScreen.class, "talker");
		ShadowTextToSpeech engine = shadowOf(talker);
		return engine.getLastSpokenText();
	}
}
