/*
 * Shows an information screen of fixed texts: an introduction that is always visible, plus seven
 * collapsible sections, each shown or hidden by its own button. Each button also swaps its label
 * and its accessibility description. The screen learns where it was opened from through an int
 * stored under the "info" extra and keeps the whole incoming Bundle. On Back it finishes and
 * starts the screen that matches that code, passing the same Bundle on. It registers itself in
 * DBStore.ms so shared code can reach it, and its redirect routes the exit and minimize labels to
 * dialogs.
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class InfoScreen extends MyMainScreen {
	
	/**
	 * Codes a caller puts under the "info" extra to say which screen opened this one; onKeyDown
	 * maps each to the activity that Back restarts, e.g. 12 (CHECKS) reopens CriteriosScreen. Each
	 * value from 0 to 16 is distinct, and a code with no case in that switch falls through to the
	 * main menu.
	 */
	public static final int MENU = 0;
	public static final int ACCESS = 1;
	public static final int CERCA = 2;
	public static final int FICHA = 3;
	public static final int FOTOS = 4;
	public static final int LOGIN = 5;
	public static final int MAPA = 6;
	public static final int OTRAS = 7;
	public static final int RESULTADOS = 8;
	public static final int BUSQUEDA = 9;
	public static final int REGISTRO = 10;
	public static final int PERFILES = 11;
	public static final int CHECKS = 12;
	public static final int MAPAEST = 13;
	public static final int SESION = 14;
	public static final int SESPERFIL = 15;
	public static final int SESCHECKS = 16;
	
	/**
	 * Incoming extras, or an empty Bundle when none came; it is forwarded whole to whichever
	 * screen Back opens, so it has to be non-null by the time onKeyDown runs.
	 */
	Bundle extras;
	
	/**
	 * Fixed texts of the screen: this one fills text1 and stays visible, while the following ones
	 * fill the collapsible sections wired in onCreate.
	 */
	private String introText = "TUR4all es una aplicación accesible y gratuita promovida por la Entidad Patrocinadora con el apoyo de  ACCESORG y desarrollada por la empresa Desarrollos Ejemplo.\n\n" +
			"El objetivo de esta aplicación es ofrecer a las personas con discapacidad y al público en general información sobre las condiciones de accesibilidad de más de 1000 establecimientos turísticos de distintas tipologías, de todo el territorio español, aprovechando las ventajas y utilidades que ofrecen las nuevas tecnologías.\n\n" +
			"La información ha sido recogida in situ por los técnicos de accesibilidad de ACCESORG de acuerdo con un protocolo de comprobación de accesibilidad específico para establecimientos turísticos.\n\n" +
			"La información de los establecimientos turísticos también puede consultarse en la web de ACCESORG. www.accesorg.example";
	private String elretroText = "La Confederación ACCESORG, es una entidad sin ánimo de lucro de ámbito estatal, declarada de utilidad pública, que representa, realiza programas y promueve acciones a favor de casi 40.000 personas que tienen grandes discapacidades físicas. Cuenta con una experiencia de más de 30 años a través de sus federaciones miembro ASPAYM y COAMIFICOA.\n\n" +
			"Los principales programas que desarrolla son:\n" +
			"1)\tTurismo y termalismo: organización de viajes para personas con discapacidad cofinanciados por IMSERSO\n"+
			"2)\tTurismo accesible: servicio dirigido a los profesionales del sector turístico y a las personas con discapacidad con el objetivo de contribuir a la normalización de este sector para las personas a las que representamos\n"+
			"3)\tAsesoría en Accesibilidad Universal para particulares, sector público y privado\n" +
			"4)\tAsesoría Jurídica relacionada con la discapacidad para particulares, sector público y privado\n" +
			"5)\tPrograma de vuelo a vela sin motor cofinanciado con Entidad Patrocinadora\n" +
			"6)\tEstudios de investigación social relacionados con temas de discapacidad y otros tipos de publicaciones.";
	private String vodafoneText = "La Entidad Patrocinadora es una institución privada, no lucrativa, que tiene como objetivo mejorar la calidad vida de los colectivos vulnerables a través de las Tecnologías de la Información y las Comunicaciones. Colabora con diversas entidades, tanto públicas como privadas, en proyectos de innovación tecnológica y sus aplicaciones para la autonomía, la independencia y la integración sociolaboral de todas las personas.\n\n" +
			"www.entidadpatrocinadora.example";
	private String busquedaText = "Esta aplicación móvil permite al usuario planificar su viaje turístico, ya que por medio de un buscador se puede acceder a la información de los establecimientos, por provincia, por categoría y por otros criterios de búsqueda avanzados. Los establecimientos están clasificados en diez categorías: alojamientos, restauración, oficinas de turismo, monumentos, museos y centros culturales, ferias y congresos, naturaleza y playa, ocio, instalaciones deportivas, rutas urbanas.";
	private String cercaText = "A través de un sistema de geolocalización, denominado “Cerca de mí” la aplicación permite identificar los establecimientos turísticos accesibles más próximos. Ofrece la información de los establecimientos cercanos, la distancia y su ubicación. A la hora de buscar los establecimientos el usuario puede establecer la distancia que le interesa.";
	private String favoritosText = "La aplicación permite al usuario marcar como favoritos aquellos establecimientos que le interese tener siempre identificados, estos se recogen en una lista, organizados por provincia. Cada establecimiento puede a la vez geolocalizarse.";
	private String sesionText = "Además la aplicación permite al usuario personalizar sus criterios de búsqueda y seleccionar establecimientos que cumplan con sus propias necesidades de accesibilidad. Al registrarse el usuario crea su propio perfil según su discapacidad, física, visual, auditiva o intelectual y establece entre los criterios de búsqueda avanzados aquellos requisitos de accesibilidad que considera indispensables según sus necesidades.";
	/**
	 * Contact text for the help section, the last collapsible one.
	 */
	private String sayuda = "Si desea hacer cualquier consulta o comentario sobre esta aplicación puede escribirnos al siguiente correo electrónico: contacto@accesorg.example";
	
	/**
	 * Expanded state of each section, in the order the sections are wired in onCreate (previ for
	 * text2p through ayuvi for text2ayu); each starts false to match its view being set to GONE
	 * there, and each click listener flips only its own flag.
	 */
	boolean previ = false, funvi = false, busvi = false, cervi = false, favvi = false, sesvi = false, ayuvi = false;
	
	/**
	 * Defaults to MENU, so with no extra, Back opens the main menu.
	 */
	int origen = MENU;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoscreen);
		setTitle(R.string.linfo);
		
		// getInt returns 0 when the "info" key is absent, so a Bundle without it still yields
		// MENU; an exception while reading leaves origen at its default. With no extras at all an
		// empty Bundle is used instead, so the putExtras calls in onKeyDown still get a Bundle.
		extras = getIntent().getExtras();
		if (extras != null) {
			try {
				origen = extras.getInt("info");
			}
			catch(Exception e) {
			}
		}
		else extras = new Bundle();
		
		// The introduction has no toggle button and is always shown.
		TextView texto1 = (TextView) findViewById(R.id.text1);
		texto1.setText(introText);
		
		final TextView texto2p = (TextView) findViewById(R.id.text2p);
		texto2p.setText(this.elretroText);
		// Hidden at start; the section appears only once its button is pressed.
		texto2p.setVisibility(View.GONE);
		
		final MyButton textmasp = (MyButton) findViewById(R.id.textmasp);
		textmasp.setColors(R.color.elretro, R.color.blanco, R.color.foco);
		
		// When previ is true the text is hidden and the expand label restored, otherwise it is
		// shown and the button offers to hide it. The content description changes along with the
		// label, so a screen reader announces what the next press will do. The same pattern
		// repeats for each section below, each with its own view, button and flag.
		textmasp.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			if(previ == true){
    				texto2p.setVisibility(View.GONE);
    				textmasp.setText("más información");
    				textmasp.setContentDescription("Ampliar información sobre ACCESORG");
    				previ = false;
    			}else{
    				texto2p.setVisibility(View.VISIBLE);
    				textmasp.setText("ocultar información");
    				textmasp.setContentDescription("Ocultar información sobre ACCESORG");
    				previ = true;
    			}
    		}
		});
		
		final TextView texto2v = (TextView) findViewById(R.id.text2v);
		texto2v.setText(this.vodafoneText);
		texto2v.setVisibility(View.GONE);
		
		final MyButton textmasv = (MyButton) findViewById(R.id.textmasv);
		textmasv.setColors(R.color.elretro, R.color.blanco, R.color.foco);
		
		// Same toggle for the second section, tracked by funvi; like the first, its label has no
		// section prefix.
		textmasv.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			if(funvi == true){
    				texto2v.setVisibility(View.GONE);
    				textmasv.setText("más información");
    				textmasv.setContentDescription("Ampliar información sobre Entidad Patrocinadora");
    				funvi = false;
    			}else{
    				texto2v.setVisibility(View.VISIBLE);
    				textmasv.setText("ocultar información");
    				textmasv.setContentDescription("Ocultar información sobre Entidad Patrocinadora");
    				funvi = true;
    			}
    		}
		});
		
		final TextView text2b = (TextView) findViewById(R.id.text2b);
		text2b.setText(this.busquedaText);
		text2b.setVisibility(View.GONE);
		
		final MyButton textmasb = (MyButton) findViewById(R.id.textmasb);
		textmasb.setColors(R.color.elretro, R.color.blanco, R.color.foco);
		
		// From this section on, each label starts with the section name, so otherwise identical
		// buttons can be told apart when read aloud.
		textmasb.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			if(busvi == true){
    				text2b.setVisibility(View.GONE);
    				textmasb.setText("BUSQUEDA - más información");
    				textmasb.setContentDescription("BUSQUEDA - ampliar información");
    				busvi = false;
    			}else{
    				text2b.setVisibility(View.VISIBLE);
    				textmasb.setText("BUSQUEDA - ocultar información");
    				textmasb.setContentDescription("BUSQUEDA - ocultar información");
    				busvi = true;
    			}
    		}
		});
		
		final TextView text2c = (TextView) findViewById(R.id.text2c);
		text2c.setText(this.cercaText);
		text2c.setVisibility(View.GONE);
		
		final MyButton textmasc = (MyButton) findViewById(R.id.textmasc);
		textmasc.setColors(R.color.elretro, R.color.blanco, R.color.foco);
		
		textmasc.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			if(cervi == true){
    				text2c.setVisibility(View.GONE);
    				textmasc.setText("CERCA DE MI - más información");
    				textmasc.setContentDescription("CERCA DE mí - ampliar información");
    				cervi = false;
    			}else{
    				text2c.setVisibility(View.VISIBLE);
    				textmasc.setText("CERCA DE MI - ocultar información");
    				textmasc.setContentDescription("CERCA De mí - ocultar información");
    				cervi = true;
    			}
    		}
		});
		
		final TextView text2fav = (TextView) findViewById(R.id.text2fav);
		text2fav.setText(this.favoritosText);
		text2fav.setVisibility(View.GONE);
		
		final MyButton textmasfav = (MyButton) findViewById(R.id.textmasfav);
		textmasfav.setColors(R.color.elretro, R.color.blanco, R.color.foco);
		
		textmasfav.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			if(favvi == true){
    				text2fav.setVisibility(View.GONE);
    				textmasfav.setText("FAVORITOS - más información");
    				textmasfav.setContentDescription("FAVORITOS - más información");
    				favvi = false;
    			}else{
    				text2fav.setVisibility(View.VISIBLE);
    				textmasfav.setText("FAVORITOS - ocultar información");
    				textmasfav.setContentDescription("FAVORITOS - ocultar información");
    				favvi = true;
    			}
    		}
		});
		
		final TextView text2ses = (TextView) findViewById(R.id.text2ses);
		text2ses.setText(this.sesionText);
		text2ses.setVisibility(View.GONE);
		
		// The button is looked up as textmass while its text is text2ses; layout ids and the view
		// each listener toggles are paired only by this code, so renaming either side must be
		// mirrored here.
		final MyButton textmasses = (MyButton) findViewById(R.id.textmass);
		textmasses.setColors(R.color.elretro, R.color.blanco, R.color.foco);
		
		textmasses.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			if(sesvi == true){
    				text2ses.setVisibility(View.GONE);
    				textmasses.setText("SESION - más información");
    				textmasses.setContentDescription("SESION - más información");
    				sesvi = false;
    			}else{
    				text2ses.setVisibility(View.VISIBLE);
    				textmasses.setText("SESION - ocultar información");
    				textmasses.setContentDescription("SESION - ocultar información");
    				sesvi = true;
    			}
    		}
		});
		
		final TextView text2ayu = (TextView) findViewById(R.id.text2ayu);
		text2ayu.setText(this.sayuda);
		text2ayu.setVisibility(View.GONE);
		
		// Help section: the button id textmasa pairs with text2ayu, and ayuvi tracks its state.
		final MyButton textmasayu = (MyButton) findViewById(R.id.textmasa);
		textmasayu.setColors(R.color.elretro, R.color.blanco, R.color.foco);
		
		textmasayu.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			if(ayuvi == true){
    				text2ayu.setVisibility(View.GONE);
    				textmasayu.setText("AYUDA - más información");
    				textmasayu.setContentDescription("AYUDA - más información");
    				ayuvi = false;
    			}else{
    				text2ayu.setVisibility(View.VISIBLE);
    				textmasayu.setText("AYUDA - ocultar información");
    				textmasayu.setContentDescription("AYUDA - ocultar información");
    				ayuvi = true;
    			}
    		}
		});
		
		// Stores this activity in a shared static field; ListaManager sends row taps through
		// DBStore.ms, and the assignment comes after all views are set up.
		DBStore.ms = this;
	}
	
	@Override
	public void redirect(String etiqueta) {
		if (etiqueta.equals("exit"))showDialog(EXITPOPUP);
		if (etiqueta.equals("minimizar"))showDialog(MINIMIZEPOPUP);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
    	
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// This activity is finished before the next one starts, so it does not stay on the
			// back stack under the screen it reopens.
			finish();
    		
    		// Each case starts its screen with the same extras this one received, including the
    		// "info" key; e.g. origen 13 (MAPAEST) starts MapEstScreen with the original Bundle.
    		switch (origen) {
				case SESPERFIL: {
    	    		Intent eus = new Intent(this, EditUsuarioScreen.class);
    	    		eus.putExtras(extras);
    	    		startActivity(eus);
    	    		break;
    			}
    			case SESCHECKS: {
    				Intent ecs = new Intent(this, EditCriteriosScreen.class);
    	    		ecs.putExtras(extras);
    	    		startActivity(ecs);
    	    		break;
    			}
				case SESION: {
    	    		Intent ss = new Intent(this, SesionScreen.class);
    	    		ss.putExtras(extras);
    	    		startActivity(ss);
    	    		break;
    			}
    			case CHECKS: {
    				Intent ccs = new Intent(this, CriteriosScreen.class);
    	    		ccs.putExtras(extras);
    	    		startActivity(ccs);
    	    		break;
    			}
    			case MAPAEST: {
    				Intent mes = new Intent(this, MapEstScreen.class);
    	    		mes.putExtras(extras);
    	    		startActivity(mes);
    	    		break;
    			}
    			case PERFILES: {
    				Intent ps = new Intent(this, PerfilesScreen.class);
    	    		ps.putExtras(extras);
    	    		startActivity(ps);
    	    		break;
    			}
    			case REGISTRO: {
    				Intent is = new Intent(this, NuevoPerfilScreen.class);
    	    		is.putExtras(extras);
    	    		startActivity(is);
    	    		break;
    			}
				case ACCESS: {
					Intent as = new Intent(this, AccesScreen.class);
		    		as.putExtras(extras);
		    		startActivity(as);
		    		break;
				}
				case BUSQUEDA: {
					Intent bs = new Intent(this, SearchScreen.class);
		    		bs.putExtras(extras);
		    		startActivity(bs);
		    		break;
				}
				case CERCA: {
					Intent cs = new Intent(this, CercaScreen.class);
		    		cs.putExtras(extras);
		    		startActivity(cs);
		    		break;
				}
				case FICHA: {
		    		Intent fs = new Intent(this, FichaScreen.class);
		    		fs.putExtras(extras);
		    		startActivity(fs);
		    		break;
				}
				case FOTOS: {
					Intent fos = new Intent(this, FotosScreen.class);
		    		fos.putExtras(extras);
		    		startActivity(fos);
		    		break;
				}
				case LOGIN: {
					Intent ls = new Intent(this, LoginScreen.class);
		    		ls.putExtras(extras);
		    		startActivity(ls);
		    		break;
				}
				case MAPA: {
					Intent mas = new Intent(this, MapaScreen.class);
		    		mas.putExtras(extras);
		    		startActivity(mas);
		    		break;
				}
				case OTRAS: {
					Intent os = new Intent(this, OtrasScreen.class);
		    		os.putExtras(extras);
		    		startActivity(os);
		    		break;
				}
				case RESULTADOS: {
					Intent rs = new Intent(this, ResultadosScreen.class);
		    		rs.putExtras(extras);
		    		startActivity(rs);
		    		break;
				}
				// Covers MENU (0) and any value with no case, such as a negative number or one
				// above 16, by opening MainMenuScreen.
				default: {
					Intent ms = new Intent(this, MainMenuScreen.class);
		    		ms.putExtras(extras);
		    		startActivity(ms);
		    		break;
				}
    		}
    		res = true;
		}
    	else if (keyCode == KeyEvent.KEYCODE_HOME) {
    		// Home is consumed here and opens MINIMIZEPOPUP instead of leaving the
    		// screen.
    		showDialog(MINIMIZEPOPUP, null);
    		res = true;
    	}
    	else res = super.onKeyDown(keyCode, event);
    	
		return res;
	}

}
