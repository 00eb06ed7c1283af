/*
 * Main screen of the app. onCreate fills static fields (activity, globalCtx, tb, acb, sAdmFragmet)
 * that the static methods ModifyToolbar, MostrarAnuncio, MostrarOpenAd and LoadEspecialServers
 * read, so those methods depend on onCreate having run first. onCreate also builds the shared
 * config objects in Configstatics, starts two background threads and runs the consent flow, and
 * every outcome of that flow ends in showEula and showAdView. onResume refreshes ads and imports
 * config text passed in a READFILE intent. Menu actions that change or expose the config are
 * refused while the tunnel is connected or while the loaded config carries lock flags.
 */
package ixveto.com.socksip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.obsez.android.lib.filechooser.ChooserDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ixveto.com.socksip.fragments.AdmFragment;
import ixveto.com.socksip.fragments.FragmentHome;
import ixveto.com.socksip.services.socksipService;
import ixveto.com.socksip.ui.AlertDNS;
import ixveto.com.socksip.ui.AlertPayload;
import ixveto.com.socksip.ui.AlertServers;
import ixveto.com.socksip.ui.DialogProgress;
import ixveto.com.socksip.ui.fabs;
import ixveto.com.socksip.ui.uigetServer;
import ixveto.com.socksip.utils.AdsOpenManager;
import ixveto.com.socksip.utils.CSLog;
import ixveto.com.socksip.utils.ConfigSocksIP;
import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.Customs;
import ixveto.com.socksip.utils.NotificationPermissionA13;
import ixveto.com.socksip.utils.SerSocksIP;
import ixveto.com.socksip.utils.binario;
import ixveto.com.socksip.utils.nativo;

import lorvevel.Lorvevel;

public class MainActivity extends AppCompatActivity {


    /**
     * True while the home fragment is showing. onBackPressed finishes the activity only in this
     * state and otherwise returns to home first.
     */
    private static boolean isMain = true;
    /**
     * Interstitial shown by MostrarAnuncio. It is set to null after one showing.
     */
    public static InterstitialAd BackgroundIntersitial = null;
    public static InterstitialAd BackgroundIntersitial2 = null;


    /**
     * The static copies from here to globalCtx are assigned in onCreate and stay null until it
     * runs.
     */
    public static AdmFragment sAdmFragmet = null;
    public static Activity activity = null;
    public static Toolbar tb = null;
    public static Context globalCtx = null;
    public static boolean EnableDebug = false;
    /**
     * Cleared on a config reset when it is non-null.
     */
    public static CSLog CustomSocksipLog = null;
    /**
     * Shown by MostrarOpenAd. It is cleared after showing or when it is too old to show.
     */
    public static AppOpenAd openAd = null;
    /**
     * True between onResume and onPause.
     */
    public static boolean isShowed = false;

    /**
     * Created in onCreate. MostrarOpenAd calls fetchAd on it when the stored open ad has expired.
     */
    private static AdsOpenManager adsOpenManager = null;


    private static ActionBar acb = null;
    AdmFragment admFragment;
    NotificationPermissionA13 notificationPermissionA13;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private int OPEN_RET_FILE = 12;
    private ConsentForm consentForm;
    private ConsentInformation consentInformation;

    private AlertDNS alertConfiguration;
    private AdsManager adsManager;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is blanked so the toolbar shows no text next to its menu.
        toolbar.setTitle("");
        toolbar.setPopupTheme(R.style.testStyleMenu);


        tb = toolbar;

        setSupportActionBar(toolbar);
        acb = getSupportActionBar();

        activity = this;
        globalCtx = this;


        adsOpenManager = new AdsOpenManager(this);



        adsManager= new AdsManager(this,this);


        FragmentManager fragmentManager = getSupportFragmentManager();

        admFragment = new AdmFragment(fragmentManager);
        fabs mFabs = new fabs(this,admFragment);

        admFragment.setFabs(mFabs);
        admFragment.LoadHome();

        sAdmFragmet = admFragment;


        // Built after mFabs exists because the config object takes it as a constructor argument.
        Configstatics.configSocksIP = new ConfigSocksIP(this, Configstatics.NamePrefs,mFabs);

        Configstatics.customs = new Customs(this,"customsConfigs") ;



        alertConfiguration = new AlertDNS(this, getLayoutInflater());




         // Executables are prepared only while no tunnel is connected. An IOException is logged
         // and startup continues.
         if(!socksipService.Connected)
        {
            try{
                binario.ConfigurarEjecutables(this);
            }catch (IOException e){
                Log.e("GoLog", "My exce " + e.getMessage());
            }
        }

        /*launch on second thread this function*/

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                Lorvevel.checkthat();
            }
        });
        th.start();

        // Mobile Ads SDK initialization also runs off the main thread. Its completion listener
        // ignores the returned status.
        Thread mm = new Thread(()->{
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        });
        mm.start();



        // Created here because checkNotificationPermissionAndroid13 later reuses this same
        // instance from both the EULA buttons and onResume.
        notificationPermissionA13 = new NotificationPermissionA13(this);
        notificationPermissionA13.TryRegisterIfNeeded();

        // Consent runs last, after the fragments and Configstatics.customs exist, because every
        // outcome of the flow calls showEula, which reads customs.
        concernEE();

    }


    /**
     * Builds a separate AdsManager bound to the casita view and calls CargarAdview on it. It is
     * called once per consent outcome.
     */
    private void showAdView()
    {
        new AdsManager(findViewById(R.id.casita),this).CargarAdview();
    }

    /**
     * Requests a consent status update with the under-age tag off. On success with a form
     * available it goes to loadForm. With no form, or on failure, it goes straight to the EULA and
     * the ad view.
     */
    private void concernEE() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (consentInformation.isConsentFormAvailable()) {

                            loadForm();
                        }else{
                            showEula();
                            showAdView();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        showEula();
                        showAdView();
                    }
                });


    }

    private void loadForm() {

        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        MainActivity.this.consentForm = consentForm;
                        // The form is shown only when the status is REQUIRED.
                        if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    MainActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            // Handle dismissal by reloading form.
                                            consentInformation.getConsentStatus();
                                            // Reloading after dismissal runs this success listener
                                            // again with the new status. showEula still shows its
                                            // dialog only once, because it sets StartUpTOS to 1
                                            // the first time.
                                            loadForm();
                                            showEula();
                                            showAdView();

                                        }
                                    });
                        }else{
                            // The status is not REQUIRED in this branch, so the EULA and ad view
                            // come without showing the form.
                            if(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED)
                            {
                                showEula();
                                showAdView();
                            }


                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error
                        showEula();
                        showAdView();
                    }
                }
        );
    }

    /**
     * Shows the non-cancelable policy dialog. Both buttons lead to the Android 13 notification
     * permission request, and Quick Start first opens the instructions screen and sets its
     * indicator. When TimeWaiting is true, both buttons stay disabled for three seconds. Any
     * exception while building or showing the dialog is caught and nothing is shown.
     */
    private void buildPricayEULA(boolean TimeWaiting)
    {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.politics);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkNotificationPermissionAndroid13();



                }
            });

            builder.setNeutralButton("Quick Start", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    admFragment.LoadInstructions();
                    admFragment.stablishIndicatorInstructions();
                    checkNotificationPermissionAndroid13();

                }
            });

            AlertDialog dialog = builder.create();
            // Only the first-run dialog from showEula waits out the countdown. Opening the dialog
            // from the license menu passes false, so its buttons can be used at once.
            if(TimeWaiting)
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    public void onShow(DialogInterface dialogInterface) {

                        AlertDialog alert = (AlertDialog) dialogInterface;
                        final Button btn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        final Button btnx = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
                        final CharSequence otext = btn.getText();

                        // Ticks every 100 ms for 3000 ms and disables both buttons on each tick.
                        // The label shows whole seconds plus one. For example, 2950 ms left gives
                        // 2 + 1, shown as "OK (3)", and 150 ms left gives 0 + 1, shown as "OK
                        // (1)". onFinish re-enables the buttons and sets the text back to "OK".
                        new CountDownTimer(3000, 100) { // adjust the milli seconds here

                            public void onTick(long millisUntilFinished) {
                                btn.setEnabled(false);
                                btnx.setEnabled(false);
                                btn.setText(String.format(Locale.getDefault(), "%s (%d)",
                                        otext,
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
                            }

                            public void onFinish() {
                                btnx.setEnabled(true);
                                btn.setEnabled(true);
                                btn.setText("OK");
                            }
                        }.start();

                    }
                });
            dialog.show();

        }catch (Exception e){

        }
    }

    public static void ModifyToolbar(boolean newState){
        // Does nothing until onCreate has set acb and tb and the fragment manager wrapper exists.
        if(acb != null && tb != null && sAdmFragmet != null){
            if(newState){

                acb.setHomeButtonEnabled(true);
                acb.setDisplayHomeAsUpEnabled(true);

                // The up arrow returns to home and marks isMain, matching what onBackPressed does.
                tb.setNavigationOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v
                    ) {
                        sAdmFragmet.LoadHome();
                        isMain = true;
                    }
                });
                isMain = false;
            }else{

                acb.setHomeButtonEnabled(false);
                acb.setDisplayHomeAsUpEnabled(false);
                tb.setNavigationOnClickListener(null);

                isMain = true;
            }


        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            // Replaces the stored intent so the onResume that follows reads this intent's action,
            // such as READFILE.
            setIntent(intent);


        }
    }



    /**
     * Static so fragments can call it without an instance. It reads only the static activity and
     * interstitial fields.
     */
    public static void MostrarAnuncio(){
        // The ad is skipped unless Lorvevel.isValidT accepts the value last stored under "time" in
        // this preferences file.
        if(BackgroundIntersitial != null && activity != null){
            SharedPreferences safe = activity.getSharedPreferences("ad_settings_v1",Context.MODE_PRIVATE);
            if(!Lorvevel.isValidT(safe.getString("time","")))
                return;
            FragmentHome.AvoidUnsetEventBus = true;
            BackgroundIntersitial.show(activity);
            // Cleared so the same interstitial is never shown twice. The new Lorvevel.setTime()
            // value is stored for the next check.
            BackgroundIntersitial = null;

            SharedPreferences.Editor editor = safe.edit();
            editor.putString("time",Lorvevel.setTime());
            editor.apply();

        }
    }

    public static void MostrarOpenAd(){
        Log.e("openad","Me llamaste" + (openAd != null));
        // Unlike MostrarAnuncio, this path never writes a new "time" value into its preferences.
        if(openAd != null){
            // Uses a preferences file separate from the interstitial's, gated the same way by
            // Lorvevel.isValidT.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("ad_settings_v3",MODE_PRIVATE);
            if(!Lorvevel.isValidT(sharedPreferences.getString("time","")))
                return;
            // The ad is shown only if it loaded less than 4 hours ago, which is 1000*60*60*4 =
            // 14,400,000 ms. For example, an ad loaded 3 hours earlier (10,800,000 ms) is shown
            // and cleared. An ad loaded 5 hours earlier falls through and is dropped. The same
            // happens when activity is null.
            long time = new Date().getTime() - AdsOpenManager.loadedTimeAd;
            if(time < (1000 * 60 * 60 * 4)){
                if(activity != null){
                    openAd.show(activity);
                    openAd = null;
                    return;
                }

            }
            // Discards the stale ad and clears the loading flag so fetchAd starts a new load.
            openAd = null;
            AdsOpenManager.isLoadingAd = false;
            adsOpenManager.fetchAd();




        }
    }

    private void checkNotificationPermissionAndroid13() {
        notificationPermissionA13.TryRequestNotificationIfNeeded();

    }

    /**
     * StartUpTOS 0 means the policy has not been shown yet. The dialog appears with the countdown,
     * then the flag is set to 1 and SaveSettings is called, so later calls skip it.
     */
    private void showEula()
    {
        if (Configstatics.customs.customsConfig.StartUpTOS == 0) {
            buildPricayEULA(true);
            Configstatics.customs.customsConfig.StartUpTOS = 1;
            Configstatics.customs.SaveSettings();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();



        // Ads are refreshed on every resume, not only on first creation.
        adsOpenManager.fetchAd();
        adsManager.CargarIntersital2();

        // Once the policy has been accepted on an earlier start, the permission request comes here
        // instead of from the dialog buttons.
        if (Configstatics.customs.customsConfig.StartUpTOS == 1) {

            checkNotificationPermissionAndroid13();
        }


        isShowed = true;
        Intent intent = getIntent();
        if(intent != null){
            String action = intent.getAction();
            if(action == null)
                return;
            // READFILE carries config text in the FILE extra instead of a file URI.
            if(action.equals("READFILE")){
                // The action is reset before anything else, so a later resume with the same intent
                // does not import again. A refused or failed import is also not retried.
                intent.setAction("android.intent.action.MAIN");

                if(IsRunningVPN())
                {
                    SendError("Please stop VPN before import file");
                    return;
                }
                String File = intent.getStringExtra("FILE");

                // Bytes use the platform default charset. The stream goes to the same loader as
                // the document picker path, and any exception's message is shown as a toast.
                InputStream fileContent= new ByteArrayInputStream(File.getBytes());

                try {

                    Configstatics.configSocksIP.LoadConfigStream(fileContent);


                }catch (Exception ex){
                    SendError(ex.getMessage());
                }


            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowed = false;
    }

    @Override
    public void onBackPressed() {
        if(!isMain){
            admFragment.LoadHome();
            isMain = true;

        }else{
            finish();
        }
    }

    public static void LoadEspecialServers() {
        DialogProgress progress = new DialogProgress(activity,globalCtx,new AlertServers(activity,globalCtx));
        progress.setMessage(globalCtx.getString(R.string.loadingMessage));
        progress.execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Handles only the OPEN_RET_FILE request with RESULT_OK. The file's display name is checked
     * before its contents are parsed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == OPEN_RET_FILE
                && resultCode == Activity.RESULT_OK) {
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            // Pull that URI using resultData.getData().
            Uri uri = null;
            if (resultData != null) {
                uri = resultData.getData();

                Cursor returnCursor =
                        getContentResolver().query(uri, null, null, null, null);

                if(returnCursor == null){
                    SendError("Erro cursor null, or file not valid");
                    return;
                }
                // The cursor for a single picked document holds its metadata in the first row.
                returnCursor.moveToFirst();

                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);


                String nameFile = returnCursor.getString(nameIndex);
                returnCursor.close();
                // The check is case-sensitive, so a name ending in ".SIP" is rejected.
                if(!nameFile.endsWith(".sip")){
                    SendError("This type file is not allowed only sip");
                    return;
                }
                try{

                    // The stream goes to LoadConfigStream. Any exception is reported as a toast.
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    Configstatics.configSocksIP.LoadConfigStream(inputStream);
                    inputStream.close();

                }catch (Exception ex){
                    SendError(ex.getMessage());
                }


            }
        }
    }

    /**
     * Reads the static connected flag of socksipService rather than querying the system.
     */
    private boolean IsRunningVPN()
    {
        return socksipService.Connected;
    }

    /**
     * Refused while connected. The FragmentHome flag is set before the app leaves for a picker.
     * API 30 and later use the system document picker with the result sent to onActivityResult,
     * while older levels use the in-app file chooser.
     */
    public void loadFileConfiguration()
    {
        if (IsRunningVPN())
        {
            SendError("Please stop VPN before import file");
            return;
        }

        FragmentHome.isRecentlyCreatedOrPreventAction = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {


            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Any type is accepted because the .sip filter is applied to the display name
            // afterwards.
            intent.setType("*/*");


            startActivityForResult(intent, OPEN_RET_FILE);

        }
        else {
            CargarArchivo();
        }
    }

    /**
     * Each menu id is checked by its own if block, and every path ends in the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.especial){
            uigetServer.loadedFromHome = false;
            LoadEspecialServers();
        }


        if(id == R.id.license){
            buildPricayEULA(false);
        }

        // Reset is refused while connected. Otherwise it turns debug off, clears the custom log,
        // resets the config, and restarts this activity so onCreate rebuilds the static state.
        if(id == R.id.reset){

            if(IsRunningVPN()){
                SendError("Please stop before reset config");
                return super.onOptionsItemSelected(item);
            }
            EnableDebug = false;
            if(CustomSocksipLog != null)
                CustomSocksipLog.ClearData();

            Configstatics.configSocksIP.ConfigReset();
            finish();
            startActivity(new Intent(this,MainActivity.class));

        }

        if(id == R.id.globalConfiguration){
            if(!IsRunningVPN()){
                alertConfiguration.Mostrar();

            }else{
                SendError("Error stop VPN before.");
            }

        }

        // Debug is refused if the loaded config has any lock flag or either HWID flag set.
        if(id == R.id.debug){
            SerSocksIP sres = Configstatics.configSocksIP.serSocksIP;
            if(
                    sres.LockServer ||
                            sres.LockPassword ||
                            sres.LockHost ||
                            sres.LockProxyHostPort ||
                            sres.LockAll ||
                            sres.LockApks ||
                            sres.LockWifi ||
                            sres.startWithHWID ||
                            sres.LockwithHWID
            ){
                SendError(getResources().getString(R.string.cannotDebug));
                return super.onOptionsItemSelected(item);
            }
            startActivity(new Intent(this,Activity_debug.class));
        }

        if(id == R.id.payload){
            new AlertPayload(this,getLayoutInflater());
        }

        if(id == R.id.excludeVPN){
            startActivity(new Intent(this,activity_exclude.class));
        }

        if(id == R.id.importConfig){
            loadFileConfiguration();
            return super.onOptionsItemSelected(item);
        }

        if(id == R.id.tutorial){
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.vendor-site.example/r.php?redirect=tg")));

        }

        if(id == R.id.premium){
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://t.me/exampleChannel")));

        }

        // Export is refused while connected, when expireFile is greater than zero, or when any
        // lock or HWID flag is set. The nine flags are the same set the debug item checks.
        if(id == R.id.exportConfig){
            if(IsRunningVPN()){
                SendError("Please stop VPN before Export file");
                return super.onOptionsItemSelected(item);
            }

            SerSocksIP sr = Configstatics.configSocksIP.serSocksIP;
            if(sr.expireFile > 0){
                SendError("Cannot export file, reason date file");
                return super.onOptionsItemSelected(item);
            }
            if(
                        sr.LockServer ||
                        sr.LockPassword ||
                        sr.LockHost ||
                        sr.LockProxyHostPort ||
                        sr.LockAll ||
                        sr.LockApks ||
                        sr.LockWifi ||
                        sr.startWithHWID ||
                        sr.LockwithHWID
            )
            {
                SendError(nativo.getString(this,R.string.cannotExport));
                return super.onOptionsItemSelected(item);
            }

            startActivity(new Intent(this,ExportActivity.class));

        }

        // Shows the value from nativo.getid in a dialog.
        if(id == R.id.hguid){
            new dialogo(this,this).SetMensaje(nativo.getid(this)).MostrarMensaje(false);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every error in this activity appears as a long toast, with no dialog and no log entry.
     */
    private void SendError(String text)
    {
        Toast.makeText(this,text,Toast.LENGTH_LONG).show();
    }

    /**
     * In-app chooser for platform levels below API 30. It starts at ConfigSocksIP.SDcard, and the
     * chosen path goes to LoadConfig with no extension check.
     */
    private void CargarArchivo()
    {
        new ChooserDialog(this)
                .withIcon(R.drawable.ic_chooser)
                .withResources(R.string.titulo, R.string.ok,R.string.no)
                .withStartFile(ConfigSocksIP.SDcard)
                .withChosenListener(new ChooserDialog.Result() {
                    @Override
                    public void onChoosePath(String path, File pathFile) {

                        Configstatics.configSocksIP.LoadConfig(path);
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String [] permissions,int[] grantResults)
    {
        // Opens the chooser once for each READ_EXTERNAL_STORAGE entry in the result, whatever the
        // requestCode.
        for(String per: permissions){
            if(per.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)){
                CargarArchivo();
            }
        }
    }
}
