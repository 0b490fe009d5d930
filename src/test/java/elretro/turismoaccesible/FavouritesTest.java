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
		App.waitUntil(() -> ((MyButton) ficha.findViewById(R.id.buttonFav)).getCurrentTextColor() == rojo);

		ResultadosScreen favoritos = favourites(ficha);
		assertEquals(List.of("Teatro Principal"), SearchTest.names(favoritos));
		((android.widget.ListView) favoritos.findViewById(R.id.listView1)).getChildAt(0).performClick();
		FichaScreen fav = App.await(favoritos, FichaScreen.class);
		App.click(fav, R.id.buttonFav);
		App.answer("¿Desea eliminar el establecimiento 'Teatro Principal' de su lista de favoritos?");
		App.waitUntil(() -> ((MyButton) fav.findViewById(R.id.buttonFav)).getCurrentTextColor() == gris);
		favoritos = favourites(fav);
		assertEquals(null, favoritos.findViewById(R.id.listView1));
	}

	/** The status bar's favourites button. */
	private ResultadosScreen favourites(MyMainScreen screen) {
		((StatusLayout) screen.findViewById(R.id.status)).findViewById(R.id.buttonFavoritos).performClick();
		return App.await(screen, ResultadosScreen.class);
	}
}
