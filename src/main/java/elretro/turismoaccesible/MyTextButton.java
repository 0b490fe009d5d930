/*
 * Text view that acts as a button: a click calls its screen's redirect with the label, and also
 * with the referer when setDatos gave a non-empty one. Until setDatos runs, pantalla is null and
 * clicks do nothing.
 */
package elretro.turismoaccesible;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MyTextButton extends TextView implements View.OnClickListener {
	private MyMainScreen pantalla;
	private String texto;
	private String referer;
	
	public MyTextButton(Context context) {
	       super(context);
	       setOnClickListener(this);
	}
	public MyTextButton(Context context, AttributeSet attrs) {
	       super(context, attrs);
	       setOnClickListener(this);
	}
	public MyTextButton(Context context, AttributeSet attr, int defStyle) {
	       super(context, attr, defStyle);
	       setOnClickListener(this);
	 }

	public void setDatos(MyMainScreen pantalla, String texto) {
		setDatos(pantalla, texto, "");
	}

	public void setDatos(MyMainScreen pantalla, String texto, String referer) {
		this.pantalla= pantalla;
		this.texto = texto;
		this.referer = referer;
	}
	
	@Override
	public void onClick(View v) {
		if (this.pantalla != null) {
			// The one-argument setDatos stores an empty referer, which selects the one-argument
			// redirect.
			if (referer.equals("")) {
				this.pantalla.redirect(this.texto);
			} else {
				this.pantalla.redirect(this.texto, this.referer);
			}
		}
	}	
}
