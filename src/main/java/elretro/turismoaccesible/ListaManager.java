/*
 * Wraps a ListView in a LinearLayout inflated from listamanager and fills it with establishments.
 * On a row tap it passes the chosen item's id, under the "establecimiento" label, to whichever
 * screen is stored in DBStore.ms.
 */
package elretro.turismoaccesible;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Vector;

public class ListaManager extends LinearLayout {
	
	private ListView listaVisitas;
	
	/**
	 * Both constructors inflate the same layout into this view and cache its ListView, so the view
	 * can be built from XML or from code.
	 */
	public ListaManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.listamanager, this);
        listaVisitas = (ListView)findViewById(R.id.listView1);
    }
    
    public ListaManager(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.listamanager, this);
        listaVisitas = (ListView) findViewById(R.id.listView1);
    }
    
    public void setEstablecimientos(Vector<Establecimiento> establecimientos, int tipo) {
    	
    	// A null or empty vector changes nothing, leaving any earlier adapter and listener in
    	// place; otherwise a new adapter built with tipo replaces the old one.
    	if (establecimientos != null && establecimientos.size() > 0) {
    		listaVisitas.setClickable(true);
	    	EstablecimientosList lista = new EstablecimientosList(getContext(), establecimientos, tipo);
	    	listaVisitas.setAdapter(lista);
	    	listaVisitas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Taps on rows whose item is null are ignored.
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					ListView lista = (ListView)parent;
					Establecimiento establecimiento = (Establecimiento)lista.getItemAtPosition(position);
					if (establecimiento != null)
						DBStore.ms.redirect("establecimiento", establecimiento.getId());
				}
	    	});
    	}
    }
    
    /**
     * Moves the selection to the first row; with no rows nothing happens.
     */
    public void setFoco() {
    	if (listaVisitas.getCount() > 0) {
    		listaVisitas.setSelection(0);
    	}
    }

}
