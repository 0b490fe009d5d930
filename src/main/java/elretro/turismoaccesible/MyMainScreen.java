/*
 * A map-based screen that sets up a title-less portrait layout, shares one static text-to-speech
 * engine and provides hooks such as redirect, selectedItem and refresh, which are empty here.
 * Callers on any thread post a Message whose Bundle carries a "type" key through hredirect,
 * showPopup, hloginok or hshowDialog. The handler, bound to the thread that constructed the
 * activity, reads that key and runs redirect, showPopupP, loginOk or showDialog on that thread.
 * Progress dialogs are kept in three fields, one per mode, and onCreateDialog builds alert dialogs
 * on demand. Each alert button calls removeDialog, so the next show builds that dialog again with
 * fresh text.
 */
package elretro.turismoaccesible;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.google.android.maps.MapActivity;

import java.util.Vector;

/**
 * Implements OnInitListener so it can be passed as the listener when onCreate creates the speech
 * engine; onInit is empty, so nothing waits for the engine to be ready.
 */
public class MyMainScreen extends MapActivity implements TextToSpeech.OnInitListener{

	/**
	 * One progress dialog per mode of showPopupP. A non-null field means that mode's dialog is
	 * open, and showPopupP ignores a second show until a hide sets the field back to null.
	 */
	public ProgressDialog pdrecepcion=null;
	public ProgressDialog pdgps=null;
	public ProgressDialog pdbus=null;
	
	public boolean changeAct=false;
	
	public static MyMainScreen ms;
	
	//Tipos de Dialogos de Progreso
	public static final int RECEPCION=0;
	/**
	 * Modes for showPopupP; BUSQUEDA, declared below among the alert ids, is the third mode it
	 * handles.
	 */
	public static final int GPS=1;
	
	//Tipos de Alerta IDs
	public static final int MINIMIZEPOPUP=0;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog. RESETPOPUP, SAVEONEXIT and NODATA
	 * have no branch there, so showDialog with them creates nothing. BUSQUEDA is read by
	 * showPopupP as a progress mode, not as a dialog id.
	 */
	public static final int EXITPOPUP=1;
	public static final int RESETPOPUP=2;
	public static final int SAVEONEXIT=4;
	public static final int BUSQUEDA=2;
	public static final int NOLOGIN=5;
	public static final int NORED=6;
	public static final int ERRORLOGIN=7;
	public static final int ERRORSEARCH=8;
	public static final int ERRORREC=9;
	public static final int LOGOUT=10;
	public static final int PROXIMAMENTE=11;
	public static final int NOGPS=12;
	public static final int ERRORCHECK=13;
	public static final int ALTA=14;
	public static final int ALTAOK=15;
	public static final int FAVON=16;
	public static final int FAVOFF=17;
	public static final int ERRORFAV=18;
	public static final int NODATA=3;
	public static final int USRLOGIN=19;
	public static final int PERFIL=20;
	public static final int PERFILOK=21;
	public static final int PERFILERROR=22;
	public static final int NAVEGARPOPUP=23;
	
	
	//Tipos de Mensajes
	private static final int MESSAGE=0;
	/**
	 * Values stored under the "type" key of each handler Message. Bundle.getInt returns 0 for a
	 * missing key, so a Message built without that key is handled as MESSAGE.
	 */
	private static final int SHOWPOPUP=1;
	private static final int MESSAGECOMP=2;
	private static final int LOGINOK=3;
	private static final int DIALOG=4;
	
	/**
	 * Static, so every instance of this class and of any subclass shares one engine. onCreate
	 * creates it only while it is null, and the exit dialog shuts it down and clears it.
	 */
	private static TextToSpeech talker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because window features can't be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		setContentView(R.layout.mainmenuscreen);	
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Built only while talker is null, so screens created later reuse the existing engine;
		// this activity is both its context and its init listener. If the constructor throws,
		// talker stays null, and say and sayNow then speak nothing.
		if(talker==null){
			try{
				talker = new TextToSpeech(this, this);
			}catch(Exception e){}
		}
	}
	
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	 }
	
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	   // Both menu items go through hredirect, so the tag reaches redirect(String) later, on the
	   // handler's thread. That method is empty in this class, so the items take effect only where
	   // it is overridden. Any other item id goes to the superclass, and its result is returned.
	   boolean proc=true;
	   switch (item.getItemId()) {
  	   case R.id.sexit:
	   				hredirect("exit");
						break;
	   case R.id.sminimize:
  					hredirect("minimizar");
  					break;	   				
	   default:
			proc= super.onOptionsItemSelected(item);
	   }
	   return proc;
	 }
		
	public void refresh(){}
	
	/**
	 * Handles the four tags shared by every screen and returns true when one matched, so a caller
	 * can fall back to its own tags on false. "exit" and "minimizar" only open the confirmation
	 * dialogs. "inicio" and "login" finish this screen before starting the next one, so it does
	 * not stay on the back stack. A null tag throws at the first equals.
	 */
	public boolean comredirect(String etiqueta){
		boolean proc=false;
		if(etiqueta.equals("exit")){
			proc=true;
			showDialog(EXITPOPUP);
		}
		if(etiqueta.equals("minimizar")){
			proc=true;
			showDialog(MINIMIZEPOPUP);
		}
		if(etiqueta.equals("inicio")){
			proc=true;
			this.finish();
			Intent mms = new Intent(this,MainMenuScreen.class);
			startActivity(mms);     	       		
		}
		if(etiqueta.equals("login")){
			proc=true;
			this.finish();
			Intent ls = new Intent(this,LoginScreen.class);
			startActivity(ls);      	       		
		}	
		return proc;
	}
	
	/**
	 * Required by MapActivity; returning false reports that no route is drawn on the map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Navigation hooks that do nothing in this class; the handler calls redirect(String) for
	 * MESSAGE and redirect(String,String) for MESSAGECOMP.
	 */
	public void redirect(String etiqueta){}
	
	public void redirect(String etiqueta,Long referer){}
		
	public void redirect(String etiqueta,String referer){}
		
	public void redirect(String etiqueta,int id){}
	
	public void redirectKey(String etiqueta){}
	
	public void redirectKey(String etiqueta,char key){}
	
	public void selectedItem(int id){}
	
	public void selectedLink(String etiqueta){}
	
	public void selectedSearch(String etiqueta){}

	/**
	 * Reached from the handler's LOGINOK message and from the USRLOGIN dialog; it finishes this
	 * screen and opens the main menu in its place.
	 */
	public void loginOk(){
		this.finish();
		Intent ms = new Intent(this,MainMenuScreen.class);
		startActivity(ms);
	}
	
	public void openContMenu(int id){}
	
	public void onConfigurationChanged(Configuration newConfig){
	}

	
	/**
	 * Created with the no-argument constructor while the activity is being constructed, so it
	 * binds to that thread's looper and runs every message there. This lets worker threads change
	 * dialogs and screens through the h* and showPopup methods. An exception in a branch is
	 * printed and dropped, so one bad message does not stop later ones, and an unknown type does
	 * nothing.
	 */
	private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					int type=msg.getData().getInt("type");
					switch(type){
						case MESSAGE:
							String mtexto=msg.getData().getString("value");
							redirect(mtexto);
							break;
						case MESSAGECOMP:
							String mctexto=msg.getData().getString("value");
							String mcreferer=msg.getData().getString("referer");
							redirect(mctexto,mcreferer);
							break;	
						case SHOWPOPUP:
							int modo=msg.getData().getInt("modo");
							boolean show=msg.getData().getBoolean("show");
							// A missing "mensaje" key yields null, which is replaced with "" so
							// that the equals check in showPopupP cannot fail on it.
							String mensaje="";
							try{
								mensaje=msg.getData().getString("mensaje");
								if(mensaje==null) mensaje="";
							}catch(Exception e){}
							showPopupP(modo,show,mensaje);
							break;
						case LOGINOK:
							loginOk();
							break;
						case DIALOG:
							int modod=msg.getData().getInt("modo");
							// Passes null args, so dialogs that read args, such as FAVON and
							// FAVOFF, fall back to their generic text when opened this way.
							showDialog(modod,null);
							break;
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
		    }
	};
	
	/**
	 * Runs on the handler's thread, reached through showPopup. Each mode has at most one open
	 * dialog: a show while its field is set is ignored, and a hide while it is null does nothing.
	 * For RECEPCION with message "", the dialog has no title and reads "Sincronizando Datos". With
	 * "Paso 2", that text becomes the title and "Paso 2" becomes the body.
	 */
	public void showPopupP(int modo, boolean show, String mensaje){
		
		
		switch(modo){
		case RECEPCION:
				if(show){
					if(pdrecepcion==null){
						if(mensaje.equals("")) pdrecepcion=ProgressDialog.show(this,"", "Sincronizando Datos", true, false);
						else pdrecepcion=ProgressDialog.show(this,"Sincronizando Datos", mensaje, true, false);
					}
				}else{
					if(pdrecepcion!=null){
						pdrecepcion.dismiss();
						pdrecepcion=null;
					}	
				}
				break;
		case GPS:
				if(show){
					if(pdgps==null){
						// Only the GPS dialog is created cancelable (last argument true), so the
						// user can close it with back; the other two must be hidden by code.
						pdgps=ProgressDialog.show(this,"", "Recuperando Posición", true, true);
					}
				}else{
					if(pdgps!=null){
						pdgps.dismiss();
						pdgps=null;
					}	
				}
				break;
		case BUSQUEDA:
			if(show){
				if(pdbus==null){
					pdbus=ProgressDialog.show(this,"", "Realizando Consulta", true, false);
					// The search dialog also closes itself after 3000 ms, whether or not a hide
					// arrives first.
					timerDelayRemoveDialog(3000,pdbus);
				}
			}else{
				if(pdbus!=null){
					pdbus.dismiss();
					pdbus=null;
				}	
			}
			break;
		
		}
	}
	
	/**
	 * Schedules a one-shot task on a new Handler bound to the calling thread's looper. After time
	 * milliseconds the task closes the given dialog and then sends "bcompleted" to the screen held
	 * in DBStore.ms.
	 */
	public void timerDelayRemoveDialog(long time, final ProgressDialog d) {
	    new Handler().postDelayed(new Runnable() {
	      public void run() {
	        // d is the dialog captured when the task was scheduled, and it may no longer be the
	        // one in pdbus. For example, after a hide at 1000 ms and a new show at 2000 ms, pdbus
	        // holds the newer dialog and is kept.
	        d.dismiss();
	        // The dialog is closed, so the next show request may open a new one.
	        if (pdbus == d) pdbus = null;
	        // Sent to DBStore.ms rather than this, so it reaches whichever screen that field
	        // refers to when the timer fires.
	        DBStore.ms.redirect("bcompleted");
	      }
	    }, time);
	  } 
	
	/**
	 * Queues the tag for redirect(String) on the handler's thread instead of calling it directly;
	 * Message.obtain reuses a pooled message.
	 */
	public void hredirect(String texto){
		Message mensaje = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("type",MESSAGE);
		bundle.putString("value", texto);
		mensaje.setData(bundle);
		handler.sendMessage(mensaje);
	}
	
	/**
	 * Like hredirect(String), but also carries a referer in the bundle for
	 * redirect(String,String).
	 */
	public void hredirect(String texto,String referer){
		Message mensaje = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("type",MESSAGECOMP);
		bundle.putString("value", texto);
		bundle.putString("referer", referer);
		mensaje.setData(bundle);
		handler.sendMessage(mensaje);
	}
	
	/**
	 * Defers loginOk to the handler's thread, so it can be called from a worker.
	 */
	public void hloginok(){
		Message mensaje = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("type",LOGINOK);
		mensaje.setData(bundle);
		handler.sendMessage(mensaje);
	}
	
	/**
	 * Shorthand with an empty message, which gives the RECEPCION dialog its default untitled text.
	 */
	public void showPopup(int modo,boolean show){
		showPopup(modo,show,"");
	}
	
	/**
	 * Entry point to showPopupP that works from any thread: it packs the mode, the show flag and
	 * the text into a SHOWPOPUP message.
	 */
	public void showPopup(int modo,boolean show,String smensaje){
		Message mensaje = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("type",SHOWPOPUP);
		bundle.putInt("modo",modo);
		bundle.putBoolean("show", show);
		bundle.putString("mensaje", smensaje);
		mensaje.setData(bundle);
		handler.sendMessage(mensaje);
	}
	
	/**
	 * Opens dialog id from any thread by letting the handler call showDialog with null args.
	 */
	public void hshowDialog(int id){
		Message mensaje = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("type",DIALOG);
		bundle.putInt("modo",id);
		mensaje.setData(bundle);
		handler.sendMessage(mensaje);
	}
	
	/**
	 * True when any network reported as WIFI or MOBILE is connected; other network types are not
	 * counted. Any exception, including a null ConnectivityManager, makes it return false, which
	 * callers cannot tell apart from having no connection.
	 */
	public boolean haveNetworkConnection() {

	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;
        
		try{
		    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		    for (NetworkInfo ni : netInfo) {
		        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
		            if (ni.isConnected())
		                haveConnectedWifi = true;
		        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
		            if (ni.isConnected())
		                haveConnectedMobile = true;
		    }
        }catch(Exception ex){}
	    return haveConnectedWifi || haveConnectedMobile;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	      // Back and the home key code open the confirmation dialogs instead of leaving, and
	      // returning true consumes the event; every other key goes to the superclass.
	      if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	    showDialog(EXITPOPUP,null);
	      }else if (keyCode == KeyEvent.KEYCODE_HOME) {
	    	  	showDialog(MINIMIZEPOPUP,null);
	    	}else{
				return super.onKeyDown(keyCode,event);
	    	}
		return true;
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	/**
	 * Called by showDialog the first time an id is shown. The Activity keeps the built dialog for
	 * reuse, so the buttons below call removeDialog to drop it, and the next showDialog builds it
	 * again with current data, such as the user name in ALTAOK and USRLOGIN. An id with no branch
	 * returns null, and showDialog then shows nothing.
	 */
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog dialog;
		AlertDialog.Builder builder;
	    switch(id) {
	    
	    case MINIMIZEPOPUP:
	    	builder = new AlertDialog.Builder(this);
	    	// Not cancelable, so back cannot close it; only Sí or No can. Sí sends the whole task
	    	// to the background without finishing the activity.
	    	builder.setMessage("¿Desea minimizar la aplicación?")
	    	       .setCancelable(false)
	    	       .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   	removeDialog(MINIMIZEPOPUP);
	    	        	    moveTaskToBack(true);
	    	           }
	    	       })
	    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
		        	   		removeDialog(MINIMIZEPOPUP);
	    	           }
	    	       });
	    		dialog = builder.create();
	     		break;
	    case EXITPOPUP:
	    	builder = new AlertDialog.Builder(this);
	    	builder.setMessage("¿Desea salir de la aplicación?")
	    	       .setCancelable(false)
	    	       .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   	removeDialog(EXITPOPUP);
	    	        	   	// The engine is static and shared, so stopping it here silences every
	    	        	   	// screen. Exceptions from stop or shutdown are ignored so that finish
	    	        	   	// still runs.
	    	        	   	if(talker!=null){
	    	        	   	   	try{
	    	        	   		talker.stop();
	    	        	   		talker.shutdown();
	    	        	   	   	}catch(Exception e){}
	    	        	   	   	// a shut down engine can't be reused; let onCreate build a new one
	    	        	   	   	talker=null;
	    	        	   	}
	    					finish();
	    	           }
	    	       })
	    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
		        	   		removeDialog(EXITPOPUP);
	    	           }
	    	       });
	    		dialog = builder.create();
	     		break;
	 	     		
	    case NOLOGIN:
    	    	AlertDialog.Builder buidernologinpopup = new AlertDialog.Builder(this);
    	    	buidernologinpopup.setMessage("Para poder utilizar esta funcionalidad es obligatorio haber iniciado sesión")
    	    	       .setCancelable(true)
    	    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
    	    	           public void onClick(DialogInterface dialog, int id) {
    	    	        	   		removeDialog(NOLOGIN);
    	    	           }
    	    	       });
    	    		dialog = buidernologinpopup.create();
    	     		break;
	    	     		
	    case NORED:
    	    	AlertDialog.Builder buidernoredpopup = new AlertDialog.Builder(this);
    	    	buidernoredpopup.setMessage("No se puede realizar la comunicación. No hay conexión de datos.")
    	    	       .setCancelable(true)
    	    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
    	    	           public void onClick(DialogInterface dialog, int id) {
    	    	        	   		removeDialog(NORED);
    	    	           }
    	    	       });
    	    		dialog = buidernoredpopup.create();
    	     		break;
    	     		
	    case ERRORLOGIN:
    	    	AlertDialog.Builder buidererrorloginpopup = new AlertDialog.Builder(this);
    	    	buidererrorloginpopup.setMessage("No se ha podido validar el usuario.")
    	    	       .setCancelable(true)
    	    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
    	    	           public void onClick(DialogInterface dialog, int id) {
    	    	        	   		removeDialog(ERRORLOGIN);
    	    	           }
    	    	       });
    	    		dialog = buidererrorloginpopup.create();
    	     		break;
    	     		
	    case ERRORSEARCH:
    	    	AlertDialog.Builder buidererrorsearchpopup = new AlertDialog.Builder(this);
    	    	buidererrorsearchpopup.setMessage("No se ha podido realizar la búsqueda.")
    	    	       .setCancelable(true)
    	    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
    	    	           public void onClick(DialogInterface dialog, int id) {
    	    	        	   		removeDialog(ERRORSEARCH);
    	    	           }
    	    	       });
    	    		dialog = buidererrorsearchpopup.create();
    	     		break;
    	     		
	    case ERRORREC:
    	    	AlertDialog.Builder buidererrorrecpopup = new AlertDialog.Builder(this);
    	    	buidererrorrecpopup.setMessage("No se han podido recuperar los datos del establecimiento.")
    	    	       .setCancelable(true)
    	    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
    	    	           public void onClick(DialogInterface dialog, int id) {
    	    	        	   		removeDialog(ERRORREC);
    	    	           }
    	    	       });
    	    		dialog = buidererrorrecpopup.create();
    	     		break;
    	     		
	    case LOGOUT:
    	    	AlertDialog.Builder buiderlogoutpopup = new AlertDialog.Builder(this);
    	    	buiderlogoutpopup.setMessage("¿Está usted seguro de que desea cerrar la sesión?")
    	    	       .setCancelable(true)
    	    	       .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
    	    	           public void onClick(DialogInterface dialog, int id) {
    	    	        	   		removeDialog(LOGOUT);
    	    	        	   		// Clears the three stored user values before leaving, so the
    	    	        	   		// menu opened next finds no session; the new intent uses
    	    	        	   		// DBStore.ms as its context.
    	    	        	   		DBStore.setPUsuario(null);
    	    	        	   		DBStore.setPCriteriosUsuario(null);
    	    	        	   		DBStore.setPPerfilesUsuario(null);
    	    	        	   		finish();
    	    	        	   		Intent ms = new Intent(DBStore.ms,MainMenuScreen.class);
    	    	    				startActivity(ms);
    	    	           }
    	    	       })
    	    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
    	    	           public void onClick(DialogInterface dialog, int id) {
    	    	        	   		removeDialog(LOGOUT);
    	    	           }
    	    	       });
    	    		dialog = buiderlogoutpopup.create();
    	     		break;
    	     		
	    case PROXIMAMENTE:
	     	    	AlertDialog.Builder buiderproxpopup = new AlertDialog.Builder(this);
	     	    	buiderproxpopup.setMessage("Disponible en la próxima versión.")
	     	    	       .setCancelable(true)
	     	    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
	     	    	           public void onClick(DialogInterface dialog, int id) {
	     	    	        	   		removeDialog(PROXIMAMENTE);
	     	    	           }
	     	    	       });
	     	    		dialog = buiderproxpopup.create();
	     	     		break;
	     	     		
	    case NOGPS:
   	    	AlertDialog.Builder buidernogpspopup = new AlertDialog.Builder(this);
   	    	buidernogpspopup.setMessage("No se ha podido recuperar su posición GPS.")
   	    	       .setCancelable(true)
   	    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
   	    	           public void onClick(DialogInterface dialog, int id) {
   	    	        	   		removeDialog(NOGPS);
   	    	           }
   	    	       });
   	    		dialog = buidernogpspopup.create();
   	     		break;
   	     		
	    case ERRORCHECK:
	    	AlertDialog.Builder buidererrorcheckpopup = new AlertDialog.Builder(this);
	    	buidererrorcheckpopup.setMessage("Ya existe un usuario asociado al correo electrónico especificado.")
	    	       .setCancelable(true)
	    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   		removeDialog(ERRORCHECK);
	    	           }
	    	       });
	    		dialog = buidererrorcheckpopup.create();
	     		break;
	     		
	    case ALTA:
	    	AlertDialog.Builder buideraltapopup = new AlertDialog.Builder(this);
	    	buideraltapopup.setMessage("¿Desea realizar el registro?")
	    	       .setCancelable(true)
	    	       .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   		removeDialog(ALTA);
	    	        	   		// Only confirms the action: the send itself runs in whichever
	    	        	   		// screen DBStore.ms refers to, reached through that screen's
	    	        	   		// handler.
	    	        	   		DBStore.ms.hredirect("send");
	    	           }
	    	       })
	    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   		removeDialog(ALTA);
	    	           }
	    	       });
	    		dialog = buideraltapopup.create();
	     		break;
	     		
	    case ALTAOK:
	    	AlertDialog.Builder buideraltaokpopup = new AlertDialog.Builder(this);
	    	// The name is read when the dialog is built; a null user leaves it empty, giving
	    	// "Bienvenido, , ahora ...". The dialog is not cancelable, so only Continuar leads on
	    	// to the menu.
	    	Usuario usra=DBStore.getUsuario();
	    	String nombrea="";
	    	if(usra!=null)
	    	  nombrea=usra.toString();
	    	buideraltaokpopup.setMessage("Registro realizado correctamente. Bienvenido, "+nombrea+", ahora puede utilizar TUR4all con sus criterios personales de búsqueda.")
 	    	       .setCancelable(false)
 	    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
 	    	           public void onClick(DialogInterface dialog, int id) {
 	    	        	   		removeDialog(ALTAOK);
 	    	        	   		DBStore.ms.hredirect("menu");
 	    	           }
 	    	       });
 	    		dialog = buideraltaokpopup.create();
 	     		break;
 	     		
	    case FAVON:
 	    	AlertDialog.Builder buiderfavonpopup = new AlertDialog.Builder(this);
 	    	String est="¿Desea añadir este establecimiento a su lista de favoritos?";
 	    	 // args comes from showDialog(id, args); when the handler passes null, getString
 	    	 // throws and the catch keeps the generic question. With mensaje "Hotel Sol" the
 	    	 // question names that establishment, and with "" it stays generic.
 	    	 try{
	    		String sest=args.getString("mensaje");
	    		if(!sest.equals("")){
	    			est="¿Desea añadir el establecimiento '"+args.getString("mensaje")+"' a su lista de favoritos?";
	    		}
	    	 }catch(Exception e){}
 	    	buiderfavonpopup.setMessage(est)
 	    	       .setCancelable(true)
 	    	       .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
 	    	           public void onClick(DialogInterface dialog, int id) {
 	    	        	   		removeDialog(FAVON);
 	    	        	   		DBStore.ms.hredirect("favon");
 	    	           }
 	    	       })
 	    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
 	    	           public void onClick(DialogInterface dialog, int id) {
 	    	        	   		removeDialog(FAVON);
 	    	           }
 	    	       });
 	    		dialog = buiderfavonpopup.create();
 	     		break;
	    
	    case FAVOFF:
	 	    	AlertDialog.Builder buiderfavoffpopup = new AlertDialog.Builder(this);
	 	    	 String estf="¿Desea eliminar este establecimiento de su lista de favoritos?";
	 	    	 try{
	 	    		// Same fallback as FAVON: null args or an empty mensaje keep the generic
	 	    		// question.
	 	    		String sest=args.getString("mensaje");
	 	    		if(!sest.equals("")){
	 	    			estf="¿Desea eliminar el establecimiento '"+args.getString("mensaje")+"' de su lista de favoritos?";
	 	    		}
	 	    	 }catch(Exception e){}
	 	    	buiderfavoffpopup.setMessage(estf)
	 	    	       .setCancelable(true)
	 	    	       .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
	 	    	           public void onClick(DialogInterface dialog, int id) {
	 	    	        	   		removeDialog(FAVOFF);
	 	    	        	   		DBStore.ms.hredirect("favoff");
	 	    	           }
	 	    	       })
	 	    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	 	    	           public void onClick(DialogInterface dialog, int id) {
	 	    	        	   		removeDialog(FAVOFF);
	 	    	           }
	 	    	       });
	 	    		dialog = buiderfavoffpopup.create();
	 	     		break;
	 	    
	    case ERRORFAV:
 	    	AlertDialog.Builder buidererrorfavpopup = new AlertDialog.Builder(this);
 	    	buidererrorfavpopup.setMessage("Se ha producido un error al modificar el favorito.")
 	    	       .setCancelable(true)
 	    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
 	    	           public void onClick(DialogInterface dialog, int id) {
 	    	        	   		removeDialog(ERRORFAV);
 	    	           }
 	    	       });
 	    		dialog = buidererrorfavpopup.create();
 	     		break;
 	     		
	    case USRLOGIN:
 	    	AlertDialog.Builder buiderusrloginpopup = new AlertDialog.Builder(this);
 	    	Usuario usr=DBStore.getUsuario();
 	    	String nombre="";
 	    	if(usr!=null)
 	    	  nombre=usr.toString();
 	    	buiderusrloginpopup.setMessage("Bienvenido, "+nombre+", ahora puede utilizar TUR4all con sus criterios personales de búsqueda.")
  	    	       .setCancelable(false)
  	    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
  	    	           public void onClick(DialogInterface dialog, int id) {
  	    	        	   		removeDialog(USRLOGIN);
  	    	        	   		// Calls DBStore.ms directly rather than sending a message, so
  	    	        	   		// loginOk runs at once on the thread handling the click.
  	    	        	   		DBStore.ms.loginOk();
  	    	           }
  	    	       });
  	    		dialog = buiderusrloginpopup.create();
  	     		break;  
  	     		
	    case PERFIL:
  	    	AlertDialog.Builder buiderperfilpopup = new AlertDialog.Builder(this);
  	    	buiderperfilpopup.setMessage("¿Desea realizar las modificaciones en su perfil?")
  	    	       .setCancelable(true)
  	    	       .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
  	    	           public void onClick(DialogInterface dialog, int id) {
  	    	        	   		removeDialog(PERFIL);
  	    	        	   		// As with ALTA, the dialog only confirms; the send runs in the
  	    	        	   		// screen held by DBStore.ms.
  	    	        	   		DBStore.ms.hredirect("send");
  	    	           }
  	    	       })
  	    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
  	    	           public void onClick(DialogInterface dialog, int id) {
  	    	        	   		removeDialog(PERFIL);
  	    	           }
  	    	       });
  	    		dialog = buiderperfilpopup.create();
  	     		break;
  	     		
	    case PERFILOK:
 	    	AlertDialog.Builder buiderperfilokpopup = new AlertDialog.Builder(this);
 	    	buiderperfilokpopup.setMessage("Tus datos de usuario y perfil se han actualizado correctamente.")
 	    	       .setCancelable(false)
 	    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
 	    	           public void onClick(DialogInterface dialog, int id) {
 	    	        	   		removeDialog(PERFILOK);
 	    	        	    // Resets the stored registration and profile-editing state (empty
 	    	        	    // vectors and an empty password string) before returning to the menu.
 	    	        	    DBStore.setAlta(null);
 	    	        	    DBStore.setUscriterios(new Vector<>());
 	    	        	    DBStore.setUsperfiles(new Vector<>());
 	    	        	    DBStore.setPassperfil("");
 	    	        	   		DBStore.ms.hredirect("menu");
 	    	           }
 	    	       });
 	    		dialog = buiderperfilokpopup.create();
 	     		break;
 	     		
	    case PERFILERROR:
	    	AlertDialog.Builder buiderperfilerrorpopup = new AlertDialog.Builder(this);
	    	buiderperfilerrorpopup.setMessage("No se ha podido actualizar su perfil.")
	    	       .setCancelable(true)
	    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   		removeDialog(PERFILERROR);
	    	           }
	    	       });
	    		dialog = buiderperfilerrorpopup.create();
	     		break;	 	     		
	    
	    case NAVEGARPOPUP:
     	    	AlertDialog.Builder buildernavegarpopup = new AlertDialog.Builder(this);
     	    	buildernavegarpopup.setMessage("¿Desea arrancar el navegador GPS con la ruta hacia este establecimiento?")
     	    		   .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
	  	    	           public void onClick(DialogInterface dialog, int id) {
	  	    	        	   		removeDialog(NAVEGARPOPUP);
	  	    	        	   		DBStore.ms.hredirect("navegar");
	  	    	           }
     	    	       })
     	    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
     	    	           public void onClick(DialogInterface dialog, int id) {
     	    	        	   		removeDialog(NAVEGARPOPUP);
     	    	           }
     	    	       });
     	    		dialog = buildernavegarpopup.create();
     	     		break;
	     		
	    default: dialog = null;
	    }
	    return dialog;
	}
	
	public void onInit(int status) {	 
    }
	
	/**
	 * QUEUE_ADD appends to the engine's queue, so the text waits for earlier speech. If talker is
	 * null or speaking fails, the exception is swallowed and nothing is said.
	 */
	public void say(String text){
		try{
			talker.speak(text, TextToSpeech.QUEUE_ADD, null);
		}catch(Exception e){}
	}
	
	/**
	 * QUEUE_FLUSH drops anything queued or being spoken and says this text at once; failures are
	 * swallowed as in say.
	 */
	public void sayNow(String text){
		try{
			talker.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}catch(Exception e){}
	}
	
}
