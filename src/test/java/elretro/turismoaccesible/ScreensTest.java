/*
 * Opens every activity in the manifest and checks that each one reaches a content view. Before
 * that, it puts in DBStore what earlier screens would leave there: an establishment parsed from
 * RECORD, a result and favourites list holding it, and a user. The second test leaves the
 * establishment empty and checks which screen each establishment screen hands over to.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * A record in the text form that Establecimiento.procData reads: top-level fields are split by
	 * |, and nested entries use ^ and ¨.
	 */
	static final String RECORD = "7|Hotel Mar|1|1|Calle Mayor 1|Vigo|Pontevedra|36201|986000000|www.hotelmar.example|42.24|-8.72|350 m|"
			+ "7^1^1^1^Recepción^0^¨7^2^3^2^Rampa de acceso^0^¨7^7^3^3^Parking^0^|1^7^Fachada^|0|";

	@Test
	public void everyScreenOfTheManifestOpensOnItsLayout() throws Exception {
		App.start();
		// what the screens before them would have left: a record, a result list, a profile
		Establecimiento est = Establecimiento.procData(RECORD);
		DBStore.setEstablecimiento(est);
		Vector<Establecimiento> lista = new Vector<Establecimiento>();
		lista.add(est);
		DBStore.setResultados(lista);
		DBStore.setEstFavoritos(lista);
		DBStore.setUsuario(new Usuario("Ana", "Gil", "ana@correo.example", "clave"));

		ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("elretro.turismoaccesible", PackageManager.GET_ACTIVITIES).activities;
		// At least 20 activities must be declared, so a short or empty list cannot pass the loop
		// trivially.
		assertTrue(screens.length >= 20);
		for (ActivityInfo screen : screens) {
			Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
			// Every screen gets the same idperfil extra; Android leaves an extra unread by any
			// screen that doesn't ask for it.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("idperfil", "1");
			Activity opened = Robolectric.buildActivity(type, intent).setup().get();
			assertNotNull(screen.name, opened.getWindow().getDecorView().findViewById(android.R.id.content));
		}
	}

	@Test
	public void theEstablishmentsScreensWithNoEstablishmentGoBack() {
		App.start();
		// With no establishment and no results, the map screen must move on to FichaScreen and the
		// other four to ResultadosScreen.
		DBStore.setEstablecimiento(null);
		DBStore.setResultados(new Vector<Establecimiento>());
		Class<?>[] screens = {FichaScreen.class, AccesScreen.class, OtrasScreen.class, FotosScreen.class, MapEstScreen.class};
		for (Class<?> type : screens) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("origen", 0);
			Activity opened = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
			App.next(opened, (type == MapEstScreen.class ? FichaScreen.class : ResultadosScreen.class).asSubclass(MyMainScreen.class));
		}
	}
}
