/*
 * Drives the app under Robolectric as a phone would. It names the emulated networks, starts the
 * data server, builds each screen from the intent the previous screen fired, and runs the paused
 * main looper so that posted work executes. The app's own threads do not run that looper, so
 * waitUntil alternates short sleeps with idle calls until a condition holds or a deadline passes.
 * The dialog helpers find the latest AlertDialog by the start of its message and press one of its
 * buttons. start must run before any screen is opened, because it sets up the networks and the
 * server; login calls it itself.
 */
package elretro.turismoaccesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import server.DataServer;

/** Plays the phone for the tests: opens the screens the app starts, runs its main loop, answers dialogs. */
final class App {

	private App() {}

	/** Runs what the app's threads posted to the main loop. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main loop until the app's own threads (timers, DataManager) have done their part. */
	static void waitUntil(BooleanSupplier done) {
		waitUntil(done, 20000);
	}

	static void waitUntil(BooleanSupplier done, long millis) {
		// The deadline is taken once, before the loop; with the 20000 ms default, a condition that
		// is never met costs 20 s before the test fails.
		long end = System.currentTimeMillis() + millis;
		// Idling once before the first check lets work that is already posted count, so a
		// condition met at once costs no sleep.
		idle();
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// An interrupt is ignored; only the deadline ends the wait.
			try { Thread.sleep(20); } catch (InterruptedException e) { }
			idle();
		}
		// The condition is checked again after the loop, so one that became true on the last idle
		// still passes.
		if (!done.getAsBoolean()) throw new AssertionError("the app did not get there in time");
	}

	/** Opens the screen that the given one started, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		// The started component must be the expected class, so a wrong navigation fails here with
		// both names rather than later on a cast.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs the screen through create, start and resume with the intent that was fired,
		// so the caller's extras reach it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the given screen to start another, then opens it. */
	static <T extends Activity> T await(Activity from, Class<T> type) {
		// peekNextStartedActivity leaves the intent in place, so next can still take it
		// afterwards.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, type);
	}

	/** The phone's part: its networks named as the platform names them (Robolectric's have no names); mobile data is on. */
	static void connect() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo network : cm.getAllNetworkInfo()) {
			// Each network is given a type name from its type alone: WIFI for TYPE_WIFI and MOBILE
			// for every other type.
			ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	/** The app as a user starts it, with the data server stand-in running: the splash screen, then the main menu. */
	static MainMenuScreen start() {
		connect();
		try {
			DataServer.ensureRunning();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// The splash screen starts the menu on its own and not at once, hence await rather than
		// next.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		return await(splash, MainMenuScreen.class);
	}

	/** Logs in on the login screen, answers the welcome and returns the menu shown after it. */
	static MainMenuScreen login(String email, String pass) {
		start();
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		type(login, R.id.textLogin, email);
		type(login, R.id.textPass, pass);
		click(login, R.id.buttonAcceder);
		// The welcome dialog must be answered before next, which expects the login screen to have
		// started the menu.
		answer("Bienvenido");
		return next(login, MainMenuScreen.class);
	}

	/** The check box at this place among the boxes a screen builds into the layout (after its hidden template). */
	static CheckBox box(Activity screen, int layout, int index) {
		// Child 0 is the hidden template, so index 0 returns child 1, index 1 returns child 2, and
		// so on.
		return (CheckBox) ((ViewGroup) screen.findViewById(layout)).getChildAt(index + 1);
	}

	/** A key pressed and let go on the screen. */
	static void key(Activity screen, int keyCode) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// Idling after both events lets whatever the key posted, such as a dialog or a new screen,
		// be ready for the next step.
		idle();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling after the click lets the click's posted work run before the caller checks
		// anything.
		idle();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The dialog on screen, once one with this text has come up. */
	static AlertDialog dialog(String start) {
		waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog must be showing and its message must begin with the given text, so an
			// older dialog that was dismissed, or one with another message, does not match.
			return d != null && d.isShowing() && shadowOf(d).getMessage().toString().startsWith(start);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Answers the dialog with this text with its first button (Sí, Continuar). */
	static void answer(String start) {
		answer(start, DialogInterface.BUTTON_POSITIVE);
	}

	static void answer(String start, int button) {
		// dialog has already waited for the dialog to show; on an AlertDialog that has not been
		// shown, getButton gives no button to click.
		dialog(start).getButton(button).performClick();
		idle();
	}
}
