/*
 * Button that turns a click into a call on its screen's redirect, passing the label and, when one
 * is set, the referer. setDatos wires the screen and the label, and setColors picks the text,
 * normal and highlight colours. Each of them rebuilds the text colour, background and focusability
 * from the current fields, so they work in either order.
 */
package elretro.turismoaccesible;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class MyButton extends Button implements View.OnClickListener {
	/**
	 * Null until setDatos runs, so clicks before then are ignored.
	 */
	private MyMainScreen pantalla;
	private String texto = "";
	/**
	 * Empty means redirect is called with the label alone.
	 */
	private String referer = "";
	private int color = R.color.blanco;
	private int bcolor = R.color.elretro;
	private int fcolor = R.color.elretro;

	public MyButton(Context context) {
	       super(context);
	       setOnClickListener(this);
	}
	public MyButton(Context context, AttributeSet attrs) {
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
	
	public void setColors(int color, int bcolor, int fcolor) {
		this.color = color;
		this.bcolor = bcolor;
		this.fcolor = fcolor;

		initColors();
	}
	
	/**
	 * Focused, selected and pressed draw fcolor. The empty state set, added last, matches every
	 * other state and draws bcolor. Equal colours, such as the map button's azulc pair, make the
	 * button unfocusable.
	 */
	private void initColors() {
		setTextColor(getResources().getColor(this.color));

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
