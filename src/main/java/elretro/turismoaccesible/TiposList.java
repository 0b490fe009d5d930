package elretro.turismoaccesible;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import java.util.Vector;

/**
 * Adapter that feeds the spinner with the Tipo entries, one icon and one checkable label per row.
 */
public class TiposList extends BaseAdapter {

    private Context context;
    private Vector<Tipo> tipos;
    private LayoutInflater mInflater;


    public TiposList(Context _context){
        this.context=_context;
        this.mInflater = LayoutInflater.from(_context);
        // The list is read once here; every later call uses this same reference.
        tipos =DBStore.getTipos();
    }


    @Override
    public int getCount() {
        return tipos.size(); //returns total of items in the list
    }

    @Override
    public Object getItem(int position) {
        return tipos.elementAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes if the order of tipos changes.
        return position; //returns list item index
    }

    //this method returns the actual view
    //each time it scrolls to another, you need to update the view
    //the convertView already has the view that it will be replaced
    //the position represents the object reference in the list i.e Vector
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        //no view to reuse: inflate a new one
        if (convertView == null) {
             // Rows are inflated only when no recycled view exists; recycled rows keep their
             // holder in the tag.
             convertView = mInflater.inflate(R.layout.spinner_item_icon, null);
         //create a new holder
             holder = new ViewHolder();
             //set references in UI components of the given view
             holder.icono = (ImageView) convertView.findViewById(R.id.itemIcon);
             holder.texto = (CheckedTextView) convertView.findViewById(R.id.radioText);
             holder.id = position;
             convertView.setTag(holder);
        }
        else {
    
         holder = (ViewHolder) convertView.getTag();
        }
        try {
            
             Tipo tipo = tipos.elementAt(position);
             holder.texto.setText(tipo.getNombre());
             holder.icono.setImageResource(tipo.getIcono());
             convertView.setId(position);
             
             // The spoken label follows the check state at bind time, e.g. "<nombre> seleccionado"
             // or "<nombre> no seleccionado".
             String sel=" no seleccionado";
             if(holder.texto.isChecked())
              sel=" seleccionado";

             convertView.setContentDescription(tipo.getNombre()+sel);
             holder.texto.setContentDescription(tipo.getNombre()+sel);
             
        }catch(Exception e){}
        return convertView;
    }
    
    
    
    static class ViewHolder{
        ImageView icono;
        CheckedTextView texto;
        int id;
    }

}
