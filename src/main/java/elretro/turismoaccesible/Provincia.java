/*
 * Holds a province's id and name, built by procData from a "id|nombre|" record. For "5|Name|" it
 * yields id "5"; a missing "|" or null data makes it return null.
 */
package elretro.turismoaccesible;

import java.io.Serializable;

public class Provincia extends Recibible implements Serializable{
	private static final long serialVersionUID = 0L;
	
	private String id;
	private String nombre;	
	
	public Provincia (String id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getNombre() {
		return this.nombre;
	}
	
	static public Object procData(String data) {
		Provincia provincia;
		try {
			int lastindex = 0;
			int searchindex = data.indexOf("|",lastindex);
			String id = data.substring(lastindex, searchindex);
			lastindex = searchindex + 1;
			
			searchindex = data.indexOf("|",lastindex);
			String nombre = data.substring(lastindex, searchindex);
			
			lastindex = searchindex + 1;
						
			provincia = new Provincia(id,nombre);
			provincia.setIsDel(false);
			
		} catch (Exception ex) {
			provincia = null;
		}
		return provincia;
	}
}
