/*
 * Shows the settings screen from R.xml.pref and checks each edited value, correcting out-of-range
 * or non-numeric text and showing a toast when it does. The change handler branches on the key.
 * Some branches write the corrected number through Files; others rewrite the preference string
 * with commit, which calls the handler again for that key with a value that passes. The listener
 * is registered in onCreate and removed in onDestroy, which also copies the final settings into
 * Files through Get/Save pairs.
 */
package ru.obmeto.mocklocations;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.Toast;

import ru.obmeto.mocklocations.ui.GoogleApiKeyActivity;

public class PrefActivity extends PreferenceActivity implements
SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
	/**
	 * Created in onCreate and used by the change handler; onDestroy makes its own local instance
	 * instead.
	 */
	private Files file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		file = new Files(this);
		//пересохраняем точность и нестабильность
		file.SaveNetworkAccuracy(file.GetNetworkAccuracy());
		file.SaveInaccuracyOfPositioning(file.GetInaccuracyOfPositioning());
		
		addPreferencesFromResource(R.xml.pref);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Registered on the default preferences, the store these preference screens edit;
		// onDestroy unregisters it so no callback reaches a destroyed activity.
		sharedPref.registerOnSharedPreferenceChangeListener(this);
		PreferenceCategory prefCatMotion = (PreferenceCategory) findPreference("prefMotion");
		int status = file.GetStatus();
		// The non-short-circuit | on booleans evaluates both comparisons, and the result matches
		// ||. A status of 2 or 4 disables the whole "prefMotion" category.
		boolean isStatusMotion = ((status == 2) | (status == 4));
		if (isStatusMotion)
			prefCatMotion.setEnabled(false); //"выключаем" настройки движения при статусах 2 и 4
		
				

	}
	
		
	/**
	 * True for text that is no number, such as "" or "." (the numeric fields take both); such
	 * text is handled as an empty value.
	 */
	private boolean notNumber(String text) {
		try {
			Double.parseDouble(text);
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// In-range numbers are not passed to Files here; only a non-number (stored as 10) or a
		// value above 5000 (stored as 5000) is written. For example, "7000" saves 5000 while the
		// preference string still reads "7000".
		if (key.equals("GpsAccuracy")) { 			
			
			String strNumGPSAccuracy = sharedPreferences.getString("GpsAccuracy", ""+Math.round(10.0f));
			if (notNumber(strNumGPSAccuracy)) {
				file.SaveGPSAccuracy(10.0f);
				Toast.makeText(this,  this.getResources().getString(R.string.accuracy_should_be), Toast.LENGTH_LONG).show();
			} else {
				double n = (Double.parseDouble(strNumGPSAccuracy));
				if (n > 5000f) {
					file.SaveGPSAccuracy(5000.0f);
					Toast.makeText(this,  this.getResources().getString(R.string.accuracy_should_be), Toast.LENGTH_LONG).show();
				}
			}						
		}
		
		// Same rules as GpsAccuracy: a non-number saves 10 and anything above 5000 saves 5000.
		if (key.equals("NetworkAccuracy")) { 			
			
			String strNetworkAccuracy = sharedPreferences.getString("NetworkAccuracy", ""+Math.round(10.0f));
			if (notNumber(strNetworkAccuracy)) {
				file.SaveNetworkAccuracy(10.0f);
				Toast.makeText(this,  this.getResources().getString(R.string.accuracy_should_be), Toast.LENGTH_LONG).show();
			} else {
				double n = (Double.parseDouble(strNetworkAccuracy));
				if (n > 5000f) {
					file.SaveNetworkAccuracy(5000.0f);
					Toast.makeText(this,  this.getResources().getString(R.string.accuracy_should_be), Toast.LENGTH_LONG).show();
				}
			}						
		}
		
		
		// A non-number stores 0.1, and a value above 100 stores 1.0 rather than 100. For example,
		// "150" becomes 1.0 and "abc" becomes 0.1.
		if (key.equals("InaccuracyOfPositioning")) { 			
			
			String strInaccuracyOfPositioning = sharedPreferences.getString("InaccuracyOfPositioning", ""+Math.round(50.0f));
			if (notNumber(strInaccuracyOfPositioning)) {
				file.SaveInaccuracyOfPositioning(0.1f);
				Toast.makeText(this,  this.getResources().getString(R.string.instability_should_be), Toast.LENGTH_LONG).show();
			} else {
				double n = (Double.parseDouble(strInaccuracyOfPositioning));
				if (n > 100) {
					file.SaveInaccuracyOfPositioning(1.0f);
					Toast.makeText(this,  this.getResources().getString(R.string.instability_should_be), Toast.LENGTH_LONG).show();
				}
			}						
		}
		
		// Unlike the accuracy keys, this branch resets both Files and the preference string. A
		// non-number or a negative value becomes 8, and anything above 16 becomes 16. For example,
		// "-3" gives "8" and "20" gives "16"; both rewritten values pass the checks when the
		// handler runs again.
		if (key.equals("RoundsLocation")) {
	String strNumRoundsLocationAccuracy = sharedPreferences.getString("RoundsLocation", ""+Math.round(8.0f));
	if (notNumber(strNumRoundsLocationAccuracy)) {
		file.SaveRoundsLocation(8.0f);
		
		SharedPreferences prefs = 
				PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("RoundsLocation", ""+Math.round(8.0f));
			ed.commit();
		
		Toast.makeText(this,  this.getResources().getString(R.string.rounds_location_title), Toast.LENGTH_LONG).show();
	} else {
	float n = (Float.parseFloat(strNumRoundsLocationAccuracy));
	if (n < 0) {
		// Math.abs of the positive constant is still 8, so a negative entry does not keep its
		// magnitude.
		file.SaveRoundsLocation(Math.abs(8.0f));
		SharedPreferences prefs = 
				PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("RoundsLocation", ""+Math.round(8.0f));
			ed.commit();
		
		Toast.makeText(this,  this.getResources().getString(R.string.rounds_location_title), Toast.LENGTH_LONG).show();
	}
	if (n > 16) {
		file.SaveRoundsLocation(16.0f);
		SharedPreferences prefs = 
				PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("RoundsLocation", "16");
			ed.commit();
		
		Toast.makeText(this,  this.getResources().getString(R.string.rounds_location_title), Toast.LENGTH_LONG).show();
	}
	}
		}
		
		// Only the preference string is corrected here: a non-number becomes "1" and anything
		// below 0.01 becomes "0.01" (for example, "0.005" becomes "0.01"). The value reaches Files
		// through SaveTimeSleep in onDestroy.
		if (key.equals("TimeSleep")) {  

			String timeSleep = sharedPreferences.getString("TimeSleep", "1");
			SharedPreferences prefs = 			PreferenceManager.getDefaultSharedPreferences(this);
			if (notNumber(timeSleep)) {
				SharedPreferences.Editor ed = prefs.edit();
				ed.putString("TimeSleep", "1");
				ed.commit();
				Toast.makeText(this,  this.getResources().getString(R.string.minimum_value_01), Toast.LENGTH_LONG).show();
			} else if (Double.parseDouble(timeSleep) < 0.01) {
				SharedPreferences.Editor ed = prefs.edit();
				ed.putString("TimeSleep", "0.01");
				ed.commit();
				Toast.makeText(this,  this.getResources().getString(R.string.minimum_value_01), Toast.LENGTH_LONG).show();
			}
			
		}
		
		// A non-number or a negative value becomes "0". The value reaches Files through
		// SaveDeviation in onDestroy.
		if (key.equals("Deviation")) {  

			String deviation = sharedPreferences.getString("Deviation", "0");
			SharedPreferences prefs = 			PreferenceManager.getDefaultSharedPreferences(this);
			if (notNumber(deviation)) {
				SharedPreferences.Editor ed = prefs.edit();
				ed.putString("Deviation", "0");
				ed.commit();
				Toast.makeText(this,  this.getResources().getString(R.string.deviation_should_be), Toast.LENGTH_LONG).show();
			} else if (Double.parseDouble(deviation) < 0) {
				SharedPreferences.Editor ed = prefs.edit();
				ed.putString("Deviation", "0");
				ed.commit();
				Toast.makeText(this,  this.getResources().getString(R.string.deviation_should_be), Toast.LENGTH_LONG).show();
			}
			
		}
		
		if (key.equals("RealLocation")) {  
			// Read after the change, so this holds the new value. Turning the option off
			// broadcasts the kill message to the ServSE action; turning it on sends nothing.
			Boolean isRealLocationBefore = sharedPreferences.getBoolean("RealLocation", false);
			
			if (!isRealLocationBefore) {
				Intent intentStopFake = new Intent("com.example.fakegpsrouteandlocation.ServSE").putExtra("semsg", ServSE.MESSAGE_KILL_STOP_END_POINT_SERVISE);
				sendBroadcast(intentStopFake);
			}
			
		}
		
		// Only a switch to google_directions_api opens GoogleApiKeyActivity; any other provider
		// value does nothing here.
		if (key.equals("RouteProvider")
				&& sharedPreferences.getString("RouteProvider", "default_directions_api").equals("google_directions_api")) {
			startActivity(new Intent(this, GoogleApiKeyActivity.class));
		}
		
		// A non-number saves a tiny radius of 0.1. Above 1000 the string is rewritten to "1000";
		// that commit calls the handler again, and the else branch then saves 1000 to Files.
		// Values up to 1000 are saved as entered.
		if (key.equals("StandingRadius")) {
			String strStandingArea = sharedPreferences.getString("StandingRadius", ""+Math.round(0.1f));
			if (notNumber(strStandingArea)) {
				file.SaveStandingRadius(0.1f); //задаю значение радиуса маленьким
				Toast.makeText(this,  this.getResources().getString(R.string.radius_should_be), Toast.LENGTH_LONG).show();
			} else {
				float StandingRadius = (Float.parseFloat(strStandingArea));
				if (StandingRadius > 1000f) {
					SharedPreferences.Editor ed = sharedPreferences.edit();
					ed.putString("StandingRadius", "1000");
					ed.commit();
					Toast.makeText(this,  this.getResources().getString(R.string.radius_should_be), Toast.LENGTH_LONG).show();
				} else {
					file.SaveStandingRadius(StandingRadius);
				}

			}
		}
		
	}

	

	@Override
	public boolean onPreferenceClick(Preference preference) {
			
		return false;
	}
	
	@Override
	protected void onDestroy() {
		
		//после выхода из окна настроек, сохраним новые настроечные данные в рабочие файлы
		Files file = new Files(this);
		// Each line copies the value returned by a Get call into its Save counterpart, using a
		// local Files instance that shadows the field.
		file.SaveTimeSleep(file.GetTimeSleepFromPrefAct()); //новое время паузы между точками
		file.SaveClosedRoute(file.GetClosedRouteInActivity());//замкнутый ли маршрут
		file.SaveSlowDownBeforeTurn(file.GetSlowDownBeforeTurnInActivity());
		file.SaveRealMotion(file.GetRealMotionInActivity()); //настройка "реальное движение"
		file.SaveRealLocation(file.GetRealLocationInActivity()); //настройка "реальное местоположение"
		file.SaveHideIcon(file.GetHideIconInActivity()); //скрывать ли иконку приложения
		file.SaveDeviation(file.GetDeviationInActivity()); //отклонение скорости движения по маршруту
		file.SaveNotifications(file.GetNotificationsInActivity()); //показывать ли оповещения
		file.SaveRoundsLocation(file.GetRoundsLocationActivity()); 
		file.SaveEnableSendDeveloper(file.GetEnableSendDeveloperInActivity());
		// The listener is removed before super.onDestroy, so these copies cannot trigger further
		// change callbacks.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}
}
