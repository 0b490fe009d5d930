/*
 * Exercises the search screen: name, province and criteria filters, a category with no matches,
 * and a logged-in user's criteria ticked in advance together with the reset button. open, category
 * and names are shared with other tests. category taps a row of the category list and runs the
 * looper; names reads result establishments from the list adapter.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void nameProvinceAndCriteriaGiveJustTheMatches() {
		SearchScreen search = open();
		App.type(search, R.id.textNombre, "o");
		((Spinner) search.findViewById(R.id.listProvincias)).setSelection(33); // Madrid
		// buttonAv opens the advanced criteria list, so its boxes can be ticked.
		App.click(search, R.id.buttonAv);
		App.box(search, R.id.linearLayoutCriterios, 1).setChecked(true); // 2 Acceso sin desniveles
		App.click(search, R.id.buttonSearch);
		ResultadosScreen results = App.await(search, ResultadosScreen.class);
		// Results must arrive in exactly this order, with every establishment that does not match
		// all three filters left out.
		assertEquals(List.of("Hotel Retiro", "Museo de Arte Moderno", "Oficina de Turismo Plaza Mayor"), names(results));
	}

	@Test
	public void aCategoryWithNoMatchShowsNoResults() {
		SearchScreen search = open();
		App.type(search, R.id.textNombre, "hotel");
		category(search, 1); // Restauración
		assertEquals("Restauración", App.text(search, R.id.textSelTipo));
		App.click(search, R.id.buttonSearch);
		ResultadosScreen results = App.await(search, ResultadosScreen.class);
		assertEquals("Restauración", App.text(results, R.id.textTipo));
		// With no matches there is no listView1; the first child of linearLayoutLista is a
		// RelativeLayout instead.
		assertEquals(null, results.findViewById(R.id.listView1));
		assertTrue(((android.view.ViewGroup) results.findViewById(R.id.linearLayoutLista)).getChildAt(0) instanceof android.widget.RelativeLayout);
	}

	@Test
	public void aLoggedInUsersCriteriaComeTickedAndClearingEmptiesTheForm() {
		MainMenuScreen menu = App.login("ana@correo.example", "clave");
		App.click(menu, R.id.buttonSearch);
		SearchScreen search = App.next(menu, SearchScreen.class);
		List<Integer> ticked = new ArrayList<>();
		for (int i = 0; i < DBStore.getCriterios().size(); i++) {
			if (App.box(search, R.id.linearLayoutCriterios, i).isChecked()) ticked.add(i);
		}
		assertEquals(List.of(1, 3, 18, 19), ticked); // her criteria 2, 4, 22 and 23
		App.type(search, R.id.textNombre, "museo");
		App.click(search, R.id.buttonReset);
		// Reset opens a fresh SearchScreen, and it is that new screen's name field that must be
		// empty.
		assertEquals("", App.text(App.next(search, SearchScreen.class), R.id.textNombre));
	}

	static SearchScreen open() {
		MainMenuScreen menu = App.start();
		App.click(menu, R.id.buttonSearch);
		return App.next(menu, SearchScreen.class);
	}

	static void category(MyMainScreen screen, int position) {
		App.click(screen, R.id.buttonCat);
		ListView tipos = (ListView) screen.findViewById(R.id.listTipos);
		// The row's position is passed both as position and as item id. App.idle then runs what
		// the tap posted to the main looper.
		tipos.performItemClick(tipos.getChildAt(position), position, position);
		App.idle();
	}

	static List<String> names(ResultadosScreen results) {
		List<String> names = new ArrayList<>();
		ListView list = (ListView) results.findViewById(R.id.listView1);
		// Items are read through the adapter, not the row views, so rows that are not laid out are
		// counted too.
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((Establecimiento) list.getItemAtPosition(i)).getNombre());
		}
		return names;
	}
}
