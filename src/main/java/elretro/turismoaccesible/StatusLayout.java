/*
 * Navigation bar of four image buttons (busqueda, cerca, favoritos, sesion) inflated from a
 * layout. Each screen calls setDatos with itself and one of the four constants. The bar then picks
 * the session icon by login state, greys the tab for that screen and binds every button to the
 * screen with a fixed label that the screen's redirect receives.
 */
package elretro.turismoaccesible;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Clase StatusLayout
 * 
 * Barra de navegación principal
 */

public class StatusLayout extends LinearLayout{
	
	/**
	 * Values for setDatos' tipo; any other value greys no tab.
	 */
	public static final int BUSQUEDA = 0;
	public static final int CERCA = 1;
	public static final int FAVORITOS = 2;
	public static final int SESION = 3;
	
	private MyImgButton busqueda, cerca, favoritos, sesion;
	
	private MyMainScreen ms;
	
	/**
	 * Both constructors inflate the same layout into this view and give every button the default
	 * colours. The (Context, AttributeSet) one is the constructor used when the bar is declared in
	 * XML.
	 */
	public StatusLayout(Context context) {
		super(context);
		((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.statuslayout, this);   
		busqueda = (MyImgButton)findViewById(R.id.buttonSearch);
		cerca = (MyImgButton)findViewById(R.id.buttonCerca);
		favoritos = (MyImgButton)findViewById(R.id.buttonFavoritos);
		sesion = (MyImgButton)findViewById(R.id.buttonLogin);
		
		busqueda.setColors(R.color.fondos, R.color.foco);
		cerca.setColors(R.color.fondos, R.color.foco);
		favoritos.setColors(R.color.fondos, R.color.foco);
		sesion.setColors(R.color.fondos, R.color.foco);		
		
	}

	public StatusLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.statuslayout, this);   
		busqueda = (MyImgButton)findViewById(R.id.buttonSearch);
		cerca = (MyImgButton)findViewById(R.id.buttonCerca);
		favoritos = (MyImgButton)findViewById(R.id.buttonFavoritos);
		sesion = (MyImgButton)findViewById(R.id.buttonLogin);
		
		busqueda.setColors(R.color.fondos, R.color.foco);
		cerca.setColors(R.color.fondos, R.color.foco);
		favoritos.setColors(R.color.fondos, R.color.foco);
		sesion.setColors(R.color.fondos, R.color.foco);		
		
	}

	
	public void setDatos(MyMainScreen ms, int tipo){
		
		if (DBStore.getUsuario() == null){
			sesion.setImageResource(R.drawable.sesion);
			sesion.setContentDescription("Iniciar Sesión");
		} else {
			sesion.setImageResource(R.drawable.perfil);
			sesion.setContentDescription("Mi perfil");	
		}
		
		this.ms = ms;
		
		switch (tipo){
		
			// The current tab gets griscab for both colours instead of fondos and foco.
			case BUSQUEDA:{
				busqueda.setColors(R.color.griscab, R.color.griscab);
			} break;
			
		
			case CERCA:{
				cerca.setColors(R.color.griscab, R.color.griscab);
			} break;
			
			case FAVORITOS:{
				favoritos.setColors(R.color.griscab, R.color.griscab);
			}break;
			
			case SESION:{
				sesion.setColors(R.color.griscab, R.color.griscab);	
				DBStore.getUsuario();
				
			}
			default: break;
			
		}
		
		// The labels are "bbusqueda", "cerca", "favoritos" and "sesion". SearchScreen.redirect has
		// no "bbusqueda" branch, so on that screen its own tab does nothing.
		busqueda.setDatos(this.ms, "bbusqueda");
		cerca.setDatos(this.ms, "cerca");
		favoritos.setDatos(this.ms, "favoritos");
		sesion.setDatos(this.ms, "sesion");
		
	}
	

}
