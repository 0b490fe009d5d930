/*
 * Hosts a file browser screen: onCreate builds a FileManager view, lists its start folder and
 * stores this activity in DBStore.ms, so the manager's file clicks come back through the
 * two-argument redirect. Labels from the shared buttons go through the one-argument redirect,
 * where "atras" moves the manager up one folder. The back key climbs folders until the manager
 * reports the root, then leaves for the main menu.
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import java.io.File;

public class FileBrowserScreen extends MyMainScreen {
	
	private FileManager lista;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.filebrowserscreen);
        LinearLayout manager = (LinearLayout)findViewById(R.id.filelist);
        lista = new FileManager(this);
        // init must run before the view is used: it fills the list and sets the current path that
        // isRoot reads on the back key.
        lista.init();
        manager.addView(lista);
        manager.invalidate();
 	    //actualizando el static
	    DBStore.ms = this;
	  
	}
	
	@Override
	public void redirect(String etiqueta) {

		//etiqueta exit - llevar al dialogo **********************************************************************************************
		if (etiqueta.equals("exit")) {
			showDialog(EXITPOPUP);
		}
		
		//etiqueta minimizar - llevar al dialogo **********************************************************************************************
		if (etiqueta.equals("minimizar")) {
			showDialog(MINIMIZEPOPUP);
		}
		
		//etiqueta inicio - volver al menu principal **********************************************************************************************
		if (etiqueta.equals("inicio")) {
			this.finish();
			Intent mms = new Intent (this,MainMenuScreen.class);
			this.startActivity(mms);
		}
		
		//etiqueta login -**********************************************************************************************
		if (etiqueta.equals("login")) {
			this.finish();
			Intent ls = new Intent (this,LoginScreen.class);
			this.startActivity(ls);
		}
		
		if (etiqueta.equals("atras")) {
			lista.atras();
		}
	}

	
	/**
	 * FileManager.reload sends each non-folder click here through DBStore.ms, and the label is not
	 * inspected. The size uses integer division, so 1536 bytes shows as "1KB" and 5,000,000 bytes
	 * as "4MB". The three ranges cover every length, so "0 B" is always replaced.
	 */
	@Override
	public void redirect(String etiqueta, String referer) {
		//muestra el tamaño del archivo seleccionado
		File archivo = new File(referer);
		if (archivo.exists()) {
			long num = archivo.length();
			String stam = "0 B";
			if (num < 1024) 
				 stam=""+(Long.toString(num))+"B";
			if (num >= 1024 && num < 1048576)
				stam=""+(Long.toString(num/1024))+"KB";
			if (num >= 1048576)
				stam=""+(Long.toString(num/1048576))+"MB";
			System.out.println(stam);
				
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyHandled = true;		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At the root the back key leaves the browser. Below it, the key goes up one folder
			// through redirect("atras").
			if (lista.isRoot()) {
				this.finish();
				Intent mms = new Intent (this,MainMenuScreen.class);
				this.startActivity(mms);
			}
			else {
				redirect("atras");
			}
		} else {
			if (keyCode==KeyEvent.KEYCODE_HOME) {
				showDialog(MINIMIZEPOPUP,null);
			}
			else
			{
				keyHandled = super.onKeyDown(keyCode,event);
			}
		}
		return keyHandled;
	}

}
