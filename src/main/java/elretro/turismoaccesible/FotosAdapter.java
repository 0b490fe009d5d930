/*
 * Supplies a Gallery with one ImageView per drawable resource id in the given array. Each view is
 * a square of 80% of the display width, with the background resource read from the MyGallery
 * styled attribute.
 */
package elretro.turismoaccesible;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class FotosAdapter extends BaseAdapter {
    /**
     * Resource id read from index 0 of the MyGallery attributes in the constructor; it is 0 when
     * the attribute is absent.
     */
    int mGalleryItemBackground;
    private Context mContext;

    private int[] imagenes;

    public FotosAdapter(Context c, int[] imagenes) {
        mContext = c;
        this.imagenes = imagenes;
     // See res/values/attrs.xml for the <declare-styleable> that defines
        // MyGallery.
        TypedArray attr = mContext.obtainStyledAttributes(R.styleable.MyGallery);
        mGalleryItemBackground = attr.getResourceId(0, 0);
        attr.recycle();
    }

    @Override
    public int getCount() {
    	return imagenes.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on every call, and convertView is not reused.
        ImageView foto = new ImageView(mContext);
        foto.setImageResource(imagenes[position]);
        
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inTargetDensity = 160;
        BitmapFactory.decodeResource(mContext.getResources(), imagenes[position] , o);
        
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width and height share this value; on a 480-pixel-wide display it is 384.
        int width=(int)(display.getWidth()*0.8);
        
        foto.setLayoutParams(new Gallery.LayoutParams(width, width));
        foto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        foto.setBackgroundResource(mGalleryItemBackground);
        
        return foto;
    }
}
