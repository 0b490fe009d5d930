/*
 * Checks favourites end to end against the data server for a logged-in user. The record's
 * favourite button starts grey, turns red once the addition is confirmed and the server has
 * answered, and the favourites list then shows the establishment; removing it turns the button
 * grey again and leaves the list empty. The second test moves through the record's screens and
 * toggles the button on each, so each screen must show the state the previous one left.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Test
	public void aLoggedInUserAddsAndRemovesAFavourite() {
		App.login("ana@correo.example", "clave");
		FichaScreen ficha = RecordTest.open("Teatro");
		int gris = ficha.getResources().getColor(R.color.griscab);
		int rojo = ficha.getResources().getColor(R.color.rojo);
		assertEquals(gris, ((MyButton) ficha.findViewById(R.id.buttonFav)).getCurrentTextColor());
		App.click(ficha, R.id.buttonFav);
		App.answer("¿Desea añadir el establecimiento 'Teatro Principal' a su lista de favoritos?");
		// The colour changes only after the server replies, so the test waits for it instead of
		// checking at once.
		App.waitUntil(() -> ((MyButton) ficha.findViewById(R.id.buttonFav)).getCurrentTextColor() == rojo);

		ResultadosScreen favoritos = favourites(ficha);
		assertEquals(List.of("Teatro Principal"), SearchTest.names(favoritos));
		((android.widget.ListView) favoritos.findViewById(R.id.listView1)).getChildAt(0).performClick();
		FichaScreen fav = App.await(favoritos, FichaScreen.class);
		App.click(fav, R.id.buttonFav);
		App.answer("¿Desea eliminar el establecimiento 'Teatro Principal' de su lista de favoritos?");
		App.waitUntil(() -> ((MyButton) fav.findViewById(R.id.buttonFav)).getCurrentTextColor() == gris);
		favoritos = favourites(fav);
		// With no favourites left, the results screen has no listView1 at all, so findViewById
		// returns null.
		assertEquals(null, favoritos.findViewById(R.id.listView1));
	}

	@Test
	public void theFavouriteButtonWorksOnEveryScreenOfTheRecord() {
		// As in MapTest, the maps app is installed before the record's map button is used.
		MapTest.installMaps();
		App.login("ana@correo.example", "clave");
		FichaScreen ficha = RecordTest.open("Teatro");
		App.click(ficha, R.id.buttonAccess);
		AccesScreen acces = App.next(ficha, AccesScreen.class);
		// Each toggle reverses the state the last one left, so the actions alternate between
		// añadir and eliminar and the colours between red and grey.
		toggle(acces, "añadir", R.color.rojo);
		App.click(acces, R.id.buttonOtras);
		OtrasScreen otras = App.next(acces, OtrasScreen.class);
		toggle(otras, "eliminar", R.color.griscab);
		App.click(otras, R.id.buttonFotos);
		FotosScreen fotos = App.next(otras, FotosScreen.class);
		toggle(fotos, "añadir", R.color.rojo);
		App.click(fotos, R.id.buttonFicha);
		ficha = App.next(fotos, FichaScreen.class);
		App.click(ficha, R.id.buttonMapa);
		toggle(App.next(ficha, MapEstScreen.class), "eliminar", R.color.griscab);
	}

	/** Taps the screen's favourite button, says yes, and waits for the server's answer to colour it. */
	private void toggle(android.app.Activity screen, String action, int color) {
		App.click(screen, R.id.buttonFav);
		// Only the message up to the establishment's name is matched, so one prefix serves both
		// adding and removing.
		App.answer("¿Desea " + action + " el establecimiento 'Teatro Principal'");
		int expected = screen.getResources().getColor(color);
		App.waitUntil(() -> ((MyButton) screen.findViewById(R.id.buttonFav)).getCurrentTextColor() == expected);
	}

	/** The status bar's favourites button. */
	private ResultadosScreen favourites(MyMainScreen screen) {
		((StatusLayout) screen.findViewById(R.id.status)).findViewById(R.id.buttonFavoritos).performClick();
		return App.await(screen, ResultadosScreen.class);
	}
}
