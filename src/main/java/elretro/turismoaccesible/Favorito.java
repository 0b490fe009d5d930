/*
 * Represents one user's favourite establishment and carries a state code saying whether it is new,
 * existing or deleted. procData rebuilds one from the first two '|'-terminated fields and always
 * marks it EXISTENTE, while genData writes both ids plus the state code. The identifier is the
 * pair of ids joined by '|', so actId has nothing to change.
 */
package elretro.turismoaccesible;

import java.io.Serializable;

public class Favorito extends Recibible implements Serializable,Enviable{
	private static final long serialVersionUID = 0l;
	private String idusuario,idestablecimiento;
	// 0: se crea uno nuevo
	// 1: es uno existente
	// 2: se ha borrado
	private int tipo; 
	/**
	 * Values for tipo, matching the codes listed above.
	 */
	public static int NUEVO = 0; 
	public static int EXISTENTE = 1;
	public static int BORRADO = 2; 
	
	public Favorito(String idusuario,String idestablecimiento,int tipo) {
		this.idusuario=idusuario;
		this.idestablecimiento=idestablecimiento;
		this.tipo=tipo;
	}
	
	/**
	 * A composite key: user "u1" and establishment "e9" give "u1|e9".
	 */
	public String getId() {
		return idusuario+"|"+idestablecimiento;
	}
	
	public String getIdUsuario() {
		return idusuario;
	}
	
	public String getIdEstablecimiento() {
		return idestablecimiento;
	}
	
	public int getTipo() {
		return tipo;
	}
	
	public void setTipo(int tipo) {
		this.tipo=tipo;
	}
	
	public static Object procData(String data) {
		Favorito favorito;
		
		// Text after the second separator is ignored; a missing separator returns null.
		try {
			int lastindex=0;
			int searchindex=data.indexOf("|",lastindex);
			String idusuario=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			searchindex=data.indexOf("|",lastindex);
			String idestablecimiento=data.substring(lastindex,searchindex);
			
			lastindex=searchindex+1;
			
			favorito = new Favorito(idusuario,idestablecimiento,Favorito.EXISTENTE);
			favorito.setIsDel(false);
		} catch(Exception e) {
			favorito=null;
		}
		
		return favorito;
	}
	
	/**
	 * A deleted favourite of "u1" for "e9" gives "u1|e9|2|"; procData does not read the third
	 * field back.
	 */
	public String genData() {
		String data="";
		
		data+=idusuario+"|";
		data+=idestablecimiento+"|";
		data+=tipo+"|";
		
		return data;
	}
	
	public void actId(String nid) {
		// el id se forma con usuario y establecimiento
	}
}
