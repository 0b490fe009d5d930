/*
 * Serializable record holding an id, a long update value and a deletion flag; only the deletion
 * flag has a setter here.
 */
package elretro.turismoaccesible;

import java.io.Serializable;

public class Recibible implements Serializable {
	
	private static final long serialVersionUID = 0L;
	private String id;
	private long dupdate;	
	private boolean isdel;
	
	public String getId() {
		return id;
	}

	public boolean getIsDel() {
		return isdel;
	}
	
	public void setIsDel(boolean isdel) {
		this.isdel=isdel;
	}
	
	public long getUpdate () {
		return dupdate;
	}
	
	

}
