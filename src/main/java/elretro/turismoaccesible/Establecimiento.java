package elretro.turismoaccesible;

import java.io.Serializable;
import java.text.Collator;
import java.util.Vector;

/**
 * The natural order compares nombre only, so two establishments with equal names compare as equal
 * even when their ids differ.
 */
public class Establecimiento extends Recibible implements Serializable, Comparable<Establecimiento>{
	private static final long serialVersionUID = 0l;
	private String id,nombre,fidtipo,fidsubtipo;
	private String direccion,localidad,provincia,cp;
	private String telefono,web;
	private String fidprovincia;
	private double dlatitud,dlongitud;
	private String distancia;
	private Vector<Linea> lineas;
	private Vector<Foto> fotos;
	private Vector<Criterio> criterios;
	/**
	 * completo is set to true only by the full-data constructor and to false by the header
	 * constructor; the other constructors leave it at its default, false.
	 */
	private boolean completo,favorito;
	
	// al importar datos
	public Establecimiento(String id,String nombre,String fidtipo,String fidsubtipo,String direccion,
			String localidad,String provincia,String cp,String telefono,String web,double dlatitud,
			double dlongitud,String distancia,Vector<Linea> lineas,Vector<Foto> fotos,boolean favorito) {
		this.id=id;
		this.nombre=nombre;
		this.fidtipo=fidtipo;
		this.fidsubtipo=fidsubtipo;
		this.direccion=direccion;
		this.localidad=localidad;
		this.provincia=provincia;
		this.cp=cp;
		this.telefono=telefono;
		this.web=web;
		this.dlatitud=dlatitud;
		this.dlongitud=dlongitud;
		this.distancia=distancia;
		this.lineas=lineas;
		this.fotos=fotos;
		// Marks the instance as carrying address, contact, lines and photos; criterios and
		// fidprovincia remain null.
		this.completo=true;
		this.favorito=favorito;
	}
	
	// desde cab
	public Establecimiento(String id,String nombre,String fidtipo,String fidsubtipo,double dlatitud,
			double dlongitud,String distancia,boolean favorito) {
		this.id=id;
		this.nombre=nombre;
		this.fidtipo=fidtipo;
		this.fidsubtipo=fidsubtipo;
		this.dlatitud=dlatitud;
		this.dlongitud=dlongitud;
		this.distancia=distancia;
		// Address, contact fields, lines and photos stay null in this form, and getDirCompleta and
		// getLineas(int) both read fields it does not fill.
		this.completo=false;
		this.favorito=favorito;
	}
	
	// al generar la busqueda
	public Establecimiento(String nombre,String fidprovincia,String fidtipo,String distancia,
			Vector<Criterio> criterios,boolean favorito) {
		// id, coordinates and address stay unset; nombre, fidprovincia and fidtipo are the values
		// genDataBusqueda writes out, and completo is left false.
		this.nombre=nombre;
		this.fidprovincia=fidprovincia;
		this.fidtipo=fidtipo;
		this.distancia=distancia;
		this.criterios=criterios;
		this.favorito=favorito;
	}
	
	public Establecimiento(String id) {
		this.id=id;
	}
	
	// al generar data busqueda cerca
	public Establecimiento(String fidtipo,String distancia,double dlatitud,double dlongitud) {
		// Holds exactly the four values that genDataCerca writes out.
		this.fidtipo=fidtipo;
		this.distancia=distancia;
		this.dlatitud=dlatitud;
		this.dlongitud=dlongitud;
	}
	
	public String getId() {
		return id;
	}
	
	public String getNombre() {
		return nombre;
	}
	
	public String getFidTipo() {
		return fidtipo;
	}
	
	public String getFidSubtipo() {
		return fidsubtipo;
	}
	
	public String getDireccion() {
		return direccion;
	}
	
	public String getLocalidad() {
		return localidad;
	}
	
	public String getProvincia() {
		return provincia;
	}
	
	public String getCP() {
		return cp;
	}
	
	public String getTelefono() {
		return telefono;
	}
	
	public String getWeb() {
		return web;
	}
	
	public Vector<Foto> getFotos() {
		return fotos;
	}
	
	public Foto getFirstFoto() {
		Foto foto;
		// Returns null both when no photo list was loaded and when the list is empty.
		if(fotos != null && fotos.size() > 0) {
			foto = fotos.elementAt(0);
		} else {
			foto = null;
		}
		return foto; 
	}
	
	public Foto getFoto(int index) {
		Foto foto = null;
		
		// Any failure, whether a null list or an index outside 0..size-1, yields null instead of
		// an exception.
		try {
			foto = fotos.elementAt(index);
		}catch(Exception e) {}
		return foto; 
	}

	public int getNextFoto(int nfoto) {
		int res = -1;

		if(fotos != null) {
			int fsize = fotos.size();
			// Returns the next index, or -1 at the end. With three photos, 0 gives 1, 1 gives 2
			// and 2 gives -1; a null list also gives -1.
			if(nfoto < (fsize-1)) {
				res = nfoto+1;
			}
		}
		return res;
	}
	
	public int getPrevFoto(int nfoto) {
		int res = -1;
		
		if(fotos !=null) {
			// Any positive index steps back by one, so 2 gives 1, while 0 or a null list gives -1;
			// the index is not compared with the list size.
			if(nfoto > 0) {
				res = nfoto-1;
			}
		}
		return res;
	}
	
	public double getLatitud() {
		return dlatitud;
	}
	
	public double getLongitud() {
		return dlongitud;
	}
	
	public String getDistancia() {
		return distancia;
	}
	
	public Vector<Linea> getLineas() {
		return lineas;
	}
	
	public Vector<Linea> getLineas(int seccion) {
		Vector<Linea> temp = new Vector<Linea>();
		Linea linea;
		// lineas must already be loaded, and only the full-data constructor loads it.
		int lsize = lineas.size();
		
		for(int i=0;i<lsize;i++) {
			linea = lineas.elementAt(i);
			// seccion is zero-based while Linea sections start at one, so seccion 0 selects the
			// lines whose getSeccion() is 1; their original order is kept.
			if(linea.getSeccion() == (seccion+1))
				temp.addElement(linea);
		}
		return temp;
	}
	
	public boolean getCompleto() {
		return completo;
	}
	
	public void setCompleto(boolean completo) {
		this.completo = completo;
	}
	
	public boolean getFavorito() {
		return favorito;
	}
	
	public void setFavorito(boolean favorito) {
		this.favorito = favorito;
	}
	
	public static Establecimiento procCab(String data) {
		Establecimiento establecimiento;
		
		// Expects eight fields, each ending in '|': id, nombre, fidtipo, fidsubtipo, latitude,
		// longitude, distancia and the favourite flag. If a separator is missing, indexOf returns
		// -1, substring throws and the method returns null.
		try {
			int lastindex=0;
			int searchindex=data.indexOf("|",lastindex);
			String id=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String nombre=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String fidtipo=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String fidsubtipo=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String slatitud=data.substring(lastindex,searchindex);
			double dlatitud=0.0;
			// A coordinate that cannot be parsed becomes 0.0 instead of rejecting the record.
			try {
				dlatitud=Double.parseDouble(slatitud);
			} catch(Exception e) {};
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String slongitud=data.substring(lastindex,searchindex);
			double dlongitud=0.0;
			try {
				dlongitud=Double.parseDouble(slongitud);
			} catch(Exception e) {};
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String distancia=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String sfav=data.substring(lastindex,searchindex);
			lastindex=searchindex+1;
			boolean fav=true;
			// Only the exact text "0" clears the flag; any other value, including an empty field,
			// marks the establishment as a favourite.
			if(sfav.equals("0"))
				fav=false;
			
			establecimiento = new Establecimiento(id,nombre,fidtipo,fidsubtipo,dlatitud,dlongitud,distancia,fav);
		} catch(Exception e) {
			establecimiento=null;
		}
		
		return establecimiento;
	}
	
	public static Establecimiento procData(String data) {
		Establecimiento establecimiento;
		
		// Expects sixteen '|'-terminated fields in this order: id, nombre, fidtipo, fidsubtipo,
		// direccion, localidad, provincia, cp, telefono, web, latitude, longitude, distancia,
		// lines, photos and the favourite flag. Text after the sixteenth separator is ignored, and
		// a missing separator returns null.
		try {
			int lastindex=0;
			int searchindex=data.indexOf("|",lastindex);
			String id=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String nombre=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String fidtipo=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String fidsubtipo=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String direccion=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String localidad=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String provincia=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String cp=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String telefono=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String web=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String slatitud=data.substring(lastindex,searchindex);
			double dlatitud=0.0;
			try {
				dlatitud=Double.parseDouble(slatitud);
			} catch(Exception e) {};
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String slongitud=data.substring(lastindex,searchindex);
			double dlongitud=0.0;
			try {
				dlongitud=Double.parseDouble(slongitud);
			} catch(Exception e) {};
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String sdistancia=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			Vector<Linea> lineas = new Vector<Linea>();
			Linea linea;
			searchindex=data.indexOf("|",lastindex);
			String slineas=data.substring(lastindex,searchindex);
			lastindex=searchindex+1;
			
			if(!slineas.equals("")) {
				String alineas[]=slineas.split("\u00a8");
				
				for(int i=0;i<alineas.length;i++) {
					linea=Linea.procData(alineas[i]);
					
					if(linea != null) {
						lineas.addElement(linea);
					}
				}
			}
			
			Vector<Foto> fotos = new Vector<Foto>();
			Foto lafoto;
			searchindex=data.indexOf("|",lastindex);
			String sfotos=data.substring(lastindex,searchindex);
			lastindex=searchindex+1;
			// Photos follow the same rules as the lines field and are parsed by Foto.procData.
			if(!sfotos.equals("")) {
				String afotos[]=sfotos.split("\u00a8");
				for(int i=0;i<afotos.length;i++) {
					lafoto=Foto.procData(afotos[i]);
					
					if(lafoto != null) {
						fotos.addElement(lafoto);
					}
				}
			}
			
			searchindex=data.indexOf("|",lastindex);
			String sfav=data.substring(lastindex,searchindex);
			lastindex=searchindex+1;
			boolean fav=true;
			if(sfav.equals("0"))
				fav=false;
				
			establecimiento = new Establecimiento(id,nombre,fidtipo,fidsubtipo,direccion,localidad,provincia,
					cp,telefono,web,dlatitud,dlongitud,sdistancia,lineas,fotos,fav);
			// Clears the inherited IsDel flag on every record parsed here.
			establecimiento.setIsDel(false);
		} catch(Exception e) {
			establecimiento=null;
		}
		
		return establecimiento;
	}

	public int compareTo(Establecimiento another) {
		try {
			String m1 = this.getNombre();
		    String m2 = another.getNombre();

		    // Collator.getInstance() uses the default locale, and TERTIARY strength keeps case and
		    // accent differences, so names are ordered alphabetically for that locale rather than
		    // by raw char codes.
		    Collator sc = Collator.getInstance();
			sc.setStrength(Collator.TERTIARY);
			return sc.compare(m1,m2);
		} catch (Exception e) {
			throw new ClassCastException();
		}
	}
	
	public String toString() {
		return this.getNombre();
	}
	
	public String getLinea1() {
		return this.getNombre();
	}
	
	public String getLinea2() {
		return this.getDirCompleta();
	}
	
	/**
	 * Joins the non-empty parts and adds a separator only after earlier text. Parts "D", "C", "L"
	 * and "P" give "D, C - L (P)", while provincia "P" alone gives "P" without parentheses. All
	 * four fields must be non-null.
	 */
	public String getDirCompleta() {
		String dircompleta="";
		
		if(!direccion.equals("")) {
			dircompleta+=direccion;
		}
		
		if(!cp.equals("")) {
			if(!dircompleta.equals("")) {
				dircompleta+=", ";
			}
			dircompleta+=cp;
		}
		
		if(!localidad.equals("")) {
			if(!dircompleta.equals("")) {
				dircompleta+=" - ";
			}
			dircompleta+=localidad;
		}
		
		if(!provincia.equals("")) {
			if(!dircompleta.equals("")) {
				dircompleta+=" ("+provincia+")";
			} else {
				dircompleta+=provincia;
			}
		}
			
		return dircompleta;
	}
	
	public String genDataBusqueda() {
		String data = "";
		
		// Writes three fields, each followed by '|'. String concatenation writes a null field as
		// the text "null", and distancia and criterios are not included.
		data+=nombre+"|";
		data+=fidprovincia+"|";
		data+=fidtipo+"|";
		
		return data;
	}

	public String genDataCerca() {
		String data = "";
		
		data+=fidtipo+"|";
		data+=distancia+"|";
		// Double.toString renders a coordinate such as 40.5 as "40.5", the same form
		// Double.parseDouble reads back in the parsers.
		data+=Double.toString(dlatitud)+"|";
		data+=Double.toString(dlongitud)+"|";
		
		return data;
	}

}
