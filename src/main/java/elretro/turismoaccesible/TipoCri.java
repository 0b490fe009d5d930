/*
 * Pairs a category id with a criterion id, either built by the constructor or parsed from text by
 * procData.
 */
package elretro.turismoaccesible;

import java.io.Serializable;

public class TipoCri extends Recibible implements Serializable{

	private static final long serialVersionUID = 0L;
	
	private String idtipo, idcriterio;
	
	public TipoCri(String idtipo, String idcriterio){
		this.idtipo = idtipo;
		this.idcriterio = idcriterio;
	}
	
	/**
	 * For ids "3" and "7" this returns "3|7".
	 */
	public String getId(){
		return idtipo + "|" + idcriterio;
	}
	
	public String getIdTipo(){
		return idtipo;	
	}
	
	public String getIdCriterio(){
		return idcriterio;
	}
	
	/**
	 * Expects "idtipo|idcriterio|" with a closing "|", so "3|7|" gives ids "3" and "7". Without
	 * that last "|", or with null data, indexOf or substring throws and null is returned.
	 */
	public static Object procData(String data){
		
		TipoCri cri;
		int lastindex=0;
		try{
			int searchindex = data.indexOf("|", lastindex);
			String idtipo = data.substring(lastindex, searchindex);
			lastindex = searchindex + 1;
			searchindex = data.indexOf("|", lastindex);
			String idcriterio = data.substring(lastindex, searchindex);
			lastindex = searchindex + 1;
			cri = new TipoCri(idtipo, idcriterio);
			cri.setIsDel(false);
		} catch (Exception e){
			cri = null;
    	}
    	
	    return cri;

	}
	

}
