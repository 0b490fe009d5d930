/*
 * Image button with a state-dependent background colour that forwards clicks to its screen's
 * redirect. It keeps its own screen, label and referer fields, and its own onClick reads them, so
 * this class's setDatos is the one that wires it. setDatos and setColors both rebuild the
 * background, and equal normal and highlight colours make it unfocusable.
 */
package elretro.turismoaccesible;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

public class MyImgButton extends MyImageButton {
	private MyMainScreen pantalla;
	private String texto = "";
	private String referer = "";
	private int bcolor = R.color.elretro;
	private int fcolor = R.color.elretro;

	public MyImgButton(Context context) {
	       super(context);
	       setOnClickListener(this);
	}
	public MyImgButton(Context context, AttributeSet attrs) {
	       super(context, attrs);
	       setOnClickListener(this);
	}
	
	public void setDatos(MyMainScreen pantalla, String texto) {
		this.pantalla= pantalla;
		this.texto = texto;
		
		initColors();		
	}

	public void setDatos(MyMainScreen pantalla, String texto, String referer) {
		this.pantalla= pantalla;
		this.texto = texto;
		this.referer = referer;
		
		initColors();		
	}
	
	public void setColors(int bcolor, int fcolor) {
		this.bcolor = bcolor;
		this.fcolor = fcolor;

		initColors();
	}
	
	/**
	 * Same state order as MyButton: focused, selected and pressed use fcolor, and the empty set,
	 * added last, covers the rest with bcolor; no text colour is set.
	 */
	private void initColors() {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_focused }, getResources().getDrawable(fcolor));
		drawable.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(fcolor));
		drawable.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(fcolor));
		drawable.addState(new int[] { }, getResources().getDrawable(bcolor));

		setBackgroundDrawable(drawable);
		if (bcolor == fcolor) {
			setFocusable(false);
		} else {
			setFocusable(true);
		}
	}

	public void setImage(int resource) {
		setImageResource(resource);
	}

	@Override
	public void onClick(View v) {
		if (this.pantalla != null) {
			if (referer.equals("")) {
				this.pantalla.redirect(this.texto);
			} else {
				this.pantalla.redirect(this.texto, this.referer);
			}
		}
	}
}
