/*
 * Holds map markers in a list and serves them to the ItemizedOverlay base through createItem and
 * size. addOverlay appends a marker and calls populate so the base rereads the list. While the
 * overlay is tappable, a tap on a marker passes that item's snippet to the owning screen's
 * redirect with "establecimiento".
 */
package elretro.turismoaccesible;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Markers of establishments on a map. Each item's snippet is the establishment id: a tap on an
 * item sends it to the screen as redirect("establecimiento", id), as a tap on its list row does.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	
	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private MyMainScreen pantalla;
	private boolean tappable = true;
	
	public MyItemizedOverlay(Drawable marker, MyMainScreen pantalla) {
		super(marker);
		this.pantalla = pantalla;
	}
	
	public void addOverlay(OverlayItem item) {
		items.add(item);
		// populate makes the base class read size and createItem again; without it a marker added
		// later is neither drawn nor tappable.
		populate();
	}
	
	// With false, taps on the markers do nothing.
	public void setTappable(boolean tappable) {
		this.tappable = tappable;
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}
	
	@Override
	public int size() {
		return items.size();
	}
	
	@Override
	protected boolean onTap(int index) {
		if (tappable) {
			pantalla.redirect("establecimiento", items.get(index).getSnippet());
		}
		// Returning false when not tappable tells the map the tap was not handled, as MapTest
		// checks on the single-establishment map.
		return tappable;
	}
}
