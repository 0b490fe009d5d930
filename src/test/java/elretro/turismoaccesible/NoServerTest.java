/*
 * Stops the data server before a search to check that the app shows its search error dialog, then
 * restarts the server through App.start in finally so that later tests have it.
 */
package elretro.turismoaccesible;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.DataServer;

@RunWith(RobolectricTestRunner.class)
public class NoServerTest {

	@Test
	public void withTheServerStoppedARequestEndsInTheAppsErrorDialog() {
		SearchScreen search = SearchTest.open();
		DataServer.stop();
		try {
			App.click(search, R.id.buttonSearch);
			App.dialog("No se ha podido realizar la búsqueda.");
		} finally {
			App.start();
		}
	}
}
