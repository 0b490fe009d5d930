/*
 * Builds the search form (a name field, a province spinner, a collapsible category list and a
 * collapsible set of criterion checkboxes) and turns the chosen values into a search stored in
 * DBStore. Changes are announced through sayNow as they happen. Buttons and the shared status bar
 * are bound with setDatos to labels that redirect handles. Most labels open another screen after
 * finishing this one, while "buscar" gathers the form into DBStore and starts a DataManager. The
 * chosen category is kept in idtipo between the list's click handler and redirect, and
 * checksCriterios must stay in the same order as DBStore.getCriterios().
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Vector;

/**
 * Clase SearchScreen
 * 
 * actividad de la pantalla de búsqueda
 */

public class SearchScreen extends MyMainScreen{
	
	/**
	 * Track whether the category panel (tipvi) and the criteria panel (crivi) are open. Both start
	 * false to match the panels being hidden in onCreate, and each button's click handler flips
	 * its flag together with the panel's visibility.
	 */
	boolean tipvi=false, crivi = false;
	
	/**
	 * Template checkbox from the layout. Each generated criterion checkbox copies its layout
	 * parameters and text colours, and the template is then hidden.
	 */
	CheckBox basecheck; 
	
	LinearLayout linearLayoutTipos, linearLayoutCriterios;
	
	@SuppressWarnings("unused")
	TextView bcriterios, btipos;
	
	Bundle extras;
	
	EditText textNombre;
	
	Spinner listProvincias;
	ListView listTipos;
	Vector<CheckBox> checksCriterios;
	
	/**
	 * Id of the checked category, or "" when none is checked. It is set only by the category
	 * list's click handler and read by redirect("buscar").
	 */
	String idtipo = "";
	
	
	/**
	 * Spinner labels. Index 0 is a placeholder, so the listeners skip position 0 and redirect
	 * sends no province for it.
	 */
	String [] provincias = {
		"Seleccionar Valor",
		"A Coruña",
		"Araba",
		"Albacete",
		"Alicante",
		"Almería",
		"Asturias",
		"Ávila",
		"Badajoz",
		"Barcelona",
		"Bizkaia",
		"Burgos",
		"Cáceres",
		"Cádiz",
		"Cantabria",
		"Castellón",
		"Ceuta",
		"Ciudad Real",
		"Córdoba",
		"Cuenca",
		"Girona",
		"Granada",
		"Guadalajara",
		"Gipuzkoa",
		"Huelva",
		"Huesca",
		"Illes Balears",
		"Jaén",
		"La Rioja",
		"Las Palmas",
		"León",
		"Lleida",
		"Lugo",
		"Madrid",
		"Málaga",
		"Melilla",
		"Murcia",
		"Navarra",
		"Ourense",
		"Palencia",
		"Pontevedra",
		"Salamanca",
		"Santa Cruz de Tenerife",
		"Segovia",
		"Sevilla",
		"Soria",
		"Tarragona",
		"Teruel",
		"Toledo",
		"Valencia",
		"Valladolid",
		"Zamora",
		"Zaragoza"
	};

	
	/**
	 * Parallel to provincias: both have 53 entries and the spinner position indexes both, so
	 * reordering one without the other sends a different id. For example, position 2, "Araba",
	 * sends "4".
	 */
	String [] idprovincias = {
		"0",
		"18",
		"4",
		"1",
		"2",
		"3",
		"5",
		"6",
		"7",
		"9",
		"10",
		"11",
		"12",
		"13",
		"14",
		"15",
		"51",
		"16",
		"17",
		"19",
		"21",
		"22",
		"23",
		"20",
		"24",
		"25",
		"8",
		"26",
		"38",
		"36",
		"27",
		"28",
		"29",
		"30",
		"31",
		"52",
		"32",
		"33",
		"34",
		"35",
		"37",
		"39",
		"40",
		"41",
		"42",
		"43",
		"44",
		"45",
		"46",
		"47",
		"48",
		"49",
		"50"
	};



	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busquedascreen);
		setTitle(R.string.lbusqueda);
		MyImgButton info = (MyImgButton)findViewById(R.id.imageIcon);
		info.setColors(R.color.griscab, R.color.foco);
		MyButton buscar = (MyButton)findViewById(R.id.buttonSearch);
		MyButton reset = (MyButton)findViewById(R.id.buttonReset);
		buscar.setColors(R.color.blanco, R.color.rojo, R.color.foco);
		reset.setColors(R.color.blanco,R.color.morado, R.color.foco);
		final TextView textipo = (TextView)findViewById(R.id.textSelTipo);
		textNombre = (EditText)findViewById(R.id.textNombre);
		listProvincias = (Spinner)findViewById(R.id.listProvincias);
		linearLayoutTipos = (LinearLayout)findViewById(R.id.linearLayoutTipos);
		listTipos = (ListView)findViewById(R.id.listTipos);
		linearLayoutCriterios = (LinearLayout)findViewById(R.id.linearLayoutCriterios);
		
		basecheck = (CheckBox)findViewById(R.id.checkBox2);

		final MyButton buttonAv = (MyButton)findViewById(R.id.buttonAv);

		final MyButton buttonCat = (MyButton)findViewById(R.id.buttonCat);
		
		// The spinner shows provincias directly, so its positions are the same indexes used in
		// idprovincias.
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, provincias);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
		listProvincias.setAdapter(spinnerArrayAdapter);
		
		// Announces a real province on every selection change and passes over the placeholder at
		// position 0 silently.
		listProvincias.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				if (position!=0){
					String sprovincia = provincias[position];
					sayNow("Provincia " + sprovincia + " seleccionada");
				}
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
				}
			
		});
		
		// Repeats the announcement when the spinner gains focus, so the current choice is heard
		// again without changing it.
		listProvincias.setOnFocusChangeListener(new OnFocusChangeListener(){

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					int position = listProvincias.getSelectedItemPosition();
					if (position!=0){
						String sprovincia = provincias[position];
						sayNow("Provincia " + sprovincia + " seleccionada");
					}
				
				}
				
			}
			
		});
		
		

		final TiposList tiposList = new TiposList(this);
		listTipos.setAdapter(tiposList);
		listTipos.setClickable(true);
		listTipos.setOnItemClickListener(new OnItemClickListener(){

			// Makes the category list act as single choice. The tapped row's CheckedTextView (the
			// second child of each row layout) is toggled and every other visible row is
			// unchecked. Checking a row stores its Tipo id in idtipo, and tapping the same row
			// again unchecks it and resets idtipo to "".
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				ExpandableListView lista = (ExpandableListView) parent;
				int total = lista.getChildCount();
				Tipo tipo = null;
				for (int i=0; i<total; i++){
					LinearLayout linear = (LinearLayout) lista.getChildAt(i);
					CheckedTextView check = (CheckedTextView) linear.getChildAt(1);
						if (i==position){
							check.setChecked(!check.isChecked());
							tipo = (Tipo) lista.getItemAtPosition(i);
							if (check.isChecked())
								idtipo = tipo.getId();
							else
								idtipo = "";
						}
					else
						check.setChecked(false);
				}
				// On a new selection, performClick toggles the category panel, which closes it
				// because it was open to be tapped. The chosen name is then shown and focus
				// returns to the button. With nothing selected, the name label is hidden.
				if (tipo!=null && !idtipo.equals("")){
					buttonCat.performClick();
					textipo.setText(tipo.getNombre());
					textipo.setVisibility(View.VISIBLE);
					sayNow(tipo.getNombre() + " seleccionado");
					buttonCat.requestFocus();
				} else {
					textipo.setVisibility(View.GONE);
				}
				basecheck.setVisibility(View.GONE);
			}

		});
		
	
		// Kept so that redirect("info") can pass the same extras on to InfoScreen.
		extras = getIntent().getExtras();
		info.setDatos(this, "info");
		buscar.setDatos(this, "buscar");
		reset.setDatos(this, "limpiar");
		
		checksCriterios = new Vector<CheckBox>();
		
		// One checkbox is built per Criterio, in the order DBStore.getCriterios() returns them,
		// and redirect("buscar") relies on index i here matching index i of a later getCriterios()
		// call. A box starts checked only when a user is stored and DBStore.hayCriterioUsuario
		// reports that criterion.
		Vector<Criterio> criterios = DBStore.getCriterios();
		int csize = criterios.size();
		for (int i=0; i<csize; i++){
			CheckBox checkcopia = new CheckBox(this);
			checkcopia.setLayoutParams(basecheck.getLayoutParams());
			checkcopia.setTextColor(basecheck.getTextColors());
			checkcopia.setTextSize(16);
			Criterio criterio = criterios.elementAt(i);
			checkcopia.setText(" " + criterio.getNombre());
			if (DBStore.getUsuario()!=null && DBStore.hayCriterioUsuario(criterio.getId()))
				checkcopia.setChecked(true);
			linearLayoutCriterios.addView(checkcopia);
			checksCriterios.addElement(checkcopia);
			
		}
		
		basecheck.setVisibility(View.GONE);
		
		linearLayoutCriterios.setVisibility(View.GONE);
		
		buttonAv.setColors(R.color.elretro, R.color.blanco, R.color.foco);
		
		// Toggles the criteria panel, switching the "+"/"-" prefix and the content description so
		// the spoken label names the next action.
		buttonAv.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {	
				MyButton boton = (MyButton) v;
				
				if (crivi){
					sayNow("lista no desplegada");
					boton.setText("+Mostrar búsqueda avanzada");
					boton.setContentDescription("Mostrar búsqueda avanzada");
					linearLayoutCriterios.setVisibility(View.GONE);
					crivi = false;
				} else {
					sayNow("lista desplegada");
					boton.setText("-Mostrar búsqueda avanzada");
					boton.setContentDescription("Ocultar búsqueda avanzada");
					linearLayoutCriterios.setVisibility(View.VISIBLE);
					crivi = true;
				}
				
			}
		});
		
		linearLayoutTipos.setVisibility(View.GONE);
		
		buttonCat.setColors(R.color.elretro, R.color.blanco, R.color.foco);
		
		// Same toggle for the category panel; opening it also makes the selected-name label
		// unfocusable.
		buttonCat.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				MyButton boton = (MyButton) v;
				
				if (tipvi){
					sayNow("lista no desplegada");
					boton.setText("+Buscar por categoría");
					boton.setContentDescription("Buscar por categoría");
					linearLayoutTipos.setVisibility(View.GONE);
					tipvi = false;
				} else {
					sayNow("lista desplegada");
					boton.setText("-Buscar por categoría");
					boton.setContentDescription("Ocultar búsqueda por categoría");
					linearLayoutTipos.setVisibility(View.VISIBLE);
					textipo.setFocusable(false);
					tipvi = true;
				}
				
			}
			
		});
		
		// Registers this screen as the shared DBStore.ms; the "logout" branch below, for one,
		// reaches the screen through it.
		DBStore.ms = this;
		StatusLayout status = (StatusLayout) findViewById(R.id.status);
		status.setDatos(this, StatusLayout.BUSQUEDA);
		
		
	}
	
	/**
	 * Dispatches a label from the bound buttons and status bar. Each branch is a separate equality
	 * test and the labels all differ, so at most one branch runs and an unknown label does
	 * nothing. etiqueta must not be null. Branches that change screen call finish() first, so this
	 * screen does not stay in the back stack.
	 */
	public void redirect(String etiqueta){
		
		if (etiqueta.equals("info")){
			finish();
			Intent is = new Intent(SearchScreen.this, InfoScreen.class);
			if (extras!= null) 
				is.putExtras(extras);
			is.putExtra("info",InfoScreen.BUSQUEDA);
			startActivity(is);
		}
		
		if (etiqueta.equals("exit"))
			showDialog(EXITPOPUP);
		
		if (etiqueta.equals("minimizar"))
			showDialog(MINIMIZEPOPUP);
		
		if (etiqueta.equals("inicio")){
			finish();
			Intent mms = new Intent(this, MainMenuScreen.class);
			startActivity(mms);
		}
		
		// The session tab opens login when no user is stored, otherwise the session screen.
		if (etiqueta.equals("sesion")){
			if (DBStore.getUsuario()== null){
				finish();
				Intent ls = new Intent(this, LoginScreen.class);
				startActivity(ls);
			} else {
				finish();
				Intent ss = new Intent(this, SesionScreen.class);
				startActivity(ss);
			}
		}
		
		if (etiqueta.equals("login")){
			finish();
			Intent ls = new Intent(this, LoginScreen.class);
			startActivity(ls);
		}
		
		if (etiqueta.equals("logout"))
			DBStore.ms.showPopup(10, true);
		
		// Appends each checked criterion's id followed by "¨". With the first and third boxes
		// checked and ids "3" and "7", the result is "3¨7¨", and with none checked it is "". The
		// index pairing with getCriterios() assumes the criteria list has not changed since
		// onCreate.
		if (etiqueta.equals("buscar")){
			String scrit="";
			int scri = checksCriterios.size();
			Vector<Criterio> criterios = DBStore.getCriterios();
			for (int i=0; i<scri; i++){
				if (checksCriterios.elementAt(i).isChecked()){
					Criterio criterio = criterios.elementAt(i);
					scrit+=criterio.getId() + "¨";
				}
			}
			
			DBStore.setCriteriosav(scrit);
			
			// An empty name is passed on as "" rather than left out.
			String nombre = textNombre.getText().toString();
			int idprovincia = listProvincias.getSelectedItemPosition();

			// Position 0 leaves fidprovincia as "", not idprovincias[0].
			String fidprovincia="";
			if(idprovincia>0)
				fidprovincia = idprovincias[idprovincia];
			
			
			// The search is stored as an Establecimiento holding the name, province id and
			// category id, with the other fields empty; the criteria go separately through
			// setCriteriosav.
			DBStore.setBusqueda(new Establecimiento(nombre, fidprovincia, idtipo, "", new Vector<Criterio>(), false));
			
						
			// The DataManager is started and not waited for, and the results screen is opened by
			// the "busquedaok" branch below.
			DataManager dm = new DataManager(DBStore.BUSQUEDA);
			dm.start();
			
		}
		
		// Clears the form by replacing this screen with a new SearchScreen; the new intent carries
		// no extras.
		if (etiqueta.equals("limpiar")){
			finish();
			Intent ss = new Intent(this, SearchScreen.class);
			startActivity(ss);
		}
		
		// Favourites need a stored user; otherwise the NOLOGIN dialog is shown and nothing is
		// loaded.
		if (etiqueta.equals("favoritos")){
			if (DBStore.getUsuario()==null)
				showDialog(NOLOGIN);
			else {
				DataManager dm = new DataManager(DBStore.FAVORITOS);
				dm.start();	
			}
		}
		
		if (etiqueta.equals("favok")){
			finish();
			Intent rs = new Intent(this, ResultadosScreen.class);
			rs.putExtra("origen", ResultadosScreen.FAVORITOS);
			startActivity(rs);
		}
		
		if (etiqueta.equals("cerca")){
			finish();
			Intent cs = new Intent(this, CercaScreen.class);
			startActivity(cs);
		}
		
		if (etiqueta.equals("busquedaok")){
			finish();
			Intent rs = new Intent(this, ResultadosScreen.class);
			rs.putExtra("origen", ResultadosScreen.BUSQUEDA);
			startActivity(rs);
		}
		
	}
	
	
	/**
	 * Back returns to the main menu instead of the previous screen, and Home shows the minimise
	 * dialog. Both return true to consume the key, and any other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret=true;
		
		if (keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			Intent ms = new Intent(this, MainMenuScreen.class);
			startActivity(ms);
		}
		
		else if (keyCode==KeyEvent.KEYCODE_HOME)
			showDialog(MINIMIZEPOPUP, null);

		else
			ret = super.onKeyDown(keyCode, event);

		return ret;
	}
	

}
