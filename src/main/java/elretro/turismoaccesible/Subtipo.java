/*
 * Serializable value holding a subtype's id, its fidtipo, its name and an icon value; all four are
 * set once in the constructor and only read afterwards.
 */
package elretro.turismoaccesible;

import java.io.Serializable;

public class Subtipo implements Serializable{

	private static final long serialVersionUID = 0L;

	private String id, fidtipo, nombre;
	
	private int icono;
	
	public Subtipo(String id, String fidtipo, String nombre, int icono){
		this.id = id;
		this.fidtipo = fidtipo;
		this.nombre = nombre;
		this.icono = icono;
	}
	
	public String getId(){
		return id;	
	}
	
	public String getFidTipo(){
		return fidtipo;
	}
	
	public String getNombre(){
		return nombre;
	}
	
	public int getIcono(){
		return icono;	
	}
}
