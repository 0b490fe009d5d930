/*
 * Holds one photo of an establishment: its sort position, establishment id, URL and caption, built
 * from a '^'-delimited record by procData. The URL is derived from the id and the position.
 * getBitmap downloads and decodes the image on demand, and compareTo lets lists of photos be
 * sorted by position.
 */
package elretro.turismoaccesible;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

public class Foto implements Serializable, Comparable<Foto>
{
	private static final long serialVersionUID = 0L;
	public static final String ADDRESS = "http://www.fotoserver.example/informes/temp/";
	private int orden;
	private String fidestablecimiento;
	private String url;
	private String texto;
	
	private String filename;
	
	public Foto(int orden, String fidestablecimiento, String url, String texto)
	{
		this.orden=orden;
		this.fidestablecimiento=fidestablecimiento;
		this.url=url;
		this.texto=texto;
		this.filename = "";
	} 
	
	public int getOrden()
	{
		return this.orden;
	}
	
	public String getIdEst()
	{
		return this.fidestablecimiento;
	}
	
	public String getUrl()
	{
		return this.url;
	}
	
	public String getTexto()
	{
		return this.texto;
	}
	
	public String getFilename()
	{
		return this.filename;
	}
	
	public boolean saveToDisk(Bitmap bitmap)
	{
		boolean correct = true;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
			bos.toByteArray();
			
		} catch (Exception e) {}
		
		return correct;
	}
	
	public Bitmap getBitmap()
	{
		Bitmap bitmap = null;
		
		// Downloads only while filename is empty, which is how the constructor leaves it. Any
		// network or decode error is swallowed, and null is returned.
		if (this.filename.equals(""))
		{
			try {
				URL newurl = new URL(this.url);
				InputStream is = newurl.openConnection().getInputStream();
				bitmap = BitmapFactory.decodeStream(is); 
				is.close();
			} catch (Exception e) {}
		}
		
		return bitmap;
	}
	
	@Override
	public int compareTo(Foto another) {
		int result=0;
		try{
			int valor1 = this.getOrden();
			int valor2 = another.getOrden();
			if (valor1==valor2){result=0;}
			if (valor1<valor2){result=-1;}
			if (valor1>valor2){result=1;}
		}
		catch (Exception e){
			throw new ClassCastException();
		}
		
		return result;
	}
	
	/**
	 * Parses a record of three fields, each ended by '^': position, establishment id and caption.
	 * For "2^E15^Fachada^" it yields orden 2, id "E15", caption "Fachada" and URL
	 * ADDRESS+"E15-2.jpg". A non-numeric position falls back to 1. A missing '^' makes substring
	 * throw, and null is returned.
	 */
	public static Foto procData (String data)
	{
		Foto foto = null;
		try {
			int lastindex = 0;
			int searchindex = data.indexOf("^" ,lastindex);
			String sorden = data.substring(lastindex, searchindex);
			int iorden = 1;
			try{iorden = Integer.parseInt(sorden);}catch(Exception e){}
			lastindex=searchindex+1;
			searchindex = data.indexOf("^" ,lastindex);
			String fidestab = data.substring(lastindex, searchindex);
			lastindex=searchindex+1;
			searchindex = data.indexOf("^" ,lastindex);
			String texto = data.substring(lastindex, searchindex);
			String url = Foto.ADDRESS+fidestab+"-"+Integer.toString(iorden)+".jpg"; 
			foto = new Foto(iorden,fidestab,url,texto);
		} catch (Exception e) {}
		return foto;
	}
}
