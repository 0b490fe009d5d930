/*
 * Opens the app through App.start, prints the main menu's button texts, and draws its window into
 * a PNG file. The NATIVE graphics mode lets the drawing produce real pixels.
 */
package elretro.turismoaccesible;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: `mvn test -Dtest=Start` opens the launcher SplashScreen, lets its
 * timer hand over to the main menu, prints what shows and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		MainMenuScreen menu = App.start();
		System.out.println("Pantalla: " + menu.getClass().getSimpleName());
		for (int id : new int[] {R.id.buttonSearch, R.id.buttonCerca, R.id.buttonFavoritos, R.id.buttonSesion}) {
			System.out.println("  [" + App.text(menu, id) + "]");
		}
		View root = menu.getWindow().getDecorView();
		// The decor view must already have a size from App.start; a width or height of 0 would
		// make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// FileOutputStream fails if the target directory does not exist. try-with-resources closes
		// the file even when compress fails.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Captura: target/start.png");
	}
}
