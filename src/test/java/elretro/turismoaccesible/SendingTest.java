/*
 * Checks the request texts the app builds: the login, registration, profile, search and nearby
 * texts, each field ended by | and each list item by ¨. It then puts a capture HTTPS server where
 * the app sends requests, to see how a search travels over the wire. The second test stops
 * DataServer, serves /pubact/actdata.aspx with DataServer.tls(), records the form fields, and
 * restarts DataServer in finally so later tests find it running.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.DataServer;

@RunWith(RobolectricTestRunner.class)
public class SendingTest {

	@Test
	public void usersAndSearchesWriteTheirRequestTexts() {
		DBStore.initCriterios();
		DBStore.initPerfiles();
		DBStore.initPerCri();
		Usuario ana = new Usuario("Ana", "Gil", "ana@correo.example", "clave");
		ana.setId("1");
		assertEquals("ana@correo.example|clave|", ana.genDataLogin());
		DBStore.setPerfilesUsuario(new Vector<>(Arrays.asList(DBStore.getPerfil("1"), DBStore.getPerfil("4"))));
		DBStore.setCriteriosUsuario(new Vector<>(Arrays.asList(DBStore.getCriterio("2"), DBStore.getCriterio("32"))));
		// Profiles 1 and 4 become "1¨4¨" and criteria 2 and 32 become "2¨32¨", each id followed by
		// ¨.
		assertEquals("Ana|Gil|ana@correo.example|clave|1¨4¨|2¨32¨|", ana.genDataAlta());
		DBStore.setUsperfiles(new Vector<>(Arrays.asList(DBStore.getPerfil("3"))));
		DBStore.setUscriterios(new Vector<>(Arrays.asList(DBStore.getCriterio("17"))));
		// An empty passperfil keeps the user's own "clave". A non-empty one, like "nueva" below,
		// replaces it in the profile text.
		DBStore.setPassperfil("");
		assertEquals("1|Ana|Gil|ana@correo.example|clave|3¨|17¨|", ana.genDataPerfil());
		DBStore.setPassperfil("nueva");
		assertEquals("1|Ana|Gil|ana@correo.example|nueva|3¨|17¨|", ana.genDataPerfil());
		assertEquals("Museo|30|5|", new Establecimiento("Museo", "30", "5", "", new Vector<Criterio>(), false).genDataBusqueda());
		assertEquals("3|500|40.5|-3.7|", new Establecimiento("3", "500", 40.5, -3.7).genDataCerca());
	}

	@Test
	public void aSearchRequestCarriesItsTextEncodedOnceMore() throws Exception {
		App.start();
		DataServer.stop();
		Map<String, String> form = new HashMap<>();
		HttpsServer capture = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		capture.setHttpsConfigurator(new HttpsConfigurator(DataServer.tls()));
		capture.createContext("/pubact/actdata.aspx", ex -> {
			// The body is read as ISO-8859-1 and each value is URL-decoded once, so any escapes
			// left in p must come from a second encoding done by the app.
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1) : "");
			}
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("OK".getBytes());
			ex.close();
		});
		capture.start();
		try {
			Usuario ana = new Usuario("ana@correo.example", "clave");
			ana.setId("1");
			DBStore.setUsuario(ana);
			DBStore.setBusqueda(new Establecimiento("Café", "30", "", "", new Vector<Criterio>(), false));
			DBStore.setCriteriosav("2¨4¨");
			new DataManager(1).start();
			// The handler runs on the capture server's own thread, so the test polls until p has
			// been stored before reading the map.
			App.waitUntil(() -> form.containsKey("p"));
			assertEquals("1", form.get("tipo"));
			assertEquals("0.1", form.get("version"));
			// After one decoding, p still shows escapes: é is %E9, | is %7C and ¨ is %A8.
			assertEquals("Caf%E9%7C30%7C%7C2%A84%A8%7C1%7C", form.get("p"));
			// Decoding a second time gives the plain search text, with the empty field between
			// "30|" and the criteria.
			assertEquals("Café|30||2¨4¨|1|", URLDecoder.decode(form.get("p"), StandardCharsets.ISO_8859_1));
		} finally {
			capture.stop(0);
			DataServer.ensureRunning();
		}
	}
}
