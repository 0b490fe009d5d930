package elretro.turismoaccesible;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

/**
 * Detail screen for the establishment held in DBStore. Every button and dialog action arrives as a
 * label in redirect, and the origin decides which list the establishment is written back to.
 */
public class FichaScreen extends MyMainScreen {

	//constantes para tipo de construccion de la ficha
	public static final int BUSQUEDA=0;
	public static final int FAVORITOS=1;
	public static final int CERCA=2;
	
	private Establecimiento establecimiento;
	/**
	 * variable que guarda el modo de construccion de la ficha, FAVORITOS, BUSQUEDA o CERCA
	 */
	private int origen;
	Bundle extras;
	MyButton fav;
	MyButton fich;
	MyButton acc;
	MyButton fot;
	MyButton map;
	MyButton ruta;
	
	/**
	 * Creador del activity 
	 */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fichascreen);
        
    	//recibir informacion del activity
        extras = getIntent().getExtras();
        
        //recibiendo origen
        origen=BUSQUEDA;
    	// Without extras, origen stays BUSQUEDA.
    	if (extras != null) {
    		origen = extras.getInt("origen");	
    	}
    	
    	//se cargan los elementos de la pantalla
    	TextView textTipo = (TextView)findViewById(R.id.textTipo);
    	TextView textDir = (TextView)findViewById(R.id.labelDir);
    	TextView textWeb = (TextView)findViewById(R.id.labelWeb);
    	TextView textTel = (TextView)findViewById(R.id.labelTel);
    	StatusLayout status = (StatusLayout)findViewById(R.id.status);
    	
    	//chequeando e interpretando origen
    	//1: viene de favoritos - status 2
    	//2: viene de cerca - status 1
    	int istatus=StatusLayout.BUSQUEDA;
    	// Maps the origin to the status bar's button: FAVORITOS and CERCA to their own, and
    	// BUSQUEDA or a missing origin to BUSQUEDA.
    	if (origen == FAVORITOS) {
    		istatus=StatusLayout.FAVORITOS;
    	} else if (origen == CERCA) {
    		istatus=StatusLayout.CERCA;
    	}
	        	
    	//obteniendo el establecimiento desde DBStore
    	establecimiento=DBStore.getEstablecimiento();
    	if (establecimiento==null) {
    		this.redirect("atras");
    		return;
    	}
    	// The establishment is marked complete and stored back in the list for its origin.
    	// FAVORITOS updates the favourites list; BUSQUEDA and CERCA both update the results list.
    	establecimiento.setCompleto(true);
    	//guardando el est. en la lista que corresponde segun el origen
    	
    	if (origen == FAVORITOS) {
    		DBStore.setFavorito(establecimiento);
    	}
    	else {
    		DBStore.setResultado(establecimiento);
    	}	
			
    	//estableciendo el titulo de la pantalla
    	setTitle(R.string.linfgen);
    	// The title is set twice so the string resource is resolved first and the name is then
    	// appended, giving "<resource text> - <name>".
    	setTitle(getTitle()+" - "+ establecimiento.getNombre() );
    	
    	//seteando el tipo
    	textTipo.setText((establecimiento.getNombre()));
    	
    	//seteando la direccion
    	if (establecimiento.getDireccion().equals("")) {
    		textDir.setVisibility(View.GONE);
    	}
    	else {
	    	// The emptiness check uses getDireccion, but the text shown is getDirCompleta.
	    	String sdir = establecimiento.getDirCompleta();
	    	textDir.setText(sdir);
    	}
    	
    	//seteando la web
    	if (establecimiento.getWeb().equals("")) {
    		textWeb.setVisibility(View.GONE);
    	}
    	else {
	    	String sweb = "Página web:" + "\n" + establecimiento.getWeb();
	    	textWeb.setText(sweb);
    	}        	
    	
    	//seteando el telefono
    	if (establecimiento.getTelefono().equals("")) {
    		textTel.setVisibility(View.GONE);
    	}
    	else {
	    	String stel = "Teléfono"+": "+ establecimiento.getTelefono();
	    	textTel.setText(stel, TextView.BufferType.SPANNABLE);
    	}
    	
    	//se incluyen las lineas de la ficha
		LinearLayout ll = (LinearLayout)this.findViewById(R.id.linearLayout1);
    	View barrapre = this.findViewById(R.id.barrapre);
		// Lines are inserted just after barrapre. indexpre grows with each insert, so the views
		// keep the order of the vector.
		int indexpre = ll.indexOfChild(barrapre) + 1;	
    	
		Vector<Linea> lineas = establecimiento.getLineas(Linea.INF_GEN);
		int lsize = lineas.size();
		
		for (int i=0;i<lsize;i++) {
			Linea linea = lineas.elementAt(i);
			if (linea != null) {
				TextView tlinea = linea.getTextView(this);
				tlinea.setFocusable(true);
				if (tlinea != null) {
					ll.addView(tlinea, indexpre);
					indexpre++;
				}
			}
		}
		
    	//cargando buttons
		fav = (MyButton)findViewById(R.id.buttonFav);
    	fich = (MyButton)findViewById(R.id.buttonFicha);
    	acc = (MyButton)findViewById(R.id.buttonAccess);
    	fot = (MyButton)findViewById(R.id.buttonFotos);
    	map = (MyButton)findViewById(R.id.buttonMapa);		
		ruta = (MyButton)findViewById(R.id.buttonRuta);
		
		fav.setDatos(this,"fav");
		fav.setColors(R.color.griscab,R.color.grisc,R.color.foco);
		fich.setColors(R.color.blanco,R.color.azulc,R.color.azulc);
		acc.setColors(R.color.blanco,R.color.fondoa,R.color.foco);
		fot.setColors(R.color.blanco,R.color.fondoa,R.color.foco);
		
		acc.setDatos(this,"accesibilidad");
		fot.setDatos(this,"fotos");
		map.setDatos(this,"mapa");
		ruta.setDatos(this,"ruta");
		
		map.setColors(R.color.blanco,R.color.fondoa,R.color.foco);
		ruta.setColors(R.color.blanco,R.color.fondoa,R.color.foco);
		
		//chequear si tiene google-map
		boolean found=false;
		PackageManager pm = getPackageManager();
		// Finds the maps app by package name. GET_UNINSTALLED_PACKAGES also lists packages that
		// were removed but kept their data.
		List<ApplicationInfo> lista=pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (int i=0;i<lista.size();i++) {
			ApplicationInfo app = lista.get(i);
			String appname = app.packageName;
			if (appname.equals("com.google.android.apps.maps")) {
				found=true;
			}
		}
		
		LinearLayout layoutBoton1 = (LinearLayout)findViewById (R.id.layoutBoton1);
		LinearLayout layoutBoton2 = (LinearLayout)findViewById (R.id.layoutBoton2);
		if (found) {
			//tiene google map- chequear si tiene navegacion
			Intent googleMaps = new Intent(Intent.ACTION_VIEW,
					  Uri.parse("google.navigation:q="));
			// Looks among the default handlers of the navigation URI for the navigation activity,
			// matched by class name.
			found=false;
			List<ResolveInfo> lista2=pm.queryIntentActivities(googleMaps, PackageManager.MATCH_DEFAULT_ONLY);
			for (int i=0;i<lista2.size();i++) {
				ResolveInfo resolve = lista2.get(i);
				String resolvename = resolve.activityInfo.name;
				if (resolvename.equals("com.google.android.maps.driveabout.app.NavigationActivity")) {
					found=true;
				}
			}
			if (!found)
			{
				layoutBoton2.setVisibility(View.GONE);			
			}
		} else {
			// Without the maps app, both button rows are hidden.
			layoutBoton1.setVisibility(View.GONE);			
			layoutBoton2.setVisibility(View.GONE);			
		}		
		
		//si hace clic sobre el tipo muestra el desplegable de favoritos
		LinearLayout layoutTipo = (LinearLayout)findViewById (R.id.layoutTipo);		
		// The click goes through DBStore.ms. By the time a click can happen, onCreate has set that
		// to this screen.
		layoutTipo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBStore.ms.hredirect("fav");
			}
		});
		
		//determinando el tipo de boton
		//1: es favorito - boton color ROJO
		//2: no es favorito color GRIS
		if (establecimiento.getFavorito()) {
			fav.setColors(R.color.rojo,R.color.grisc,R.color.foco);
			fav.setContentDescription("Eliminar de mis favoritos");
		}
		
		// Without a logged-in user the fav button is hidden, since favon and favoff read the
		// user's id.
		if (DBStore.getUsuario() == null) {
			fav.setVisibility(View.GONE);
		}
		
        //setando el status bar
        status.setDatos(this,istatus); 
        
        //cargando el logo con el redirect info
        MyImgButton info = (MyImgButton) findViewById(R.id.imageIcon);
        info.setColors(R.color.griscab,R.color.foco);
        info.setDatos(this,"info");
	   
        //actualizando la pantalla actual en DBStore
        DBStore.ms = this;
        
        //forzando el foco sobre el campo nombre
        TextView hack = (TextView)findViewById(R.id.labelNombre);
        // Focus is forced onto the name label so the screen opens there instead of on the first
        // focusable line or button.
        hack.requestFocus();
        
    }	
    
	//redireccionando
	@Override
	public void redirect(String etiqueta) {
		//etiqueta Telefono ********************************************************************************************
		if (etiqueta.equals("telefono")) {
			// Labels are checked one after another with no else. Branches that change screen call
			// finish before starting the next activity.
			String telefono = "tel:" + establecimiento.getTelefono();

			try {
				// ACTION_CALL dials straight away. Any exception from starting it, such as a
				// missing call permission, is swallowed.
				Intent intent = new Intent(Intent.ACTION_CALL); 
				intent.setData(Uri.parse(telefono));
				this.startActivity(intent);
			} catch (Exception e) {}
		}

		//etiqueta WEB - sin accion ********************************************************************************************

		if (etiqueta.equals("atras")) {
			this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}

		//etiqueta info ********************************************************************************************
		if (etiqueta.equals("info")) {
			this.finish();
			Intent is = new Intent(this,InfoScreen.class);
			if (extras != null) {
				is.putExtras(extras);
			}
			is.putExtra("info",InfoScreen.FICHA);
			this.startActivity(is);
		}
		
		//etiqueta exit - llevar al dialogo **********************************************************************************************
		if (etiqueta.equals("exit")) {
			showDialog(EXITPOPUP);
		}
		
		//etiqueta minimizar - llevar al dialogo **********************************************************************************************
		if (etiqueta.equals("minimizar")) {
			showDialog(MINIMIZEPOPUP);
		}

		//etiqueta inicio - volver al menu principal **********************************************************************************************
		if (etiqueta.equals("inicio")) {
			this.finish();
			Intent mms = new Intent (this,MainMenuScreen.class);
			this.startActivity(mms);
		}
		
		//etiqueta login -**********************************************************************************************
		if (etiqueta.equals("login")) {
			this.finish();
			Intent ls = new Intent (this,LoginScreen.class);
			this.startActivity(ls);
		}
		
		//etiqueta logout -***********************************************************************************************
		if (etiqueta.equals("logout")) {
			DBStore.setPUsuario(null);
			this.finish();
			Intent mms = new Intent (this,MainMenuScreen.class);
			this.startActivity(mms);
		}
		
		//etiqueta bbusqueda -***********************************************************************************************
		if (etiqueta.equals("bbusqueda")) {
			this.finish();
			Intent ss = new Intent (this,SearchScreen.class);
			this.startActivity(ss);
		}
		
		//etiqueta sesion - llevar a login 
		if (etiqueta.equals("sesion")) {
			if (DBStore.getUsuario() == null) {
				this.finish();
				Intent ls = new Intent (this,LoginScreen.class);
				this.startActivity(ls);
			} else {
				this.finish();
				Intent ss = new Intent (this,SesionScreen.class);
				this.startActivity(ss);
			}
		}
		
		//etiqueta cerca - ir a resultados cerca de mi
		if (etiqueta.equals("cerca")) {
			this.finish();
			Intent cs = new Intent(this,CercaScreen.class);
			this.startActivity(cs);
		}
		
		//etiqueta mapa - mostrar el mapa con el pin en la ubicacion
		if (etiqueta.equals("mapa")) {
			this.finish();
			Intent ms = new Intent(this,MapEstScreen.class);
			// The origin is passed on so the next screen can return to the matching list.
			ms.putExtra("origen",origen);
			this.startActivity(ms);			
		}
		
		//etiqueta ruta - mostrar el dialogo de ruta
		if (etiqueta.equals("ruta")) {
			this.showDialog(NAVEGARPOPUP);
		}		
		
		//etiqueta navegar - ir a llamar mapas para iniciar navegacion
		if (etiqueta.equals("navegar")) {
			// Coordinates are joined as "lat,lng", for example "40.41,-3.7", into the navigation
			// URI. If no activity handles it, the exception is ignored.
			String location = "" + establecimiento.getLatitud() + "," + establecimiento.getLongitud();
			Intent ns = new Intent(Intent.ACTION_VIEW,
					Uri.parse("google.navigation:q="+location));
			try {
				this.startActivity(ns);
			} catch (Exception e) {
			}
			
		}		
		
		//etiqueta accesibilidad -**********************************************************************************************
		if (etiqueta.equals("accesibilidad")) {
			this.finish();
			Intent as = new Intent (this,AccesScreen.class);
			as.putExtra("origen",origen);
			as.putExtra("establecimiento",establecimiento.getId());
			this.startActivity(as);
		}		
		
		//etiqueta fotos -**********************************************************************************************
		if (etiqueta.equals("fotos")) {
			this.finish();
			Intent fs = new Intent (this,FotosScreen.class);
			fs.putExtra("origen",origen);
			fs.putExtra("establecimiento",establecimiento.getId());
			this.startActivity(fs);
		}		

		//etiqueta favoritos -
		if (etiqueta.equals("favoritos")) {
 			if (DBStore.getUsuario() == null) { //si no esta logeado abrir el dialogo de login
 				this.showDialog(NOLOGIN);
 			}
 			else {
        		DataManager dm = new DataManager(DBStore.FAVORITOS);
        		dm.start();
 			}
		}
		
		//etiqueta fav - dialogo del menu para favorito de usuario logueado
		if (etiqueta.equals("fav") && DBStore.getUsuario()!=null) {//muestra el dialogo preguntando si esta seguro que quiere o no estar en la lista
        	// The establishment name is sent to the dialog as "mensaje". Which dialog opens
        	// depends on whether it is already a favourite.
        	Bundle args = new Bundle();
        	args.putString("mensaje", establecimiento.getNombre());
        	if (!establecimiento.getFavorito()) {
        		this.showDialog(FAVON,args);
        	} else {
        		this.showDialog(FAVOFF,args);
        	}
		}
		
		//etiqueta favon - setear el favorito - para guardar en el server segun el estado actual 
		if (etiqueta.equals("favon")) {
			String idusuario = DBStore.getUsuario().getId();
			String idestablecimiento = establecimiento.getId();
			// The request is stored in DBStore as "user|establishment|flag|", for example
			// "12|345|1|" to add. favoff sends the same string with 0. This branch assumes a
			// logged-in user, which the fav branch checks.
			DBStore.setSetfavorito(idusuario+"|"+idestablecimiento+"|1|");
			DataManager dm = new DataManager(DBStore.FAVORITO);
			dm.start();		
		}

		//etiqueta favoff - setear el favorito - para guardar en el server segu el estado actual
		if (etiqueta.equals("favoff")) {
			String idusuario = DBStore.getUsuario().getId();
			String idestablecimiento = establecimiento.getId();
			DBStore.setSetfavorito(idusuario+"|"+idestablecimiento+"|0|");
			DataManager dm = new DataManager(DBStore.FAVORITO);
			dm.start();			
		}
		
		//etiqueta favok - redirect para mostrar las listas de favoritos en resultados
		if (etiqueta.equals("favok")) {
			this.finish();
			Intent rs = new Intent(this,ResultadosScreen.class);
			rs.putExtra("origen",FAVORITOS);
			this.startActivity(rs);
		}

		//etiqueta favdone - callback para el servidor - avisa que termino la conexion del set favorito
		if (etiqueta.equals("favdone")) {
			// The local flag flips only once the server call reports it is done, so the button
			// colour and description change only then.
			establecimiento.setFavorito(!establecimiento.getFavorito());
			if (establecimiento.getFavorito()) {
				fav.setColors(R.color.rojo,R.color.grisc,R.color.foco);
				fav.setContentDescription("Eliminar de mis favoritos");
			} else {
				fav.setColors(R.color.griscab,R.color.grisc,R.color.foco);
				fav.setContentDescription("Agregar a mis favoritos");
			}
			fav.invalidate();
			//actualizamos el campo favorito **************************************************************************************
			if (origen==FAVORITOS) {
				//sacando de la lista - actualizando
				if (!establecimiento.getFavorito()) {
					DBStore.delFavorito(establecimiento);
				} else {
					DBStore.addFavorito(establecimiento);					
				}
			} else {
				DBStore.setResultado(establecimiento);
			}
		}	

	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyHandled = true;
		// Back always returns to the results list for the same origin rather than to the previous
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			Intent cs = new Intent(this,ResultadosScreen.class);
			cs.putExtra("origen",origen);
			this.startActivity(cs);
		} else {
			if (keyCode==KeyEvent.KEYCODE_HOME) {
				this.showDialog(MINIMIZEPOPUP,null);
			}
			else
			{
				keyHandled = super.onKeyDown(keyCode, event);
			}
		}
		return keyHandled;
	}

}
