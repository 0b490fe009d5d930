/*
 * Checks screen rules one at a time, on screens built straight with Robolectric rather than
 * reached through the menus. The rules are: the email shapes the registration form refuses, the
 * exclusive "Sin discapacidad" profile, single category choice, GPS position validity, reopening
 * the search progress dialog, and row recycling in the result list. The @Before method fills
 * DBStore's catalogues, because these screens are set up without the app's usual start.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

	static final String INVALID = "El campo correo electrónico no es válido";

	@Before
	public void catalogues() {
		DBStore.initTipos();
		DBStore.initCriterios();
		DBStore.initPerfiles();
		DBStore.initPerCri();
	}

	@Test
	public void emailsOfTheWrongShapeAreRefused() {
		DBStore.setAlta(null);
		NuevoPerfilScreen form = Robolectric.buildActivity(NuevoPerfilScreen.class).setup().get();
		// Each malformed address must produce the invalid-email message. The address is also the
		// assertion message, so a failure names the address that got through.
		for (String email : new String[] {"a@b.c", "correo.example", "@correo.example", "ana@correo", "ana@.correo", "ana@correo."}) {
			App.type(form, R.id.textEmail, email);
			App.click(form, R.id.buttonNext);
			assertTrue(email, App.text(form, R.id.textError).contains(INVALID));
		}
		// contains rather than equals is used because the other empty fields still add their own
		// messages. Only the email line must go away.
		App.type(form, R.id.textEmail, "ana@correo.es");
		App.click(form, R.id.buttonNext);
		assertFalse(App.text(form, R.id.textError).contains(INVALID));
	}

	@Test
	public void sinDiscapacidadExcludesTheOtherProfiles() {
		// With no stored profiles, PerfilesScreen opens with "Sin discapacidad" (position 4)
		// ticked. EditUsuarioScreen, built after the user's profiles are set to profile "2", opens
		// with position 1 ticked instead.
		DBStore.setPerfilesUsuario(new Vector<Perfil>());
		PerfilesScreen perfiles = Robolectric.buildActivity(PerfilesScreen.class).setup().get();
		DBStore.setUsperfiles(new Vector<>(Arrays.asList(DBStore.getPerfil("2"))));
		EditUsuarioScreen edit = Robolectric.buildActivity(EditUsuarioScreen.class).setup().get();
		assertTrue(App.box(perfiles, R.id.linearLayoutPerfiles, 4).isChecked());
		assertTrue(App.box(edit, R.id.linearLayoutPerfiles, 1).isChecked());
		assertFalse(App.box(edit, R.id.linearLayoutPerfiles, 4).isChecked());
		// The same rule holds on both screens: ticking positions 0 and 1 unticks 4, and ticking 4
		// unticks 0 and 1.
		for (MyMainScreen screen : new MyMainScreen[] {perfiles, edit}) {
			App.box(screen, R.id.linearLayoutPerfiles, 0).setChecked(true);
			App.box(screen, R.id.linearLayoutPerfiles, 1).setChecked(true);
			assertFalse(App.box(screen, R.id.linearLayoutPerfiles, 4).isChecked());
			App.box(screen, R.id.linearLayoutPerfiles, 4).setChecked(true);
			assertFalse(App.box(screen, R.id.linearLayoutPerfiles, 0).isChecked());
			assertFalse(App.box(screen, R.id.linearLayoutPerfiles, 1).isChecked());
		}
	}

	@Test
	public void oneCategoryAtATime() {
		SearchScreen search = Robolectric.buildActivity(SearchScreen.class).setup().get();
		CercaScreen cerca = Robolectric.buildActivity(CercaScreen.class).setup().get();
		for (MyMainScreen screen : new MyMainScreen[] {search, cerca}) {
			// Choosing row 2 after row 0 leaves only row 2 checked and sets idtipo to "3". Tapping
			// row 2 again unchecks it and resets idtipo to the empty string.
			SearchTest.category(screen, 0);
			SearchTest.category(screen, 2);
			assertFalse(row(screen, 0).isChecked());
			assertTrue(row(screen, 2).isChecked());
			assertEquals("3", screen == search ? search.idtipo : cerca.idtipo);
			SearchTest.category(screen, 2);
			assertFalse(row(screen, 2).isChecked());
			assertEquals("", screen == search ? search.idtipo : cerca.idtipo);
		}
	}

	@Test
	public void aPositionIsValidOnlyWithinAHundredMetresAndWithCoordinatesAndTime() {
		// A new position has no coordinates or time, so it is invalid. Both precisions are
		// accepted up to 100 inclusive (101 or 150 fails), and a zero longitude or a zero fecha
		// also makes the position invalid.
		GPSPosition pos = new GPSPosition();
		assertFalse(pos.isValid());
		pos.latitud = 40.4;
		pos.longitud = -3.7;
		pos.fecha = 1000;
		pos.precisionH = 100;
		pos.precisionV = 100;
		assertTrue(pos.isValid());
		pos.precisionV = 101;
		assertFalse(pos.isValid());
		pos.precisionV = 10;
		pos.precisionH = 150;
		assertFalse(pos.isValid());
		pos.precisionH = 10;
		pos.longitud = 0;
		assertFalse(pos.isValid());
		pos.longitud = -3.7;
		pos.fecha = 0;
		assertFalse(pos.isValid());
	}

	@Test
	public void aPositionCanBeAskedForAgain() {
		// The test passes as long as asking for a position twice and then dismissing it throws
		// nothing.
		Robolectric.buildActivity(CercaScreen.class).setup();
		GPSPosition pos = new GPSPosition();
		pos.loadPos();
		pos.loadPos();
		pos.dismiss();
	}

	@Test
	public void theSearchProgressShowsAgainOnceItHasClosedItself() {
		MainMenuScreen menu = Robolectric.buildActivity(MainMenuScreen.class).setup().get();
		// The BUSQUEDA progress dialog closes itself once 3 seconds of main-looper time have
		// passed. The second call must then produce a dialog that is showing, not the closed one.
		menu.showPopupP(MyMainScreen.BUSQUEDA, true, "");
		Dialog first = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(first.isShowing());
		menu.showPopupP(MyMainScreen.BUSQUEDA, true, "");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRecycledResultRowOpensItsOwnEstablishment() {
		DBStore.initSubtipos();
		MainMenuScreen menu = Robolectric.buildActivity(MainMenuScreen.class).setup().get();
		Vector<Establecimiento> lista = new Vector<>(Arrays.asList(new Establecimiento("1", "A", "1", "1", 0, 0, "", false),
				new Establecimiento("2", "B", "1", "unknown", 0, 0, "", false)));
		EstablecimientosList adapter = new EstablecimientosList(menu, lista, EstablecimientosList.RESULTADOS);
		// Row 0's view is passed back as convertView for position 1. The recycled view must come
		// back with id 1, the position it now shows, and not keep 0 from its first use.
		View row = adapter.getView(0, null, null);
		assertEquals(1, adapter.getView(1, row, null).getId());
	}

	/**
	 * Each category row is a LinearLayout whose child at index 1 is the CheckedTextView holding
	 * the check state.
	 */
	private static CheckedTextView row(MyMainScreen screen, int position) {
		return (CheckedTextView) ((LinearLayout) ((ListView) screen.findViewById(R.id.listTipos)).getChildAt(position)).getChildAt(1);
	}
}
