/*
 * A ListView that sizes its own height to its rows: when the item count has changed at draw time,
 * it resizes itself to (count + 1) times the height of the first child.
 */
package elretro.turismoaccesible;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandableListView extends ListView {
	private ViewGroup.LayoutParams params;
	private int old_count=0;

	public ExpandableListView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Recomputing only when the count changes avoids a new layout request on every draw.
		if (getCount()!=old_count) {
			old_count=getCount();
			
			params=getLayoutParams();
			// With 5 items and a first row 60 px high, the height becomes 6 × 60 = 360; with no
			// items it becomes 0, because old_count has already been updated.
			params.height=(getCount()+1)*(old_count>0?getChildAt(0).getHeight():0);
			setLayoutParams(params);
		}

		super.onDraw(canvas);
	}
}
