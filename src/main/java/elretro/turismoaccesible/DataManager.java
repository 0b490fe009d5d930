/*
 * Runs one server operation per thread. The constructor fixes an operation code, and run
 * dispatches it to a do method. Each do method shows a progress popup, waits for connectivity, and
 * posts a form carrying the device id, VERSION, the operation code and a pipe-delimited payload
 * named p. The matching process method then reads the reply's leading prefix (OK, ERROR, ERRORLOG
 * or a data body), parses data bodies split by pipes and ¨ characters, and stores results in the
 * shared static DBStore. The ierror value set along the way decides whether the screen is
 * redirected or an error dialog appears.
 */
package elretro.turismoaccesible;

import android.content.Context;
import android.net.ParseException;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * An instance carries exactly one operation, fixed in the constructor. Its ierror starts at
 * NOERROR and is only ever raised or set by that one run, so a new DataManager is needed for every
 * request.
 */
public class DataManager extends Thread {
	
	/**
	 * Error codes kept in ierror. ERRORCOM means the post itself threw, ERRORPROC means a process
	 * method threw, ERRORGEN means the reply was an error or could not be parsed, and ERRORLOGIN
	 * means a login-style rejection.
	 */
	public static final int ERRORCOM = 1;
	public static final int ERRORPET = 2;
	public static final int ERRORLOGIN = 6;
	public static final int ERRORGEN = 3;
	public static final int ERRORPROC = 4;
	public static final int ERRORACT = 5;
	/**
	 * Prefixes matched with startsWith against the decoded reply. ERRORLOG does not begin with
	 * ERROR, because ERROR includes a colon and space after the word, so a reply never matches
	 * both checks.
	 */
	private static final String OK = "OK";
	private static final String ERROR = "ERROR: ";
	private static final String ERRORLOG = "ERRORLOG: ";
	private static final String NOOK = "NOOK: ";
	public static final int NOERROR = 0;
	public static final String VERSION = "0.1";
	
	public static final String IMEI = "004401134299433";
	
	private int tipo;
	/*  0 -> Login
	 *  1 -> Búsqueda
	 *  2 -> Buscar en cercanías
	 *  3 -> Favoritos
	 *  4 -> Establecimiento
	 *  5 -> Alta
	 *  6 -> Marcar favorito
	 *  7 -> Check usuario
	 *  8 -> Modificación Perfil
	 */
	
	private int ierror;
	/**
	 * Diagnostic text filled when the post or the parsing throws. Every operation prefixes it the
	 * same way, whatever the operation.
	 */
	private String serror="";
	
	private static int rc;
	private static HttpURLConnection connection = null;
	private static OutputStream output = null;
	private static InputStream input = null;

	public DataManager(int t){
		tipo=t;
	}
	
	/**
	 * Dispatches on the code given to the constructor, using the DBStore constants. A code with no
	 * matching case makes the thread end without doing anything or touching the UI.
	 */
	public void run(){
		switch(tipo){
			case DBStore.LOGIN:
				doLogin();
				break;
			case DBStore.BUSQUEDA:
				doBusqueda();
				break;
			case DBStore.CERCA:
				doCerca();
				break;
			case DBStore.FAVORITOS:
				doFavoritos();
				break;
			case DBStore.ESTABLECIMIENTO:
				getEstablecimiento();
				break;
			case DBStore.ALTA:
				doAlta();
				break;
			case DBStore.FAVORITO:
				doFavorito();
				break;
			case DBStore.CHECK:
				doCheck();
				break;
			case DBStore.PERFIL:
				doPerfil();
				break;
		}
	}
	
	/**
	 * Fetches the full record of the establishment currently held in DBStore. Its id, plus the
	 * user id when someone is logged in, is sent as the payload, for example "17|" or "17|5|".
	 */
	private void getEstablecimiento() {
		DBStore.ms.showPopup(MyMainScreen.RECEPCION, true, "Recuperando información del establecimiento");
		boolean red=waitForRed();
		boolean ok=true;
		if(red){
			String response="";
			List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("imei", getIMEI()));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("tipo",Integer.toString(tipo)));
			String sdata=String.valueOf(DBStore.getEstablecimiento().getId())+"|";
			if(DBStore.getUsuario()!=null) sdata+=DBStore.getUsuario().getId()+"|";
			// The current establishment is cleared before the request, after its id has been read.
			// Only a successfully parsed reply puts a record back, so on any failure DBStore holds
			// none.
			DBStore.setEstablecimiento(null);
			try{
				// The payload is percent-encoded here, and UrlEncodedFormEntity encodes the whole
				// form body again. The server therefore receives p encoded twice, and the other
				// operations do the same. If encoding throws, the raw string is sent.
				sdata=URLEncoder.encode(sdata,"ISO-8859-1");
			}catch(Exception e){
			}
			nameValuePairs.add(new BasicNameValuePair("p", sdata));
			try{
				response=postData(nameValuePairs,false);
			}catch(Exception ex){
				ierror=ERRORCOM;
				serror="(Login) "+ex.getMessage();
				ok=false;
			}
			if(ok){
				try{
					processEstablecimiento(response);
				}catch(Exception ex){
					ierror=ERRORPROC;
					serror="(Login) "+ex.getMessage();
				}
			}
			// ierror is still NOERROR only if neither the post nor the processing set an error. In
			// that case the popup closes and the screen is redirected with the "estok" key.
			if(ierror==NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hredirect("estok");
			}else if(ierror!=NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hshowDialog(MyMainScreen.ERRORREC);
			}
		}else{
			DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
			DBStore.ms.hshowDialog(MyMainScreen.NORED);
		}
	}

	/**
	 * An OK reply only clears the result list, and an ERROR reply sets ERRORGEN. Any other body is
	 * parsed as one whole establishment by Establecimiento.procData, where a null result or an
	 * exception also means ERRORGEN. An ERRORLOG reply changes nothing here, so ierror stays
	 * NOERROR.
	 */
	private void processEstablecimiento(String response) {
		if(response.startsWith(OK)){
			DBStore.setResultados(new Vector<Establecimiento>());
		}
		if(response.startsWith(ERROR)) ierror=ERRORGEN;
		if(!response.startsWith(ERROR) && !response.startsWith(ERRORLOG) && !response.startsWith(OK)){
			String temp=response;
			try{
				Establecimiento est=Establecimiento.procData(temp);
				if(est!=null){
					DBStore.setEstablecimiento(est);
				}else{
					DBStore.setEstablecimiento(null);
					ierror=ERRORGEN;
				}
			}catch(Exception e){
				ierror=ERRORGEN;
			}
		}
	}

	/**
	 * Registers the user held in DBStore.getAlta(). On success the server's id is attached to that
	 * user and the screen goes to "altaok". On failure an ERRORCHECK dialog is shown and the
	 * screen is redirected to "erroralta".
	 */
	private void doAlta() {
		DBStore.ms.showPopup(MyMainScreen.RECEPCION, true, "Registrando Usuario");
		boolean red=waitForRed();
		boolean ok=true;
		if(red){
			String response="";
			List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("imei", getIMEI()));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("tipo",Integer.toString(tipo)));
			String sdata=DBStore.getAlta().genDataAlta();
			try{
				sdata=URLEncoder.encode(sdata,"ISO-8859-1");
			}catch(Exception e){
			}
			nameValuePairs.add(new BasicNameValuePair("p", sdata));
			try{
				response=postData(nameValuePairs,false);
			}catch(Exception ex){
				ierror=ERRORCOM;
				serror="(Login) "+ex.getMessage();
				ok=false;
			}
			if(ok){
				try{
					processAlta(response);
				}catch(Exception ex){
					ierror=ERRORPROC;
					serror="(Login) "+ex.getMessage();
				}
			}
			if(ierror==NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hredirect("altaok");
			}else if(ierror!=NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hshowDialog(MyMainScreen.ERRORCHECK);
				DBStore.ms.hredirect("erroralta");
			}
		}else{
			DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
			DBStore.ms.hshowDialog(MyMainScreen.NORED);
		}
	}

	/**
	 * A successful reply must look like OK|id|…, and the text between the first two pipes becomes
	 * the user's id. For example, "OK|42|" gives id "42". An empty id, or a missing second pipe
	 * (substring with -1 throws), gives ERRORGEN. An unknown prefix counts as ERRORLOGIN.
	 */
	private boolean processAlta(String response) {
		boolean correct=true;
		if(response.startsWith(OK)){
			boolean ok=false;
			try{
				int indexa=response.indexOf("|");
				if(indexa>-1){
					int indexb=response.indexOf("|",indexa+1);
					String id=response.substring(indexa+1,indexb);
					if(!id.equals("")){
						Usuario usuario=DBStore.getAlta();
						usuario.setId(id);
						DBStore.setAlta(usuario);
						ok=true;
					}
				}
			}catch(Exception e){			
			}
			if(ok) ierror=NOERROR;
			else ierror=ERRORGEN;
		}
		if(response.startsWith(ERRORLOG)){
			ierror=ERRORLOGIN;
			correct=false;
		}
		if(response.startsWith(ERROR)){
			ierror=ERRORGEN;
			correct=false;
		}
		if(!response.startsWith(ERROR) && !response.startsWith(ERRORLOG) && !response.startsWith(OK)){
			ierror=ERRORLOGIN;
			correct=false;
		}
		return correct;
	}

	/**
	 * Sends the profile data built by genDataPerfil on the DBStore alta user. Success redirects to
	 * "perfilok". Failure shows ERRORCHECK and redirects to "errorperfil".
	 */
	private void doPerfil() {
		DBStore.ms.showPopup(MyMainScreen.RECEPCION, true, "Modificando Perfil de Usuario");
		boolean red=waitForRed();
		boolean ok=true;
		if(red){
			String response="";
			List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("imei", getIMEI()));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("tipo",Integer.toString(tipo)));
			String sdata=DBStore.getAlta().genDataPerfil();
			try{
				sdata=URLEncoder.encode(sdata,"ISO-8859-1");
			}catch(Exception e){
			}
			nameValuePairs.add(new BasicNameValuePair("p", sdata));
			try{
				response=postData(nameValuePairs,false);
			}catch(Exception ex){
				ierror=ERRORCOM;
				serror="(Login) "+ex.getMessage();
				ok=false;
			}
			if(ok){
				try{
					processPerfil(response);
				}catch(Exception ex){
					ierror=ERRORPROC;
					serror="(Login) "+ex.getMessage();
				}
			}
			if(ierror==NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hredirect("perfilok");
			}else if(ierror!=NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hshowDialog(MyMainScreen.ERRORCHECK);
				DBStore.ms.hredirect("errorperfil");
			}
		}else{
			DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
			DBStore.ms.hshowDialog(MyMainScreen.NORED);
		}
	}
	
	/**
	 * Only the prefix matters here: OK clears ierror, ERRORLOG or any unknown body gives
	 * ERRORLOGIN, and ERROR gives ERRORGEN. The boolean result mirrors that outcome.
	 */
	private boolean processPerfil(String response) {
		boolean correct=true;
		if(response.startsWith(OK)){
			ierror=NOERROR;
		}
		if(response.startsWith(ERRORLOG)){
			ierror=ERRORLOGIN;
			correct=false;
		}
		if(response.startsWith(ERROR)){
			ierror=ERRORGEN;
			correct=false;
		}
		if(!response.startsWith(ERROR) && !response.startsWith(ERRORLOG) && !response.startsWith(OK)){
			ierror=ERRORLOGIN;
			correct=false;
		}
		return correct;
	}

	/**
	 * Sends the same payload as registration (genDataAlta) under a different operation code. It
	 * uses the same "altaok" and "erroralta" redirects, so the screen cannot tell a check from a
	 * registration by the redirect key.
	 */
	private void doCheck() {
		DBStore.ms.showPopup(MyMainScreen.RECEPCION, true, "Comprobando usuario");
		boolean red=waitForRed();
		boolean ok=true;
		if(red){
			String response="";
			List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("imei", getIMEI()));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("tipo",Integer.toString(tipo)));
			String sdata=DBStore.getAlta().genDataAlta();
			try{
				sdata=URLEncoder.encode(sdata,"ISO-8859-1");
			}catch(Exception e){
			}
			nameValuePairs.add(new BasicNameValuePair("p", sdata));
			try{
				response=postData(nameValuePairs,false);
			}catch(Exception ex){
				ierror=ERRORCOM;
				serror="(Login) "+ex.getMessage();
				ok=false;
			}
			if(ok){
				try{
					processCheck(response);
				}catch(Exception ex){
					ierror=ERRORPROC;
					serror="(Login) "+ex.getMessage();
				}
			}
			if(ierror==NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hredirect("altaok");
			}else if(ierror!=NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hshowDialog(MyMainScreen.ERRORCHECK);
				DBStore.ms.hredirect("erroralta");
			}
		}else{
			DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
			DBStore.ms.hshowDialog(MyMainScreen.NORED);
		}
	}
	
	/**
	 * Same prefix rules as processPerfil: only a reply starting with OK leaves ierror at NOERROR.
	 */
	private boolean processCheck(String response) {
		boolean correct=true;
		if(response.startsWith(OK)){
			ierror=NOERROR;
		}
		if(response.startsWith(ERRORLOG)){
			ierror=ERRORLOGIN;
			correct=false;
		}
		if(response.startsWith(ERROR)){
			ierror=ERRORGEN;
			correct=false;
		}
		if(!response.startsWith(ERROR) && !response.startsWith(ERRORLOG) && !response.startsWith(OK)){
			ierror=ERRORLOGIN;
			correct=false;
		}
		return correct;
	}

	/**
	 * Logs in with the credentials from DBStore.getLogin(). Unlike the other operations, success
	 * shows the USRLOGIN dialog instead of redirecting, and failure shows ERRORLOGIN and redirects
	 * to "errorlogin".
	 */
	private void doLogin() {
		DBStore.ms.showPopup(MyMainScreen.RECEPCION, true, "Iniciando Sesión");
		boolean red=waitForRed();
		boolean ok=true;
		if(red){
			String response="";
			List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("imei", getIMEI()));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("tipo",Integer.toString(tipo)));
			String sdata=DBStore.getLogin().genDataLogin();
			try{
				sdata=URLEncoder.encode(sdata,"ISO-8859-1");
			}catch(Exception e){
			}
			nameValuePairs.add(new BasicNameValuePair("p", sdata));
			try{
				response=postData(nameValuePairs,false);
			}catch(Exception ex){
				ierror=ERRORCOM;
				serror="(Login) "+ex.getMessage();
				ok=false;
			}
			if(ok){
				try{
					processLogin(response);
				}catch(Exception ex){
					ierror=ERRORPROC;
					serror="(Login) "+ex.getMessage();
				}
			}
			if(ierror==NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hshowDialog(MyMainScreen.USRLOGIN);
			}else if(ierror!=NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hshowDialog(MyMainScreen.ERRORLOGIN);
				DBStore.ms.hredirect("errorlogin");
			}
		}else{
			DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
			DBStore.ms.hshowDialog(MyMainScreen.NORED);
		}
	}
	
	/**
	 * A successful body has the form id|criteria|name|surname|profiles|, where the criteria and
	 * profile lists are ids joined by ¨. A reply starting with OK sets nothing and leaves ierror
	 * untouched. A failure to find the id, name or surname fields gives ERRORLOGIN.
	 */
	private boolean processLogin(String response) {
		boolean correct=true;
		if(response.startsWith(ERRORLOG)){
			ierror=ERRORLOGIN;
			correct=false;
		}
		if(response.startsWith(ERROR)){
			ierror=ERRORGEN;
			correct=false;
		}
		if(!response.startsWith(ERROR) && !response.startsWith(ERRORLOG) && !response.startsWith(OK)){
			try{
				String temp=response;
				int searchindex,lastindex; 
				lastindex=0;
				// Gets the id
				searchindex=temp.indexOf("|",lastindex);
				String id=temp.substring(0,searchindex);
				lastindex=searchindex+1;
				// Get Criteria
				Vector<Criterio> cris=new Vector<Criterio>();
				// The criteria section is optional. If its closing pipe is missing, the exception
				// is swallowed, the criteria list stays empty and lastindex is not advanced, so
				// the name is then read from the same position.
				try{
					searchindex=temp.indexOf("|",lastindex);
					String criterios=temp.substring(lastindex,searchindex);
					// Ids unknown to DBStore give null and are skipped, so the list holds only
					// known criteria. An empty section yields one empty id, which is skipped the
					// same way.
					String [] acriterios=criterios.split("¨");
					int i;
					for(i=0;i<acriterios.length;i++){
						String idcriterio=acriterios[i];
						try{
							Criterio criterio=DBStore.getCriterio(idcriterio);
							if(criterio!=null) cris.addElement(criterio);
						}catch(Exception e){
						}
					}
					lastindex=searchindex+1;
				}catch(Exception e){
				}
				DBStore.setCriteriosUsuario(cris);
				searchindex=temp.indexOf("|",lastindex);
				String nombre=temp.substring(lastindex,searchindex);
				lastindex=searchindex+1;
				searchindex=temp.indexOf("|",lastindex);
				String apellido=temp.substring(lastindex,searchindex);
				lastindex=searchindex+1;
				Usuario usuario=DBStore.getLogin();
				usuario.setId(id);
				usuario.setNombre(nombre);
				usuario.setApellido(apellido);
				// The pending login user, now filled with id, name and surname, is moved into the
				// P user slot. The login slot is emptied, so a second processLogin on the same
				// DBStore data would fail.
				DBStore.setLogin(null);
				DBStore.setPUsuario(usuario);
				Vector<Perfil> pers = new Vector<Perfil>();
				try{
					searchindex=temp.indexOf("|",lastindex);
					String perfiles=temp.substring(lastindex,searchindex);
					String [] aperfiles=perfiles.split("¨");
					int i;
					for(i=0;i<aperfiles.length;i++){
						String idperfil=aperfiles[i];
						try{
							Perfil perfil=DBStore.getPerfil(idperfil);
							if(perfil!=null) pers.addElement(perfil);
						}catch(Exception e){
						}
					}
					lastindex=searchindex+1;
				}catch(Exception e){
				}
				DBStore.setPerfilesUsuario(pers);
				// The parsed profile and criteria lists are also copied into the P slots, after
				// both are complete.
				DBStore.setPPerfilesUsuario(DBStore.getPerfilesUsuario());
				DBStore.setPCriteriosUsuario(DBStore.getCriteriosUsuario());
			}catch(Exception e){
				ierror=ERRORLOGIN;
				correct=false;
			}
		}
		return correct;
	}

	/**
	 * Builds the search payload from the search object's own data, the saved criteria string, a
	 * pipe, and the user id when someone is logged in. With no saved criteria and no user, the
	 * payload ends in "|" after the search data.
	 */
	private void doBusqueda() {
		DBStore.ms.showPopup(MyMainScreen.RECEPCION, true, "Realizando Búsqueda");
		boolean red=waitForRed();
		boolean ok=true;
		if(red){
			String response="";
			List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("imei", getIMEI()));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("tipo",Integer.toString(tipo)));
			String sdata=DBStore.getBusqueda().genDataBusqueda();
			String criterios=DBStore.getCriteriosav();
			// A null criteria string becomes empty, so the pipe after it still marks the field.
			if(criterios==null) criterios="";
			sdata+=criterios+"|";
			if(DBStore.getUsuario()!=null) sdata+=DBStore.getUsuario().getId()+"|";
			try{
				sdata=URLEncoder.encode(sdata,"ISO-8859-1");
			}catch(Exception e){
			}
			nameValuePairs.add(new BasicNameValuePair("p", sdata));
			try{
				response=postData(nameValuePairs,false);
			}catch(Exception ex){
				ierror=ERRORCOM;
				serror="(Login) "+ex.getMessage();
				ok=false;
			}
			if(ok){
				try{
					processBusqueda(response);
				}catch(Exception ex){
					ierror=ERRORPROC;
					serror="(Login) "+ex.getMessage();
				}
			}
			if(ierror==NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hredirect("busquedaok");
			}else if(ierror!=NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hshowDialog(MyMainScreen.ERRORSEARCH);
			}
		}else{
			DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
			DBStore.ms.hshowDialog(MyMainScreen.NORED);
		}
	}

	/**
	 * OK means no results: the list is emptied and the saved criteria are cleared. ERROR empties
	 * the list and sets ERRORGEN. An ERRORLOG reply leaves the previous results in place. Any
	 * other body is a sequence of establishment headers, each ending in ¨.
	 */
	private void processBusqueda(String response) {
		if(response.startsWith(OK)){
			DBStore.setResultados(new Vector<Establecimiento>());
			DBStore.setCriteriosav("");
		}
		if(response.startsWith(ERROR)){
			DBStore.setResultados(new Vector<Establecimiento>());
			ierror=ERRORGEN;
		}
		if(!response.startsWith(ERROR) && !response.startsWith(ERRORLOG) && !response.startsWith(OK)){
			String temp=response;
			Vector<Establecimiento> respuesta = new Vector<Establecimiento>(1,1);
			int lastindex=0;
			try{
				// Walks the records by separator position. For example, "A¨B¨" (length 4) yields
				// "A" with lastindex 2, then "B" with lastindex 4, and stops because 4 is not less
				// than 3. A last record without a trailing ¨ makes indexOf return -1 and substring
				// throw. That sets ERRORGEN, but the records read so far are still stored.
				while(lastindex<temp.length()-1){
					int searchindex=temp.indexOf("¨",lastindex);
					String data=temp.substring(lastindex,searchindex); 
					lastindex=searchindex+1;
					Establecimiento estab=Establecimiento.procCab(data);
					if(estab!=null) respuesta.addElement(estab);
				}
			}catch(Exception e){
				ierror=ERRORGEN;
			}
			DBStore.setResultados(respuesta);
		}
	}

	/**
	 * Needs a logged-in user, because getUsuario() is dereferenced without a null check. The
	 * payload is just that user's id followed by a pipe.
	 */
	private void doFavoritos() {
		DBStore.ms.showPopup(MyMainScreen.RECEPCION, true, "Recuperando favoritos");
		boolean red=waitForRed();
		boolean ok=true;
		if(red){
			String response="";
			List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("imei", getIMEI()));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("tipo",Integer.toString(tipo)));
			String sdata=DBStore.getUsuario().getId()+"|";
			try{
				sdata=URLEncoder.encode(sdata,"ISO-8859-1");
			}catch(Exception e){
			}
			nameValuePairs.add(new BasicNameValuePair("p", sdata));
			try{
				response=postData(nameValuePairs,false);
			}catch(Exception ex){
				ierror=ERRORCOM;
				serror="(Login) "+ex.getMessage();
				ok=false;
			}
			if(ok){
				try{
					processFavoritos(response);
				}catch(Exception ex){
					ierror=ERRORPROC;
					serror="(Login) "+ex.getMessage();
				}
			}
			if(ierror==NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hredirect("favok");
			}else if(ierror!=NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hshowDialog(MyMainScreen.ERRORSEARCH);
			}
		}else{
			DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
			DBStore.ms.hshowDialog(MyMainScreen.NORED);
		}
	}
	
	/**
	 * Same record format and loop as processBusqueda, but the results go to the favourites list.
	 * An ERROR reply sets ERRORGEN and leaves the previous favourites in place.
	 */
	private void processFavoritos(String response) {
		if(response.startsWith(OK)){
			DBStore.setEstFavoritos(new Vector<Establecimiento>());
		}
		if(response.startsWith(ERROR)) ierror=ERRORGEN;
		if(!response.startsWith(ERROR) && !response.startsWith(ERRORLOG) && !response.startsWith(OK)){
			String temp=response;
			Vector<Establecimiento> respuesta = new Vector<Establecimiento>(1,1);
			int lastindex=0;
			try{
				while(lastindex<temp.length()-1){
					int searchindex=temp.indexOf("¨",lastindex);
					String data=temp.substring(lastindex,searchindex); 
					lastindex=searchindex+1;
					Establecimiento estab=Establecimiento.procCab(data);
					if(estab!=null) respuesta.addElement(estab);
				}
			}catch(Exception e){
				ierror=ERRORGEN;
			}
			DBStore.setEstFavoritos(respuesta);
		}
	}

	/**
	 * The payload comes ready-made from DBStore.getSetfavorito(), and only an OK reply counts as
	 * success, leading to the "favdone" redirect.
	 */
	private void doFavorito() {
		DBStore.ms.showPopup(MyMainScreen.RECEPCION, true, "Modificando favoritos");
		boolean red=waitForRed();
		boolean ok=true;
		if(red){
			String response="";
			List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("imei", getIMEI()));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("tipo",Integer.toString(tipo)));
			String sdata=DBStore.getSetfavorito();
			try{
				sdata=URLEncoder.encode(sdata,"ISO-8859-1");
			}catch(Exception e){
			}
			nameValuePairs.add(new BasicNameValuePair("p", sdata));
			try{
				response=postData(nameValuePairs,false);
			}catch(Exception ex){
				ierror=ERRORCOM;
				serror="(Login) "+ex.getMessage();
				ok=false;
			}
			if(ok){
				try{
					processFavorito(response);
				}catch(Exception ex){
					ierror=ERRORPROC;
					serror="(Login) "+ex.getMessage();
				}
			}
			if(ierror==NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hredirect("favdone");
			}else if(ierror!=NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hshowDialog(MyMainScreen.ERRORFAV);
			}
		}else{
			DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
			DBStore.ms.hshowDialog(MyMainScreen.NORED);
		}
	}
	
	/**
	 * Any reply not starting with OK, including the ERROR strings that postData builds from HTTP
	 * or transport failures, becomes ERRORGEN.
	 */
	private void processFavorito(String response) {
		if(response.startsWith(OK)){
			ierror=NOERROR;
		}else{
			ierror=ERRORGEN;
		}
	}
	
	
	/**
	 * Nearby search reuses processBusqueda, so results land in the same DBStore result list, and
	 * an OK reply clears the saved search criteria as well.
	 */
	private void doCerca() {
		DBStore.ms.showPopup(MyMainScreen.RECEPCION, true, "Realizando Búsqueda");
		boolean red=waitForRed();
		boolean ok=true;
		if(red){
			String response="";
			List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("imei", getIMEI()));
			nameValuePairs.add(new BasicNameValuePair("version", VERSION));
			nameValuePairs.add(new BasicNameValuePair("tipo",Integer.toString(tipo)));
			String sdata=DBStore.getCerca().genDataCerca();
			if(DBStore.getUsuario()!=null) sdata+=DBStore.getUsuario().getId()+"|";
			try{
				sdata=URLEncoder.encode(sdata,"ISO-8859-1");
			}catch(Exception e){
			}
			nameValuePairs.add(new BasicNameValuePair("p", sdata));
			try{
				response=postData(nameValuePairs,false);
			}catch(Exception ex){
				ierror=ERRORCOM;
				serror="(Login) "+ex.getMessage();
				ok=false;
			}
			if(ok){
				try{
					processBusqueda(response);
				}catch(Exception ex){
					ierror=ERRORPROC;
					serror="(Login) "+ex.getMessage();
				}
			}
			if(ierror==NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hredirect("cercaok");
			}else if(ierror!=NOERROR){
				DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
				DBStore.ms.hshowDialog(MyMainScreen.ERRORSEARCH);
			}
		}else{
			DBStore.ms.showPopup(MyMainScreen.RECEPCION, false);
			DBStore.ms.hshowDialog(MyMainScreen.NORED);
		}
	}
	
	/**
	 * Closes and nulls the shared static stream and connection fields in a fixed order. The
	 * finally block nulls all three even if a close throws partway through.
	 */
	public static void reset(){
		try{
			if (output!=null){
				output.close();
				output=null;
			}
			if (input!=null){
				input.close();
				input=null;
			}
			if (connection!=null){
				connection.disconnect();
				connection=null;
			}
		}catch(IOException e){
			connection=null;
		}finally{
			output = null;
			input = null;
			connection=null;
		}
	}

	
	/**
	 * Reads the device id through the TelephonyManager of the main screen, which DBStore.ms serves
	 * as the Context. This id is sent as the imei field of every request.
	 */
	public static String getIMEI(){
		TelephonyManager tm = (TelephonyManager) DBStore.ms.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**
	 * Polls connectivity every 10 seconds while it is absent, adding 10 to pasadas each time and
	 * stopping once pasadas reaches 60. That is at most six sleeps, about one minute, before
	 * returning false. Callers run on this worker thread, so the UI thread is not blocked.
	 */
	public static boolean waitForRed(){
		int pasadas=0;
		boolean red=DBStore.ms.haveNetworkConnection();
		while(red==false && pasadas<60){
			try{
				Thread.sleep(10000);
				pasadas+=10;
				System.out.println("Sin red, espera: "+pasadas);
			}catch(Exception e){
			}
			red=DBStore.ms.haveNetworkConnection();
		}
		return red;
	}

	/**
	 * Posts the form to one of two fixed endpoints, picked by check, and returns the URL-decoded
	 * body. A non-200 status becomes a string such as "ERROR: 500", and an exception inside the
	 * try becomes "ERROR: " plus its text. Callers therefore see most failures through their
	 * process step as ERRORGEN, not as ERRORCOM.
	 */
	private String postData(List <NameValuePair> nameValuePairs, boolean check) throws IOException {
		
		String sresponse=null;

		String url="https://data.example/pubact/actdata.aspx";
		if(check) url="https://checker.example/appchecker/actdatabb.aspx";
		String respuesta=null;
		try{
			// These pairs are added to the caller's list and are sent as ordinary form fields in
			// the body, alongside imei, version, tipo and p.
			nameValuePairs.add(new BasicNameValuePair("Content-Language","es-ES"));
			nameValuePairs.add(new BasicNameValuePair("Content-Type","application/x-www-form-urlencoded; charset=ISO-8859-1"));
			nameValuePairs.add(new BasicNameValuePair("Cache-Control","no-cache"));
			nameValuePairs.add(new BasicNameValuePair("Content-Length","0"));
			// A new client is made for every call. The body is read before the connection manager
			// is shut down, because shutdown releases the connection the entity reads from.
			HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost(url);
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		    HttpResponse response = httpclient.execute(httppost);
		    int statuscode=response.getStatusLine().getStatusCode();
		    respuesta=getResponseBody(response);
		    httpclient.getConnectionManager().shutdown();
		    if(statuscode!=HttpURLConnection.HTTP_OK) return ERROR+statuscode;
		}catch(Exception ioe){
			return ERROR+ioe.toString();
		}
		sresponse=respuesta;
		// Decoding happens outside the try. If getResponseBody returned null after a read failure,
		// URLdecode throws, and the caller records ERRORCOM.
		sresponse=URLdecode(sresponse);
		return sresponse;
	}
	
	/**
	 * Returns the body text, or null if parsing or reading fails. On an IOException it tries to
	 * consume the entity so the connection can be released.
	 */
	public String getResponseBody(HttpResponse response) { 
		String response_text = null; 
		HttpEntity entity = null; 
		try { 
			entity = response.getEntity(); 
			response_text = _getResponseBody(entity); 
			} catch (ParseException e) {  
				e.printStackTrace();  
			} catch (IOException e) {  
			if (entity != null) { 
				try {
					entity.consumeContent();  
				} catch (IOException e1) {}
				} 
			} 
			return response_text; 
		} 
	
	/**
	 * Reads the entire entity into memory in 1024-character chunks. It uses the charset from
	 * Content-Type and otherwise ISO-8859-1. A null content stream gives an empty string, and the
	 * reader is closed in every case.
	 */
	public String _getResponseBody(final HttpEntity entity) throws IOException, ParseException {  
		if (entity == null) {
	        throw new IllegalArgumentException("HTTP entity may not be null");  
		} 
		InputStream instream = entity.getContent(); 
		if (instream == null) { 
			return ""; 
		} 
		if (entity.getContentLength() > Integer.MAX_VALUE) { 
			throw new IllegalArgumentException("HTTP entity too large to be buffered in memory"); 
		} 
		String charset = getContentCharSet(entity); 
		if (charset == null) { 
			charset = "ISO-8859-1"; 
		}
		Reader reader = new InputStreamReader(instream, charset); 
		StringBuilder buffer = new StringBuilder(); 
		try { 
			char[] tmp = new char[1024]; 
			int l; 
			while ((l = reader.read(tmp)) != -1) { 
				buffer.append(tmp, 0, l); 
			} 
		} catch(IOException ex) {
			throw ex;
		} finally { 
			try {
				reader.close(); 
			} catch(Exception ex) {
				ex.getMessage();
			} 
		} 
		return buffer.toString(); } 

	/**
	 * Takes the charset parameter from the first element of the Content-Type header. It returns
	 * null when there is no header, no element or no charset parameter.
	 */
	public String getContentCharSet(final HttpEntity entity) throws ParseException {  
		if (entity == null) { 
			throw new IllegalArgumentException("HTTP entity may not be null");
		} 
		String charset = null;
		if (entity.getContentType() != null) { 
			HeaderElement values[] = entity.getContentType().getElements();  
			if (values.length > 0) { 
				NameValuePair param = values[0].getParameterByName("charset"); 
				if (param != null) {
					charset = param.getValue(); 
				} 
			} 
		} 
		return charset; 
	}
	
	/**
	 * Device model string as reported by android.os.Build.
	 */
	public static String getModel() {
		return (android.os.Build.MODEL); 
	}
	
	/**
	 * Maps the SDK level to a release string from the switch table, for example 8 gives "2.2" and
	 * 15 gives "4.0.3". Any level outside 1–15 returns an empty string.
	 */
	public static String getOSVersion() {
		String osversion="";
		int iosv=android.os.Build.VERSION.SDK_INT;
		switch(iosv){
			case 1:
				osversion="1.0";
				break;
			case 2:
				osversion="1.1";
				break;
			case 3:
				osversion="1.5";
				break;
			case 4:
				osversion="1.6";
				break;
			case 5:
				osversion="2.0";
				break;
			case 6:
				osversion="2.0.1";
				break;
			case 7:
				osversion="2.1";
				break;
			case 8:
				osversion="2.2";
				break;
			case 9:
				osversion="2.3";
				break;
			case 10:
				osversion="2.3.3";
				break;
			case 11:
				osversion="3.0";
				break;
			case 12:
				osversion="3.1";
				break;
			case 13:
				osversion="3.2";
				break;
			case 14:
				osversion="4.0";
				break;
			case 15:
				osversion="4.0.3";
				break;
		}
		return osversion;
	}

	/**
	 * Turns each '+' into a space and each valid %XX into the character with that value. For
	 * example, "a+b%41" becomes "a bA". A '%' that is not followed by two hex digits, or that lies
	 * in the last two positions, is copied as is. Each escape becomes one char, so multi-byte
	 * sequences are not combined.
	 */
	public static String URLdecode(String encoded) {
		StringBuffer result = new StringBuffer();
		int length = encoded.length();
		for(int i = 0; i < length; i++) {
			char c = encoded.charAt(i);
			if(c == '+') {
				result.append(' ');
			}else if (c == '%' && i + 2 < length) {
				char c1 = encoded.charAt(i + 1);
				char c2 = encoded.charAt(i + 2);
				if (isHexit(c1) && isHexit(c2)) {
					result.append((char)(hexit(c1) * 16 + hexit(c2)));
					i += 2;
				}else{
					result.append(c);
				}
			}else{
				result.append(c);
			}
		}
		return result.toString();
	}
	
	private static boolean isHexit(char c) {
		String legalChars = "0123456789abcdefABCDEF";
		return (legalChars.indexOf(c) != -1);
	}
	
	/**
	 * Assumes isHexit already accepted c, and returns 0 for any other character.
	 */
	private static int hexit(char c) {
		if (c >= '0' && c <= '9') { return c - '0'; }
		if (c >= 'a' && c <= 'f') { return c - 'a' + 10; }
		if (c >= 'A' && c <= 'F') { return c - 'A' + 10; }
		return 0; // shouldn't happen, we're guarded by isHexit()
	}
	
	/**
	 * Wraps the cleaned data in an open/close tag named after the id. For example, genTag(3,
	 * "it's") gives "<3>it´s</3>".
	 */
	public static String genTag(int idtag,String data){
		return "<"+Integer.toString(idtag)+">"+processString(data)+"</"+Integer.toString(idtag)+">";
	}

	public static String genTag(String idtag,String data){
		return "<"+idtag+">"+processString(data)+"</"+idtag+">";
	}

	/**
	 * Emits only the cleaned data followed by a pipe, matching the pipe-delimited payloads the do
	 * methods send. The idtag value does not appear in the result.
	 */
	public static String genTagD(int idtag,String data){
		return processString(data)+"|";
	}
	
	/**
	 * Replaces every apostrophe with an acute accent. A null text throws at contains.
	 */
	public static String processString(String text){
		String ntext=text;
		if(text.contains("\'")) ntext=text.replace("\'", "´");
		return ntext;
	}
	
	/**
	 * Sends a HEAD request and reports false only for a 404. Any other status, and any exception
	 * (bad URL, no network), counts as reachable.
	 */
	public static boolean checkURL(String dir){
		try
		{
			// setFollowRedirects is a static, process-wide setting of HttpURLConnection. After
			// this call no HttpURLConnection in the app follows redirects, so a redirect status is
			// taken as reachable instead of being followed.
			HttpURLConnection.setFollowRedirects(false);
			URL testURL = new URL(dir);
			HttpURLConnection con = (HttpURLConnection) testURL.openConnection();
			con.setRequestMethod("HEAD"); 
			if(con.getResponseCode()== HttpURLConnection.HTTP_NOT_FOUND){
				return false;
			}else{
				return true;
			}
		}
		catch (Exception e)
		{
			return true;
		}
	}

}
