/*
 * Checks the nearby search. With GPS off it offers the location settings; with a fix it lists the
 * establishments within the chosen radius, nearest first and limited to the chosen category, with
 * each row giving its type and distance; with no fix it ends in the no-GPS dialog. Fixes are fed
 * through Robolectric's shadow of the system LocationManager after the search has asked for one.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	@Test
	public void withTheGpsOffTheLocationSettingsAreOffered() {
		CercaScreen cerca = open();
		gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		App.click(cerca, R.id.buttonSearch);
		App.answer("Esta funcionalidad requiere que esté activado el GPS. ¿Desea activarlo?");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(cerca).getNextStartedActivity().getAction());
	}

	@Test
	public void aFixGivesWhatLiesWithinTheRadiusNearestFirstInTheChosenCategory() {
		// a text search by one category first: the nearby results must show their own
		SearchScreen search = SearchTest.open();
		SearchTest.category(search, 1); // Restauración
		App.click(search, R.id.buttonSearch);
		App.await(search, ResultadosScreen.class);

		CercaScreen cerca = open();
		((Spinner) cerca.findViewById(R.id.listDistancias)).setSelection(4); // 2 km
		App.click(cerca, R.id.buttonSearch);
		// A progress dialog waiting for the position is shown before any fix arrives.
		assertEquals("Recuperando Posición", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.4168);
		fix.setLongitude(-3.7038);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		// The fix is given only after the search has started and is waiting for it.
		gps().simulateLocation(fix);
		ResultadosScreen results = App.await(cerca, ResultadosScreen.class);
		assertEquals(List.of("Oficina de Turismo Plaza Mayor", "Restaurante La Plaza", "Museo de Arte Moderno", "Hotel Retiro"), SearchTest.names(results));
		// Distances under 1 km print in metres, and from 1 km up in Km with one decimal.
		assertEquals(List.of("(Oficina de turismo) 272 m", "(Restaurante / Cafeteria) 337 m", "(Museos y salas de exposiciones) 1.0 Km",
				"(Hotel / Aparthotel / Hostal / Pensión) 1.6 Km"), rows(results));

		cerca = open();
		((Spinner) cerca.findViewById(R.id.listDistancias)).setSelection(4);
		// A second search with one category chosen keeps only the tourist office within the same 2
		// km.
		SearchTest.category(cerca, 2); // Oficinas de turismo
		App.click(cerca, R.id.buttonSearch);
		gps().simulateLocation(fix);
		results = App.await(cerca, ResultadosScreen.class);
		assertEquals(List.of("Oficina de Turismo Plaza Mayor"), SearchTest.names(results));
		// The category chosen here heads both the results and the map, rather than the one from
		// the earlier text search.
		assertEquals("Oficinas de turismo", App.text(results, R.id.textTipo));
		App.click(results, R.id.buttonMapa);
		assertEquals("Oficinas de turismo", App.text(App.next(results, MapaScreen.class), R.id.textTipo));
	}

	@Test
	public void noFixWithinTheTimeoutShowsTheNoGpsDialog() {
		CercaScreen cerca = open();
		DBStore.setPosicion(null); // as on a fresh start: no position from an earlier search in this JVM
		App.click(cerca, R.id.buttonSearch);
		App.waitUntil(() -> cerca.pdgps == null, 40000); // GPSPosition gives up after half its 60 s timeout
		App.dialog("No se ha podido recuperar su posición GPS.");
	}

	private CercaScreen open() {
		MainMenuScreen menu = App.start();
		App.click(menu, R.id.buttonCerca);
		return App.next(menu, CercaScreen.class);
	}

	/** The phone's GPS, as the app's GPSPosition reaches it. */
	private static org.robolectric.shadows.ShadowLocationManager gps() {
		// The same LocationManager the app gets from the application context, so enabling
		// providers and simulating fixes here reach it.
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	private static List<String> rows(ResultadosScreen results) {
		List<String> rows = new ArrayList<>();
		ListView list = (ListView) results.findViewById(R.id.listView1);
		// Rows are read from the list's laid-out children, so only the rows on screen are counted.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(App.text(list.getChildAt(i), R.id.linea2));
		}
		return rows;
	}
}
