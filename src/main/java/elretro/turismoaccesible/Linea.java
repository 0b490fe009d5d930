/*
 * Holds one line of a report parsed from a '^'-delimited record: report id, section number, kind,
 * line number, text and visibility flag. procData builds an instance from raw text; it substitutes
 * defaults for numbers it cannot parse and returns null when the record is malformed. compareTo
 * orders lines by line number, and getTextView inflates a styled TextView according to the line's
 * kind. Instances are Serializable, so they can travel in Intents or Bundles.
 */
package elretro.turismoaccesible;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;

public class Linea implements Serializable, Comparable<Linea> {
	
	private static final long serialVersionUID = 0L;
	
	/**
	 * Section numbers that idseccion may hold; procData does not check the parsed value against
	 * them.
	 */
	public static final int INF_GEN = 0;
	
	public static final int ACC_GEN = 1;
	public static final int DIS_INT = 2;
	public static final int ACC_FIS = 3;
	public static final int ACC_VIS = 4;
	public static final int ACC_AUD = 5;
	public static final int OTR_EST = 6;
	
	public static final int CABECERA = 0;
	public static final int TITULO = 1;
	public static final int TEXTO = 2;
	
	/**
	 * Visibility values; procData turns any other parsed number into INVISIBLE.
	 */
	public static final int VISIBLE = 0;
	public static final int INVISIBLE = 1;
	
	private int idseccion;
	private int tipo;
	private int ilinea;
	private String fidinforme;
	private String texto;
	private int visible;
	
	public Linea(String fidinforme, int idseccion, int tipo, int ilinea, String texto, int visible) {
		this.fidinforme = fidinforme;
		this.idseccion = idseccion;
		this.tipo = tipo;
		this.ilinea = ilinea;
		this.texto = texto;
		this.visible = visible;
	}
	
	public String getIdInforme() {
		return fidinforme;
	}
	public int getSeccion() {
		return idseccion;
	}
	public int getTipo() {
		return tipo;
	}
	public int getLinea() {
		return ilinea;
	}
	public String getTexto() {
		return texto;
	}
	public int getVisible () {
		return this.visible;
	}
	
	public TextView getTextView(MyMainScreen ms) {
		// Inflates the layout for the line's kind from ms, then sets its text, margins and focus
		// so each line can take focus on its own. No parent is passed to inflate, so the caller
		// must add the view to a LinearLayout. tipo 1 gives textview_cabecera with top margin 9,
		// tipo 2 gives textview_titulo with 6, and tipo 3 gives textview_text with 3; any other
		// tipo matches no case and null is returned.
		TextView textotit = null;
		
		LayoutInflater mInflater;
		
		// tipo 1: cabecera, 2: titulo, 3: texto
		switch (tipo - 1) {
			case 0: {
				mInflater = LayoutInflater.from(ms);
				textotit = (TextView) mInflater.inflate(R.layout.textview_cabecera, null);
				LinearLayout.LayoutParams lc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lc.setMargins(6, 9, 6, 0);
				textotit.setLayoutParams(lc);
				textotit.setText(texto);
				textotit.setFocusable(true);
				break;
			}
			case 1: {
				mInflater = LayoutInflater.from(ms);
				textotit = (TextView) mInflater.inflate(R.layout.textview_titulo, null);
				LinearLayout.LayoutParams lti = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lti.setMargins(6, 6, 6, 0);
				textotit.setLayoutParams(lti);
				textotit.setText(texto);
				textotit.setFocusable(true);
				break;
			}
			case 2: {
				mInflater = LayoutInflater.from(ms);
				TextView textotext = (TextView) mInflater.inflate(R.layout.textview_text, null);
				LinearLayout.LayoutParams lt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lt.setMargins(6, 3, 6, 0);
				textotext.setLayoutParams(lt);
				textotext.setText(texto);
				textotext.setFocusable(true);
				textotit = textotext;
				break;
			}
		}
		
		return textotit;
	}
	
	/**
	 * Orders lines by ilinea ascending, e.g. 3 before 5, without looking at section or report;
	 * equal numbers compare as 0. A failure while reading the other line, such as a null argument,
	 * is rethrown as ClassCastException.
	 */
	public int compareTo(Linea another) {
		int result = 0;     
		try {
			int i1 = getLinea();
			int i2 = another.getLinea();
			if (i1==i2) result = 0;
			if (i1 < i2) result = -1;
			if (i1 > i2) result = +1;
		} 
		catch(Exception e){
			throw new ClassCastException(); 
		}
	
		return result; 
	}
	
	public static Linea procData(String data) {
		
		Linea linea = null;
		
		try {
			int lastindex = 0;
			int searchindex = 0; 
		
			searchindex = data.indexOf("^", lastindex);
			String fidestab = data.substring(lastindex, searchindex);
			
			lastindex = searchindex + 1;
			searchindex = data.indexOf("^", lastindex);
			String sseccion = data.substring(lastindex, searchindex);
			int iseccion = 0;
			// A section that is not a number falls back to 0.
			try {iseccion = Integer.parseInt(sseccion);	} catch (Exception e) {}
			
			lastindex = searchindex + 1;
			searchindex = data.indexOf("^", lastindex);
			String stipo = data.substring(lastindex, searchindex);
			// A kind that cannot be parsed defaults to 2, which getTextView renders with the
			// titulo layout.
			int itipo = 2;
			try {itipo = Integer.parseInt(stipo);} catch (Exception e) {}
			
			lastindex = searchindex + 1;
			searchindex = data.indexOf("^", lastindex);
			String slinea = data.substring(lastindex, searchindex);
			// A line number that cannot be parsed defaults to 1.
			int ilinea = 1;
			try {ilinea = Integer.parseInt(slinea);} catch (Exception e) {}
			
			lastindex = searchindex + 1;
			searchindex = data.indexOf("^", lastindex);
			// The text cannot contain '^', since the next '^' ends the field.
			String texto = data.substring(lastindex, searchindex);
			
			lastindex = searchindex + 1;
			searchindex = data.indexOf("^", lastindex);
			String svisible = data.substring(lastindex, searchindex);
			int ivisible = INVISIBLE;
			try {ivisible = Integer.parseInt(svisible);} catch (Exception e) {}
			// Any value other than 0 or 1 becomes INVISIBLE, e.g. "7"; a value that does not
			// parse, such as "abc", keeps the INVISIBLE default.
			if (ivisible!=VISIBLE && ivisible!=INVISIBLE) ivisible=INVISIBLE;
			
			lastindex = searchindex + 1;
			
			linea = new Linea(fidestab, iseccion, itipo, ilinea, texto, ivisible);
		} 
		catch (Exception e) {}
		
		return linea;
	}
}
