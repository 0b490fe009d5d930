package elretro.turismoaccesible;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Composite view that lists one folder at a time: a path label above a ListView, which gets a new
 * FileList adapter for each listing. init starts at /sdcard when it exists and at "/" otherwise.
 * reload lists the new folder when given one; for any other path it passes the path to the current
 * screen through DBStore.ms.redirect("file", path). The field ruta holds the shown folder and is
 * read by isRoot and atras, so init must run before either. An optional suffix filter limits which
 * files appear, while folders always appear.
 */
public class FileManager extends LinearLayout {

	private TextView textRuta;
	private String base = "/";
	/**
	 * Null means no filtering. It is read on every listing, so a change takes effect from the next
	 * init or reload.
	 */
	private String[] filtro;
	private String ruta;
	private ListView listaArchivos;
	
	public FileManager(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.listamanager, this);
		listaArchivos = (ListView)findViewById(R.id.listView1);
		textRuta = (TextView)findViewById(R.id.textView1);
	}
	
	public FileManager(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.listamanager,this);
		listaArchivos = (ListView)findViewById(R.id.listView1);
		textRuta = (TextView)findViewById(R.id.textView1);
	}
	
	public void setFiltro(String[] filtro) {
		this.filtro = filtro;
	}
	
	public void init() {
	     File testSD = new File("/sdcard");
	     if (testSD.exists()) {
	    	 base = "/sdcard";
	     }
	     textRuta.setText(base);
	     // Ellipsizing at the start keeps the end of a long path, the current folder name,
	     // visible.
	     textRuta.setEllipsize(TextUtils.TruncateAt.START);
	     ArrayList<String[]> archivos = getFiles(base,filtro);
	     FileList lista = new FileList(getContext(),archivos,this);
	     listaArchivos.setClickable(true);
	     listaArchivos.setAdapter(lista);
	}
	
    private ArrayList<String[]> getFiles(String ruta, String[] filtro) {
    	// Only this overload records the folder. The File overload does not, which is why reload
    	// sets ruta itself.
    	this.ruta = ruta;
        File file = new File(ruta);
        return getFiles(file,filtro);
    }
    
    //lista los archivos contenidos en una carpeta, con cierto filtrado
    private ArrayList<String[]> getFiles(File archivo, String[] filtro) {
        File[] archivos = null;
        FilenameFilter filefiltro = new FilenameFilter() {
        	@Override
        	public boolean accept(File dir,String filename) {
        		File archivo = new File(dir.getPath()+"/"+filename);
        		boolean cumple = false;
        		// Folders always pass so the user can keep navigating. Suffixes are compared
        		// case-insensitively, so filter {".JPG"} accepts "foto.jpg", and once one suffix
        		// matches the rest are skipped.
        		if (archivo.isDirectory()) return cumple=true;
        		if (filtro==null) return cumple=true;
        		for (String ext : filtro) {
        			if (cumple) continue;
        			if (filename.toLowerCase().endsWith(ext.toLowerCase())) {
        				cumple = true;
        			}
        		}
        		return cumple;
        	}
        };
        
        // listFiles returns null when the path is not a readable folder; that case is handled
        // below.
        if (filtro == null) {
        	archivos = archivo.listFiles();
        } else {
        	archivos = archivo.listFiles(filefiltro);
        }
       
        // los directorios van primero, luego se ordena según el nombre
        Comparator<? super File> fileComparator = new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                int res = 0;
                if (lhs.isDirectory() && !rhs.isDirectory()) {
                	res = -1;
                }
                if (!lhs.isDirectory() && rhs.isDirectory()) {
                	res = 1;
                }
                if ((lhs.isDirectory() && rhs.isDirectory()) ||
                	(!lhs.isDirectory() && !rhs.isDirectory())) { 
                    // Names compare with String.compareTo, which is case-sensitive, so "Zeta"
                    // sorts before "alpha".
                    res = lhs.getName().compareTo(rhs.getName());
                }
                return res;
            }
        };
 
        // lista de datos de los archivos: {tipo, nombre, ruta}
        ArrayList<String[]> lista = new ArrayList<String[]>();
        
        // agrega la entrada para volver al directorio padre
        String parent = archivo.getParent();
        // The parent entry comes first with type "". It is absent at "/", whose getParent is null.
        if (parent != null) {
            lista.add(new String[] {"","Volver",parent} );
        }        
        
        // If the listing failed, only the parent entry is returned.
        if (archivos != null) {
            Arrays.sort(archivos, fileComparator);
 
            for (File file : archivos) {
                String isFile = "0";
                if(file.isDirectory()) {
                    isFile = "1";
                }
                String[] datos = {isFile,file.getName(),file.getPath()};
                lista.add(datos);
            }
        } 
        return lista;
    }  
 
   /**
    * recarga la carpeta a la que se le da clic, o ejecuta la información asociada al archivo
    * @param ruta
    */
   public void reload(String ruta) {
	   // A null path, which atras produces at "/", is ignored.
	   if (ruta != null) {
		   File archivo = new File(ruta);
		   if (archivo.isDirectory()) {
			   this.ruta = ruta;
			   textRuta.setText(ruta);
			    textRuta.setEllipsize(TextUtils.TruncateAt.START);
			    ArrayList<String[]> archivos = getFiles(archivo,filtro);
			    FileList lista = new FileList(getContext(),archivos,this);
			    listaArchivos.setClickable(true);
			    listaArchivos.setAdapter(lista);
		   } else {
			   // Any non-folder path goes to whichever screen DBStore.ms holds, including a path
			   // that no longer exists, since isDirectory is false for it.
			   DBStore.ms.redirect("file",ruta);
		   }
	   }
	}
   
   public boolean isRoot()
   {
	   // The match is exact, so at the /sdcard start folder this is false until the user climbs to
	   // "/".
	   return ruta.equals("/");
   }
   
   public void atras() {
	   File file = new File(ruta);
	   this.reload(file.getParent());
   }
}
