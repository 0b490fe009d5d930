/*
 * Form for registering a new user. onCreate refills the fields from any registration already held
 * by DBStore.getAlta and registers the screen as DBStore.ms. On "siguiente", redirect validates
 * the form; on success it stores the registration and starts DataManager(DBStore.CHECK).
 * "erroralta" shows a taken-address message, and "altaok" opens PerfilesScreen. "anterior" and
 * Back both return to LoginScreen.
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

public class NuevoPerfilScreen extends MyMainScreen {
	Bundle extras;
	
	EditText textNombre;
	EditText textApellido;
	EditText textEmail;
	EditText textPass;
	EditText textPass2;
	TextView labelErr;
	
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.nuevoperfilscreen);

        extras = getIntent().getExtras();
        setTitle(R.string.lnuevous);

        // Coger los campos de la pantalla
        textNombre = (EditText)findViewById(R.id.textNombre);
        textApellido = (EditText)findViewById(R.id.textApellido);
        textEmail = (EditText)findViewById(R.id.textEmail);
        textPass = (EditText)findViewById(R.id.textPass);
        textPass2 = (EditText)findViewById(R.id.textPass2);
        labelErr = (TextView) findViewById(R.id.textError);
        
        MyButton anterior = (MyButton) findViewById(R.id.buttonPrev);
        MyButton siguiente = (MyButton) findViewById(R.id.buttonNext);
        anterior.setColors(R.color.blanco, R.color.morado, R.color.foco);
        siguiente.setColors(R.color.blanco, R.color.rojo, R.color.foco);
        anterior.setDatos(this, "anterior");
        siguiente.setDatos(this, "siguiente");
        
        // Layout de estado
        StatusLayout status = (StatusLayout) findViewById(R.id.status);
        status.setDatos(this, StatusLayout.SESION);

        // Pie, info
        MyImgButton info = (MyImgButton) findViewById(R.id.imageIcon);
        info.setColors(R.color.griscab, R.color.foco);
        info.setDatos(this, "info");
		
		// Coger datos del alta si ya existen
		Usuario usuario = DBStore.getAlta();
		if (usuario != null) {
			textNombre.setText(usuario.getNombre());
			textApellido.setText(usuario.getApellido());
			textEmail.setText(usuario.getLogin());
			textPass.setText(usuario.getPass());
		}
		// The error label starts as five empty lines, and redirect replaces them with messages.
		labelErr.setText("\n\n\n\n\n");
        
	    // Registered so that calls through DBStore.ms reach this form.
	    DBStore.ms = this;
    }
    
    
    public void redirect(String etiqueta) {
    	if (etiqueta.equals("info")) {
        	finish();
    		Intent is = new Intent(this, InfoScreen.class);
            if (extras != null) {
                is.putExtras(extras);
            }    		
            is.putExtra("info", InfoScreen.REGISTRO);
    		startActivity(is);    		   		
		}
    	if (etiqueta.equals("exit")) {
    		showDialog(EXITPOPUP);
    	}
    	if (etiqueta.equals("minimizar")) {
    		showDialog(MINIMIZEPOPUP);
    	}
    	if (etiqueta.equals("bbusqueda")) {
			finish();
			Intent ss = new Intent(this, SearchScreen.class);
			startActivity(ss);
    	}
    	if (etiqueta.equals("cerca")) {
			finish();
			Intent cs = new Intent(this, CercaScreen.class);
			startActivity(cs);
    	}   	 
    	if (etiqueta.equals("favoritos")) {
    		if (DBStore.getUsuario() == null) {
    			showDialog(NOLOGIN);
    		} else {
    			DataManager dm = new DataManager(DBStore.FAVORITOS);
    			dm.start();
    		}
    	}
    	if (etiqueta.equals("favok")) {
			finish();
			Intent rs = new Intent(this, ResultadosScreen.class);
			rs.putExtra("origen", ResultadosScreen.FAVORITOS);
			startActivity(rs);	    		
    	}
    	
    	if (etiqueta.equals("anterior")) {
    		finish();
    		Intent ls = new Intent(this, LoginScreen.class);
    		startActivity(ls);
    	}
    	
    	if (etiqueta.equals("siguiente")) {
        	// Messages accumulate one per line, so every failed required field is reported at
        	// once.
        	String error = ""; 
        	
        	// Leer los campos
        	String nombre = textNombre.getText().toString();
        	String apellido = textApellido.getText().toString();
        	String email = textEmail.getText().toString();
        	String pass = textPass.getText().toString();
        	String pass2 = textPass2.getText().toString();
        	
        	// Validar datos
        	if (nombre.equals("")) {
        		// Plain assignment is enough here because error is still empty.
        		error = "El campo nombre es obligatorio\n";
        	}
        	if (apellido.equals("")) {
        		error += "El campo apellido es obligatorio\n";
        	}
        	if (email.equals("")) {
        		error += "El campo correo electrónico es obligatorio\n";
        	}
        	if (!email.equals("")) {
        		boolean erremail = false;
        		if (email.length() < 6) {
        			erremail = true;
        		} else {
        			int arroba = email.indexOf("@");
        			if (arroba < 1) {
        				erremail = true;
        			} else {
        				int indexpunto = email.indexOf(".", arroba);
        				if (indexpunto < 0) {
        					erremail = true;
        				} else if (arroba == indexpunto-1) {
        					erremail = true;
        				} else if (indexpunto == email.length()-1) {
        					erremail = true;
        				}
        			}
        		}
        		if (erremail) {
        			error += "El campo correo electrónico no es válido\n";
        		}
        	}
        	if (pass.equals("")) {
        		error += "El campo contraseña es obligatorio\n";
        	}
        	// Both confirmation checks run only when nothing failed earlier, and they replace the
        	// text instead of appending, so at most one is shown. An empty name plus an empty
        	// confirmation reports only the name.
        	if (error.equals("") && pass2.equals("")) {
        		error = "Debe confirmar la contraseña";
        	}
        	if (error.equals("") && !pass.equals(pass2)) {
        		error = "No coinciden los valores de los campos de contraseña";
        	}

        	// Dar de alta si no hay errores, si no mostrarlos
        	if (error.equals("")) {
        		// The registration is stored before DataManager(DBStore.CHECK) starts.
        		DBStore.setAlta(new Usuario(nombre, apellido, email, pass));
        		DataManager dm = new DataManager(DBStore.CHECK);
        		dm.start();
        	} else {
        		// Shows the messages and scrolls the form to its end.
        		labelErr.setText(error);
                labelErr.setVisibility(TextView.VISIBLE);
                ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
                sv.fullScroll(ScrollView.FOCUS_DOWN);
        	}        	
    	}
    	
    	if (etiqueta.equals("erroralta")) {
    		// Replaces any earlier validation text with the taken-address message, shown the same
    		// way.
    		labelErr.setText("Ya existe un usuario asociado al correo electrónico especificado");
            labelErr.setVisibility(TextView.VISIBLE);
            ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
            sv.fullScroll(ScrollView.FOCUS_DOWN);
    	}
    	
    	if (etiqueta.equals("altaok")) {
    		finish();
    		Intent ps = new Intent(this, PerfilesScreen.class);
    		startActivity(ps);
    	}
    }
    
    // Escucha de teclas
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Back leads to LoginScreen like "anterior", and Home opens the minimise dialog. true marks
	  // both as handled, and any other key goes to the superclass.
	  boolean res = true;
      
      if (keyCode == KeyEvent.KEYCODE_BACK) {
  		finish();
  		Intent ls = new Intent(this, LoginScreen.class);
  		startActivity(ls);
      } else if (keyCode == KeyEvent.KEYCODE_HOME) {
    	showDialog(MINIMIZEPOPUP, null);
      } else {
    	  res = super.onKeyDown(keyCode, event);
      }
      return res;
	}
}
