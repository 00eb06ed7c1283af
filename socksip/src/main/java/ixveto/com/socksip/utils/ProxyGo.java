package ixveto.com.socksip.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import lorvevel.Protector;
import lorvevel.Lorvevel;

/**
 * Decides whether the configuration locks should block the connection, checking Wi-Fi, root,
 * listed capture apps and any active tun interface.
 */
public class ProxyGo implements Protector {

	public String[] DeniAPks = new String[]{
			"app.greyshirts.sslcapture",
			"com.evbadroid.wicapdemo",
			"com.minhui.wifianalyzer",
			"com.minhui.networkcapture.pro",
			"com.myprog.netutils",
			"com.evbadroid.proxymon",
			"frtparlak.rootsniffer",
			"jp.co.taosoftware.android.packetcapture",
			"com.evbadroid.wicap",
			"com.packagesniffer.frtparlak",
			"com.minhui.networkcapture",
			"jp.co.intip",
			"com.guoshi.httpcanary.premium",
			"com.guoshi.httpcanary"};

	boolean isDectedsniffer = false;


	/**
	 * Returns 1 when CheckSniffer finds anything and 0 otherwise.
	 */
	public long cazar() {

		if (CheckSniffer(DeniAPks)){
			return 1;
		}
		return 0;
	}

	public ProxyGo(Activity pq) {

		ctx = pq;
		HUI = pq;

	};

	Context ctx;
	Activity HUI;

	@Override
	public void customLog(String pq) {

		if (pq.indexOf("Password expired") >= 0 ){
			HUI.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
		});
		}
	}

	private boolean WifiOn() {
		ConnectivityManager connManager;
		NetworkInfo wifiInfo = null;

		connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// A device without Wi-Fi has no Wi-Fi network to be on.
		return wifiInfo != null && wifiInfo.isConnected();


	}

	/**
	 * Any interface that is up and named tun plus digits, such as tun0 or tun12, counts. A
	 * SocketException while listing interfaces gives false.
	 */
	private boolean checkRunningSnifferNoRoot() {
		Pattern p = Pattern.compile("^tun[0-9]+");
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (networkInterface.isUp() && p.matcher(networkInterface.getName()).find()) {
					Log.e("Detected","Vliaste piola prro");
					return true;
				}
			}
		} catch (SocketException ignored) {}
		return false;
	}


	/**
	 * Resets isDectedsniffer, which only the Wi-Fi lock sets to true. Wi-Fi counts only with
	 * LockWifi or LockAllSniffer. Root, listed packages and tun interfaces count only with
	 * LockAllSniffer or LockApks. Package matching is a case-insensitive substring test, so an
	 * entry also matches longer names that contain it.
	 */
	public boolean CheckSniffer(String[] packageNames) {
		boolean gotOne = false;
		isDectedsniffer = false;
		if (WifiOn()) {
			if (Configstatics.configSocksIP.serSocksIP.LockWifi || Configstatics.configSocksIP.serSocksIP.LockAllSniffer) {
				isDectedsniffer = true;
				return true;
			}
		}

		if (Configstatics.configSocksIP.serSocksIP.LockAllSniffer || Configstatics.configSocksIP.serSocksIP.LockApks) {
			if (Lorvevel.root()) {
				gotOne = true;

				return true;
			} else {
				// Collect the package names of all non-system apps
				List<ApplicationInfo> packages = ctx.getPackageManager()
						.getInstalledApplications(PackageManager.GET_META_DATA);

				String apks = "";
				// Joins names as "a.b;c.d;" so that one contains test per listed entry covers
				// every installed package.
				for (ApplicationInfo packageInfo : packages) {
					if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
						continue;

					apks = (apks + packageInfo.packageName + ";");
				}


				for (String packs : packageNames) {
					if (apks.toLowerCase().contains(packs.toLowerCase())) {
						gotOne = true;
						return true;
					}
				}
				if (checkRunningSnifferNoRoot()) {
					return true;
				}

			}
		}

		return gotOne;
	}



}
