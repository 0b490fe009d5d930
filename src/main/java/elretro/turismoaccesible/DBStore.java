/*
 * Holds the app's shared data in static fields: lookup tables built by the init methods, the
 * user's chosen profiles and criteria, search results and favourites, and the objects of the
 * current session. Each plain getX/setX pair only reads or replaces an in-memory field. The
 * getPX/setPX variants also move the value through Java serialization to a private file named by
 * one of the store strings, opened through the context held in ms. The lookup helpers scan these
 * vectors by string id and join link tables such as PerCri to Criterio, so the tables must be
 * filled (init, after ms is set) before any lookup runs. The write method separately appends lines
 * to a dated text file on external storage.
 */
package elretro.turismoaccesible;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Every member is static, so all callers share a single copy of this state for the life of the
 * process.
 */
public class DBStore {
	
	/**
	 * Nine distinct int codes from 0 to 8; a new code needs a value not already taken, or two tags
	 * would compare equal.
	 */
	public static final int LOGIN = 0;
	public static final int BUSQUEDA = 1;
	public static final int CERCA = 2;
	public static final int FAVORITOS = 3;
	public static final int ESTABLECIMIENTO = 4;
	public static final int ALTA = 5;
	public static final int FAVORITO = 6;
	public static final int CHECK = 7;
	public static final int PERFIL = 8;
	
	/**
	 * Context used by readStore and writeStore for openFileInput and openFileOutput; it must be
	 * assigned before init or any getP/setP call, otherwise every file access fails inside the
	 * catch blocks and the getP methods fall back to empty vectors.
	 */
	public static MyMainScreen ms;
	
  /**
   * Lookup tables: tipos, subtipos, criterios, perfiles and percris are filled by the init
   * methods, while provincias and tipocris only by their setters. Each stays null until set, and a
   * lookup helper on a null table throws when it calls size().
   */
  private static Vector<Tipo> tipos;
  private static Vector<Subtipo> subtipos;
  private static Vector<Provincia> provincias;
  private static Vector<Criterio> criterios;
  private static Vector<Perfil> perfiles;
  private static Vector<TipoCri> tipocris;
  private static Vector<PerCri> percris;
  private static Vector<UsCri> uscris;
  private static Vector<UsPer> uspers;
  private static Vector<Favorito> favoritos;
  private static Vector<Establecimiento> estfavoritos;
  private static Vector<Establecimiento> resultados;
  private static Vector<Establecimiento> almacenados;
  /**
   * Persisted selections: criteriosusuario is saved under storeuscri and perfilesusuario under
   * storeusper through the getP/setP methods.
   */
  private static Vector<Criterio> criteriosusuario;
  private static Vector<Perfil> perfilesusuario;
  /**
   * Log lines kept in memory and serialized under storelog; this is separate from the dated text
   * file that write appends to.
   */
  private static Vector<String> log;
  /**
   * Single objects for the current session; they are held only in memory, so they start out null
   * after each process start.
   */
  private static Establecimiento resultado;
  private static Usuario usuario;
  private static Usuario login;
  private static Usuario alta;
  private static Establecimiento busqueda;
  private static Establecimiento cerca;
  private static GPSPosition posicion;
  private static String criteriosav;
  private static String setfavorito;
  private static String passperfil;
  /**
   * In-memory counterparts of perfilesusuario and criteriosusuario with their own add and delete
   * helpers; no store file backs them.
   */
  private static Vector<Perfil> usperfiles;
  private static Vector<Criterio> uscriterios;
  
  public static Vector<Tipo>       getTipos() { return tipos; }
  public static Vector<Subtipo>       getSubtipos() { return subtipos; }
  public static Vector<Criterio>   getCriterios() { return criterios; }
  public static Vector<Perfil>     getPerfiles() { return perfiles; }
  public static Usuario								 getUsuario() { return usuario; }
  /**
   * Rereads storeus on every call and overwrites the cached usuario with the result. A missing or
   * unreadable file gives null, and unlike the vector loaders, no default is written back.
   */
  public static Usuario					       getPusuario() {
  	
  	String storename = storeus;
		
		synchronized(storename) {
    	usuario = (Usuario) readStore(storename);
  	}	
  	return usuario;
  }  
  public static Vector<Provincia>  getProvincias() { return provincias; }
  public static Vector<TipoCri>    getTipoCris() { return tipocris; }
  public static Vector<PerCri>     getPerCris() { return percris; }
  public static Vector<UsCri>      getUsCris() { return uscris; }
  /**
   * Loads uscris from the storeuc file. When the read yields null (no file yet, or deserialization
   * failed), it starts an empty vector and writes it, so the next call finds a file and the caller
   * never gets null.
   */
  public static Vector<UsCri>      getPUsCris() {
  	
		String storename = storeuc;
		
		synchronized(storepc) {
    	uscris = (Vector<UsCri>)readStore(storename);
  	}
  	
  	if (uscris == null) {
  		uscris = new Vector<UsCri>();
  		synchronized(storename) {
    		writeStore(storename, uscris);
  		}
  	}
    return uscris; 
  }
  /**
   * A null field gives a fresh empty vector that is not stored, so changes made to it are lost
   * unless passed back through setCriteriosUsuario. A non-null field is returned as the live
   * vector, so callers that edit it change the shared state directly.
   */
  public static Vector<Criterio> getCriteriosUsuario() {
  	
  	if (criteriosusuario == null)
  		return new Vector<Criterio>();
  	
  	return criteriosusuario;	
  }
  
  
  /**
   * Replaces criteriosusuario with whatever storeuscri holds. On a first run or a read failure it
   * stores and saves an empty vector instead, so later plain getters see a non-null list.
   */
  public static Vector<Criterio> getPCriteriosUsuario() {
  	
		String storename = storeuscri;
		
		synchronized(storename) {
    	criteriosusuario = (Vector<Criterio>)readStore(storename);
  	}
  	
  	if (criteriosusuario == null) {
  		criteriosusuario = new Vector<Criterio>();
  		synchronized(storename) {
    		writeStore(storename, criteriosusuario);
  		}
  	}
    return criteriosusuario; 
  }
  
  
  
  public static Vector<UsPer>      getUsPers() { return uspers; }
  
  /**
   * Same load-or-create pattern as getPUsCris, reading and if needed creating the storeup file for
   * the user-profile links.
   */
  public static Vector<UsPer>      getPUsPers() {
  	
		String storename = storeup;
			
		synchronized(storepc) {
    	uspers = (Vector<UsPer>)readStore(storename);
  	}	
    	
  	if (uspers == null) {
  		uspers = new Vector<UsPer>();
  		synchronized(storename) {
    		writeStore(storename, uspers);
  		}
  	}
    return uspers; 
  }
  
  
  
  public static Vector<Favorito>   getFavoritos() { return favoritos; }
  public static Vector<Establecimiento> getEstFavoritos() { return estfavoritos; } 
  public static Vector<Establecimiento> getResultados() { return resultados; }
  public static Vector<Establecimiento> getAlmacenados() {	return almacenados;	}
  
  
  /**
   * Reads the storeef file into almacenados. The first lock is on storealm's string, which is the
   * same lock setPAlmacenados takes, so a load and a save do not overlap.
   */
  public static Vector<Establecimiento> getPAlmacenados() {
  	
		String storename = storeef;
			
		synchronized(storealm) {
    	almacenados = (Vector<Establecimiento>)readStore(storename);
  	}
  	
  	if (almacenados == null) {
  		almacenados = new Vector<Establecimiento>();
  		synchronized(storename) {
    		writeStore(storename, almacenados);
  		}
  	}
    return almacenados; 
  }
  
  
  
    
  public static Vector<String> getLog() { return log; }
  
  /**
   * Load-or-create for the in-memory log under storelog: a missing file yields an empty vector
   * that is written at once.
   */
  public static Vector<String> getPLog() {
  	
		String storename = storelog;
		
		
		synchronized(storename) {
    	log = (Vector<String>)readStore(storename);
  	}
  	
  	if (log == null) {
  		log = new Vector<String>();
  		synchronized(storename) {
    		writeStore(storename, log);
  		}
  	}
    return log;
  	
  }
  
  
  
  /**
   * The plain setters only swap the reference and return true unconditionally; nothing is written
   * to storage, so the value is lost when the process ends.
   */
  public static boolean setTipos(Vector<Tipo> newTipos) {  
  	tipos = newTipos;
  	return true;
  }
  
  public static boolean setSubtipos(Vector<Subtipo> newSubtipos) {
  	subtipos = newSubtipos;
  	return true;
  }
  
  public static boolean setCriterios(Vector<Criterio> newCriterios) {  
  	criterios = newCriterios;
  	return true;
  }
  
  public static boolean setPerfiles(Vector<Perfil> newPerfiles) {  
  	perfiles = newPerfiles;
  	return true;
  }
  
  public static boolean setUsuario(Usuario newUsuario) {
  	usuario = newUsuario;
  	return true;
  }
  
  /**
   * The cache is updated before the write, so if writeStore fails the in-memory user is still the
   * new one while the file keeps the old one; the return value reports only the file write.
   */
  public static boolean setPUsuario(Usuario newUsuario) {
  	
  	boolean correct = true;
		
  	try {
    	usuario = newUsuario;
    	String storename = storeus;
  		synchronized(storename) {
    		correct = writeStore(storename, usuario);
  		}
  	}	
  	catch(Exception e) {
    	correct = false;
  	}
  	return correct;
  }
  
  public static boolean setProvincias(Vector<Provincia> newProvincias) {  
  	provincias = newProvincias;
  	return true;
  }
  
  public static boolean setTipoCris(Vector<TipoCri> newTipoCris) {  
  	tipocris = newTipoCris;
  	return true;
  }
  
  public static boolean setPerCris(Vector<PerCri> newPerCris) {  
  	percris = newPerCris;
  	return true;
  }
  
  public static boolean setUsCris(Vector<UsCri> newUsCris) {  
  	uscris = newUsCris;
  	return true;
  }
  
  /**
   * Stores the vector in memory and then serializes it to storeuc; false means the file kept its
   * previous contents.
   */
  public static boolean setPUsCris(Vector<UsCri> newUsCris) {  
  	
  	boolean correct = true;
		
  	try {
    	uscris = newUsCris;
    	String storename = storeuc;
  		synchronized(storename) {
    		correct = writeStore(storename, uscris);
  		}
  	}	
  	catch(Exception e) {
    	correct = false;
  	}
  	return correct;
  }
  
  public static boolean setCriteriosUsuario(Vector<Criterio> newUsuarioCris) {  
  	criteriosusuario = newUsuarioCris;
  	return true;
  }
  
  /**
   * Persists the user's criteria to storeuscri. The delete and add helpers below change only
   * memory, so their effect reaches storage only after this is called with the result.
   */
  public static boolean setPCriteriosUsuario(Vector<Criterio> newUsuarioCris) {  
  	
  	boolean correct = true;
		
  	try {
    	criteriosusuario = newUsuarioCris;
    	String storename = storeuscri;
  		synchronized(storename) {
    		correct = writeStore(storename, criteriosusuario);
  		}
  	}	
  	catch(Exception e) {
    	correct = false;
  	}
  	return correct;
  }
  
  public static boolean setUsPer(Vector<UsPer> newUsPers) {  
  	uspers = newUsPers;
  	return true;
  }
  
  /**
   * Same write-through as setPUsCris, for the storeup file.
   */
  public static boolean setPUsPer(Vector<UsPer> newUsPers) {  
  	
  	boolean correct = true;
		
  	try {
    	uspers = newUsPers;
    	String storename = storeup;
  		synchronized(storename) {
    		correct = writeStore(storename, uspers);
  		}
  	}	
  	catch(Exception e) {
    	correct = false;
  	}
  	return correct;
  }
  
  public static boolean setFavoritos(Vector<Favorito> newFavoritos) {  
  	favoritos = newFavoritos;
  	return true;
  }
  
  public static boolean setEstFavoritos(Vector<Establecimiento> newEstFavoritos) {  
  	estfavoritos = newEstFavoritos;
  	return true;
  }
  
  public static boolean setResultados(Vector<Establecimiento> newResultados) {  
  	resultados = newResultados;
  	return true;
  }
  
  /**
   * Write-through for almacenados, saving to the storeef file under the storealm lock shared with
   * getPAlmacenados.
   */
  public static boolean setPAlmacenados(Vector<Establecimiento> newAlmacenados) {  
  	
  	boolean correct = true;
		
  	try {
    	almacenados = newAlmacenados;
    	String storename = storeef;
  		synchronized(storealm) {
    		correct = writeStore(storename, almacenados);
  		}
  	}	
  	catch(Exception e) {
    	correct = false;
  	}
  	return correct;
  }
  
  public static boolean setAlmacenados(Vector<Establecimiento> newAlmacenados) {  
  	almacenados = newAlmacenados;
  	return true;
  }
  
  public static boolean setLog(Vector<String> newLog) {  
  	log = newLog;
  	return true;
  }
  
  
  
  /**
   * Saves the whole log vector to storelog on each call; the file is replaced, not appended to.
   */
  public static boolean setPLog(Vector<String> newLog) {  
  	
  	boolean correct = true;
		
  	try {
    	log = newLog;
    	String storename = storelog;
  		synchronized(storename) {
    		correct = writeStore(storename, log);
  		}
  	}	
  	catch(Exception e) {
    	correct = false;
  	}
  	return correct;
  }
  
  
  
  /**
   * Linear scan that returns the first Tipo whose id equals idtipo, or null when none does. tipos
   * must already be set by initTipos.
   */
  public static Tipo getTipo(String idtipo) {
  	Vector<Tipo> temp = getTipos();
  	int tsize = temp.size();
  	for (int i=0; i<tsize; i++) {
  		Tipo t = temp.elementAt(i);
  		if (t.getId().equals(idtipo))
  			return t;
  	}
  	return null;
  }
  
  /**
   * Same first-match scan over subtipos; an id with no match gives null.
   */
  public static Subtipo getSubtipo(String idsubtipo) {
  	Vector<Subtipo> temp = getSubtipos();
  	int ssize = temp.size();
  	for (int i=0; i<ssize; i++) {
  		Subtipo s = temp.elementAt(i);
  		if (s.getId().equals(idsubtipo))
  			return s;
  	}
  	return null;
  }
  
  /**
   * Filters subtipos by parent tipo id. With the initSubtipos table, "7" returns the seven entries
   * with ids 14 to 20, "1" returns four, and an unknown id returns an empty vector rather than
   * null.
   */
  public static Vector<Subtipo> getSubtipos(String idtipo) {
    Vector<Subtipo> result = new Vector<Subtipo>();
    
  	Vector<Subtipo> temp = getSubtipos();
  	int ssize = temp.size();
  	for (int i=0; i<ssize; i++) {
  		Subtipo s = temp.elementAt(i);
  		if (s.getFidTipo().equals(idtipo))
  			result.addElement(s);
  	}
    return result;
  }
  
  /**
   * First match by id in criterios, or null. getTCriterios, getPCriterios, getUCriterios and
   * getCriPer all resolve their link rows through this.
   */
  public static Criterio getCriterio(String idcriterio) {
  	Vector<Criterio> temp = getCriterios();
  	int csize = temp.size();
  	for (int i=0; i<csize; i++) {
  		Criterio c = temp.elementAt(i);
  		if (c.getId().equals(idcriterio))
  			return c;
  	}
  	return null;
  }
  
  public static Perfil getPerfil(String idperfil) {
  	Vector<Perfil> temp = getPerfiles();
  	int psize = temp.size();
  	for (int i=0; i<psize; i++) {
  		Perfil p = temp.elementAt(i);
  		if (p.getId().equals(idperfil))
  			return p;
  	}
  	return null;
  }
  
  /**
   * provincias is filled only through setProvincias, so this must not run before that.
   */
  public static Provincia getProvincia(String idprovincia) {
  	Vector<Provincia> temp = getProvincias();
  	int psize = temp.size();
  	for (int i=0; i<psize; i++) {
  		Provincia p = temp.elementAt(i);
  		if (p.getId().equals(idprovincia))
  			return p;
  	}
  	return null;
  }
  
  

  /**
   * Joins tipocris to criterios: for each link row whose tipo matches, it adds the resolved
   * Criterio and drops rows whose criterion id has no match. tipocris is set only by setTipoCris.
   */
  public static Vector<Criterio> getTCriterios(String idtipo) {
    Vector<Criterio> result = new Vector<Criterio>();
    
  	Vector<TipoCri> temp = getTipoCris();
  	int tcsize = temp.size();
  	for (int i=0; i<tcsize; i++) {
  		TipoCri tc = temp.elementAt(i);
  		if (tc.getIdTipo().equals(idtipo)) {
  			Criterio c = getCriterio(tc.getIdCriterio());
  			if (c != null) {
  				result.addElement(c);
  			}
  		}
  	}
    return result;
  }
  
  /**
   * Same join over percris, skipping unresolved ids. With the initPerCri table, "4" gives seven
   * criteria (22 to 27 and 32), and "5" gives none because profile 5 has no rows.
   */
  public static Vector<Criterio> getPCriterios(String idperfil) {
    Vector<Criterio> result = new Vector<Criterio>();
    
  	Vector<PerCri> temp = getPerCris();
  	int pcsize = temp.size();
  	for (int i=0; i<pcsize; i++) {
  		PerCri pc = temp.elementAt(i);
  		if (pc.getIdPerfil().equals(idperfil)) {
  			Criterio c = getCriterio(pc.getIdCriterio());
  			if (c != null) {
  				result.addElement(c);
  			}
  		}
  	}
    return result;
  }
  
  /**
   * Joins the in-memory uscris rows for one user to criterios; uscris must have been loaded by
   * getPUsCris or set first.
   */
  public static Vector<Criterio> getUCriterios(String idusuario) {
    Vector<Criterio> result = new Vector<Criterio>();
    
  	Vector<UsCri> temp = getUsCris();
  	int ucsize = temp.size();
  	for (int i=0; i<ucsize; i++) {
  		UsCri uc = temp.elementAt(i);
  		if (uc.getIdUsuario().equals(idusuario)) {
  			Criterio c = getCriterio(uc.getIdCriterio());
  			if (c != null) {
  				result.addElement(c);
  			}
  		}
  	}
    return result;
  }

  /**
   * Resolves the user's UsPer rows to Perfil objects through getPerfil, dropping links to unknown
   * profile ids.
   */
  public static Vector<Perfil> getUPerfiles(String idusuario) {
    Vector<Perfil> result = new Vector<Perfil>();
    
  	Vector<UsPer> temp = getUsPers();
  	int upsize = temp.size();
  	for (int i=0; i<upsize; i++) {
  		UsPer up = temp.elementAt(i);
  		if (up.getIdUsuario().equals(idusuario)) {
  			Perfil p = getPerfil(up.getIdPerfil());
  			if (p != null) {
  				result.addElement(p);
  			}
  		}
  	}
    return result;
  }
  
  
  /**
   * First favourite whose id equals id, or null; estfavoritos must be non-null.
   */
  public static Establecimiento getEstFavorito(String id) {
    Vector<Establecimiento> temp = getEstFavoritos();
    int tsize = temp.size();
    for (int i=0; i<tsize; i++) {
    	Establecimiento e = temp.elementAt(i);
    	if (e.getId().equals(id))
    		return e;
    }		
    return null;
  }

  /**
   * Same lookup over the current search results.
   */
  public static Establecimiento getResultado(String id) {
    Vector<Establecimiento> temp = getResultados();
    int tsize = temp.size();
    for (int i=0; i<tsize; i++) {
    	Establecimiento e = temp.elementAt(i);
    	if (e.getId().equals(id))
    		return e;
    }		
    return null;
  }

  /**
   * Lists a profile's criteria in percris order and adds each lookup result without a null check.
   * With the tables from initPerCri and initCriterios every pair resolves. hayCriterio and the
   * delete helpers call getId() on each element.
   */
  public static Vector<Criterio> getCriPer(String idperfil) {
    Vector<Criterio> temp = new Vector<Criterio>();
    Vector<PerCri> percris = getPerCris();
    int psize = percris.size();
    for (int i=0; i<psize; i++) {
    	PerCri percri = percris.elementAt(i);
    	if (percri.getIdPerfil().equals(idperfil)) {
    		Criterio criterio = getCriterio(percri.getIdCriterio());
    		temp.addElement(criterio);
    	}
    }
    return temp;
  }
  
  
  /**
   * Returns true only when both creating the file (if needed) and the append succeed; any
   * IOException is printed and clears ok.
   */
  public static boolean write(String linea) {
		
  	boolean ok = true;
  	
  	SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
  	Date dfecha = new Date(); 
  	String fecha = formatter.format(dfecha);
  	
  	// The pattern yields "elretro", then eight digits of year, month and day, then "log.txt". Calls
  	// made on the same day go to the same file.
  	String filename = "elretro" + fecha + "log.txt";
  	
  	// The mkdirs result is not checked, so a directory that cannot be created surfaces as an
  	// IOException in the steps below.
  	File basedir = new File(Environment.getExternalStorageDirectory() + "/Android/data/elretro.turismoaccesible/files");
  	if (!basedir.exists())
  		basedir.mkdirs();
		File logFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/elretro.turismoaccesible/files/", filename);
		
		// A failed createNewFile clears ok, but the append below is still attempted, and
		// FileWriter in append mode can create the file itself.
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} 
			catch (IOException e) {
				e.printStackTrace();
				ok = false;
			}		
		}
		
		try {
    	//BufferedWriter for performance, true to set append to file flag
    	BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
    	buf.append(linea);
    	buf.newLine();
    	// Closing flushes the buffer; a line is on disk only once close succeeds.
    	buf.close();
		}
		catch (IOException e) {
			e.printStackTrace();
			ok = false;
		}
  	return ok;
  }
  
  
  
  /**
   * Deserializes one object from a private app file. Any failure, including a missing file on
   * first run or a class that no longer matches the stored form, is printed and gives null, which
   * the getP callers treat as "start empty".
   */
  private static Object readStore(String filename) {
  	
  	Object result = null;
  	
  	try {
    	FileInputStream fis = ms.openFileInput(filename);
	  	ObjectInputStream ois = new ObjectInputStream(fis);
	  	result = ois.readObject();
	  	ois.close();
	  	fis.close();
  	}
  	catch (Exception ex) {
			System.out.println("Error recuperando " + filename + ": " + ex.toString());
  	}  	
  	return result;
  }
  
  /**
   * Serializes object into the named private file, replacing its previous contents (MODE_PRIVATE
   * without append), and returns false on any exception.
   */
  private static boolean writeStore(String filename, Object object) {
  	
  	boolean correct = true;
		
  	try {
			FileOutputStream fos = ms.openFileOutput(filename, Context.MODE_PRIVATE);
	    ObjectOutputStream ous = new ObjectOutputStream(fos);
	    ous.writeObject(object);
	    ous.flush();
	    ous.close();
	    fos.close();
  	}
		catch(Exception ex) {
		  System.out.println("Error almacenando " + filename + ": " + ex.toString());			
		  correct = false;
		}
  	return correct;
  }
  
  public static String genId() {
  	// Id taken from the clock in milliseconds as a decimal string, so two calls within the same
  	// millisecond produce the same id.
  	return Long.toString(System.currentTimeMillis());
  }
  
  public static void destroy() {
  	
  }
  
  public static void load() {
  	
  }
  
  public static void save() {
  	
  }
  

  /**
   * Builds the fixed tables and then loads the persisted user, criteria and profiles, so ms must
   * already be set. provincias, tipocris, uscris, uspers and the favourite and result lists are
   * not filled here.
   */
  public static void init() {
  	initTipos();
  	initSubtipos();
  	initCriterios();
  	initPerfiles();
  	initPerCri();
  	getPusuario();
  	getPCriteriosUsuario();
  	getPPerfilesUsuario();
  }  
  
  /**
   * Five profiles with ids "1" to "5". Profile "5" has no PerCri rows, so getCriPer("5") is empty,
   * and it never keeps a criterion alive in estaCriterio.
   */
  public static void initPerfiles() {
  	
  	Perfil p1 = new Perfil("1", "Discapacidad física");
  	Perfil p2 = new Perfil("2", "Discapacidad visual");
  	Perfil p3 = new Perfil("3", "Discapacidad auditiva");
  	Perfil p4 = new Perfil("4", "Discapacidad intelectual");
  	Perfil p5 = new Perfil("5", "Sin discapacidad");
  	Vector<Perfil> temp = new Vector<Perfil>();
  	temp.addElement(p1);
  	temp.addElement(p2);
  	temp.addElement(p3);
  	temp.addElement(p4);
  	temp.addElement(p5);
  	setPerfiles(temp);
  }
  
  /**
   * Builds the profile-to-criterion link table as (profile id, criterion id) pairs: 21 rows for
   * profile 1, 17 for 2, 13 for 3 and 7 for 4, 58 in all. Every criterion id used here exists in
   * initCriterios.
   */
  public static void initPerCri() {
  	
  	Vector<PerCri> temp = new Vector<PerCri>();
  	// perfil 1
  	PerCri p11 = new PerCri("1","1");
  	PerCri p12 = new PerCri("1","2");
  	PerCri p13 = new PerCri("1","3");
  	PerCri p14 = new PerCri("1","4");
  	PerCri p17 = new PerCri("1","7");
  	PerCri p18 = new PerCri("1","8");
  	PerCri p19 = new PerCri("1","9");
  	PerCri p111 = new PerCri("1", "11");
  	PerCri p112 = new PerCri("1", "12");
  	PerCri p113 = new PerCri("1", "13");
  	PerCri p114 = new PerCri("1", "14");
  	PerCri p115 = new PerCri("1", "15");
  	PerCri p116 = new PerCri("1", "16");
  	PerCri p121 = new PerCri("1","21");
  	PerCri p122 = new PerCri("1","22");
  	PerCri p123 = new PerCri("1","23");
  	PerCri p124 = new PerCri("1","24");
  	PerCri p126 = new PerCri("1","26");
  	PerCri p127 = new PerCri("1","27");
  	PerCri p136 = new PerCri("1","36");
  	PerCri p137 = new PerCri("1","37");

  	temp.addElement(p11);
  	temp.addElement(p12);
  	temp.addElement(p13);
  	temp.addElement(p14);
  	temp.addElement(p17);
  	temp.addElement(p18);
  	temp.addElement(p19);
  	temp.addElement(p111);
  	temp.addElement(p112);
  	temp.addElement(p113);
  	temp.addElement(p114);
  	temp.addElement(p115);
  	temp.addElement(p116);
  	temp.addElement(p121);
  	temp.addElement(p122);
  	temp.addElement(p123);
  	temp.addElement(p124);
  	temp.addElement(p126);
  	temp.addElement(p127);
  	temp.addElement(p136);
  	temp.addElement(p137);
  	
  	// perfil 2
  	PerCri p22 = new PerCri("2", "2");
  	PerCri p23 = new PerCri("2", "3");
  	PerCri p24 = new PerCri("2", "4");
  	PerCri p222 = new PerCri("2", "22");
  	PerCri p223 = new PerCri("2", "23");
  	PerCri p224 = new PerCri("2", "24");
  	PerCri p226 = new PerCri("2", "26");
  	PerCri p227 = new PerCri("2", "27");
  	PerCri p228 = new PerCri("2", "28");
  	PerCri p229 = new PerCri("2", "29");
  	PerCri p230 = new PerCri("2", "30");
  	PerCri p231 = new PerCri("2", "31");
  	PerCri p233 = new PerCri("2", "33");
  	PerCri p234 = new PerCri("2", "34");
  	PerCri p235 = new PerCri("2", "35");
  	PerCri p236 = new PerCri("2", "36");
  	PerCri p237 = new PerCri("2", "37");

  	temp.addElement(p22);
  	temp.addElement(p23);
  	temp.addElement(p24);
  	temp.addElement(p222);
  	temp.addElement(p223);
  	temp.addElement(p224);
  	temp.addElement(p226);
  	temp.addElement(p227);
  	temp.addElement(p228);
  	temp.addElement(p229);
  	temp.addElement(p230);
  	temp.addElement(p231);
  	temp.addElement(p233);
  	temp.addElement(p234);
  	temp.addElement(p235);
  	temp.addElement(p236);
  	temp.addElement(p237);
  	
  	
  	// perfil 3
  	PerCri p317 = new PerCri("3", "17");
  	PerCri p318 = new PerCri("3", "18");
  	PerCri p319 = new PerCri("3", "19");
  	PerCri p320 = new PerCri("3", "20");
  	PerCri p322 = new PerCri("3", "22");
  	PerCri p323 = new PerCri("3", "23");
  	PerCri p324 = new PerCri("3", "24");
  	PerCri p325 = new PerCri("3", "25");
  	PerCri p326 = new PerCri("3", "26");
  	PerCri p327 = new PerCri("3", "27");
  	PerCri p336 = new PerCri("3", "36");
  	PerCri p337 = new PerCri("3", "37");
  	PerCri p338 = new PerCri("3", "38");
  	
  	// Insertion order sets the order of getCriPer results, so profile 3 lists criterion 18 before
  	// 17.
  	temp.addElement(p318);
  	temp.addElement(p317);
  	temp.addElement(p319);
  	temp.addElement(p320);
  	temp.addElement(p322);
  	temp.addElement(p323);
  	temp.addElement(p324);
  	temp.addElement(p325);
  	temp.addElement(p326);
  	temp.addElement(p327);
  	temp.addElement(p336);
  	temp.addElement(p337);
  	temp.addElement(p338);
  	
  	
  	// perfil 4
  	PerCri p422 = new PerCri("4", "22");
  	PerCri p423 = new PerCri("4", "23");
  	PerCri p424 = new PerCri("4", "24");
  	PerCri p425 = new PerCri("4", "25");
  	PerCri p426 = new PerCri("4", "26");
  	PerCri p427 = new PerCri("4", "27");
  	PerCri p432 = new PerCri("4", "32");
  	
  	temp.addElement(p422);
  	temp.addElement(p423);
  	temp.addElement(p424);
  	temp.addElement(p425);
  	temp.addElement(p426);
  	temp.addElement(p427);
  	temp.addElement(p432);
  	
  	setPerCris(temp);
  }
  
  /**
   * 35 criteria with string ids; ids 5, 6 and 10 are not defined, so a link to them would resolve
   * to null in getCriterio.
   */
  public static void initCriterios() {
  	
  	Criterio c1 = new Criterio("1", "Estacionamiento reservado para PMR");
  	// criterios de acceso general
  	Criterio c2 = new Criterio("2", "Acceso sin desniveles");
  	Criterio c3 = new Criterio("3", "Acceso parcialmente accesible");
  	Criterio c4 = new Criterio("4", "Puertas mayores de 75 cm");
  	// criterios de aseo
  	Criterio c7 = new Criterio("7", "Aseo adaptado con diámetro de giro mayor o igual a 1.50 metros");
  	Criterio c8 = new Criterio("8", "Inodoro con 1 barra de apoyo");
  	Criterio c9 = new Criterio("9", "Inodoro con 2 barras de apoyo");
  	// criterios de dormitorio
  	Criterio c11 = new Criterio("11", "Habitación adaptada para PMR con ducha");
  	Criterio c12 = new Criterio("12", "Habitación adaptada para PMR con bañera");
  	Criterio c13 = new Criterio("13", "Ducha con asiento");
  	Criterio c14 = new Criterio("14", "Bañera con asiento");
  	Criterio c15 = new Criterio("15", "Piscina con grúa");
  	Criterio c16 = new Criterio("16", "Asientos reservados para PMR");
  	Criterio c17 = new Criterio("17", "Bucle de inducción magnética");
  	Criterio c18 = new Criterio("18", "Mesas redondas");
  	Criterio c19 = new Criterio("19", "Personal conoce la LSE");
  	Criterio c20 = new Criterio("20", "Personal conoce la LSC");
  	Criterio c21 = new Criterio("21", "Se admite perro de asistencia");
  	Criterio c22 = new Criterio("22", "Avisos de emergencia sonoros");
  	Criterio c23 = new Criterio("23", "Avisos de emergencia visuales");
  	Criterio c24 = new Criterio("24", "Audioguías");
  	Criterio c25 = new Criterio("25", "Signoguías");
  	Criterio c26 = new Criterio("26", "Guía multimedia accesible");
  	Criterio c27 = new Criterio("27", "Rótulos de señalización visuales");
  	Criterio c28 = new Criterio("28", "Rótulos de señalización en braille y altorrelieve");
  	Criterio c29 = new Criterio("29", "Planos hápticos (en braille y altorrelieve)");
  	Criterio c30 = new Criterio("30", "Maquetas táctiles");
  	Criterio c31 = new Criterio("31", "Información en braille y altorrelieve");
  	Criterio c32 = new Criterio("32", "Información en lectura fácil");
  	Criterio c33 = new Criterio("33", "Puertas de vidrio con señales de color contrastado");
  	Criterio c34 = new Criterio("34", "Espacio bajo la escalera protegido");
  	Criterio c35 = new Criterio("35", "Sin elementos voladizos");
  	Criterio c36 = new Criterio("36", "Rampas con pasamanos");
  	Criterio c37 = new Criterio("37", "Escaleras con pasamanos");
  	Criterio c38 = new Criterio("38", "Ascensor panorámico");
  	
  	Vector<Criterio> temp = new Vector<Criterio>();
  	temp.addElement(c1);
  	temp.addElement(c2);
  	temp.addElement(c3);
  	temp.addElement(c4);
  	temp.addElement(c7);
  	temp.addElement(c8);
  	temp.addElement(c9);
  	temp.addElement(c11);
  	temp.addElement(c12);
  	temp.addElement(c13);
  	temp.addElement(c14);
  	temp.addElement(c15);
  	temp.addElement(c16);
  	temp.addElement(c17);
  	temp.addElement(c18);
  	temp.addElement(c19);
  	temp.addElement(c20);
  	temp.addElement(c21);
  	temp.addElement(c22);
  	temp.addElement(c23);
  	temp.addElement(c24);
  	temp.addElement(c25);
  	temp.addElement(c26);
  	temp.addElement(c27);
  	temp.addElement(c28);
  	temp.addElement(c29);
  	temp.addElement(c30);
  	temp.addElement(c31);
  	temp.addElement(c32);
  	temp.addElement(c33);
  	temp.addElement(c34);
  	temp.addElement(c35);
  	temp.addElement(c36);
  	temp.addElement(c37);
  	temp.addElement(c38);
  	setCriterios(temp);
  }
  
  
  /**
   * Ten types with ids "1" to "10", each with a colour and a drawable resource; Subtipo rows refer
   * to these ids as their parent.
   */
  public static void initTipos() {
  
  	Tipo tipo1 = new Tipo("1", "Alojamientos", R.color.aloj, R.drawable.t1);
  	Tipo tipo2 = new Tipo("2", "Restauración", R.color.rest, R.drawable.t2);
  	Tipo tipo3 = new Tipo("3", "Oficinas de turismo", R.color.ofic, R.drawable.t3);
  	Tipo tipo4 = new Tipo("4", "Monumentos", R.color.monu, R.drawable.t4);
  	Tipo tipo5 = new Tipo("5", "Museos y bibliotecas", R.color.muse, R.drawable.t5);
  	Tipo tipo6 = new Tipo("6", "Ferias y congresos", R.color.feri, R.drawable.t6);
  	Tipo tipo7 = new Tipo("7", "Naturaleza y playa", R.color.natu, R.drawable.t7);
  	Tipo tipo8 = new Tipo("8", "Ocio", R.color.ocio, R.drawable.t8);
  	Tipo tipo9 = new Tipo("9", "Instalaciones deportivas", R.color.inst, R.drawable.t9);
  	Tipo tipo10 = new Tipo("10", "Rutas urbanas", R.color.ruta, R.drawable.t10);
  	
  	Vector<Tipo> temp = new Vector<Tipo>();
  	
  	temp.addElement(tipo1);
  	temp.addElement(tipo2);
  	temp.addElement(tipo3);
  	temp.addElement(tipo4);
  	temp.addElement(tipo5);
  	temp.addElement(tipo6);
  	temp.addElement(tipo7);
  	temp.addElement(tipo8);
  	temp.addElement(tipo9);
  	temp.addElement(tipo10);
  	setTipos(temp);
  }
  
  /**
   * Thirty subtypes; the second constructor argument is the parent tipo id that
   * getSubtipos(String) compares against getFidTipo.
   */
  public static void initSubtipos() {
  
  	Subtipo s1 = new Subtipo("1", "1", "Hotel / Aparthotel / Hostal / Pensión", R.drawable.s1);
  	Subtipo s2 = new Subtipo("2", "1", "Alojamiento rural", R.drawable.s2);
  	Subtipo s3 = new Subtipo("3", "1", "Albergue", R.drawable.s3);
  	Subtipo s4 = new Subtipo("4", "1", "Camping", R.drawable.s4);
  	
  	Subtipo s5 = new Subtipo("5", "2", "Restaurante / Cafeteria", R.drawable.s5);
  	Subtipo s6 = new Subtipo("6", "2", "Bodega", R.drawable.s6);
  	
  	Subtipo s7 = new Subtipo("7", "3", "Oficina de turismo", R.drawable.s7);
  	
  	Subtipo s8 = new Subtipo("8", "4", "Iglesias / Conventos / Monasterios", R.drawable.s8);
  	Subtipo s9 = new Subtipo("9", "4", "Palacios", R.drawable.s9);
  	Subtipo s10 = new Subtipo("10", "4", "Monumentos arqueológicos y otros monumentos de patrimonio histórico", R.drawable.s10);
  	
  	Subtipo s11 = new Subtipo("11", "5", "Museos y salas de exposiciones", R.drawable.s11);
  	Subtipo s12 = new Subtipo("12", "5", "Bibliotecas y centros culturales", R.drawable.s12);
  	
  	Subtipo s13 = new Subtipo("13", "6", "Ferias y congresos", R.drawable.s13);
  	
  	Subtipo s14 = new Subtipo("14", "7", "Centros de interpretación / Casas del parque / Aulas de la naturaleza", R.drawable.s14);
  	Subtipo s15 = new Subtipo("15", "7", "Mirador / Observatorio", R.drawable.s15);
  	Subtipo s16 = new Subtipo("16", "7", "Vía verde", R.drawable.s16);
		Subtipo s17 = new Subtipo("17", "7", "Jardín Botánico", R.drawable.s17);
  	Subtipo s18 = new Subtipo("18", "7", "Sendero Guiado / autoguiado", R.drawable.s18);
  	Subtipo s19 = new Subtipo("19", "7", "Área recreativa y de descanso", R.drawable.s19);
  	Subtipo s20 = new Subtipo("20", "7", "Playas", R.drawable.s20);
  	
  	Subtipo s21 = new Subtipo("21", "8", "Acuarios / Zoológicos", R.drawable.s21);
  	Subtipo s22 = new Subtipo("22", "8", "Parques de atracciones / Parques temáticos / Parques acuáticos", R.drawable.s22);
  	Subtipo s23 = new Subtipo("23", "8", "Teatros / Cines / Salas de conciertos", R.drawable.s23);
  	Subtipo s24 = new Subtipo("24", "8", "Centros comerciales", R.drawable.s24);
  	Subtipo s25 = new Subtipo("25", "8", "Casinos", R.drawable.s25);
  	Subtipo s26 = new Subtipo("26", "8", "Plazas de Toros", R.drawable.s26);
  	Subtipo s27 = new Subtipo("27", "8", "Actividades de ocio adaptadas", R.drawable.s27);
  	Subtipo s28 = new Subtipo("28", "8", "Planetario", R.drawable.s28);
  	
  	Subtipo s29 = new Subtipo("29", "9", "Gimnasios / Polideportivos / Estadios", R.drawable.s29);
  	
  	Subtipo s30 = new Subtipo("30", "10", "Rutas urbanas", R.drawable.s30);
  	
  	Vector<Subtipo> temp = new Vector<Subtipo>();
  	
  	temp.addElement(s1);
  	temp.addElement(s2);
  	temp.addElement(s3);
  	temp.addElement(s4);
  	temp.addElement(s5);
  	temp.addElement(s6);
  	temp.addElement(s7);
  	temp.addElement(s8);
  	temp.addElement(s9);
  	temp.addElement(s10);
  	temp.addElement(s11);
  	temp.addElement(s12);
  	temp.addElement(s13);
  	temp.addElement(s14);
  	temp.addElement(s15);
  	temp.addElement(s16);
  	temp.addElement(s17);
  	temp.addElement(s18);
  	temp.addElement(s19);
  	temp.addElement(s20);
  	temp.addElement(s21);
  	temp.addElement(s22);
  	temp.addElement(s23);
  	temp.addElement(s24);
  	temp.addElement(s25);
  	temp.addElement(s26);
  	temp.addElement(s27);
  	temp.addElement(s28);
  	temp.addElement(s29);
  	temp.addElement(s30);
  	setSubtipos(temp);
  }
  
  
  /**
   * Replaces both the favourites and the results with one-element vectors. getTest is called
   * twice, so the two lists hold separate objects with the same id "0".
   */
  public static void initRes() {
  	Vector<Establecimiento> newEstFavoritos = new Vector<Establecimiento>();
		newEstFavoritos.addElement(getTest());
		setEstFavoritos(newEstFavoritos);
		Vector<Establecimiento> newEstResultados = new Vector<Establecimiento>();
		newEstResultados.addElement(getTest());
		setResultados(newEstResultados);
  }
  
  /**
   * Builds a fixed Establecimiento with id "0", 26 Linea entries and one Foto. The Linea entries
   * use second-argument values 0 to 6, their labels follow that grouping, and the fourth argument
   * runs from 1 to 26 in insertion order.
   */
  public static Establecimiento getTest() {
  	
  	Linea linea11 = new Linea("0", 0, 0, 1, "Cabecera 1", 0);
		Linea linea12 = new Linea("0", 0, 1, 2, "Titulo 1", 0);
		Linea linea13 = new Linea("0", 0, 2, 3, "Texto 1", 0);
		
		Linea linea21 = new Linea("0", 1, 0, 4, "Cabecera 2", 0);
		Linea linea22 = new Linea("0", 1, 1, 5, "Titulo 2", 0);
		Linea linea23 = new Linea("0", 1, 2, 6, "Texto 2", 0);
		
		Linea linea31 = new Linea("0", 2, 0, 7, "Cabecera 1 3", 0);
		Linea linea32 = new Linea("0", 2, 1, 8, "Titulo 1 3", 0);
		Linea linea33 = new Linea("0", 2, 2, 9, "Texto 1 3", 0);
		Linea linea34 = new Linea("0", 2, 2, 10, "Texto 2 3", 0);
		Linea linea35 = new Linea("0", 2, 0, 11, "Cabecera 2 3", 0);
		Linea linea36 = new Linea("0", 2, 2, 12, "Texto 3 3", 0);
		Linea linea37 = new Linea("0", 2, 1, 13, "Titulo 2 3", 0);
		Linea linea38 = new Linea("0", 2, 2, 14, "Texto 4 3", 0);
		
		Linea linea41 = new Linea("0", 3, 0, 15, "Cabecera 4", 0);
		Linea linea42 = new Linea("0", 3, 1, 16, "Titulo 4", 0);
		Linea linea43 = new Linea("0", 3, 2, 17, "Texto 4", 0);
		Linea linea51 = new Linea("0", 4, 0, 18, "Cabecera 5", 0);
		Linea linea52 = new Linea("0", 4, 1, 19, "Titulo 5", 0);
		Linea linea53 = new Linea("0", 4, 2, 20, "Texto 5", 0);
		Linea linea61 = new Linea("0", 5, 0, 21, "Cabecera 6", 0);
		Linea linea62 = new Linea("0", 5, 1, 22, "Titulo 6", 0);
		Linea linea63 = new Linea("0", 5, 2, 23, "Texto 6", 0);
		Linea linea71 = new Linea("0", 6, 0, 24, "Cabecera 7", 0);
		Linea linea72 = new Linea("0", 6, 1, 25, "Titulo 7", 0);
		Linea linea73 = new Linea("0", 6, 2, 26, "Texto 7", 0);
		
		Vector<Linea> lineas = new Vector<Linea>();
		lineas.addElement(linea11);
		lineas.addElement(linea12);
		lineas.addElement(linea13);
		lineas.addElement(linea21);
		lineas.addElement(linea22);
		lineas.addElement(linea23);
		lineas.addElement(linea31);
		lineas.addElement(linea32);
		lineas.addElement(linea33);
		lineas.addElement(linea34);
		lineas.addElement(linea35);
		lineas.addElement(linea36);
		lineas.addElement(linea37);
		lineas.addElement(linea38);
		lineas.addElement(linea41);
		lineas.addElement(linea42);
		lineas.addElement(linea43);
		lineas.addElement(linea51);
		lineas.addElement(linea52);
		lineas.addElement(linea53);
		lineas.addElement(linea61);
		lineas.addElement(linea62);
		lineas.addElement(linea63);
		lineas.addElement(linea71);
		lineas.addElement(linea72);
		lineas.addElement(linea73);
		
		Foto foto = new Foto(1, "0", "http://media.example/downloads/r1.jpg", "Foto principal");
		Vector<Foto> fotos = new Vector<Foto>();
		fotos.addElement(foto);
		
		return new Establecimiento("0", "Test Nombre", "5", "11", "Direccion", "localidad", "provincia", "cp", "telefono", "web",
			43.370525, -8.398268, "1.2 Km", lineas, fotos, true);
  	
  }
  
  
  /**
   * Session holders with no side effects; each stays null until its setter runs.
   */
  public static void setLogin(Usuario usuario) { login = usuario;	}
  public static Usuario getLogin() {	return login;	}
  public static void setAlta(Usuario usuario) { alta = usuario;	}
  public static Usuario getAlta() {	return alta;	}
  public static void setBusqueda(Establecimiento establecimiento) { busqueda = establecimiento;	}
  public static Establecimiento getBusqueda() {	return busqueda;	}
  public static void setEstablecimiento(Establecimiento establecimiento) { resultado = establecimiento;	}
  public static Establecimiento getEstablecimiento() {	return resultado;	}
  public static GPSPosition getPosicion() { return posicion; }
  public static void setPosicion(GPSPosition posicion) { DBStore.posicion = posicion; }
  public static Establecimiento getCerca() { return cerca; }
  public static void setCerca(Establecimiento cerca) { DBStore.cerca = cerca; }
  public static String getCriteriosav() { return criteriosav; }
  public static void setCriteriosav(String criteriosav) { DBStore.criteriosav = criteriosav; }
	/**
	 * Returns a fresh empty vector for null without storing it, same as getCriteriosUsuario.
	 */
	public static Vector<Perfil> getUsperfiles() {
		if (usperfiles == null)
			return new Vector<Perfil>();
		
		return usperfiles;
	}
	/**
	 * Stores the new selection, then for each known profile not in it removes that profile's
	 * criteria from uscriterios, except criteria also linked to some other profile. Example:
	 * selecting only profile 2 drops criterion 1 (linked only to profile 1) but keeps criterion 2,
	 * which profile 2 also has. usperfiles must be non-null here.
	 */
	public static void setUsperfiles(Vector<Perfil> usperfiles) {
		DBStore.usperfiles = usperfiles;
		
		// eliminar criterios extra
		Vector<Perfil> todos = getPerfiles();
		int tsize = todos.size();
		for (int i=0; i<tsize; i++) {
			Perfil perfil = todos.elementAt(i);
			int usize = usperfiles.size();
			boolean esta = false;
			for (int j=0; j<usize && !esta; j++) {
				Perfil usperfil = usperfiles.elementAt(j);
				if (perfil.getId().equals(usperfil.getId())) {
					esta = true;
				}
			}
			if (!esta) {
				delCriteriosUs(perfil.getId());
			}
		}
	} 
	public static Vector<Criterio> getUscriterios() {
		if (uscriterios == null)
			return new Vector<Criterio>();
		
		return uscriterios;
	}
	public static void setUscriterios(Vector<Criterio> uscriterios) { DBStore.uscriterios = uscriterios;	}

	/**
	 * Removes from criteriosusuario one occurrence of each criterion linked to idperfil, without
	 * checking other profiles. Example: for "4" it removes 22 to 27 and 32 if present, even though
	 * 22 is also linked to profiles 1, 2 and 3.
	 */
	public static void delUsuarioCriteriosPer(String idperfil) {
		Vector<Criterio> temp = getCriteriosUsuario();
		// los eliminamos uno por uno
		Vector<Criterio> pc = getCriPer(idperfil);
		int psize = pc.size();
		for (int i=0; i<psize; i++) {
			Criterio pcriterio = pc.elementAt(i);
			int tsize = temp.size();
			boolean found = false;
			int index = -1;
			for (int j=0; j<tsize && !found; j++) {
				Criterio criterio = temp.elementAt(j);
				if (criterio.getId().equals(pcriterio.getId())) {
					index = j;
					found = true;
				}
			}
			if (found && (index > -1)) {
				temp.removeElementAt(index);
			}
		}		
		setCriteriosUsuario(temp);
  }

	/**
	 * Same one-occurrence-per-criterion removal applied to uscriterios.
	 */
	public static void delUscriteriosPer(String idperfil) {
		Vector<Criterio> temp = getUscriterios();
		// los eliminamos uno por uno
		Vector<Criterio> pc = getCriPer(idperfil);
		int psize = pc.size();
		for (int i=0; i<psize; i++) {
			Criterio pcriterio = pc.elementAt(i);
			int tsize = temp.size();
			boolean found = false;
			int index = -1;
			for (int j=0; j<tsize && !found; j++) {
				Criterio criterio = temp.elementAt(j);
				if (criterio.getId().equals(pcriterio.getId())) {
					index = j;
					found = true;
				}
			}
			if (found && (index > -1)) {
				temp.removeElementAt(index);
			}
		}		
		setUscriterios(temp);
  }

	/**
	 * Appends every element in order with no duplicate check. A criterion added twice needs two
	 * removals, since delCriUsuario removes only the first match.
	 */
	public static void addUsuarioCriterios(Vector<Criterio> newUscriterios) {
		Vector<Criterio> temp = getCriteriosUsuario();
		
		int tsize = newUscriterios.size();
		for (int i=0; i<tsize; i++) {
			Criterio criterio = newUscriterios.elementAt(i);
			temp.addElement(criterio);
		}
		setCriteriosUsuario(temp);	
	}
	
	/**
	 * Appends to uscriterios the same way; a null field starts from the fresh empty vector, which
	 * setUscriterios then stores.
	 */
	public static void addUscriterios(Vector<Criterio> newUscriterios) {
		Vector<Criterio> temp = getUscriterios();
		
		int tsize = newUscriterios.size();
		for (int i=0; i<tsize; i++) {
			Criterio criterio = newUscriterios.elementAt(i);
			temp.addElement(criterio);
		}
		setUscriterios(temp);	
	}
	
	// me indica si idperfil tiene el criterio idcriterio
	public static boolean hayCriterio(String idperfil, String idcriterio) {
		// obtenemos los criterios del perfil
		Vector<Criterio> perc = getCriPer(idperfil);
		// Linear search of the profile's criteria by id; for profile "5" or an unknown profile the
		// list is empty and the answer is false.
		int psize = perc.size();
		for (int i=0; i<psize; i++) {
			Criterio criterio = perc.elementAt(i);
			if (criterio.getId().equals(idcriterio))
				return true;
		}
		return false;
	}
	
	// me indica si algun perfil distinto de idperfil tiene el criterio idcriterio
	public static boolean estaCriterio(String idperfil, String idcriterio) {
		// Checks every known profile, not only the ones the user selected. Example:
		// estaCriterio("1", "21") is false because criterion 21 appears only under profile 1,
		// while estaCriterio("1", "22") is true through profile 2.
		Vector<Perfil> perf = getPerfiles();
		
		for (int i=0; i<perf.size(); i++) {
			Perfil perfil = perf.elementAt(i);
			if (!perfil.getId().equals(idperfil)) {
				boolean hay = hayCriterio(perfil.getId(), idcriterio);
				if (hay)
					return true;
			}
		}
		return false;
	}
	
	/** me encargo de eliminar de la lista de uscriterios los criterios de
	    idperfil que no tiene ningun otro perfil */
	public static void delCriteriosUs(String idperfil) {
		// recorro los criterios de idperfil
		Vector<Criterio> cris = getCriPer(idperfil);
		int csize = cris.size();
		for (int i=0; i<csize; i++) {
			Criterio criterio = cris.elementAt(i);
			// busco si criterio esta en otros perfiles
			boolean esta = estaCriterio(idperfil, criterio.getId());
			if (!esta) {
				delCriUs(criterio.getId());
			}
		}
	}
	
	/** me encargo de eliminar de la lista de criteriosusuario los criterios de
	    idperfil que no tiene ningun otro perfil */
	public static void delCriteriosUsuario(String idperfil) {
		// recorro los criterios de idperfil
		Vector<Criterio> cris = getCriPer(idperfil);
		int csize = cris.size();
		for (int i=0; i<csize; i++) {
			Criterio criterio = cris.elementAt(i);
			// busco si criterio esta en otros perfiles
			boolean esta = estaCriterio(idperfil, criterio.getId());
			if (!esta) {
				delCriUsuario(criterio.getId());
			}
		}
	}
	
	/** elimina el criterio idcriterio de uscriterios */
	public static void delCriUs(String idcriterio) {
		// Removes at most the first match; the loop stops right after removeElementAt, so the size
		// read earlier is never used past the shrink. The vector is live, so the set call only
		// restores the same reference.
		Vector<Criterio> uscri = getUscriterios();
		int usize = uscri.size();
		boolean found = false;
		for (int i=0; i<usize && !found; i++) {
			Criterio criterio = uscri.elementAt(i);
			if (criterio.getId().equals(idcriterio)) {
				uscri.removeElementAt(i);
				found = true;
			}
		}
		if (found) {
			setUscriterios(uscri);
		}
	}
	
	/** elimina el criterio idcriterio de los criteriosusuario */
	public static void delCriUsuario(String idcriterio) {
		// Same first-match removal from criteriosusuario; a criterion stored twice keeps one copy.
		Vector<Criterio> uscri = getCriteriosUsuario();
		int usize = uscri.size();
		boolean found = false;
		for (int i=0; i<usize && !found; i++) {
			Criterio criterio = uscri.elementAt(i);
			if (criterio.getId().equals(idcriterio)) {
				uscri.removeElementAt(i);
				found = true;
			}
		}
		if (found) {
			setCriteriosUsuario(uscri);
		}
	}
	
	/** informa si el criterio idcriterio esta dentro de los criteriosusuario */
	public static boolean hayCriterioUsuario(String idcriterio) {
		// Linear membership test by criterion id; an empty or unset list gives false.
		Vector<Criterio> cris = getCriteriosUsuario();
		int csize = cris.size();
		for (int i=0; i<csize; i++) {
			Criterio criterio = cris.elementAt(i);
			if (criterio.getId().equals(idcriterio)) {
				return true;
			}
		}
		return false;
	}
	
	public static String getSetfavorito() { return setfavorito; }
	public static void setSetfavorito(String setfavorito) { DBStore.setfavorito = setfavorito; }
	
	/**
	 * Removes the first favourite with the same id as delEst; nothing changes if none matches.
	 * estfavoritos must be non-null.
	 */
	public static void delFavorito(Establecimiento delEst) {
		Vector<Establecimiento> favs = getEstFavoritos();
		int fsize = favs.size();
		boolean found = false;
		for (int i=0; i<fsize && !found; i++) {
			Establecimiento est = favs.elementAt(i);
			if (est.getId().equals(delEst.getId())) {
				found = true;
				favs.removeElementAt(i);
			}
		}
		if (found) {
			setEstFavoritos(favs);
		}		
	}
	
	/**
	 * Replaces a favourite with the same id in place and does nothing if no favourite has that id.
	 */
	public static void setFavorito(Establecimiento fav) {
		Vector<Establecimiento> favs = getEstFavoritos();
		int fsize = favs.size();
		boolean found = false;
		for (int i=0; i<fsize && !found; i++) {
			Establecimiento est = favs.elementAt(i);
			if (est.getId().equals(fav.getId())) {
				found = true;
				favs.setElementAt(fav, i);
			}
		}
		if (found) {
			setEstFavoritos(favs);
		}
	}
	
	/**
	 * Upsert by id: an existing entry is replaced at its position, otherwise the new one goes to
	 * index 0. Example: adding id "7" to [3, 5] gives [7, 3, 5], while adding "5" keeps the order.
	 */
	public static void addFavorito(Establecimiento fav) {
		Vector<Establecimiento> favs = getEstFavoritos();
		int fsize = favs.size();
		boolean found = false;
		for (int i=0; i<fsize && !found; i++) {
			Establecimiento est = favs.elementAt(i);
			if (est.getId().equals(fav.getId())) {
				found = true;
				favs.setElementAt(fav, i);
			}
		}
		if (!found) {
			favs.insertElementAt(fav, 0);
		}
		setEstFavoritos(favs);
	}
	
	/**
	 * Replaces a search result with the same id in place; unknown ids are ignored rather than
	 * added. The local name hides the static field but refers to the same vector.
	 */
	public static void setResultado(Establecimiento res) {
		Vector<Establecimiento> resultados = getResultados();
		int rsize = resultados.size();
		boolean found = false;
		for (int i=0; i<rsize && !found; i++) {
			Establecimiento est = resultados.elementAt(i);
			if (est.getId().equals(res.getId())) {
				resultados.setElementAt(res, i);
				found = true;
			}
		}
		if (found) {
			setResultados(resultados);
		}
	}

	/**
	 * Null yields a fresh, unstored empty vector; otherwise the live list loaded or set earlier.
	 */
	public static Vector<Perfil> getPerfilesUsuario() {
		
		if (perfilesusuario == null)
			return new Vector<Perfil>();
		
		return perfilesusuario;
	}
	
	/**
	 * Load-or-create for storeusper, as in getPCriteriosUsuario; init calls this so the field is
	 * non-null afterwards.
	 */
	public static Vector<Perfil> getPPerfilesUsuario() {
  	
		String storename = storeusper;

  	synchronized(storename) {
    	perfilesusuario = (Vector<Perfil>)readStore(storename);
  	}
  	if (perfilesusuario == null) {
  		perfilesusuario = new Vector<Perfil>();
    	synchronized(storename) {
    		writeStore(storename, perfilesusuario);
  		}
  	}
  	return perfilesusuario;
  }

	/**
	 * In-memory only: stores the list and prunes criteriosusuario of criteria belonging solely to
	 * profiles left out, by the same rule as setUsperfiles. Saving takes separate calls to
	 * setPPerfilesUsuario and setPCriteriosUsuario.
	 */
	public static void setPerfilesUsuario(Vector<Perfil> perfilesusuario) {
		DBStore.perfilesusuario = perfilesusuario;
		
		// eliminar criterios extra
		Vector<Perfil> todos = getPerfiles();
		int tsize = todos.size();
		for (int i=0; i<tsize; i++) {
			Perfil perfil = todos.elementAt(i);
			int usize = perfilesusuario.size();
			boolean esta = false;
			for (int j=0; j<usize && !esta; j++) {
				Perfil usperfil = perfilesusuario.elementAt(j);
				if (perfil.getId().equals(usperfil.getId())) {
					esta = true;
				}
			}
			if (!esta) {
				delCriteriosUsuario(perfil.getId());
			}
		}
	}

	/**
	 * Saves the profiles to storeusper but does not run the criterion pruning that
	 * setPerfilesUsuario does.
	 */
	public static boolean setPPerfilesUsuario(Vector<Perfil> newperfilesusuario) {
		
		boolean correct = true;
		
  	try {
    	perfilesusuario = newperfilesusuario;
    	String storename = storeusper;
  		synchronized(storename) {
    		correct = writeStore(storename, perfilesusuario);
  		}
  	}	
  	catch(Exception e) {
    	correct = false;
  	}
  	return correct;
  }

	/**
	 * Turns a null field into an empty string and keeps it, so callers never receive null.
	 */
	public static String getPassperfil() {
		if (passperfil == null) passperfil = "";
		return passperfil;
	}

	public static void setPassperfil(String passperfil) { DBStore.passperfil = passperfil; }

  /**
   * File names in app-private storage for readStore and writeStore; the getP/setP methods also
   * lock on these string objects.
   */
  static String storecri = "storecri";
  static String storeper = "storeper";
  static String storeus = "storeus";
  static String storepro = "storepro";
  static String storetc = "storetc";
  static String storepc = "storepc";
  static String storeuc = "storeuc";
  static String storeup = "storeup";
  static String storefav = "storefav";
  static String storeef = "storeef";
  static String storelog = "storelog";
  static String storealm = "storealm";
  static String storeuscri = "storeuscri";
  static String storeusper = "storeusper";
}
