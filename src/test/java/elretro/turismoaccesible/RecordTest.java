/*
 * Drives the app from a name search into an establishment's record and checks what the record,
 * accessibility, other-information and photo screens show for the seeded data. Both tests begin
 * with open, which searches by name and taps the first result. lines reads a screen's information
 * lines as a list of strings so section contents can be compared whole. After each tap that
 * changes screen, the new screen is taken with App.next from the screen that was left, so every
 * step depends on the one before it.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	@Test
	public void aResultOpensItsRecordAndAccessibilitySections() {
		FichaScreen ficha = open("Hotel");
		assertEquals("Hotel Retiro", App.text(ficha, R.id.textTipo));
		assertEquals("Calle de Alcalá 100, 28009 - Madrid (Madrid)", App.text(ficha, R.id.labelDir));
		assertEquals("Página web:\nwww.hotelretiro.example", App.text(ficha, R.id.labelWeb));
		assertEquals("Teléfono: 915550001", App.text(ficha, R.id.labelTel));
		// Only the children of linearLayout1 from index 4 on are compared; the earlier children
		// are left out of this check.
		assertEquals(List.of("Datos generales", "Hotel de cuatro estrellas con 120 habitaciones junto al parque."), lines(ficha, 4));
		assertFalse(App.shown(ficha, R.id.layoutBoton1)); // no map nor route without the maps app
		assertFalse(App.shown(ficha, R.id.layoutBoton2));

		// Each section button opens a fresh AccesScreen, so the variable is reassigned from the
		// screen just left before reading the next section.
		App.click(ficha, R.id.buttonAccess);
		AccesScreen acces = App.next(ficha, AccesScreen.class);
		assertEquals("Información de accesibilidad", App.text(acces, R.id.textView1));
		assertEquals(List.of("Acceso", "Entrada principal sin desniveles y puertas automáticas de 90 cm."), lines(acces, 0));
		App.click(acces, R.id.buttonLF);
		acces = App.next(acces, AccesScreen.class);
		assertEquals(List.of("Señalización con pictogramas en recepción."), lines(acces, 0));
		App.click(acces, R.id.buttonAF);
		acces = App.next(acces, AccesScreen.class);
		assertEquals("Accesibilidad física", App.text(acces, R.id.textView1));
		assertEquals(List.of("Habitación adaptada", "Dos habitaciones adaptadas con ducha a ras de suelo y asiento abatible."), lines(acces, 0));
		App.click(acces, R.id.buttonAV);
		acces = App.next(acces, AccesScreen.class);
		assertEquals(List.of("Ascensor con botonera en braille y aviso sonoro."), lines(acces, 0));
		App.click(acces, R.id.buttonAA);
		acces = App.next(acces, AccesScreen.class);
		assertEquals(List.of("Avisos de emergencia sonoros y luminosos en las habitaciones."), lines(acces, 0));
		App.click(acces, R.id.buttonOtras);
		OtrasScreen otras = App.next(acces, OtrasScreen.class);
		assertEquals(List.of("Se admiten perros de asistencia."), lines(otras, 0));
	}

	@Test
	public void photosGoBackAndForthWithTheNoPhotoImageWhereTheServerHasNone() {
		FichaScreen ficha = open("Hotel");
		App.click(ficha, R.id.buttonFotos);
		FotosScreen fotos = App.next(ficha, FotosScreen.class);
		// The web view's last loaded URL is the photo address, so the first photo is checked by
		// URL rather than by caption. Prev is hidden because there is no earlier photo.
		assertEquals("http://www.fotoserver.example/informes/temp/1-1.jpg", shadowOf((WebView) fotos.findViewById(R.id.webFoto)).getLastLoadedUrl());
		assertEquals("Fachada del hotel", App.text(fotos, R.id.pieFoto));
		assertFalse(App.shown(fotos, R.id.buttonPrev));
		App.click(fotos, R.id.buttonNext);
		assertEquals("http://www.fotoserver.example/informes/temp/1-2.jpg", shadowOf((WebView) fotos.findViewById(R.id.webFoto)).getLastLoadedUrl());
		App.click(fotos, R.id.buttonNext);
		assertEquals("Recepción", App.text(fotos, R.id.pieFoto));
		// For the third photo the image view is shown and the web view hidden. Next disappears
		// because this is the last photo.
		assertTrue(App.shown(fotos, R.id.foto));
		assertFalse(App.shown(fotos, R.id.webFoto));
		assertFalse(App.shown(fotos, R.id.buttonNext));
		App.click(fotos, R.id.buttonPrev);
		assertEquals("Habitación adaptada", App.text(fotos, R.id.pieFoto));
		// Going back to a photo the server does have brings the web view back.
		assertTrue(App.shown(fotos, R.id.webFoto));
	}

	/** Searches by name and taps the first result. */
	static FichaScreen open(String nombre) {
		// Starts from the search screen reached through the main menu, then waits for the results
		// screen that the search leads to.
		SearchScreen search = SearchTest.open();
		App.type(search, R.id.textNombre, nombre);
		App.click(search, R.id.buttonSearch);
		ResultadosScreen results = App.await(search, ResultadosScreen.class);
		((ListView) results.findViewById(R.id.listView1)).getChildAt(0).performClick();
		return App.await(results, FichaScreen.class);
	}

	/** Texts of a screen's information lines, in linearLayout1 from the given child on. */
	static List<String> lines(MyMainScreen screen, int from) {
		// Every child from the given index on is cast to TextView, so a caller must start past any
		// child that is not a TextView, or a ClassCastException follows.
		List<String> texts = new ArrayList<>();
		ViewGroup layout = (ViewGroup) screen.findViewById(R.id.linearLayout1);
		for (int i = from; i < layout.getChildCount(); i++) {
			View line = layout.getChildAt(i);
			texts.add(((TextView) line).getText().toString());
		}
		return texts;
	}
}
