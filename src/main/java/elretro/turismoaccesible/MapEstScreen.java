/*
 * Shows one establishment, read from DBStore, on a map with its subtype's marker, along with
 * buttons for its details, accessibility data, photos and a favourite toggle. The origen extra
 * (search, favourites or nearby) picks the status bar mode and is handed to each detail screen, so
 * navigation keeps its context. A favourite change runs through three redirect labels. "fav" asks
 * for confirmation, then "favon" or "favoff" queues the change and starts a FAVORITO task, and
 * "favdone" flips the local flag, recolours the button and updates DBStore's lists.
 */
package elretro.turismoaccesible;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class MapEstScreen extends MyMainScreen {
	private Establecimiento establecimiento;
	/**
	 * Start extras: origen is read from them, and they are forwarded to the info screen.
	 */
	Bundle extras;
	public static final int BUSQUEDA = 0;
	public static final int FAVORITOS = 1;
	public static final int CERCA = 2;
	private int origen;
	MyButton fav;
	MyButton acc;
	MyButton fot;
	MyButton fich;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapaestscreen);
		extras = getIntent().getExtras();
		origen = BUSQUEDA;
		// Without extras origen stays BUSQUEDA; if the extras lack the key, Bundle.getInt returns
		// 0, which is also BUSQUEDA.
		if (extras != null)
			origen = extras.getInt("origen");

		StatusLayout status = (StatusLayout) findViewById(R.id.status);
		int istatus = StatusLayout.BUSQUEDA;

		if (origen == FAVORITOS)
			istatus = StatusLayout.FAVORITOS;
		else if (origen == CERCA)
			istatus = StatusLayout.CERCA;

		TextView textTipo = (TextView) findViewById(R.id.textTipo);

		establecimiento = DBStore.getEstablecimiento();

		// With no establishment selected, the screen leaves through the back handling to
		// FichaScreen and returns before any setup that would dereference it.
		if (establecimiento == null) {
			redirect("atras");
			return;
		}

		setTitle(R.string.lmapa);
		setTitle(getTitle() + " - " + establecimiento.getNombre());

		textTipo.setText(establecimiento.getNombre());
		fav = (MyButton) findViewById(R.id.buttonFav);
		acc = (MyButton) findViewById(R.id.buttonAccess);
		fot = (MyButton) findViewById(R.id.buttonFotos);
		fich = (MyButton) findViewById(R.id.buttonFicha);
		acc.setDatos(this, "accesibilidad");
		fot.setDatos(this, "fotos");
		fich.setDatos(this, "ficha");
		fav.setDatos(this, "fav");
		// The favourite button is grey by default and red when the establishment is already a
		// favourite; it is hidden with no signed-in user, because toggling sends the user id.
		fav.setColors(R.color.griscab, R.color.grisc, R.color.grisc);
		fich.setColors(R.color.blanco, R.color.fondoa, R.color.foco);
		acc.setColors(R.color.blanco, R.color.fondoa, R.color.foco);
		fot.setColors(R.color.blanco, R.color.fondoa, R.color.foco);

		if (establecimiento.getFavorito())
			fav.setColors(R.color.rojo, R.color.grisc, R.color.grisc);

		if (DBStore.getUsuario() == null)
			fav.setVisibility(View.GONE);

		status.setDatos(this, istatus);

		MapView mapa = (MapView) findViewById(R.id.mapview);
		MapController mapController = mapa.getController();
		// The bounding box starts inverted so the first point sets both ends; with only this
		// point, min and max both equal it, so the centre set below is the point itself.
		int minLat = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE;
		int maxLon = Integer.MIN_VALUE;

		Establecimiento establecimiento = DBStore.getEstablecimiento();
		// GeoPoint takes integer microdegrees, so degrees are multiplied by 1E6 and truncated
		// toward zero by intValue: 40.4168 becomes 40416800.
		Double latitud = establecimiento.getLatitud() * 1E6;
		Double longitud = establecimiento.getLongitud() * 1E6;
		int lat = latitud.intValue();
		int lon = longitud.intValue();
		maxLat = Math.max(lat, maxLat);
		minLat = Math.min(lat, minLat);
		maxLon = Math.max(lon, maxLon);
		minLon = Math.min(lon, minLon);

		GeoPoint punto = new GeoPoint(lat, lon);

		// marker y adaptación a la pantalla
		Subtipo subtipo = DBStore.getSubtipo(establecimiento.getFidSubtipo());
		Drawable marker = getResources().getDrawable(subtipo.getIcono());
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker
				.getIntrinsicHeight());
		OverlayItem item = new OverlayItem(punto, establecimiento.getNombre(),
				establecimiento.getId());
		MyItemizedOverlay itemizedoverlay = new MyItemizedOverlay(marker, this);
		itemizedoverlay.addOverlay(item);
		itemizedoverlay.setTappable(false);
		List<Overlay> mapOverlays = mapa.getOverlays();
		mapOverlays.add(itemizedoverlay);
		mapController.zoomToSpan(Math.abs(maxLat - minLat), Math.abs(maxLon
				- minLon));
		mapController.setCenter(new GeoPoint((maxLat + minLat) / 2,
				(maxLon + minLon) / 2));
		// The final zoom uses four times the bounding-box span in each direction.
		double fitFactor = 4;
		mapController.zoomToSpan((int) (Math.abs(maxLat - minLat) * fitFactor),
				(int) (Math.abs(maxLon - minLon) * fitFactor));
		mapa.setVisibility(MapView.VISIBLE);
		mapa.setBuiltInZoomControls(true);
		MyImgButton info = (MyImgButton) findViewById(R.id.imageIcon);
		info.setColors(R.color.griscab, R.color.foco);
		info.setDatos(this, "info");
		DBStore.ms = this;
	}

	@Override
	public void redirect(String etiqueta) {
		if (etiqueta.equals("atras"))
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		if (etiqueta.equals("info")) {
			finish();
			Intent is = new Intent(this, InfoScreen.class);
			if (extras != null)
				is.putExtras(extras);
			is.putExtra("info", InfoScreen.MAPAEST);
			startActivity(is);
		}

		if (etiqueta.equals("exit"))
			showDialog(EXITPOPUP);

		if (etiqueta.equals("minimizar"))
			showDialog(MINIMIZEPOPUP);

		if (etiqueta.equals("inicio")) {
			finish();
			Intent mms = new Intent(this, MainMenuScreen.class);
			startActivity(mms);
		}

		if (etiqueta.equals("login")) {
			finish();
			Intent ls = new Intent(this, LoginScreen.class);
			startActivity(ls);
		}

		if (etiqueta.equals("logout")) {
			DBStore.setPUsuario(null);
			finish();
			Intent mms = new Intent(this, MainMenuScreen.class);
			startActivity(mms);
		}

		if (etiqueta.equals("bbusqueda")) {
			finish();
			Intent ss = new Intent(this, SearchScreen.class);
			startActivity(ss);
		}

		if (etiqueta.equals("sesion")) {
			if (DBStore.getUsuario() == null) {
				finish();
				Intent ls = new Intent(this, LoginScreen.class);
				startActivity(ls);
			} else {
				finish();
				Intent ss = new Intent(this, SesionScreen.class);
				startActivity(ss);
			}
		}

		if (etiqueta.equals("cerca")) {
			finish();
			Intent cs = new Intent(this, CercaScreen.class);
			startActivity(cs);
		}

		if (etiqueta.equals("mapa"))
			showDialog(PROXIMAMENTE);

		// Each detail screen receives origen and the establishment id, so it shows the same
		// establishment in the same mode.
		if (etiqueta.equals("ficha")) {
			finish();
			Intent fs = new Intent(this, FichaScreen.class);
			fs.putExtra("origen", origen);
			fs.putExtra("establecimiento", establecimiento.getId());
			startActivity(fs);
		}

		if (etiqueta.equals("accesibilidad")) {
			finish();
			Intent as = new Intent(this, AccesScreen.class);
			as.putExtra("origen", origen);
			as.putExtra("establecimiento", establecimiento.getId());
			startActivity(as);
		}

		if (etiqueta.equals("fotos")) {
			finish();
			Intent fs = new Intent(this, FotosScreen.class);
			fs.putExtra("origen", origen);
			fs.putExtra("establecimiento", establecimiento.getId());
			startActivity(fs);
		}

		if (etiqueta.equals("favoritos"))
			if (DBStore.getUsuario() == null)
				showDialog(NOLOGIN);
			else {
				DataManager dm = new DataManager(DBStore.FAVORITOS);
				dm.start();
			}

		// Tapping the star asks for confirmation, with FAVON to add and FAVOFF to remove, showing
		// the establishment name as the message; it does nothing without a user.
		if (etiqueta.equals("fav"))
			if (DBStore.getUsuario() != null) {
				Bundle args = new Bundle();
				args.putString("mensaje", establecimiento.getNombre());

				if (!establecimiento.getFavorito())
					showDialog(FAVON, args);

				else
					showDialog(FAVOFF, args);

			}
		if (etiqueta.equals("favon")){
			String idusuario = DBStore.getUsuario().getId();
			String idestablecimiento = establecimiento.getId();
			// The request payload is the user id, establishment id and flag, each followed by "|":
			// user "7" and establishment "42" give "7|42|1|".
			DBStore.setSetfavorito(idusuario + "|" + idestablecimiento + "|1|");
			new DataManager(DBStore.FAVORITO).start();
		}
		if (etiqueta.equals("favoff")){
			String idusuario = DBStore.getUsuario().getId();
			String idestablecimiento = establecimiento.getId();
			DBStore.setSetfavorito(idusuario + "|" + idestablecimiento	+ "|0|");
			new DataManager(DBStore.FAVORITO).start();
		}
		if (etiqueta.equals("favok")) {
			finish();
			Intent rs = new Intent(this, ResultadosScreen.class);
			rs.putExtra("origen", FAVORITOS);
			startActivity(rs);
		}
		// The stored flag changes only here. In favourites mode the establishment is removed from
		// or added to DBStore's favourites; in any other mode it is written back with
		// setResultado.
		if (etiqueta.equals("favdone")) {

			establecimiento.setFavorito(!establecimiento.getFavorito());
			if (establecimiento.getFavorito())
				fav.setColors(R.color.rojo, R.color.grisc, R.color.foco);
			else
				fav.setColors(R.color.griscab, R.color.grisc, R.color.foco);
			fav.invalidate();

			if (origen == FAVORITOS)
				if (!establecimiento.getFavorito())
					DBStore.delFavorito(establecimiento);

				else
					DBStore.addFavorito(establecimiento);
			else
				DBStore.setResultado(establecimiento);
		}

		// Opens navigation to "lat,lon" through a google.navigation URI; any exception from
		// startActivity, such as no app handling it, is swallowed and the screen stays.
		if (etiqueta.equals("navegar")) {
			String location = establecimiento.getLatitud() + ","
					+ establecimiento.getLongitud();

			Intent ns = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse("google.navigation:q=" + location));

			try {
				startActivity(ns);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Back opens FichaScreen with origen instead of the previous activity, Home shows the minimize
	 * dialog, and any other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean exito = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent cs = new Intent(this, FichaScreen.class);
			cs.putExtra("origen", origen);
			startActivity(cs);
		} else if (keyCode == KeyEvent.KEYCODE_HOME)
			showDialog(MINIMIZEPOPUP, null);
		else
			exito = super.onKeyDown(keyCode, event);

		return exito;
	}

}
