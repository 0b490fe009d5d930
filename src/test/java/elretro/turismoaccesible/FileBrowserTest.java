/*
 * Walks the file browser from the root down to a temporary folder by tapping each segment of its
 * path. It then checks the folder's listing and the size printed for a file, and that back climbs
 * one level at a time until, at the root, it returns to the main menu. Rows are read from the
 * adapter, whose items are string arrays with the shown name at index 1.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

	@Test
	public void foldersOpenBackClimbsAndAFileHasItsSizePrinted() throws Exception {
		File folder = Files.createTempDirectory("navegador").toFile();
		folder.deleteOnExit();
		new File(folder, "zeta").mkdir();
		Files.write(new File(folder, "a.txt").toPath(), new byte[1536]);
		Files.write(new File(folder, "b.txt").toPath(), new byte[10]);
		// The folder and its three children are marked for deletion on exit so the run leaves
		// nothing behind.
		for (File child : folder.listFiles()) child.deleteOnExit();

		App.start();
		FileBrowserScreen browser = Robolectric.buildActivity(FileBrowserScreen.class).setup().get();
		ListView list = (ListView) browser.findViewById(R.id.listView1);
		assertEquals("/", App.text(browser, R.id.textView1));
		// The leading slash is cut off, so the split gives only segment names, each tapped in turn
		// from the root.
		for (String name : folder.getPath().substring(1).split("/")) {
			tap(list, name);
		}
		// Volver comes first, and the folder zeta is listed before the files even though it sorts
		// after them by name.
		assertEquals(List.of("Volver", "zeta", "a.txt", "b.txt"), names(list));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The size goes to System.out, so output is captured here and restored in finally even if
		// the tap fails.
		System.setOut(new PrintStream(printed, true));
		try {
			tap(list, "a.txt");
		} finally {
			System.setOut(out);
		}
		// a.txt holds 1536 bytes, which print as 1KB.
		assertEquals("1KB", printed.toString().trim());

		App.key(browser, KeyEvent.KEYCODE_BACK);
		// One back shows the parent folder's path in the header.
		assertEquals(folder.getParent(), App.text(browser, R.id.textView1));
		while (!App.text(browser, R.id.textView1).equals("/")) {
			App.key(browser, KeyEvent.KEYCODE_BACK);
		}
		// At the root the listing includes the first segment of the temp folder's path.
		assertTrue(names(list).contains(folder.getPath().split("/")[1]));
		App.key(browser, KeyEvent.KEYCODE_BACK);
		// Back at the root leaves the browser, which starts the main menu.
		App.next(browser, MainMenuScreen.class);
	}

	/** Taps the row with this name, as the list shows it. */
	private static void tap(ListView list, String name) {
		int position = names(list).indexOf(name);
		// The row view comes from the adapter and its own click is performed, so the tap runs the
		// browser's handler for that row.
		list.getAdapter().getView(position, null, list).performClick();
		App.idle();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((String[]) list.getAdapter().getItem(i))[1]);
		}
		return names;
	}
}
