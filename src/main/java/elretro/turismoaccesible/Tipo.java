/*
 * Serializable category whose id, name, colour and icon are fixed at construction. Its subtypes
 * and criteria are not stored but fetched from DBStore by id on every call, and toString returns
 * the name so list adapters display it.
 */
package elretro.turismoaccesible;

import java.io.Serializable;
import java.util.Vector;

public class Tipo implements Serializable{

	private static final long serialVersionUID = 0L;

	private int color;
	
	private String id, nombre;
	
	private int icono;
	
	public Tipo(String id, String nombre, int color, int icono){
		this.id = id;
		this.nombre = nombre;
		this.color = color;
		this.icono = icono;
	}
	
	public String getId(){
		return id;	
	}
	
	public String getNombre(){
		return nombre;		
	}
	
	public int getColor(){
		return color;	
	}
	
	public int getIcono(){
		return icono;
	}
	
	public Vector<Subtipo> getSubtipos(){
		Vector<Subtipo> subtipos = DBStore.getSubtipos(id);
		return subtipos;
	}
	
	public Vector<Criterio> getCriterios(){
		Vector<Criterio> criterios = DBStore.getTCriterios(id);
		return criterios;		
	}
	
	
	public String toString(){
		return nombre;
	}

}
