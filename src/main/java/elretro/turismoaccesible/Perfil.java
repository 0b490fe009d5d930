/*
 * Holds a profile's id and name, parsed by procData from "id|nombre|" or null when a "|" is
 * missing. Its criteria are not stored here but looked up from DBStore by id on each getCriterios
 * call.
 */
package elretro.turismoaccesible;

import java.io.Serializable;
import java.util.Vector;

public class Perfil extends Recibible implements Serializable{
	private static final long serialVersionUID = 0L;
	
	private String id;
	private String nombre;	
	
	public Perfil (String id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getNombre() {
		return this.nombre;
	}
	
	public Vector<Criterio> getCriterios() {
		Vector<Criterio> criterios = DBStore.getPCriterios(this.id);
		return criterios;
	}
	
	/**
	 * Returns only the name, so wherever a Perfil is turned into text it shows its name.
	 */
	public String toString() {
		return this.nombre;		
	}
	
	/**
	 * Picks an icon by id: "1" gives d2, "2" gives d3, "3" gives d4, and "4" or any other id gives
	 * d1.
	 */
	public int getImagen() {
		int ret = R.drawable.d1;
		if (this.id.equals("1")) ret = R.drawable.d2;
		if (this.id.equals("2")) ret = R.drawable.d3;
		if (this.id.equals("3")) ret = R.drawable.d4;
		if (this.id.equals("4")) ret = R.drawable.d1;
		return ret;
	}
	
	static public Object procData(String data) {
		Perfil perfil;
		try {
			int lastindex = 0;
			int searchindex = data.indexOf("|",lastindex);
			String idperfil = data.substring(lastindex, searchindex);
			lastindex = searchindex + 1;
			
			searchindex = data.indexOf("|",lastindex);
			String snombre = data.substring(lastindex, searchindex);
			
			lastindex = searchindex + 1;
						
			perfil = new Perfil(idperfil,snombre);
			perfil.setIsDel(false);
			
		} catch (Exception ex) {
			perfil = null;
		}
		return perfil;
	}
}
