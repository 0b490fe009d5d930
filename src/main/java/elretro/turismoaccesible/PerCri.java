/*
 * Holds one profile-criterion pair, built from a "idperfil|idcriterio|" record; both fields need a
 * closing "|". For "3|12|", getId gives "3|12", while a missing "|" or null data makes procData
 * return null.
 */
package elretro.turismoaccesible;

import java.io.Serializable;

public class PerCri extends Recibible implements Serializable{
	private static final long serialVersionUID = 0L;

	/**
	 * Profile part of the pair.
	 */
	private String idperfil;
	/**
	 * Criterion part of the pair.
	 */
	private String idcriterio;
	
	public PerCri (String idperfil, String idcriterio) {
		this.idperfil = idperfil;
		this.idcriterio = idcriterio;
	}
	
	public String getId() {
		return this.idperfil+"|"+this.idcriterio;
	}
	
	public String getIdPerfil() {
		return this.idperfil;
	}
	
	public String getIdCriterio() {
		return this.idcriterio;
	}
	
	static public Object procData(String data) {
		PerCri cri;
		try {
			int lastindex = 0;
			int searchindex = data.indexOf("|",lastindex);
			String idperfil = data.substring(lastindex, searchindex);
			lastindex = searchindex + 1;
			
			searchindex = data.indexOf("|",lastindex);
			String idcriterio = data.substring(lastindex, searchindex);
			
			lastindex = searchindex + 1;
						
			cri = new PerCri(idperfil,idcriterio);
			cri.setIsDel(false);
			
		} catch (Exception ex) {
			cri = null;
		}
		return cri;
	}
}
