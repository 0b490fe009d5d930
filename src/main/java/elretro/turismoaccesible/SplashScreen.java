package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Clase SplashScreen
 * 
 * actividad de la pantalla de presentación
 */

public class SplashScreen extends MyMainScreen {

	private Timer timer = new Timer();
	
	/**
	 * Runs on the Timer's own thread, not the UI thread.
	 */
	private class CountDown extends TimerTask{
		
		public void run(){
			DBStore.ms.hredirect("dismiss");
		}
		
	}

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.splashscreen);
    	setTitle(R.string.lsplash);
    	
    	// Must be set before init, which reads the private store through it, and before the
    	// timer is scheduled, because the task calls DBStore.ms.
    	DBStore.ms = this;
    	
    	DBStore.init();
    	
    	// Leaves the splash after 3000 ms.
    	timer.schedule(new CountDown(), 3000);
    	
    }
    
    @Override
    public void onDestroy() {
    	// A splash closed before the delay ends must not open the main menu.
    	timer.cancel();
    	super.onDestroy();
    }
    
	
	public void redirect(String etiqueta){
		
		if (etiqueta.equals("dismiss")){
			// Stops the timer thread so it does not fire again.
			timer.cancel();
			finish();
			Intent ms = new Intent(this, MainMenuScreen.class);
			startActivity(ms);
		}
	}
}
