/*
 * Checks the maps against the data server. The results map holds one marker per result in list
 * order and is centred and zoomed on them; the favourites map shows the user's favourites; the
 * single-establishment map centres on it and ignores taps; the route button starts navigation.
 * installMaps registers the maps package and a handler for google.navigation addresses so that the
 * app finds navigation available. Markers are read through each MyItemizedOverlay on the MapView,
 * in overlay order.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Spinner;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void theResultsMapMarksEachResultAndOpensItsRecord() {
		SearchScreen search = SearchTest.open();
		((Spinner) search.findViewById(R.id.listProvincias)).setSelection(33); // Madrid
		App.click(search, R.id.buttonSearch);
		ResultadosScreen results = App.await(search, ResultadosScreen.class);
		App.click(results, R.id.buttonMapa);
		MapaScreen mapa = App.next(results, MapaScreen.class);
		MapView map = (MapView) mapa.findViewById(R.id.mapview);
		assertEquals(List.of("Hotel Retiro", "Museo de Arte Moderno", "Oficina de Turismo Plaza Mayor", "Restaurante La Plaza"), titles(map));
		// centred on the middle of the results, spanning them half as much again
		assertEquals(40414700, map.getMapCenter().getLatitudeE6(), 1);
		assertEquals(-3695950, map.getMapCenter().getLongitudeE6(), 1);
		assertEquals(2700, map.getLatitudeSpan(), 2);
		assertEquals(34350, map.getLongitudeSpan(), 2);

		// Going to the list and back builds a new map, so the tap below lands on a fresh overlay.
		App.click(mapa, R.id.buttonLista);
		results = App.next(mapa, ResultadosScreen.class);
		App.click(results, R.id.buttonMapa);
		mapa = App.next(results, MapaScreen.class);
		// Overlay 1, item 0 is the museum, second in the list of titles, so tapping it must open
		// that record.
		marker(mapa, 1).onTap(0);
		FichaScreen ficha = App.await(mapa, FichaScreen.class);
		assertEquals("Museo de Arte Moderno", App.text(ficha, R.id.textTipo));
	}

	@Test
	public void theFavouritesMapMarksTheUsersFavourites() {
		MainMenuScreen menu = App.login("eva@correo.example", "clave");
		App.click(menu, R.id.buttonFavoritos);
		ResultadosScreen favoritos = App.await(menu, ResultadosScreen.class);
		App.click(favoritos, R.id.buttonMapa);
		MapaScreen mapa = App.next(favoritos, MapaScreen.class);
		assertEquals("Favoritos", App.text(mapa, R.id.labelTitulo));
		assertEquals(List.of("Teatro Principal", "Catedral de Sevilla"), titles((MapView) mapa.findViewById(R.id.mapview)));
	}

	@Test
	public void theMapOfOneEstablishmentCentresOnItAndLeadsBack() {
		installMaps();
		FichaScreen ficha = RecordTest.open("Hotel");
		App.click(ficha, R.id.buttonMapa);
		Intent intent = shadowOf(ficha).getNextStartedActivity();
		int[] buttons = {R.id.buttonFicha, R.id.buttonAccess, R.id.buttonFotos};
		Class<?>[] screens = {FichaScreen.class, AccesScreen.class, FotosScreen.class};
		for (int i = 0; i < buttons.length; i++) {
			// The same intent builds a fresh map each round, so every button is tried from the
			// same starting state.
			MapEstScreen mapa = Robolectric.buildActivity(MapEstScreen.class, intent).setup().get();
			MapView map = (MapView) mapa.findViewById(R.id.mapview);
			assertEquals(List.of("Hotel Retiro"), titles(map));
			assertEquals(40415300, map.getMapCenter().getLatitudeE6(), 1);
			assertEquals(-3684500, map.getMapCenter().getLongitudeE6(), 1);
			// The single marker is not tappable: onTap returns false and no screen is started.
			assertFalse(marker(mapa, 0).onTap(0));
			assertNull(shadowOf(mapa).peekNextStartedActivity());
			App.click(mapa, buttons[i]);
			// Each button must lead to the screen at the same index in screens.
			App.next(mapa, screens[i].asSubclass(MyMainScreen.class));
		}
	}

	@Test
	public void theRouteStartsNavigationToTheEstablishment() {
		installMaps();
		FichaScreen ficha = RecordTest.open("Hotel");
		assertTrue(App.shown(ficha, R.id.layoutBoton2));
		App.click(ficha, R.id.buttonRuta);
		App.answer("¿Desea arrancar el navegador GPS con la ruta hacia este establecimiento?");
		// The address carries the record's latitude and longitude in decimal degrees, the same
		// point as the map centre 40415300, -3684500 in microdegrees.
		assertEquals("google.navigation:q=40.4153,-3.6845", shadowOf(ficha).getNextStartedActivity().getDataString());
	}

	/** The maps app, with its navigation screen for google.navigation addresses. */
	static void installMaps() {
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		maps.applicationInfo = new ApplicationInfo();
		maps.applicationInfo.packageName = maps.packageName;
		// The package is installed first, and the ResolveInfo below makes ACTION_VIEW on a
		// google.navigation address resolve to its navigation screen.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
		ResolveInfo navigation = new ResolveInfo();
		navigation.activityInfo = new ActivityInfo();
		navigation.activityInfo.packageName = maps.packageName;
		navigation.activityInfo.name = "com.google.android.maps.driveabout.app.NavigationActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=")), navigation);
	}

	private static MyItemizedOverlay marker(MyMainScreen mapa, int index) {
		// The index picks an overlay on the map; each test relies on the order the screen added
		// them.
		return (MyItemizedOverlay) ((MapView) mapa.findViewById(R.id.mapview)).getOverlays().get(index);
	}

	private static List<String> titles(MapView map) {
		List<String> titles = new ArrayList<>();
		for (Overlay overlay : map.getOverlays()) {
			// Every overlay on these maps is cast to MyItemizedOverlay, so any other overlay type
			// would fail here.
			MyItemizedOverlay markers = (MyItemizedOverlay) overlay;
			for (int i = 0; i < markers.size(); i++) {
				titles.add(markers.getItem(i).getTitle());
			}
		}
		return titles;
	}
}
