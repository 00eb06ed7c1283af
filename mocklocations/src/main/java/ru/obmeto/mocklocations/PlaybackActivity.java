/*
 * Plays a GPX track back as a route: the user picks a file, it is parsed and drawn on the map, and
 * the ServPB service is started with that file, while broadcasts report progress and service state
 * back to the screen. A file comes from one of two pickers chosen by Android version, reaches
 * onFileSelect, is parsed asynchronously by ParseGPX, and returns through onDownloadGPX, which
 * draws the track and enables the start button. Service state lives in statusServPB, which only
 * the pb_run_roue receiver's handlers change, and it gates the file chooser, the buttons and
 * camera following. Drawn markers and polylines are kept in lists so they survive recreation and
 * are redrawn once the map is ready.
 */
package ru.obmeto.mocklocations;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nononsenseapps.filepicker.Utils;

import io.ticofab.androidgpxparser.parser.domain.Point;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;

import ru.obmeto.mocklocations.core2016.AdsHelper;
import ru.obmeto.mocklocations.core2016.BillingRepository;
import ru.obmeto.mocklocations.core2016.ExperementalModeChecker;
import ru.obmeto.mocklocations.core2016.GpxHelper;
import ru.obmeto.mocklocations.core2016.L;
import ru.obmeto.mocklocations.core2016.MeasureHelper;
import ru.obmeto.mocklocations.core2016.ParseGPX;
import ru.obmeto.mocklocations.core2016.PermissionsHelper;
import ru.obmeto.mocklocations.core2016.PrefHelper;
import ru.obmeto.mocklocations.core2016.ServPB;
import ru.obmeto.mocklocations.fragments.ButtonsFragment;
import ru.obmeto.mocklocations.fragments.ChooseActivityFragment;
import ru.obmeto.mocklocations.fragments.ChooseFileFragment;
import ru.obmeto.mocklocations.fragments.InfoLabelFragment;
import ru.obmeto.mocklocations.fragments.SetSpeedFragment;
import ru.obmeto.mocklocations.fragments.SpeedViewFragment;
import ru.obmeto.mocklocations.models.RouteGPX;
import ru.obmeto.mocklocations.provider.MapProvider;
import ru.obmeto.mocklocations.provider.MyCameraPosition;
import ru.obmeto.mocklocations.provider.MyMarkerOptions;
import ru.obmeto.mocklocations.provider.MyPolylineOptions;
import ru.obmeto.mocklocations.provider.UniverseMap;
import ru.obmeto.mocklocations.ui.ChooseApkPickerActivity;

/**
 * Acts as the listener for its fragments, the map, and the GPX parser, so most of its behaviour
 * runs as callbacks from those components rather than from its own lifecycle.
 */
public class PlaybackActivity extends AppCompatActivity implements UniverseMap.OnMapLongClickListener, ButtonsFragment.OnButtonClickListerner, SpeedViewFragment.OnSpeedClickListerner, SetSpeedFragment.OnSetSpeedListerner
        , MapProvider.OnMapReadyListner, UniverseMap.OnMyLocationChangeListener, UniverseMap.OnMapClickListener, UniverseMap.OnCameraChangeListener, ChooseFileFragment.OnClickDownloadListerner, ParseGPX.OnDownloadGPXListerner, ChooseActivityFragment.OnChooseActivityClickListerner {

    /**
     * Request code shared by both file pickers, so onActivityResult handles either one through the
     * same branch.
     */
    private static final int FILE_CODE = 342;
    private FirebaseAnalytics mFirebaseAnalytics;
    private BroadcastReceiver broadcastReciver;
    private BroadcastReceiver mBayBroadcast;
    private AdsHelper mAdsHelper;
    private ChooseFileFragment mChooseFileFragment;
    private ButtonsFragment mButtonsFragment;
    private InfoLabelFragment mInfoLabelFragment;
    private SpeedViewFragment mSpeedViewFragment;
    private ProgressDialog progressDialog;
    private Files mFiles;

    private PermissionsHelper mPermissionHelper;
    /**
     * Fallback speed for the set-speed dialog when no speed has yet been stored under
     * max_speed_manual_control.
     */
    private final float DEFAULT_SPEED = 15;
    private MapProvider mapProvider;
    private UniverseMap map;
    private MyPolylineOptions trackPolyline;
    private File gpxFile;
    private RouteGPX routeGPX;
    private LinearLayout ReklamaLayout;
    private LockOrientation mLockOrientation;
    /**
     * Set when a search result moves the camera, so the next moveCameraToLastPoint leaves that
     * position alone instead of jumping back to the saved one.
     */
    private boolean isSearchCam = false;
    /**
     * Time in milliseconds of the last map touch or start press; onMyLocationChange stops
     * following the user's location for 20 seconds after it.
     */
    private long LastTouchMapTime = 0;
    private PrefHelper mPrefHelper;
    private MeasureHelper mMeasureHelper;
    /**
     * Every marker and polyline drawn for the current route is also kept here, because these lists
     * are what onSaveInstanceState stores and restoreMap redraws.
     */
    private ArrayList<MyMarkerOptions> markersList = new ArrayList<>();
    private ArrayList<MyPolylineOptions> polylineList = new ArrayList<>();
    /**
     * Set when restoreMap runs before the map exists; onMapReady then performs the deferred
     * redraw.
     */
    private boolean needRestoreMap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics instance is used only in onStartClick, to log each service start.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mLockOrientation = new LockOrientation(PlaybackActivity.this);
        mPrefHelper = new PrefHelper(this);
        mFiles = new Files(getApplicationContext());
        //-------------получение разрешений если нужно---------------
        mPermissionHelper = new PermissionsHelper(this);
        mPermissionHelper.checkPermissions();
        // The layout has to be set before the map fragment view, the ad layout and the fragments
        // below are looked up by id.
        setContentView(R.layout.playback_win);
        mapProvider = new MapProvider(this);
        mapProvider.setMapFragment(findViewById(R.id.playback_map), this);
        mMeasureHelper = new MeasureHelper(this);



        ReklamaLayout = findViewById(R.id.playback_ad_linear_layout);
        mAdsHelper = new AdsHelper(this, ReklamaLayout);
        // The banner is shown for every stored value other than 1, including 0 and the -1 written
        // while purchases are being restored.
        if (mFiles.GetIsFullVersion() != 1) {
            ShowReklama();
        }
        broadcastReciver = getBroadcastReceiver();
        // Progress from playback arrives on this action, with speed under spd and distance covered
        // under passdistance; it stays registered until onDestroy.
        registerReceiver(broadcastReciver, new IntentFilter("ru.obmeto.mocklocations.sendbr"));

        mBayBroadcast = getBayBroadcast();
        registerReceiver(mBayBroadcast, new IntentFilter("ru.obmeto.mocklocations.bayapp"));

        mStatusServPBBroadcast = getStatusServPBBroadcast();
        // Service state replies arrive here as run, pause or stop codes and drive statusServPB and
        // the buttons.
        registerReceiver(mStatusServPBBroadcast, new IntentFilter("pb_run_roue"));

        mSpeedViewFragment = (SpeedViewFragment) getSupportFragmentManager().findFragmentById(R.id.playback_speed_view_fragment);
        // The speed panel stays hidden until playback starts or a saved visibility is restored.
        hideSpeed();

        mInfoLabelFragment = (InfoLabelFragment) getSupportFragmentManager().findFragmentById(R.id.playback_info_label_fragment1);
        mInfoLabelFragment.show(getString(R.string.help_playback));

        mButtonsFragment = (ButtonsFragment) getSupportFragmentManager().findFragmentById(R.id.playback_buttons_fragment);
        // The pause button starts disabled because there is no route to pause until a file has
        // been parsed.
        mButtonsFragment.prepareForPlayback();
        mButtonsFragment.disablePauseBt();

        showRecomendExperemental();

        // On a new instance statusServPB still holds its initial STATUS_STOP, so this call is
        // made; showChooseFileFragment then checks the persisted service status before showing
        // anything.
        if (statusServPB==STATUS_STOP) {
            showChooseFileFragment();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar, menu);
        getMenuInflater().inflate(R.menu.manual_control_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The purchase groups are visible for any stored value other than 1, the experimental
        // group only when the device check passes.
        menu.setGroupVisible(R.id.full_group, mFiles.GetIsFullVersion() != 1);
        menu.setGroupVisible(R.id.bay_full_group,mFiles.GetIsFullVersion()!=1);
        menu.setGroupVisible(R.id.experement_group,ExperementalModeChecker.isDeviseCorrect());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.bay_full_ver:
                startActivity(new Intent(getApplicationContext(), PurchaseActivity.class).putExtra("nameextra", 1));
                return true;
            case R.id.experement_mode:
                startActivity(new Intent(getApplicationContext(), ExperementalModeActivity.class));
                return true;
            case R.id.menu_privacy_polycy: {
                String url = getResources().getString(R.string.privacy_polycy_site);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                return true;
            }
            case R.id.pref_buttun:
                Intent iMainActivity = new Intent(this, PrefActivity.class);
                startActivity(iMainActivity);
                return true;
            case R.id.menu_restore_purchases:
                // Writing -1 first clears the stored flag; the billing callback then writes 1 or
                // 0, and on a repack build the value stays -1, which every check treats as not
                // full.
                mFiles.SaveIsFullVersion(-1);
                DownloadPurchase();
                return true;
            case R.id.help_button:
                Intent iHelpActivity = new Intent(this, HelpActivity.class);
                startActivity(iHelpActivity);
                return true;
            case R.id.rate_button:
                Intent iRateActivity = new Intent(this, RateActivity.class);
                startActivity(iRateActivity);
                return true;
            case R.id.reset_joystick_menu:
                mPrefHelper.putJSON("joystic_position", null);
                return true;
            case R.id.menu_exit:
                // The destroy message goes out before finish so the playback service is told to
                // stop rather than run on after the screen closes.
                sendMessage(ServFL.MESSAGE_DESTORY);
                finish();
                return true;
            case R.id.menu_full_version:
                startActivity(new Intent(getApplicationContext(), PurchaseActivity.class).putExtra("nameextra", 1));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void ShowReklama() {
        mAdsHelper.showBanner();
    }

    private void DownloadPurchase() {
        //если это репак apk то данные проверять не нужно
        if (mFiles.isRepack()) return;
        // The listener is attached after startWork, so the result arrives asynchronously and
        // updates the stored flag only when billing answers.
        BillingRepository repository = BillingRepository.Companion.getInstance(getApplication());
        repository.startWork(this);
        repository.setOnLoadFullVersionListener(new BillingRepository.OnLoadFullVersionListener() {
            @Override
            public void onLoadFullVersion(boolean isFullVersion, Purchase purchase) {
                L.d("Is full version listener!!!! " + isFullVersion);
                if (isFullVersion) {
                    mFiles.SaveIsFullVersion(1);
                    // The bayapp broadcast reaches mBayBroadcast, which removes the ads from this
                    // screen without restarting it.
                    sendBroadcast(new Intent("ru.obmeto.mocklocations.bayapp"));
                } else {
                    mFiles.SaveIsFullVersion(0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate is removed here; the null checks cover a destroy
        // that happens before registration finished.
        if (broadcastReciver != null)
            this.unregisterReceiver(broadcastReciver);
        if (mBayBroadcast != null)
            this.unregisterReceiver(mBayBroadcast);
        if (mStatusServPBBroadcast != null)
            this.unregisterReceiver(mStatusServPBBroadcast);
        mAdsHelper.destroyAds();
        // onDestroy also runs when the activity is recreated, for example on rotation, so this
        // broadcast is sent then too.
        stopServSE();
    }

    private BroadcastReceiver getBayBroadcast() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mAdsHelper.destroyAds();
            }
        };
    }

    private BroadcastReceiver getBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both extras default to -1; the distance line is only rewritten when passdistance
                // is present.
                double speed = intent.getDoubleExtra("spd", -1);
                double passedDistance = intent.getDoubleExtra("passdistance", -1);
                mSpeedViewFragment.displaySpeed(speed);
                if (passedDistance != -1) {
                    // The distance arrives in metres and is divided by 1000 before unit
                    // conversion; for example 2500 becomes 2.5, which MeasureHelper converts and
                    // the label prints with three decimals.
                    String message = getResources().getString(R.string.completed) + " " + String.format("%.3f", mMeasureHelper.getDistanceValue(passedDistance / 1000)) + " " + mMeasureHelper.getDistanceMeasure();
                    mInfoLabelFragment.show(message);
                }
            }
        };
    }

    private BroadcastReceiver getControlBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getExtras().containsKey("msg")) {
                    int message = intent.getIntExtra("msg", -10);
                    if (message == ServFL.MESSAGE_DESTORY) {
                        mButtonsFragment.disablePauseBt();
                        if (map != null) {
                            map.setOnMyLocationChangeListener(null);
                        }
                    }
                }
            }
        };
    }


    private boolean isEndTrialActivityStart() {
        // isTrial is evaluated first because on the first ever call it also records the trial
        // start time.
        boolean isInstallTrial = isTrial();
        boolean isFull = mFiles.GetIsFullVersion() == 1;
        //если ознакомительный период истек и полная версия не оплачена
        return !isInstallTrial && !isFull;
    }

    private boolean isTrial() {
        // Despite its name, this flag turns true once more than one day has passed since the
        // stored start time.
        Boolean isCurrentDay10 = false;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long installDayTime;
        // A stored value of 0 means no start time yet, so the current time becomes the start and
        // the trial is reported as active.
        if (mFiles.GetPlaybackTime() == 0) {
            installDayTime = Calendar.getInstance().getTimeInMillis();
            mFiles.SavePlaybackTime(installDayTime);
        } else
            installDayTime = mFiles.GetPlaybackTime();
        // 86400000 ms is 24 hours; with a start at T, a check at T plus 90000000 ms exceeds it and
        // the trial is over, while a check at T plus 3600000 ms is still inside it.
        if (currentTime - installDayTime > 86400000L)
            isCurrentDay10 = true;

        return !isCurrentDay10;
    }

    @Override
    public void onStartMapActivityClick() {
        // The route and map are cleared and the service told to stop before switching, and the
        // choice is stored under start_activity so that screen can be opened next time.
        clearAll();

        sendMessage(ServFL.MESSAGE_DESTORY);
        saveAcivActivity(PrefHelper.MAP_ACTIVITY);
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onStartPlaybackActivityClick() {

    }

    @Override
    public void onStartManualActivityClick() {
        clearAll();

        sendMessage(ServFL.MESSAGE_DESTORY);
        saveAcivActivity(PrefHelper.MANUAL_CONTROL_ACTIVITY);
        startActivity(new Intent(this, ManualControlActivity.class));
    }

    private void showChooseFileFragment() {
        // The chooser is never shown while this screen knows the service is running or paused.
        if (statusServPB!=STATUS_STOP) return;
        // Orientation is locked while the chooser is up; every return path below either unlocks it
        // or leaves it for hideChooseFileFragment or onClickCancel to unlock.
        mLockOrientation.lock();
        // The persisted status covers the time before the service's reply arrives, since
        // statusServPB is only updated by the status receiver.
        int statusService=mPrefHelper.getInt("status_serv_pb",STATUS_STOP);
        if (statusService==STATUS_RUN||statusService==STATUS_PAUSE) {
            mLockOrientation.unlock();
            return;
        }

        mChooseFileFragment = new ChooseFileFragment();
        mChooseFileFragment.show(getSupportFragmentManager(), "mChooseFileFragment");
    }

    @Override
    public void onImportClick() {
        showChooseFileFragment();
    }

    @Override
    public void onSearchClick() {
        // The lock is released in onActivityResult whether or not a place was chosen.
        mLockOrientation.lock();
        Intent intentSearch = new Intent(this, SearchActivity.class);
        startActivityForResult(intentSearch, SearchActivity.REQUEST_CODE_SEARCH_ACTIVITY);
    }

    @Override
    public void onSpeedBtClick() {
        // Opens the same file picker as the download action in the chooser.
        startFilePicker();
    }

    @Override
    public void onSpeedClick() {
    }

    @Override
    public void onSetSpeed(double speed) {
        // The chosen speed is applied to the parsed route so its time can be recomputed for the
        // label, and it is kept in the speed field so startServPB passes it to the service.
        routeGPX.addSpeedInformation((float) speed);
        updateInfoLabel();
        // Stored under the same key that showSetSpeedFragment reads, so the dialog opens with the
        // last chosen speed next time.
        mPrefHelper.putFloat("max_speed_manual_control", (float) speed);
        this.speed = (float) speed;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == SearchActivity.REQUEST_CODE_SEARCH_ACTIVITY) {
            mLockOrientation.unlock();
            if (data != null) {
                // onActivityResult runs before onResume, so this flag makes the
                // moveCameraToLastPoint in onResume skip the saved position and keep the search
                // result in view.
                isSearchCam = true;
                LatLng mSelectedPlace = data.getParcelableExtra("findlocation");
                map.animateCamera(mSelectedPlace, 16);
            }
        }
        // Only a successful pick is handled; a cancelled picker leaves the current route
        // untouched.
        if (requestCode == FILE_CODE && resultCode == RESULT_OK) {
            onFileSelected(data);
        }
    }

    @Override
    protected void onResume() {
        if (map != null)
            map.onResume();

        // Brings the start button back when the service was left paused while the screen was away.
        if (statusServPB == STATUS_PAUSE) {
            mButtonsFragment.showStartBt();
        }

        if (statusServPB == STATUS_STOP)
            mInfoLabelFragment.show(getString(R.string.help_playback));
        super.onResume();
        // Returns the camera to the position saved in onPause, unless a search result has just
        // moved it.
        moveCameraToLastPoint();
        mAdsHelper.resumeAds();

        // закрываемся, если идентификаторы рекламы подменены
        if (mAdsHelper.adView != null) {
            if (303582440 != mAdsHelper.adView.getAdUnitId().hashCode())
                finish();
        }
        if (mAdsHelper.mInterstitialAd != null) {
            if (1274119356 != mAdsHelper.mInterstitialAd.getAdUnitId().hashCode())
                finish();
        }

        // Asks for the current service status each time the screen resumes; any reply comes
        // through the pb_run_roue receiver registered in onCreate.
        getServPBStatus();

    }

    public void getServPBStatus() {
        // The request and the reply use different action strings, get_pb_run_roue outgoing and
        // pb_run_roue incoming.
        sendBroadcast(new Intent("get_pb_run_roue"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (map != null) {
            map.onPause();
            // The camera position is saved so moveCameraToLastPoint can restore it on the next
            // resume or when the map becomes ready.
            mPrefHelper.putJSON("camera_position", map.getCameraPosition());
        }
        mAdsHelper.pauseAds();
    }


    @Override
    public void onMapLongClick(LatLng location) {
        // A long press counts as a map touch for the follow delay as well as opening the file
        // chooser.
        LastTouchMapTime = System.currentTimeMillis();
        showChooseFileFragment();
    }

    @Override
    public void onClickDownload() {
        // The chooser is dismissed before the picker opens, which also releases its orientation
        // lock.
        hideChooseFileFragment();
        startFilePicker();
    }

    private void startFilePicker() {
        // Android 10 and later get the system document picker; earlier versions get the file
        // picker activity that starts in the last used folder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            startFilePickerOld();
        } else {
            startFilePickerAndroid10();
        }
    }

    private void startFilePickerAndroid10() {
        // The external storage root is only passed as the initial location hint for the system
        // picker.
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()));

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // This extra key is the standard initial-location key for ACTION_OPEN_DOCUMENT, written as
        // a literal string.
        intent.putExtra("android.provider.extra.INITIAL_URI", uri);
        startActivityForResult(intent, FILE_CODE);
    }

    private void startFilePickerOld() {
        // Starts in the folder of the last chosen file, falling back to the external storage root
        // when none is stored or the folder is gone.
        File mPath = new File(mPrefHelper.getString("last_path", Environment.getExternalStorageDirectory().getPath()));
        if (!mPath.exists())
            mPath = new File(Environment.getExternalStorageDirectory().getPath());
        Intent i = new Intent(this, ChooseApkPickerActivity.class);
        // Set these depending on your use case.
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", 0);
        // Configure initial directory by specifying a String.
        // You could specify a String like "/storage/emulated/0/", but that can
        // dangerous. Always use Android's API calls to get paths to the SD-card or
        // internal memory.
        i.putExtra("nononsense.intent.START_PATH", mPath.toString());
        startActivityForResult(i, FILE_CODE);
    }

    private void onFileSelect(File file) {
        // The parent folder is remembered so startFilePickerOld reopens there next time.
        mPrefHelper.putString("last_path", file.getParentFile().getPath());
        // Any previous route is cleared before parsing so its markers and track are not mixed with
        // the new one.
        clearAll();
        hideChooseFileFragment();
        gpxFile = file;
        showWaitDialog(getResources().getString(R.string.wait_please));
        // Parsing is asynchronous; ParseGPX gets this activity as its listener, and the result
        // comes back in onDownloadGPX, which closes the wait dialog.
        new ParseGPX(this).execute(gpxFile);
    }

    private void hideChooseFileFragment() {
        mLockOrientation.unlock();
        if (mChooseFileFragment == null) return;
        mChooseFileFragment.dismiss();
    }

    private void showWaitDialog(String text) {
        // The lock object is recreated if missing, since the dialog can be shown from paths that
        // do not go through onCreate's setup.
        if (mLockOrientation == null)
            mLockOrientation = new LockOrientation(this);
        // Orientation stays locked while the dialog is up; hideWaitDialog releases it.
        mLockOrientation.lock();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    private void hideWaitDialog() {
        // The unlock happens even when no dialog was ever created, so an earlier lock is not left
        // in place.
        if (mLockOrientation != null)
            mLockOrientation.unlock();
        if (progressDialog == null) return;
        progressDialog.dismiss();
    }

    private void showSetSpeedFragment() {

        float currentSpeedInMS = mPrefHelper.getFloat("max_speed_manual_control", DEFAULT_SPEED);
        SetSpeedFragment mSetSpeedFragment = new SetSpeedFragment();
        Bundle arg = new Bundle();
        arg.putFloat("currentSpeedInMS", currentSpeedInMS);
        mSetSpeedFragment.setArguments(arg);
        mSetSpeedFragment.show(getSupportFragmentManager(), "mSetSpeedFragment");
    }


    @Override
    public void onMapReady(UniverseMap googleMap) {
        map = googleMap;
        // The map field has to be set before this call, because the permission helper returns
        // early while map is null.
        prepareMapIfPermissionGranted();
        map.setMapType(mFiles.GetMapType());
        map.setOnMapLongClickListener(this);
        map.setZoomControlsEnabled(true);
        map.setOnMapClickListener(this);
        map.setOnCameraChangeListener(this);

        map.setOnMyLocationChangeListener(this);

        // Redraws any markers and polylines that were restored before the map existed.
        restoreMapIfReady();

        moveCameraToLastPoint();
    }

    private void restoreMapIfReady() {
        if (needRestoreMap) {
            restoreMap();
            needRestoreMap = false;
        }
    }

    private void moveCameraToLastPoint() {
        if (map == null) return;
        if (isSearchCam) {
            isSearchCam = false;
            return;
        }
        try {
            // The saved position is read back as the JSON written in onPause; any read or parse
            // failure is caught and leaves the camera where it is.
            MyCameraPosition mCamPos = (MyCameraPosition) mPrefHelper.getJSON("camera_position", MyCameraPosition.class);
            if (mCamPos != null)
                map.animateCamera(mCamPos.target, 10);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareMapIfPermissionGranted() {
        // Either fine or coarse location permission is enough to show the my-location layer.
        boolean isGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!isGranted) return;
        // карта может быть ещё не готова; onMapReady вызовет этот метод снова
        if (map == null) return;
        map.setMyLocationEnabled(true);
        map.setMyLocationButtonEnabled(true);
    }


    @Override
    public void onDownloadGPX(RouteGPX mRoute) {
        routeGPX = mRoute;
        // A route without timing data needs a speed from the user before its duration can be
        // computed, so the speed dialog opens first.
        if (!routeGPX.hasSpeedInformation())
            showSetSpeedFragment();
        drawRouteOnMap(routeGPX.getTrackPoints());
        hideWaitDialog();
        // The pause button is enabled here, once there is a route the service could play.
        mButtonsFragment.showStartBt();
        mButtonsFragment.enablePauseBt();
        updateInfoLabel();
    }

    private void updateInfoLabel() {
        // The label reads as route length converted from metres, then duration; a 12000 m route is
        // passed as 12 before unit conversion.
        String routeTime = " " + new TimeHelper(this).TimeToString(routeGPX.getTime());
        mInfoLabelFragment.show(getResources().getString(R.string.route) + " " + String.format("%.3f", mMeasureHelper.getDistanceValue(routeGPX.getDistance() / 1000)) + " " + mMeasureHelper.getDistanceMeasure()
                + " " + getResources().getString(R.string.in) + routeTime);
    }

    private void drawRouteOnMap(ArrayList<Point> points) {
        // An empty track draws nothing and leaves the camera where it is.
        if (points.isEmpty()) return;
        trackPolyline = GpxHelper.trackPointsToPolyline(points);
        trackPolyline.width(5);
        // The polyline and both markers are added to the lists as well as to the map so restoreMap
        // can redraw them after recreation.
        polylineList.add(trackPolyline);
        map.addPolyline(trackPolyline);

        Point firstTrackPoint = points.get(0);
        Point lastTrackPoint = points.get(points.size() - 1);

        LatLng firstPoint = new LatLng(firstTrackPoint.getLatitude(), firstTrackPoint.getLongitude());
        // The start of the track gets a half-transparent green marker and the end a red one.
        MyMarkerOptions markerOptionsFirstPoint = new MyMarkerOptions().position(firstPoint).draggable(false).alpha(0.5f).iconColor(MyMarkerOptions.COLOR_GREEN);

        MyMarkerOptions markerOptionsEndPoint = new MyMarkerOptions().
                position(new LatLng(lastTrackPoint.getLatitude(),
                        lastTrackPoint.getLongitude())).draggable(false).
                alpha(0.5f).iconColor(MyMarkerOptions.COLOR_RED);

        map.addMarker(markerOptionsFirstPoint);
        map.addMarker(markerOptionsEndPoint);
        markersList.add(markerOptionsFirstPoint);
        markersList.add(markerOptionsEndPoint);
        // The camera jumps to the start of the track at zoom 16.
        map.animateCamera(firstPoint, 16);

    }


    @Override
    public void onMyLocationChange(Location location) {
        if (map == null) return;
        Location mCurrentLocation = map.getMyLocation();
        if (mCurrentLocation == null) return;

        if (mFiles.GetRouteGuidance()) {
            // The camera follows only while route guidance is on, the service is running, and at
            // least 20000 ms have passed since the last map touch; a touch at time t suppresses
            // following until t plus 20 seconds.
            if (LastTouchMapTime + 20000L < System.currentTimeMillis() && statusServPB == STATUS_RUN) {
                LatLng newLocationCenter = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                map.animateCamera(newLocationCenter, 16);
            }
        }

    }

    @Override
    public void onMapClick(LatLng latLng) {
        LastTouchMapTime = System.currentTimeMillis();
    }

    @Override
    public void onCameraChange(MyCameraPosition cameraPosition) {
        // The compass control is shown only while the map is rotated, that is when the bearing is
        // not 0.
        if (cameraPosition.bearing == 0)
            mButtonsFragment.hideCompas();
        else
            mButtonsFragment.showCompas();
    }

    @Override
    public void onClickCancel() {
        // Cancelling the chooser releases the orientation lock it took.
        mLockOrientation.unlock();
    }

    @Override
    public void onPauseClick() {
        sendMessage(ServFL.MESSAGE_PAUSE);
    }

    @Override
    public void onStopClick() {
        // The persisted status is reset first so showChooseFileFragment can open again without
        // waiting for the service's reply.
        mPrefHelper.putInt("status_serv_pb", STATUS_STOP);
        stopServSE();
        sendMessage(ServFL.MESSAGE_DESTORY);
        clearAll();
    }

    @Override
    public void onStartClick() {
        // A paused service is resumed with a message; otherwise a new playback is started, subject
        // to the trial and purchase check.
        if (statusServPB == STATUS_PAUSE) {
            sendMessage(ServFL.MESSAGE_END_PAUSE);
        } else {
            if (isEndTrialActivityStart()) {
                // Once the one-day trial is over without a full version, the purchase screen opens
                // with nameextra 3 instead of starting playback.
                startActivity(new Intent(this, PurchaseActivity.class).putExtra("nameextra", 3));
            } else {
                LastTouchMapTime = System.currentTimeMillis();
                startServPB(gpxFile);
                showSpeed();
                // The wait dialog stays until the service reports that it runs, which calls
                // hideWaitDialog in onServPbRun.
                showWaitDialog(getResources().getString(R.string.servise_starting));
                mAdsHelper.showInterstitialAds();
                mFirebaseAnalytics.logEvent(MainActivity.FIRE_SERV_PB, new Bundle());
            }
        }
    }

    public void sendMessage(int msg) {
        // Messages for the running service go out as broadcasts on this action, with the code
        // under the msg extra.
        Intent intent = new Intent("com.example.fakegpsrouteandlocation.ServFL");
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }

    private void clearAll() {
        // The pause button is reset to its pause state and disabled, matching a screen with no
        // route loaded.
        mButtonsFragment.showPauseBt();
        mButtonsFragment.disablePauseBt();
        mInfoLabelFragment.hide();
        gpxFile = null;
        routeGPX = null;
        trackPolyline = null;
        // New lists are created rather than emptied, so lists already handed to a saved state keep
        // their contents.
        markersList = new ArrayList<>();
        polylineList = new ArrayList<>();
        if (map != null)
            map.clear();
        hideSpeed();
        // The help text replaces the route label that was just hidden.
        mInfoLabelFragment.show(getString(R.string.help_playback));
    }

    private void saveAcivActivity(int act) {
        mPrefHelper.putInt("start_activity", act);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        prepareMapIfPermissionGranted();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //сохраняеи карту если она существует
        if (map != null) {

            // The lists are saved only when a map exists; onRestoreInstanceState reads the same
            // keys and gets null for any that were not written.
            outState.putParcelableArrayList("MarkersList", markersList);
            outState.putParcelableArrayList("PolylineList", polylineList);
            outState.putParcelableArrayList("PolylineList", polylineList);

            if (gpxFile != null)
                outState.putString("gpxFile", gpxFile.toString());
            // The speed panel's visibility is saved as a View constant so the restore can show or
            // hide it the same way.
            outState.putInt("SpeedViewVisibility", findViewById(R.id.playback_speed_view_fragment).getVisibility());
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Восстанавливает состояние предшествующее закрытию
        markersList = savedInstanceState.getParcelableArrayList("MarkersList");
        polylineList = savedInstanceState.getParcelableArrayList("PolylineList");

        String gpxFilePath = savedInstanceState.getString("gpxFile");
        // A saved file path means a route had been loaded, so the start button comes back and the
        // chooser is closed.
        if (gpxFilePath != null) {
            gpxFile = new File(gpxFilePath);
            mButtonsFragment.showStartBt();
            hideChooseFileFragment();
        }
        if (savedInstanceState.getInt("SpeedViewVisibility") == View.VISIBLE)
            showSpeed();
        else hideSpeed();
        // If the map is not ready yet, restoreMap defers the redraw until onMapReady.
        restoreMap();
    }

    private void restoreMap() {
        if (map != null) {
            // Null lists, such as those read from a state saved without a map, are skipped.
            if (markersList != null)
                for (MyMarkerOptions marker : markersList)
                    map.addMarker(marker);

            if (polylineList != null)
                for (MyPolylineOptions polyline : polylineList) {
                    // Width 5 is set on every redraw, the same width drawRouteOnMap uses.
                    polyline.width(5);
                    map.addPolyline(polyline);
                }
        } else
            needRestoreMap = true;
    }

    //-------------------------------------------------Манипуляции с сервисом----------------------
    private void startServPB(File gpxFile) {
        Intent intent = new Intent(this, ServPB.class);
        // The service gets the file path as a string under imported_file_name.
        intent.putExtra("imported_file_name", gpxFile.toString());
        // A speed of -1 means none was chosen in this session, so the extra is left out.
        if (speed!=-1)
            intent.putExtra("speed",speed);
        startService(intent);
    }

    private void stopServSE() {
        // Uses a separate action and the semsg extra, addressed to ServSE rather than ServFL.
        Intent intent = new Intent("com.example.fakegpsrouteandlocation.ServSE");
        intent.putExtra("semsg", ServSE.MESSAGE_KILL_STOP_END_POINT_SERVISE);
        sendBroadcast(intent);
    }

    private void testServPB() {
        ServPB servPB = new ServPB();
        new Geo();
        DateTime startTime = new DateTime(10000000L);
        DateTime endTime = startTime.plusMillis(37000);
        LatLng startPoint = new LatLng(50.641318, 36.606712);
        LatLng endPoint = new LatLng(50.641318, 31.270598);
        TrackPoint startTrackPoint = servPB.getTP(startPoint, 200.0, startTime);
        TrackPoint endTrackPoint = servPB.getTP(endPoint, 100.0, endTime);
        map.addMarker(new MyMarkerOptions().position(startPoint).iconColor(MyMarkerOptions.COLOR_GREEN));
        map.addMarker(new MyMarkerOptions().position(endPoint).iconColor(MyMarkerOptions.COLOR_GREEN));
        for (Point midPoint : servPB.getMidsPointsArray(startTrackPoint, endTrackPoint)) {
            LatLng midLatLng = new LatLng(midPoint.getLatitude(), midPoint.getLongitude());
            map.addMarker(new MyMarkerOptions().position(midLatLng).iconColor(MyMarkerOptions.COLOR_RED));
        }
        map.animateCamera(startPoint, 16);
    }

    //---------------------------------------скорость--------------------------------------------
    private float speed=-1;
    /**
     * Only the status receiver's handlers change this value; it starts as stopped for every new
     * instance.
     */
    private int statusServPB=STATUS_STOP;
    private static final int STATUS_RUN=1;
    private static final int STATUS_PAUSE=2;
    private static final int STATUS_STOP=0;
    private BroadcastReceiver mStatusServPBBroadcast;


    private BroadcastReceiver getStatusServPBBroadcast() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as STATUS_STOP, so an empty reply is treated as a finished
                // or stopped route.
                int statusRouc=intent.getIntExtra("pb_run_roue",STATUS_STOP);
                switch (statusRouc){
                    case STATUS_RUN:
                        onServPbRun();
                        break;
                    case STATUS_PAUSE:
                        onServPbPause();
                        break;
                    case STATUS_STOP:
                        // A distance of -1 means the reply carries no finished-route distance, so
                        // no completion message is shown.
                        double endRouteDistance=intent.getDoubleExtra("end_route_distance",-1);
                        if (endRouteDistance!=-1)showEndRouteMessage(endRouteDistance);
                        onServPbEnd();
                        break;
                }
            }
        };
    }



    private void onServPbPause() {
        mButtonsFragment.showStartBt();
        // Only the start button is shown; onStartClick then sends the end-of-pause message instead
        // of starting a new run.
        statusServPB =STATUS_PAUSE;
    }
    private void onServPbRun() {
        mButtonsFragment.showStopButton();
        mButtonsFragment.showPauseBt();
        mButtonsFragment.enablePauseBt();
        // A run reported while the chooser is open closes it, and the wait dialog from
        // onStartClick is dismissed.
        hideChooseFileFragment();
        statusServPB =STATUS_RUN;
        hideWaitDialog();
    }
    private void onServPbEnd() {
        mButtonsFragment.showTrashButton();
        mButtonsFragment.showPauseBt();
        mButtonsFragment.disablePauseBt();
        // Ending playback clears the route from the map, and the stopped status lets the chooser
        // open again.
        clearAll();
        statusServPB =STATUS_STOP;
    }

    private void showEndRouteMessage(double passDistance){
        String message=getResources().getString(R.string.completed) +" "+ String.format("%.3f", mMeasureHelper.getDistanceValue(passDistance / 1000)) + " " + mMeasureHelper.getDistanceMeasure();
        // Shows the dialog until the user ticks its checkbox; after that the result appears as a
        // long toast.
        if (mPrefHelper.getBoolean("is_show_end_dialog",true))
            showEndRouteDialog(message);
        else
            Toast.makeText(PlaybackActivity.this, getResources().getString(R.string.route_completed)+". "+message, Toast.LENGTH_LONG).show();
    }

    /**
     * Kept as a field so the OK handler can read the checkbox's state at click time.
     */
    private CheckBox cbEndRoute;
    public void showEndRouteDialog(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.end_route_win, null);
        AlertDialog.Builder builder= new AlertDialog.Builder(this);

        builder.setTitle(R.string.route_completed)
                // Добавляем в наш диалог текст:
                .setView(layout)

                // Добавляем кнопки
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                            // A ticked checkbox stores false, which makes showEndRouteMessage use
                            // a toast from then on.
                            mPrefHelper.putBoolean("is_show_end_dialog", !cbEndRoute.isChecked());
                            dialog.cancel();
                    }
                });
        TextView tvEndRouteMessage = layout.findViewById(R.id.end_route_textView);
        cbEndRoute=layout.findViewById(R.id.end_route_checkBox);
        tvEndRouteMessage.setText(message);


        // Создаем AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showSpeed() {
        findViewById(R.id.playback_speed_view_fragment).setVisibility(View.VISIBLE);

    }

    private void hideSpeed() {
        findViewById(R.id.playback_speed_view_fragment).setVisibility(View.GONE);
    }

    public String getPath(Uri uri) {
        // Looks up the legacy DATA column of the uri; null is returned when the query yields no
        // cursor.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String s=cursor.getString(column_index);
        cursor.close();
        return s;
    }

    private boolean isGPXFile(Uri uri) {
        L.d("Uri path "+getPath(uri));
        InputStream is = null;
        // Stays empty if the stream cannot be opened or read, which makes the method return false.
        String content= "";
        try {
            is = getContentResolver().openInputStream(uri);
            StringBuilder sb = new StringBuilder();

            try (Reader reader = new BufferedReader(new InputStreamReader(is,
                    Charset.forName(StandardCharsets.UTF_8.name())))) {
                int count = 0;
                int c;
                while ((c = reader.read()) != -1) {
                    sb.append((char) c);
                    //нефиг зазвесь читать файл до конца, в нём самые первые символы "<?xml version="1.0" encoding="UTF-8" standalone="no" ?>
                    if (count > 300)
                        break;
                    count++;
                }
                content=sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The check is a case-sensitive search for gpx in that prefix.
        return content.contains("gpx");
    }

    private void onFileSelected(Intent data) {
        File file = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (data != null) {
                Uri uri = data.getData();
                // On Android 10 and later a document that does not look like GPX is ignored with
                // no message.
                if (!isGPXFile(uri))
                    return;
                // The content behind the uri is copied to a fixed path in app storage, so every
                // selection there reuses the same file.
                File fileNew = new File(this.getFilesDir().getAbsolutePath() + "/tempGPX.gpx");
                mFiles.Copy(uri, fileNew);
                file = fileNew;
            }
        } else {
            // The older picker's result is handled only when it is not marked as a multiple
            // selection.
            if (!data.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false)) {
                Uri uri = data.getData();
                file = Utils.getFileForUri(uri);
            }
        }

        // The route is loaded only when a file was obtained and exists on disk.
        if (file != null && file.exists()) {
            onFileSelect(file);
        }
    }

    private void showRecomendExperemental() {
        // Opens the experimental mode screen on start whenever the checker says it should be
        // recommended.
        if (new ExperementalModeChecker(this).isNeedRecomend()) {
            Intent iExperementActivity = new Intent(getApplicationContext(), ExperementalModeActivity.class);
            startActivity(iExperementActivity);
        }
    }

}
