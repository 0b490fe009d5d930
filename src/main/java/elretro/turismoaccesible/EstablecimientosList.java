/*
 * Adapts a list of establishments to list rows. Each row shows the name on its first line, the
 * subtype name looked up through DBStore on its second (followed by the distance unless the list
 * is in RESULTADOS mode), and the subtype icon. Rows are inflated once and recycled through a
 * ViewHolder kept in the view tag. Each bind stores the row position as the view id, and a click
 * uses that id to pick the establishment and asks DBStore.ms to redirect to "establecimiento" with
 * its id.
 */
package elretro.turismoaccesible;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

public class EstablecimientosList extends BaseAdapter implements View.OnClickListener{

	/**
	 * Modes for tipo; any value other than RESULTADOS is displayed like CERCA, with the distance.
	 */
	public static final int RESULTADOS = 0;
	public static final int CERCA = 1;
	
	private Vector<Establecimiento> establecimientos;
	private Context context;
	private int tipo;
	
	public EstablecimientosList(Context context,Vector<Establecimiento> establecimientos,int tipo) {
		// mInflater must be set here because getView inflates every new row through it.
		mInflater=LayoutInflater.from(context);
		this.context=context;
		this.establecimientos=establecimientos;
		this.tipo=tipo;
	}
	
	public int getCount() {
		return establecimientos.size();
	}

	public Object getItem(int position) {
		return establecimientos.elementAt(position);
	}

	/**
	 * Row ids are simply positions, so they change whenever the list contents change.
	 */
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater mInflater;
	  
	/**
	 * Caches the three child views so findViewById runs once per inflated row rather than on every
	 * rebind.
	 */
	static class ViewHolder {
	  TextView linea1;
	  TextView linea2;
	  ImageView favico;
	}
	  
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
	    if (convertView == null) {
	      convertView=mInflater.inflate(R.layout.list_item,null);

	      holder=new ViewHolder();
	      holder.linea1=(TextView)convertView.findViewById(R.id.linea1);
	      holder.linea2=(TextView)convertView.findViewById(R.id.linea2);
	      holder.favico=(ImageView)convertView.findViewById(R.id.imageFav);
	      
	      // efecto click
	      StateListDrawable drawable=new StateListDrawable();
	      // StateListDrawable uses the first entry whose states match, so the empty state set with
	      // the white background must be added last as the catch-all; focused, selected and
	      // pressed rows show foco.
	      drawable.addState(new int[]{android.R.attr.state_focused},
	      context.getResources().getDrawable(R.color.foco));
	      drawable.addState(new int[]{android.R.attr.state_selected},
	      context.getResources().getDrawable(R.color.foco));
	      drawable.addState(new int[]{android.R.attr.state_pressed},
	      context.getResources().getDrawable(R.color.foco));
	      drawable.addState(new int[]{},
	      context.getResources().getDrawable(R.color.blanco));
	      
	      convertView.setBackgroundDrawable(drawable);  
	 
	      // The else branch reads this holder back from the tag when a row is recycled.
	      convertView.setTag(holder);
	    } else {
	      holder=(ViewHolder)convertView.getTag();
	    }
	    
	    // If any lookup or call below throws, for instance when subtipo is null, the exception is
	    // swallowed and the row keeps whatever was already set, possibly text left over from its
	    // previous item.
	    try {
	    	Establecimiento establecimiento=establecimientos.elementAt(position);
	    	
	    	if(establecimiento != null) {
	    		holder.linea1.setText(establecimiento.getNombre());
	    		// Recycled views get a new id on every bind, so onClick always maps back to the
	    		// item currently shown, even when the subtype lookup below fails.
	    		convertView.setId(position);
	    		convertView.setOnClickListener(this);
	    		DBStore.getTipo(establecimiento.getFidTipo());
	    		Subtipo subtipo=DBStore.getSubtipo(establecimiento.getFidSubtipo());

	    		if(this.tipo == RESULTADOS) {
	    			holder.linea2.setText("("+subtipo.getNombre()+")");
	    		} else {
	    			String distancia = establecimiento.getDistancia();
	    			holder.linea2.setText("("+subtipo.getNombre()+") "+distancia);
	    		}
	    		
	    		holder.favico.setImageResource(subtipo.getIcono());
	    	}
	    } catch(Exception e) {}

	    return convertView;
	}
	  
	public void onClick(View arg0) {
		// The id is the position stored by getView, so it indexes establecimientos directly.
		int id=arg0.getId();
		
		Establecimiento establecimiento=establecimientos.elementAt(id);
		
		DBStore.ms.redirect("establecimiento",establecimiento.getId());
	}
}
