package elretro.turismoaccesible;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapts the FileManager's entry list to a ListView. Each entry is a {type, name, path} triple,
 * shown as the name next to an icon scaled to the screen density. Each row's view id is set to its
 * position. The click handler uses that id to find the entry and passes its path to
 * FileManager.reload, which either lists the folder with a fresh adapter or reports the file.
 */
public class FileList extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<String[]> archivos;
	private FileManager manager;
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		TextView linea;
		ImageView icono;
	}
	
	public FileList(Context context,ArrayList<String[]> archivos,FileManager manager) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.archivos = archivos;
		this.manager = manager;		
	}
	
	@Override
	public int getCount() {
		return archivos.size();
	}

	@Override
	public Object getItem(int position) {
		return archivos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView ==null) {
			convertView = mInflater.inflate(R.layout.filelistitem, null);
			holder = new ViewHolder();
			holder.linea = (TextView)convertView.findViewById(R.id.linea1);
			holder.icono = (ImageView)convertView.findViewById(R.id.imageIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		try {
			String[] archivo = archivos.get(position);
			holder.linea.setText(archivo[1]);
			
			// Type "" marks the parent ("Volver") entry, "0" a file and "1" a folder, and all
			// three get the same drawable. Resetting the resource on every bind means a recycled
			// row is scaled from the original bitmap, not from one already scaled.
			if (archivo[0].equals("")) {
				holder.icono.setImageResource(R.drawable.fav);
			}
			if (archivo[0].equals("0")) {
				holder.icono.setImageResource(R.drawable.fav);
			}
			if (archivo[0].equals("1")) {
				holder.icono.setImageResource(R.drawable.fav);
			}
			//escalando la imagen para que se vea igual en todos los telefonos
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getMetrics(metrics);
			float dpi = metrics.xdpi;
			// Targets 32 density-independent pixels using the horizontal dpi. For example, xdpi
			// 240 gives round(32*240/160) = 48 pixels square.
			int pixels = Math.round(32*dpi/160);
			Drawable iconDrawable = holder.icono.getDrawable();
			Bitmap bitmap = ((BitmapDrawable)iconDrawable).getBitmap();
			Drawable marker = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap,pixels,pixels,true));
			marker.setBounds(0,0,marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
			holder.icono.setImageDrawable(marker);
			
			// onClick looks up the entry by this id, so it must be set on every bind, recycled
			// rows included.
			convertView.setId(position);
			convertView.setOnClickListener(this);
		} catch (Exception e) {
			
		}
		
		return convertView;
	}
	
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		String[] archivo = archivos.get(id);
		manager.reload(archivo[2]);
	}	
}
