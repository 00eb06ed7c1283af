/*
 * Application subclass that sets up process-wide pieces before any component runs: multidex, ACRA
 * crash reporting posted over HTTP, Lorvevel's proxy-exception handler and the checkAd lifecycle
 * callbacks. It also keeps the application context in a static field, so getDump can describe the
 * device and the install without being passed a context.
 */
package ixveto.com.socksip;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.multidex.MultiDex;

import java.util.Arrays;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraHttpSender;
import org.acra.sender.HttpSender;
import org.json.JSONArray;

import lorvevel.Lorvevel;

@AcraCore(buildConfigClass = BuildConfig.class)

@AcraHttpSender(uri = "https://crash-reports.example/debug1.php", httpMethod = HttpSender.Method.POST)
public class AppLog extends Application {
    @Override
    public void onCreate() {

        super.onCreate();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        ACRA.init(this);
        ctx=this;
        Lorvevel.setproxyexcept(new NativeMessage(this));
        registerActivityLifecycleCallbacks(new checkAd());

    }
    private static Context ctx;
    /**
     * Returns a JSON array string of labelled device and package facts, and relies on ctx being
     * set in attachBaseContext. If the package lookup fails, the version entry is left out. The
     * last two entries keep the literal {ERROR} and {TYPE} markers unchanged.
     */
    public static String getDump(){
        JSONArray jsonArray=new JSONArray();
        jsonArray.put("PHONE MODEL: "+ Build.MODEL);
        jsonArray.put("ANDROID VERSION: "+ android.os.Build.VERSION.SDK_INT);
        jsonArray.put("Package Name: "+ctx.getPackageName());
        jsonArray.put("Get File PATH: "+ctx.getFilesDir().getAbsolutePath());
        jsonArray.put("Phone Brand: "+Build.BRAND);
        jsonArray.put("Supported ABIS: "+Arrays.toString(Build.SUPPORTED_ABIS));
        try {
            jsonArray.put("APK VERSION :" + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        jsonArray.put("APPLICATION DATA DIR: " + ctx.getApplicationInfo().dataDir);
        jsonArray.put("Public Source Dir :" + ctx.getApplicationInfo().sourceDir);
        jsonArray.put("REPORTE: {ERROR}");
        jsonArray.put("TYPE APP: {TYPE}");
        return jsonArray.toString();
    }

}
