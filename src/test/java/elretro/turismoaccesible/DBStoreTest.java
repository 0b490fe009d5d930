/*
 * Checks the static DBStore catalogues and user lists without the server: the criteria that belong
 * to a profile, favourites and search results matched by establishment id, and the private store
 * that keeps the user, their criteria and their profiles. The catalogues are loaded before each
 * test because every lookup by id reads them.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBStoreTest {

	@Before
	public void catalogues() {
		DBStore.initCriterios();
		DBStore.initPerfiles();
		DBStore.initPerCri();
	}

	@Test
	public void criteriaFollowTheProfilesThatAreKept() {
		// The first three criteria of profile 3 come in the catalogue's order, 18, 17 and 19, not
		// sorted by id.
		assertEquals(List.of("18", "17", "19"), ids(DBStore.getCriPer("3")).subList(0, 3));

		DBStore.setCriteriosUsuario(DBStore.getCriPer("4"));
		DBStore.setPerfilesUsuario(perfiles("1", "2", "3"));
		// Starting from profile 4's criteria, keeping profiles 1, 2 and 3 leaves 22 to 27; the Us
		// pair of setters below must give the same list.
		assertEquals(List.of("22", "23", "24", "25", "26", "27"), ids(DBStore.getCriteriosUsuario()));
		DBStore.setUscriterios(DBStore.getCriPer("4"));
		DBStore.setUsperfiles(perfiles("1", "2", "3"));
		assertEquals(List.of("22", "23", "24", "25", "26", "27"), ids(DBStore.getUscriterios()));

		DBStore.setCriteriosUsuario(criterios("22", "22", "32", "1"));
		DBStore.delUsuarioCriteriosPer("4");
		// Removing profile 4 from the criteria 22, 22, 32 and 1 leaves one 22 and 1, while 32
		// goes.
		assertEquals(List.of("22", "1"), ids(DBStore.getCriteriosUsuario()));
	}

	@Test
	public void favouritesAndResultsAreKeptByTheirIds() {
		DBStore.setEstFavoritos(new Vector<>(Arrays.asList(est("1", "A"), est("2", "B"))));
		DBStore.addFavorito(est("3", "C"));
		DBStore.addFavorito(est("2", "B2"));
		// addFavorito puts a new id at the front and replaces in place an id it already holds: 3
		// becomes first, and B2 takes B's slot.
		assertEquals("[C, A, B2]", DBStore.getEstFavoritos().toString());
		DBStore.setFavorito(est("1", "A2"));
		DBStore.setFavorito(est("9", "Z"));
		// setFavorito only replaces an id already held; id 9 is not added.
		assertEquals("[C, A2, B2]", DBStore.getEstFavoritos().toString());
		DBStore.delFavorito(new Establecimiento("3"));
		// delFavorito matches by id alone, so an establishment built from just "3" removes C.
		assertEquals("[A2, B2]", DBStore.getEstFavoritos().toString());

		DBStore.setResultados(new Vector<>(Arrays.asList(est("1", "A"))));
		DBStore.setResultado(est("1", "A2"));
		DBStore.setResultado(est("9", "Z"));
		// setResultado behaves the same way: id 1 is replaced and id 9 is ignored.
		assertEquals("[A2]", DBStore.getResultados().toString());
	}

	@Test
	public void thePrivateStoreKeepsTheUserTheirCriteriaAndProfiles() {
		Robolectric.buildActivity(MainMenuScreen.class).setup(); // the screen the store is written through
		assertNull(DBStore.getPusuario());
		DBStore.setPUsuario(new Usuario("Ana", "Gil", "ana@correo.example", "clave"));
		DBStore.setPCriteriosUsuario(criterios("2", "4"));
		DBStore.setPPerfilesUsuario(perfiles("1"));
		// The session values are cleared after the private ones are written, to show that the
		// private store keeps its own copies.
		DBStore.setUsuario(null);
		DBStore.setCriteriosUsuario(null);
		DBStore.setPerfilesUsuario(new Vector<Perfil>());
		assertEquals("Ana Gil", DBStore.getPusuario().toString());
		assertEquals(List.of("2", "4"), ids(DBStore.getPCriteriosUsuario()));
		// Profile 1 reads back by its catalogue name.
		assertEquals("[Discapacidad física]", DBStore.getPPerfilesUsuario().toString());

		DBStore.setEstFavoritos(new Vector<>(Arrays.asList(est("1", "A"))));
		DBStore.setPAlmacenados(new Vector<>(Arrays.asList(est("2", "B"))));
		DBStore.setAlmacenados(null);
		assertEquals("[B]", DBStore.getPAlmacenados().toString());
		// Clearing almacenados changes neither the private list nor the favourites.
		assertEquals("[A]", DBStore.getEstFavoritos().toString());
	}

	/**
	 * Only the id and the name matter to these checks; toString gives the name, as the expected
	 * strings show.
	 */
	private static Establecimiento est(String id, String nombre) {
		return new Establecimiento(id, nombre, "1", "1", 0, 0, "", false);
	}

	private static Vector<Perfil> perfiles(String... ids) {
		Vector<Perfil> perfiles = new Vector<>();
		for (String id : ids) perfiles.add(DBStore.getPerfil(id));
		return perfiles;
	}

	private static Vector<Criterio> criterios(String... ids) {
		Vector<Criterio> criterios = new Vector<>();
		for (String id : ids) criterios.add(DBStore.getCriterio(id));
		return criterios;
	}

	private static List<String> ids(List<Criterio> criterios) {
		List<String> ids = new ArrayList<>();
		for (Criterio c : criterios) ids.add(c.getId());
		return ids;
	}
}
