/*
 * Checks the parsers that turn the server's delimited text into objects: establishment headers and
 * full records, lines, photos and profile links. A record without its trailing delimiter is
 * refused as a whole with null. It also checks that a Linea becomes a TextView whose top margin
 * depends on its type, and that DataManager.URLdecode turns + and valid %XX escapes into
 * characters.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsingTest {

	@Test
	public void recordsAreReadOrRefusedWhole() {
		Establecimiento cab = Establecimiento.procCab("4|Oficina|3|7|40.4156|-3.7066|272 m|1|");
		assertEquals("Oficina", cab.getNombre());
		assertEquals(-3.7066, cab.getLongitud(), 0);
		assertEquals("272 m", cab.getDistancia());
		assertTrue(cab.getFavorito());
		assertFalse(cab.getCompleto());
		// Without the closing | the same header gives null.
		assertNull(Establecimiento.procCab("4|Oficina|3|7|40.4156|-3.7066|272 m|1"));

		Establecimiento full = Establecimiento.procData(ScreensTest.RECORD);
		assertEquals("Calle Mayor 1, 36201 - Vigo (Pontevedra)", full.getDirCompleta());
		assertEquals(3, full.getLineas().size());
		assertEquals("Rampa de acceso", full.getLineas(1).get(0).getTexto());
		assertEquals(1, full.getFotos().size());
		assertFalse(full.getFavorito());
		assertTrue(full.getCompleto());
		// Cutting the last character off the full record also gives null.
		assertNull(Establecimiento.procData(ScreensTest.RECORD.substring(0, ScreensTest.RECORD.length() - 1)));
	}

	@Test
	public void usersAndTheirProfileLinksAreRead() {
		assertEquals("2", ((UsPer) UsPer.procData("7|2|")).getIdPerfil());
		// A user built from email and password alone has no name, so toString is empty.
		assertEquals("", new Usuario("ana@correo.example", "clave").toString());
	}

	@Test
	public void linesFallBackAndBecomeTheirViews() {
		Linea odd = Linea.procData("9^x^y^z^Texto^2^");
		assertEquals(0, odd.getSeccion());
		assertEquals(2, odd.getTipo());
		assertEquals(1, odd.getLinea());
		assertEquals(Linea.INVISIBLE, odd.getVisible());
		assertEquals(Linea.VISIBLE, Linea.procData("9^1^1^1^T^0^").getVisible());
		// Too few fields give null.
		assertNull(Linea.procData("9^1^1^1^T"));

		DBStore.initCriterios();
		DBStore.initPerfiles();
		DBStore.initPerCri();
		MainMenuScreen screen = Robolectric.buildActivity(MainMenuScreen.class).setup().get();
		// Types 1, 2 and 3 get top margins of 9, 6 and 3.
		int[] margins = {9, 6, 3};
		for (int tipo = 1; tipo <= 3; tipo++) {
			TextView view = new Linea("9", 1, tipo, 1, "T" + tipo, 0).getTextView(screen);
			assertEquals("T" + tipo, view.getText().toString());
			assertEquals(margins[tipo - 1], ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin);
		}
		assertEquals(20, new Linea("9", 1, 1, 1, "T", 0).getTextView(screen).getTextSize(), 1); // the header's layout
		// Type 4 has no view, so getTextView returns null.
		assertNull(new Linea("9", 1, 4, 1, "T", 0).getTextView(screen));
	}

	@Test
	public void photosGetTheirAddressAndRepliesAreDecoded() {
		assertEquals(Foto.ADDRESS + "A7-12.jpg", Foto.procData("12^A7^Fachada^").getUrl());
		// A photo number that is not numeric falls back to 1 in the address.
		assertEquals(Foto.ADDRESS + "A7-1.jpg", Foto.procData("x^A7^Fachada^").getUrl());
		assertNull(Foto.procData("12^A7^Fachada"));
		// %A8 and %41 decode to their characters and + to a space, while %zz and a lone % are kept
		// as text.
		assertEquals("a b\u00a8A%zz%", DataManager.URLdecode("a+b%A8%41%zz%"));
	}
}
