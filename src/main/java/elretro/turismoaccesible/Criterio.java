/*
 * A category with an id and a display name, built from server text by procData; toString returns
 * the name, so list adapters display it.
 */
package elretro.turismoaccesible;

import java.io.Serializable;

public class Criterio extends Recibible implements Serializable {
	private static final long serialVersionUID = 00000000000L;
	private String id;
	private String nombre;
	
	public Criterio(String id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}
	
	public String getId() {
		return id;
	}
	
	public String getNombre() {
		return nombre;
	}
	
	public String toString () {
		return this.nombre;
	}
	
	/**
	 * Expects id|nombre| with a closing pipe: 3|Museos| gives id 3 and name Museos. A missing pipe
	 * makes indexOf return -1, substring throws, and null is returned; null data also yields null.
	 */
	public static Object procData(String data) {
        Criterio criterio;
        String idcriterio, snombre;
        int index, lastindex = 0;
		try {
			index = data.indexOf("|", lastindex);
	        idcriterio = data.substring(lastindex, index); lastindex = index + 1;
	        index = data.indexOf("|", lastindex);
	        snombre = data.substring(lastindex, index); lastindex = index + 1;
	        criterio = new Criterio(idcriterio, snombre);
	        criterio.setIsDel(false);
		} catch (Exception e) {
			criterio = null;
		}
        return criterio;		
	}
}
