/*
 * Interface requiring a generated data string, an id getter, and id updates through actId.
 */
package elretro.turismoaccesible;

public interface Enviable {	
	
	public String genData();
	
	public String getId();
	
	public void actId(String id);
}
