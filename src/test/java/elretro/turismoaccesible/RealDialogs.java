/*
 * Each managed-dialog call on an Activity is forwarded to the framework's own Activity code. Every
 * @Implementation method builds a reflector over realActivity and calls the matching @Direct
 * method of Platform, so show, dismiss and remove all work on one real dialog table.
 */
package elretro.turismoaccesible;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part: Robolectric's own Activity shadow builds managed dialogs with onCreateDialog(int)
 * alone, where the platform calls onCreateDialog(int, Bundle), which the screens implement. These
 * run the platform's own dialog management instead.
 */
@Implements(Activity.class)
public class RealDialogs extends ShadowActivity {

	@Implementation
	protected void showDialog(int id) {
		reflector(Platform.class, realActivity).showDialog(id);
	}

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		// The platform's boolean result is passed through unchanged, so callers of showDialog(int,
		// Bundle) see what the framework decided.
		return reflector(Platform.class, realActivity).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(Platform.class, realActivity).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(Platform.class, realActivity).removeDialog(id);
	}

	@ForType(Activity.class)
	interface Platform {
		@Direct void showDialog(int id);
		@Direct boolean showDialog(int id, Bundle args);
		@Direct void dismissDialog(int id);
		@Direct void removeDialog(int id);
	}
}
