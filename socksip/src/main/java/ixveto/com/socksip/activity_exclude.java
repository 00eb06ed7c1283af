/*
 * Builds the list for the bypass screen on a worker thread. Packages already in the bypass map
 * come first, as ticked rows. They are followed, as unticked rows, by every installed package that
 * requests INTERNET, is not in the map and is not this app. The finished list goes to an RVAdapter
 * on the UI thread and the progress bar collapses. Changes the adapter writes into the shared map
 * are saved when the activity is destroyed.
 */
package ixveto.com.socksip;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ixveto.com.socksip.utils.Configstatics;

/**
 * The activity is itself the Runnable, so run() is the body of the worker thread started in
 * Forward.
 */
public class activity_exclude extends AppCompatActivity implements Runnable
{

    private RecyclerView rv;
    private List<aplicaciones> apps;
    private ProgressBar pgb;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude);
        Forward();
    }

    private void Forward()
    {
        rv=findViewById(R.id.rc);
        pgb=findViewById(R.id.barrita);
        LinearLayoutManager llm=new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        // Package queries and icon loading are slow, so they run off the UI thread.
        new Thread(this).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the bypass map after the switches in RVAdapter have edited it.
        Configstatics.customs.SaveSettings();
    }

    @Override
    public void run()
    {
        apps = new ArrayList<>();

        // GET_PERMISSIONS fills requestedPermissions, which the INTERNET filter below needs.
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);

        Map<String,Boolean> ByPassApps= Configstatics.customs.customsConfig.byPassApps;
        for (Map.Entry<String, Boolean> entry : ByPassApps.entrySet())
        {
                try {
                    // A package still in the map but no longer installed throws
                    // NameNotFoundException. It then gets no row but stays in the map.
                    ApplicationInfo ap=getPackageManager().getApplicationInfo(entry.getKey(), 0);
                    apps.add(new aplicaciones
                            (
                                    ap.loadIcon(getPackageManager()),
                                    ap.loadLabel(getPackageManager()).toString(),
                                    true,
                                    entry.getKey()
                            )

                    );
                } catch (PackageManager.NameNotFoundException e)
                {
                e.printStackTrace();
                }

        }


        for(PackageInfo pi : packs)
        {

            if(pi==null)continue;
            String[] permissions=pi.requestedPermissions;
            if(permissions==null)continue;
            // A package requesting only, say, CAMERA has no INTERNET entry and is skipped.
            if(!Arrays.asList(permissions).contains("android.permission.INTERNET"))continue;
            String packageName=pi.applicationInfo.packageName;
            // Packages found in the map already got a row in the first loop, so only packages
            // missing from the map reach the catch block, which stops duplicate rows.
            try
            {
                // Throws when the package is not yet in the bypass list
                ByPassApps.get(packageName).booleanValue();
            }
            catch (Exception e)
            {
                // This app is never offered for bypass.
                if(!packageName.equals(getPackageName()))
                {
                    apps.add
                            (
                                    new aplicaciones
                                            (
                                                    pi.applicationInfo.loadIcon(getPackageManager()),
                                                    pi.applicationInfo.loadLabel(getPackageManager()).toString(),
                                                    false,
                                                    packageName
                                            )
                            );
                }

            }

        }


        // RecyclerView and the progress bar may only be touched on the UI thread, and the list is
        // handed over only once it is complete.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                RVAdapter adp=new RVAdapter(apps);
                rv.setAdapter(adp);

                ViewGroup.LayoutParams params=pgb.getLayoutParams();
                // Zero height hides the bar while leaving it in the layout.
                params.height=0;
                pgb.setLayoutParams(params);
            }
        });

    }



}
