/*
 * Runs the manual-control screen. A long press on the map, or a search result when the
 * "add_marker_after_search" preference is on, calls startMocking. startMocking checks the one-day
 * trial and the overlay permission, tells ServSE to stop, then starts ServMC at that point plus
 * FloatButtonService. The screen drives the running service with broadcasts on the ServFL action
 * that carry either an int "msg" or a "max_speed_mc" value. It listens for speed updates, the
 * service's destroy message and a purchase broadcast that removes ads. The map arrives
 * asynchronously through onMapReady, so map uses check for null, and the camera position is saved
 * in onPause and restored later unless a search has just moved it.
 */
package ru.obmeto.mocklocations;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

import ru.obmeto.mocklocations.core2016.AdsHelper;
import ru.obmeto.mocklocations.core2016.BillingRepository;
import ru.obmeto.mocklocations.core2016.ExperementalModeChecker;
import ru.obmeto.mocklocations.core2016.FloatButtonService;
import ru.obmeto.mocklocations.core2016.L;
import ru.obmeto.mocklocations.core2016.PermissionsHelper;
import ru.obmeto.mocklocations.core2016.PrefHelper;
import ru.obmeto.mocklocations.fragments.ButtonsFragment;
import ru.obmeto.mocklocations.fragments.ChooseActivityFragment;
import ru.obmeto.mocklocations.fragments.InfoLabelFragment;
import ru.obmeto.mocklocations.fragments.SetSpeedFragment;
import ru.obmeto.mocklocations.fragments.SpeedViewFragment;
import ru.obmeto.mocklocations.provider.MapProvider;
import ru.obmeto.mocklocations.provider.MyCameraPosition;
import ru.obmeto.mocklocations.provider.UniverseMap;
import ru.obmeto.mocklocations.ui.DonateActivity;

public class ManualControlActivity extends AppCompatActivity implements
        GoogleMap.OnMapLongClickListener, ButtonsFragment.OnButtonClickListerner,
        SpeedViewFragment.OnSpeedClickListerner, SetSpeedFragment.OnSetSpeedListerner,
        MapProvider.OnMapReadyListner, UniverseMap.OnMyLocationChangeListener,
        UniverseMap.OnMapClickListener, UniverseMap.OnMapLongClickListener,
        UniverseMap.OnCameraChangeListener,
        ChooseActivityFragment.OnChooseActivityClickListerner {

    private FirebaseAnalytics mFirebaseAnalytics;
    private UniverseMap map;
    private MapProvider mapProvider;
    public int n, n1;
    public double dlin = 0, degress = 10;
    private BroadcastReceiver broadcastReciver, mBayBroadcast, mControlBroadcastRec;
    private SpeedViewFragment mSpeedViewFragment;
    private InfoLabelFragment mInfoLabelFragment;
    private ButtonsFragment mButtonsFragment;
    private FragmentManager fragmentManager;
    private Files mFiles;
    private LinearLayout ReklamaLayout;
    private AdsHelper mAdsHelper;
    private PermissionsHelper mPermissionHelper;
    private PrefHelper mPrefHelper;
    private LockOrientation mLockOrientation;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A stored value of 1 means purchased. Any other value, including the -1 written while
        // restoring purchases, hides the donate group and shows the buy items.
        menu.setGroupVisible(R.id.donate_group, mFiles.GetIsFullVersion() == 1);
        menu.setGroupVisible(R.id.full_group, mFiles.GetIsFullVersion() != 1);
        menu.setGroupVisible(R.id.experement_group, ExperementalModeChecker.isDeviseCorrect());


        return super.onPrepareOptionsMenu(menu);
    }

    private void ShowReklama() {
        mAdsHelper.showBanner();

    }

    /**
     * Asks the billing repository for the purchase state. The listener either stores 1 and
     * broadcasts the bayapp action, which mBayBroadcast turns into removing ads, or stores 0. When
     * mFiles.isRepack() is true nothing is queried and the stored flag stays as it was.
     */
    private void DownloadPurchase() {
        if (mFiles.isRepack()) return;
        BillingRepository rep = BillingRepository.Companion.getInstance(getApplication());
        rep.startWork(this);
        rep.setOnLoadFullVersionListener(new BillingRepository.OnLoadFullVersionListener() {
            @Override
            public void onLoadFullVersion(boolean isFullVersion, Purchase purchase) {
                L.d("Is full version listener!!!! " + isFullVersion);
                if (isFullVersion) {
                    mFiles.SaveIsFullVersion(1);
                    sendBroadcast(new Intent("ru.obmeto.mocklocations.bayapp"));
                } else mFiles.SaveIsFullVersion(0);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mLockOrientation = new LockOrientation(this);
        mPrefHelper = new PrefHelper(this);
        mFiles = new Files(getApplicationContext());
        // The fragment lookups below need this layout, so setContentView must come before them.
        setContentView(R.layout.manual_control_win);
        this.mapProvider = new MapProvider(this);
        // The map is delivered later through onMapReady; until then the map field is null.
        mapProvider.setMapFragment(findViewById(R.id.manual_control_map), this);
        ReklamaLayout = findViewById(R.id.ad_linear_layout);
        mAdsHelper = new AdsHelper(this, ReklamaLayout);
        mPermissionHelper = new PermissionsHelper(this);
        // The permission answer comes back through onRequestPermissionsResult, which can run
        // before or after onMapReady.
        mPermissionHelper.checkPermissions();

        // The banner is shown only without the full version; a purchase made later removes it
        // through the bayapp broadcast.
        if (mFiles.GetIsFullVersion() != 1) {
            ShowReklama();
        }

        test();

        broadcastReciver = getBroadcastReceiver();
        ContextCompat.registerReceiver(this, broadcastReciver, new IntentFilter("ru.obmeto.mocklocations.sendbr"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        mBayBroadcast = getBayBroadcast();
        ContextCompat.registerReceiver(this, mBayBroadcast, new IntentFilter("ru.obmeto.mocklocations.bayapp"),
                ContextCompat.RECEIVER_NOT_EXPORTED);


        mSpeedViewFragment = (SpeedViewFragment) getSupportFragmentManager().findFragmentById(
                R.id.speed_view_fragment);
        // The speed panel stays hidden until startMocking or the start button shows it.
        hideSpeed();
        mInfoLabelFragment = (InfoLabelFragment) getSupportFragmentManager().findFragmentById(R.id.info_label_fragment3);
        mInfoLabelFragment.show(getString(R.string.help_manual_control));
        mButtonsFragment = (ButtonsFragment) getSupportFragmentManager().findFragmentById(R.id.buttons_fragment);
        mButtonsFragment.prepareForManualControl();
        // Pause stays disabled until startMocking enables it, and the destroy message disables it
        // again.
        mButtonsFragment.disablePauseBt();

        mControlBroadcastRec = getControlBroadcastReceiver();
        // SendMessage and onSetSpeed send on this same action, so the activity's own messages
        // reach this receiver too.
        ContextCompat.registerReceiver(this, mControlBroadcastRec, new IntentFilter("com.example.fakegpsrouteandlocation.ServFL"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        showRecomendExperemental();

    }

    /**
     * True only when the trial day has passed and the full-version flag is not 1. Calling it can
     * also write the trial start time through isTrial.
     */
    private boolean isEndTrialActivityStart(){
        boolean isTrialTimeOller = !isTrial();
        boolean isFullVersion = mFiles.GetIsFullVersion() == 1;
        return isTrialTimeOller && !isFullVersion;
    }

    // пробный период — сутки с первого запуска ручного управления
    private boolean isTrial() {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        long oldTime;
        // A stored 0 means no start time yet, so now is saved and the difference below is 0, which
        // counts as trial. The only caller chain runs from startMocking, so the clock starts at
        // the first attempt to start mocking.
        if (mFiles.GetManualControlTime() == 0) {
            oldTime = Calendar.getInstance().getTimeInMillis();
            mFiles.SaveManualControlTime(oldTime);
        } else oldTime = mFiles.GetManualControlTime();

        long differentTime = nowTime - oldTime;
        // 86400000 ms is 24 hours. With a start at 10:00, a call at 09:59 next day gives 86340000
        // and is still trial, while one at 10:00:01 gives 86401000 and is not.
        return differentTime <= 86400000;

    }

    private BroadcastReceiver getControlBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Speed changes sent by onSetSpeed on this action carry only "max_speed_mc", so
                // they stop here.
                if (!intent.getExtras().containsKey("msg")) return;
                int ans = intent.getIntExtra("msg", -10);
                // Only MESSAGE_DESTORY is acted on. It disables pause and removes the location
                // listener, which stops camera following.
                if (ans == ServFL.MESSAGE_DESTORY) {
                    mButtonsFragment.disablePauseBt();
                    if (map != null) map.setOnMyLocationChangeListener(null);
                }

            }
        };
    }

    private BroadcastReceiver getBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is passed on when the extra is missing; any failure while displaying it is
                // only printed.
                double spd = intent.getDoubleExtra("spd", -1);
                try {
                    mSpeedViewFragment.displaySpeed(spd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private BroadcastReceiver getBayBroadcast() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // DownloadPurchase sends this once the purchase is confirmed, so ads go away
                // without restarting the screen.
                mAdsHelper.destroyAds();
            }
        };
    }

    private void test() {
    }

    private void showRecomendExperemental() {
        // Opens ExperementalModeActivity on top of this screen when the checker recommends it;
        // this screen is not finished.
        ExperementalModeChecker checher = new ExperementalModeChecker(this);
        boolean isShow = checher.isNeedRecomend();
        if (isShow) {
            Intent startExperemental = new Intent(getApplicationContext(), ExperementalModeActivity.class);
            startActivity(startExperemental);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.manual_control_menu, menu);
        return true;
    }

    @Override
    public void onStartMapActivityClick() {
        // Stops the running service first and stores the choice under "start_activity", then opens
        // MainActivity without finishing this one.
        SendMessage(ServFL.MESSAGE_DESTORY);
        saveAcivActivity(PrefHelper.MAP_ACTIVITY);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onStartManualActivityClick() {
    }

    @Override
    public void onStartPlaybackActivityClick() {
        // Same sequence as onStartMapActivityClick, for the playback screen.
        SendMessage(ServFL.MESSAGE_DESTORY);
        saveAcivActivity(PrefHelper.PLAYBACK_ACTIVITY);
        Intent intent = new Intent(this, PlaybackActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of the three receivers registered in onCreate is unregistered here, so none
        // outlives the activity.
        if (broadcastReciver != null)
            unregisterReceiver(broadcastReciver);
        if (mControlBroadcastRec != null)
            unregisterReceiver(mControlBroadcastRec);
        if (mBayBroadcast != null)
            unregisterReceiver(mBayBroadcast);
        mAdsHelper.destroyAds();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks the grant and, if the map already exists, turns on the my-location layer and
        // button.
        prepareMapIfPermissionGranted();
    }

    private void prepareMapIfPermissionGranted() {

        // Returns only when both fine and coarse location are denied; coarse alone is enough to go
        // on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The dialog may be answered before the map is ready; onMapReady calls this again.
        if (map == null) return;
        map.setMyLocationEnabled(true);
        map.setMyLocationButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent openIntent;
        int id = item.getItemId();
        if (id == R.id.bay_full_ver) {
            // Both purchase menu items open PurchaseActivity with nameextra 1; startMocking uses 3
            // when the trial has ended.
            openIntent = new Intent(getApplicationContext(), PurchaseActivity.class).putExtra("nameextra", 1);
            startActivity(openIntent);
            return true;
        }
        if (id == R.id.menu_full_version) {
            openIntent = new Intent(getApplicationContext(), PurchaseActivity.class).putExtra("nameextra", 1);
            startActivity(openIntent);
            return true;
        }
        if (id == R.id.menu_exit) {
            // Sends MESSAGE_DESTORY to the service before closing the screen.
            SendMessage(ServFL.MESSAGE_DESTORY);
            finish();
            return true;
        }
        if (id == R.id.experement_mode) {
            openIntent = new Intent(getApplicationContext(), ExperementalModeActivity.class);
            startActivity(openIntent);
            return true;
        }
        if (id == R.id.menu_restore_purchases) {
            // -1 marks the state as unknown until the billing listener writes 1 or 0. If
            // DownloadPurchase returns early for a repack, the flag stays -1 and the buy items
            // stay visible.
            mFiles.SaveIsFullVersion(-1);
            DownloadPurchase();
            return true;
        }
        if (id == R.id.menu_privacy_polycy) {
            String url = getResources().getString(R.string.privacy_polycy_site);
            Intent iurl = new Intent(Intent.ACTION_VIEW);
            iurl.setData(Uri.parse(url));
            startActivity(iurl);
            return true;
        }
        if (id == R.id.donate_button) {
            startActivity(new Intent(this, DonateActivity.class));
            return true;
        }
        if (id == R.id.reset_joystick_menu) {
            // Clears the stored joystick position by writing null under "joystic_position".
            mPrefHelper.putJSON("joystic_position", null);
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onStartClick() {
        // Only shows the joystick of the service through a broadcast and reveals the speed panel;
        // the service itself is started by startMocking.
        SendMessage(ServFL.JOYSTICK_SHOW);
        showSpeed();

    }

    @Override
    public void onPauseClick() {
        SendMessage(ServFL.JOYSTICK_HIDE);

    }

    @Override
    public void onStopClick() {
        // The destroy broadcast also reaches the control receiver, which then disables pause.
        SendMessage(ServFL.MESSAGE_DESTORY);
        hideSpeed();

    }

    @Override
    public void onImportClick() {
    }

    @Override
    public void onSearchClick() {
        // Orientation stays locked until onActivityResult unlocks it for this request code.
        mLockOrientation.lock();
        startActivityForResult(new Intent(this, SearchActivity.class), SearchActivity.REQUEST_CODE_SEARCH_ACTIVITY);
    }

    @Override
    public void onSpeedClick() {
        showSetSpeedFragment();

    }

    @Override
    public void onSpeedBtClick() {
        showSetSpeedFragment();
    }


    /**
     * Order matters here. The trial and overlay-permission checks return before anything starts,
     * and ServSE is told to stop before ServMC starts. LastTouchMapTime is set to now so that
     * onMyLocationChange waits 20 seconds before following the position.
     */
    private void startMocking(LatLng startPoint) {
        if (isEndTrialActivityStart()) {
            Intent startPurchaseActivity = new Intent(this, PurchaseActivity.class).putExtra("nameextra", 3);
            startActivity(startPurchaseActivity);
            return;
        }
        // When checkSystemAlertWindowPermission is false, nothing starts and the press is ignored.
        if (!mPermissionHelper.checkSystemAlertWindowPermission()) return;
        stopServSE();
        showSpeed();
        startServiseMC(startPoint);
        startFloatButtonServise();
        mInfoLabelFragment.hide();
        mButtonsFragment.enablePauseBt();
        map.setOnMyLocationChangeListener(this);
        LastTouchMapTime = System.currentTimeMillis();
        mFirebaseAnalytics.logEvent(MainActivity.FIRE_SERV_MC, new Bundle());
        mAdsHelper.showInterstitialAds();
    }

    public void stopServSE() {
        Intent intent = new Intent("com.example.fakegpsrouteandlocation.ServSE");
        intent.putExtra("semsg", ServSE.MESSAGE_KILL_STOP_END_POINT_SERVISE);
        sendBroadcast(intent);
    }

    private void startFloatButtonServise() {
        Intent intent = new Intent(this, FloatButtonService.class);
        startService(intent);
    }

    private void startServiseMC(LatLng startPoint) {
        // Uses the speed last saved by onSetSpeed, or DEFAULT_SPEED 15 when none was saved; the
        // float is widened to double for the extra.
        double maxSpd = mPrefHelper.getFloat("max_speed_manual_control", DEFAULT_SPEED);
        Intent intent = new Intent(this, ServMC.class);
        intent.putExtra("location", startPoint);
        intent.putExtra("max_speed_mc", maxSpd);
        startService(intent);
    }

    private void hideSpeed() {
        // Visibility is set on the fragment's container view, looked up by id each time.
        View v = findViewById(R.id.speed_view_fragment);
        v.setVisibility(View.GONE);
    }

    private void showSpeed() {
        View v = findViewById(R.id.speed_view_fragment);
        v.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapReady(UniverseMap map) {
        // This may run after the permission dialog was already answered, so it repeats
        // prepareMapIfPermissionGranted and then restores the saved camera.
        this.map = map;
        map.setMapType(mFiles.GetMapType());
        map.setOnMapLongClickListener(this);
        prepareMapIfPermissionGranted();
        map.setZoomControlsEnabled(true);
        map.setOnMapClickListener(this);
        map.setOnCameraChangeListener(this);

        moveCameraToLastPoint();

    }

    @Override
    public void onMapLongClick(LatLng point) {
        startMocking(point);
    }

    @Override
    public void onSetSpeed(double speed) {
        // Saved for the next startServiseMC and speed dialog, and broadcast so a running service
        // gets it at once. The float cast can round the value.
        mPrefHelper.putFloat("max_speed_manual_control", (float) speed);
        Intent intent = new Intent("com.example.fakegpsrouteandlocation.ServFL");
        intent.putExtra("max_speed_mc", speed);
        sendBroadcast(intent);
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (map == null) return;
        Location myLoc = map.getMyLocation();
        if (myLoc == null) return;
        // Follows the user at zoom 16 only if the map was not tapped in the last 20 seconds. A tap
        // at 100000 ms blocks an update at 115000, because 120000 is not below it, but not an
        // update at 125000.
        if (LastTouchMapTime + 20000 < System.currentTimeMillis()) {
            map.animateCamera(new LatLng(myLoc.getLatitude(), myLoc.getLongitude()), 16);
        }
    }

    private void saveAcivActivity(int flag) {
        mPrefHelper.putInt("start_activity", flag);
    }


    //work with broadcast
    public void SendMessage(int msg) {
        // The control receiver registered in onCreate listens on this same action, so it receives
        // these messages as well.
        Intent intent = new Intent("com.example.fakegpsrouteandlocation.ServFL");
        intent.putExtra("msg", msg);

        this.sendBroadcast(intent);
    }

    /**
     * Updated by map taps and by startMocking, and read by onMyLocationChange.
     */
    private long LastTouchMapTime = 0;

    @Override
    public void onMapClick(LatLng latLng) {
        LastTouchMapTime = System.currentTimeMillis();
    }


    @Override
    protected void onResume() {
        // The map wrapper is resumed before super.onResume and paused after super.onPause.
        if (map != null) map.onResume();
        super.onResume();
        moveCameraToLastPoint();
        mAdsHelper.resumeAds();
        // Closes the screen when the banner's or the interstitial's ad unit id has a hash code
        // other than the fixed value compared here.
        if (mAdsHelper.adView != null) {
            if (303582440 != mAdsHelper.adView.getAdUnitId().hashCode()) {
                finish();
            }
        }
        if (mAdsHelper.mInterstitialAd != null) {
            if (1274119356 != mAdsHelper.mInterstitialAd.getAdUnitId().hashCode()) {
                finish();
            }
        }


    }

    /**
     * Set when a search result moves the camera. onActivityResult runs before onResume, so the
     * next moveCameraToLastPoint skips the saved position once and clears the flag.
     */
    private boolean isSearchCam = false;

    private void moveCameraToLastPoint() {
        if (map == null) return;
        if (isSearchCam) {
            isSearchCam = false;
            return;
        }
        try {
            // Malformed saved JSON is caught and printed. The saved target is restored at zoom 10,
            // not at its saved zoom.
            MyCameraPosition pos = (MyCameraPosition) mPrefHelper.getJSON("camera_position", MyCameraPosition.class);
            if (pos == null) return;
            map.animateCamera(pos.target, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SearchActivity.REQUEST_CODE_SEARCH_ACTIVITY) {
            mLockOrientation.unlock();
            // A null result, as when the search is closed without a choice, only unlocks
            // orientation.
            if (data != null) {
                isSearchCam = true;
                // перемещаем камеру к найденному месту
                LatLng pos = data.getParcelableExtra("findlocation");
                map.animateCamera(pos, 16);
                // если включено в настройках, сразу начинаем эмуляцию в найденной точке
                if (mPrefHelper.getBoolean("add_marker_after_search", false)) {
                    startMocking(pos);
                }


            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (map != null) {
            map.onPause();
            // moveCameraToLastPoint restores this saved position on the next resume or map ready.
            mPrefHelper.putJSON("camera_position", map.getCameraPosition());
        }
        mAdsHelper.pauseAds();

    }


    /**
     * Fallback for "max_speed_manual_control" in startServiseMC and showSetSpeedFragment when no
     * speed has been saved.
     */
    private final float DEFAULT_SPEED = 15f;

    private void showSetSpeedFragment() {
        // The dialog opens with the stored speed, or 15 when none is set.
        float currentSpeedInMS = mPrefHelper.getFloat("max_speed_manual_control", DEFAULT_SPEED);
        SetSpeedFragment dialog = new SetSpeedFragment();
        Bundle args = new Bundle();
        args.putFloat("currentSpeedInMS", currentSpeedInMS);
        dialog.setArguments(args);

        FragmentManager fm = getSupportFragmentManager();
        dialog.show(fm, "mSetSpeedFragment");

    }

    @Override
    public void onCameraChange(MyCameraPosition myCameraPosition) {
        // The compass is shown only for a rotated map, such as bearing 45, and hidden at exactly
        // 0.
        if (myCameraPosition.bearing == 0) mButtonsFragment.hideCompas();
        else mButtonsFragment.showCompas();
    }
}
