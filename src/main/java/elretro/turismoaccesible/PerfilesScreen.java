/*
 * Lets the user pick profiles by building one check box per profile in DBStore.getPerfiles(), in
 * that order, and keeping the chosen ones in DBStore.getPerfilesUsuario(). Position is the link
 * between the two: each box's view id is its index, and saveChecks maps index i back to profile i.
 * Each label that leaves this screen saves the choices first, so a rebuilt screen shows them again
 * through hayPerfil. "siguiente" either opens CriteriosScreen for the first chosen profile or
 * starts registration, which runs through "send", "altaok" and "erroralta".
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.Vector;

public class PerfilesScreen extends MyMainScreen{
	
	Bundle extras;
	Vector<CheckBox> checks;

	  public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.perfilesscreen);
		    
		    this.extras = getIntent().getExtras();
	    	
		    setTitle(R.string.lperus);
	    		
			// Template box: the new boxes copy its layout and text colours, and it is hidden after
			// the loop.
			CheckBox basecheck = (CheckBox)findViewById(R.id.checkBox2);
			LinearLayout layoutCriterios = (LinearLayout)findViewById(R.id.linearLayoutPerfiles);
			this.checks = new Vector<CheckBox>();
			
				Vector<Perfil> perfiles = DBStore.getPerfiles();
				
				boolean haychecks = false;
				for (int i = 0; i < perfiles.size(); i++) {
					Perfil perfil = perfiles.elementAt(i);
					CheckBox checkcopia = new CheckBox(this);
					checkcopia.setLayoutParams(basecheck.getLayoutParams());
					checkcopia.setTextColor(basecheck.getTextColors());
					checkcopia.setTextSize(16f);
					checkcopia.setText(perfil.getNombre());
					// The index as id lets the listener find the box's position in checks.
					checkcopia.setId(i);
					boolean checked = this.hayPerfil(perfil.getId());
					checkcopia.setChecked(checked);
					if (checked) haychecks = true;
					// If no earlier box was checked from the saved profiles, the last box starts
					// checked, so the screen never opens with nothing selected.
					if (!haychecks && i==perfiles.size()-1) checkcopia.setChecked(true);
					
					// the first four profiles exclude the fifth one and the other way round
					checkcopia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    			
		    			@Override
		    			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    				int pos = buttonView.getId();
		    				CheckBox check;
		    				if (pos<4) {
		    					// The fifth box is only cleared when there are exactly five boxes;
		    					// with fewer there is no index 4.
		    					if (isChecked && checks.size()==5) {
		    						check = checks.elementAt(4);
			    					check.setChecked(false);
		    					}
		    				} else {
		    					// Unchecking a box fires this listener again with isChecked false,
		    					// which changes nothing, so the clearing does not loop.
		    					if (isChecked) {
		    						for (int i = 0; i < 4; i++) {
		    							check = checks.elementAt(i);
		    							check.setChecked(false);
		    						}
		    					}
		    				}
		    			}
		    		});
					
					layoutCriterios.addView(checkcopia);
					this.checks.addElement(checkcopia);
				}
							
			
			basecheck.setVisibility(View.GONE);
	    		    
		    MyButton anterior = (MyButton)findViewById(R.id.buttonPrev);
		    MyButton siguiente = (MyButton)findViewById(R.id.buttonNext);
		    
		    anterior.setColors(R.color.blanco, R.color.morado, R.color.foco);
		    siguiente.setColors(R.color.blanco, R.color.rojo, R.color.foco);
		    
		    anterior.setDatos(this,"anterior");
		    siguiente.setDatos(this,"siguiente");
		    
		    MyImgButton info = (MyImgButton)findViewById(R.id.imageIcon);
	    	info.setColors(R.color.griscab, R.color.foco);
		    info.setDatos(this, "info");
		    
		    DBStore.ms = this;
	  }
	  
	  public void redirect(String etiqueta) {
			if (etiqueta.equals("info")) {
				// Choices are saved before leaving so the screen can restore them when it is
				// opened again.
				this.saveChecks();
				this.finish();
				Intent is = new Intent(this, InfoScreen.class);
				if (extras!=null) is.putExtras(extras);
				is.putExtra("info", InfoScreen.PERFILES);
				this.startActivity(is);
			}
			if (etiqueta.equals("exit")) {
				showDialog(EXITPOPUP);
			}
			if (etiqueta.equals("minimizar")) {
				showDialog(MINIMIZEPOPUP);
			}
			if (etiqueta.equals("bbusqueda")) {
				this.finish();
				Intent ss = new Intent(this, SearchScreen.class);
				this.startActivity(ss);
			}
			if (etiqueta.equals("cerca")) {
				this.finish();
				Intent cs = new Intent(this, CercaScreen.class);
				this.startActivity(cs);
			}
			if (etiqueta.equals("favoritos")) {
				if (DBStore.getUsuario()==null) {
					showDialog(NOLOGIN);
				}
				else {
					DataManager dm = new DataManager(DBStore.FAVORITOS);
					dm.start();
				}
			}
			if (etiqueta.equals("favok")) {
				this.finish();
				Intent rs = new Intent(this, ResultadosScreen.class);
				rs.putExtra("origen", ResultadosScreen.FAVORITOS);
				this.startActivity(rs);
			}
			if (etiqueta.equals("anterior")) {
				this.saveChecks();
				this.finish();
				Intent nps = new Intent(this, NuevoPerfilScreen.class);
				this.startActivity(nps);
			}
			if (etiqueta.equals("siguiente")) {
				this.saveChecks();
				Vector<Perfil> usper = DBStore.getPerfilesUsuario();
				// No profile chosen, e.g. only the last box checked: criteria are cleared and
				// registration is offered through the ALTA dialog.
				if (usper.size()==0) {
					Vector<Criterio> criterios = new Vector<Criterio>();
					DBStore.setCriteriosUsuario(criterios);
					showDialog(ALTA);
				}
				else {
					String idperfil = usper.elementAt(0).getId();
					this.finish();
					Intent cs = new Intent(this, CriteriosScreen.class);
					cs.putExtra("idperfil", idperfil);
					this.startActivity(cs);
				}
			}
			
			if (etiqueta.equals("send")) {
				DataManager dm = new DataManager(DBStore.ALTA);
				dm.start();
			}
			if (etiqueta.equals("altaok")) {
				// Reads the pending data into the stored copies before clearing it below;
				// reversing the order would store empty values.
				DBStore.setPUsuario(DBStore.getAlta());
				DBStore.setPCriteriosUsuario(DBStore.getCriteriosUsuario());
				DBStore.setPPerfilesUsuario(DBStore.getPerfilesUsuario());
				DBStore.setAlta(null);
				DBStore.setUscriterios(new Vector<>());
				DBStore.setUsperfiles(new Vector<>());
				showDialog(ALTAOK);
			}
			if (etiqueta.equals("erroralta")) {
				showDialog(ERRORCHECK);
			}
			if (etiqueta.equals("menu")) {
				this.finish();
				Intent ms = new Intent(this,MainMenuScreen.class);
				this.startActivity(ms);
			}
		}
	  
	  // the last check box is not a profile of its own and is left out
	  public void saveChecks() {
		  Vector<Perfil> usperfiles = new Vector<Perfil>();
		  Perfil perfil;
		  Vector<Perfil> perfiles = DBStore.getPerfiles();
		  // Relies on checks and DBStore.getPerfiles() having the same order and size; only index
		  // i < size-1 is read.
		  for (int i = 0, csize = checks.size(); i < csize-1; i++) {
			  CheckBox check = checks.elementAt(i);
			  if (check.isChecked()) {
				  perfil = perfiles.elementAt(i);
				  usperfiles.addElement(perfil);
			  }
		  }
		  DBStore.setPerfilesUsuario(usperfiles);
	  }
	  
	  /**
	   * Linear search by id equality; an empty user list gives false.
	   */
	  public boolean hayPerfil(String idperfil) {
		  Perfil perfil;
		  boolean ret = false;
		  Vector<Perfil> usperfiles = DBStore.getPerfilesUsuario();
		  for (int i = 0, psize = usperfiles.size();i < psize;i++) {
			  perfil = usperfiles.elementAt(i);
			  if (perfil.getId().equals(idperfil)) {
				  ret = true;
				  break;
			  }
		  }
		  return ret;
	  }
	  
	  @Override
	  	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back does the same as the previous button, including saving the choices.
			this.redirect("anterior");
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
        	showDialog(MINIMIZEPOPUP,null);
        } else {
        	ret = super.onKeyDown(keyCode,event);
        }
        return ret;
	}
}
