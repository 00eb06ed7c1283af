/*
 * Plays a GPX track back as a stream of mock positions from a started service. onStartCommand
 * takes the file and speed from the intent, or from saved preferences when restarted without one.
 * It then runs playback on a worker thread that imports the track and fills each gap between track
 * points with points spaced globalTimeSleep seconds apart. The worker feeds those points one by
 * one to a LocationSpoofer. The control receiver writes the volatile message field, and the
 * playback loops poll it to pause, resume or stop. Step indices and travelled distance are saved
 * as playback goes, so a restart resumes there, and each status change is broadcast as a PB_*
 * code.
 */
package ru.obmeto.mocklocations.core2016;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;

import com.google.android.gms.maps.model.LatLng;

import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Point;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import ru.obmeto.mocklocations.EngGPS;
import ru.obmeto.mocklocations.Files;
import ru.obmeto.mocklocations.Geo;
import ru.obmeto.mocklocations.LocationSpoofer;
import ru.obmeto.mocklocations.ServFL;
import ru.obmeto.mocklocations.ServSE;
import ru.obmeto.mocklocations.models.RouteGPX;

public class ServPB extends Service implements LocationSpoofer.Callback {
  public static final String SPEED = "speed";
  public static final String SERVPB_STATUS_BROADCAST = "pb_run_roue";
  public static final String END_ROUTE_DISTANCE = "end_route_distance";
  public static final String GET_SERVPB_STATUS_BROADCAST = "get_pb_run_roue";
  public static final int PB_END_ROUTE = 0;
  public static final int PB_RUN_ROUTE = 1;
  public static final int PB_PAUSE_ROUTE = 2;
  public static final String IMPORTED_FILE_NAME = "imported_file_name";
  /**
   * Last PB_* code set through onChangeStatus and reported by sendStatus; it is PB_END_ROUTE until
   * playback starts.
   */
  private int statusServPB = PB_END_ROUTE;
  private ArrayList<Point> mTrackPoints;
  /**
   * Spacing in seconds between generated points in getMidsPointsArray, also the update time used
   * while paused and the interval handed to ServSE.
   */
  private double globalTimeSleep = 1;
  private LocationSpoofer mLocationSpoofer;
  private EngGPS myEngGPS;
  private Files myFiles;
  /**
   * Last control code from the control receiver, written on the main thread and polled by the
   * playback thread; volatile so the loops see new values. It keeps its value until another msg
   * arrives.
   */
  private volatile int message;
  private BroadcastReceiver controlBroadcast, statusBroadcast;
  private Context ct;
  private PowerManager mPowerManager;
  private PowerManager.WakeLock mWakeLock;
  private File importedFile;
  private Gpx mGpx;
  private NotificationHelper mNotificationHelper;
  private PrefHelper mPrefHelper;
  /**
   * -1 means no speed was given.
   */
  private float importedSpeed = -1f;
  /**
   * Worker running the current route; onStartCommand checks it so only one playback runs at a
   * time.
   */
  private Thread playbackThread;

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onCreate() {
    super.onCreate();
    mNotificationHelper = new NotificationHelper(getApplicationContext(), this);
    controlBroadcast = getBroadcastReceiver();
    statusBroadcast = getStatusBroadcastReceiver();

    // Control codes arrive on this action and status requests on the second one; both receivers
    // are unregistered in onDestroy.
    registerReceiver(controlBroadcast, new IntentFilter("com.example.fakegpsrouteandlocation.ServFL"));
    registerReceiver(statusBroadcast, new IntentFilter(GET_SERVPB_STATUS_BROADCAST));
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // A route already playing goes on alone; a second thread would share its spoofer and wake
    // lock.
    if (playbackThread != null && playbackThread.isAlive())
      return super.onStartCommand(intent, flags, startId);
    ct = this;
    myFiles = new Files(this);
    mPrefHelper = new PrefHelper(getBaseContext());

    // Stops any ServSE still running before playback starts; with its 500 ms waits this can block
    // here for up to about 5 seconds.
    stopServSE(this);

    int currentPlaybackRouteStep = 0;
    int currentPlaybackRouteMidStep = 0;
    double currentPlaybackTraveledDistance = 0;
    // intent is null when the service was restarted, so resume from the saved state
    if (intent == null) {
      currentPlaybackRouteStep =
          mPrefHelper.getInt("saved_playback_route_step", currentPlaybackRouteStep);
      currentPlaybackRouteMidStep =
          mPrefHelper.getInt("saved_playback_route_mid_step", currentPlaybackRouteMidStep);
      currentPlaybackTraveledDistance =
          mPrefHelper.getFloat(PrefHelper.SAVED_PASS_DISTANCE, (float) currentPlaybackTraveledDistance);
      importedFile = new File(mPrefHelper.getString("saved_playback_route_file", ""));
      importedSpeed = mPrefHelper.getFloat(PrefHelper.SAVED_PLAYBACK_ROUTE_SPEED, -1f);
    } else {
      importedFile = new File(intent.getStringExtra(IMPORTED_FILE_NAME));
      // File and speed are saved so a restart without an intent can replay the same route.
      mPrefHelper.putString("saved_playback_route_file", importedFile.toString());
      importedSpeed = intent.getFloatExtra(SPEED, -1f);
      mPrefHelper.putFloat(PrefHelper.SAVED_PLAYBACK_ROUTE_SPEED, importedSpeed);
    }
    L.d("Imported Speed " + importedSpeed);

    // Final copies let the anonymous Runnable capture the resume indices and distance.
    final int finalCurrentPlaybackRouteStep = currentPlaybackRouteStep;
    final int finalCurrentPlaybackRouteMidStep = currentPlaybackRouteMidStep;
    final double finalCurrentPlaybackTraveledDistance = currentPlaybackTraveledDistance;

    playbackThread = new Thread(new Runnable() {
      @Override public void run() {
        mGpx = GpxHelper.importFile(importedFile);
        RouteGPX rt = new RouteGPX(GpxHelper.extractTrackPoints(mGpx));

        // -1 leaves the imported points as they are; any other value is applied through
        // addSpeedInformation.
        if (importedSpeed != -1f) {
          rt.addSpeedInformation(importedSpeed);
        }

        sendNotifAboutStart();
        onChangeStatus(PB_RUN_ROUTE);

        // The partial wake lock spans the whole goRoute call and is released after it returns,
        // whether the route ended or was stopped.
        wakeLockStart();
        goRoute(rt.getTrackPoints(), finalCurrentPlaybackRouteStep, finalCurrentPlaybackRouteMidStep,
            finalCurrentPlaybackTraveledDistance);
        wakeLockStop();
        onChangeStatus(PB_END_ROUTE);
        sendNotifAboutArrival();
        stopSelf();
      }
    });
    playbackThread.start();
    // The default return lets the system restart the service with a null intent, which the resume
    // branch above handles.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (controlBroadcast != null) {
      unregisterReceiver(controlBroadcast);
    }
    if (statusBroadcast != null) {
      unregisterReceiver(statusBroadcast);
    }
  }

  @Override public void onErrorDisabledMockLocation() {
    mNotificationHelper.sendNeedAllowMockLocNotification();
  }

  @Override public void onDisapearErrorDisabledMockLocation() {
    mNotificationHelper.removeNeedAllowMockLocNotification();
  }

  void sendNotifAboutStart() {
    mNotificationHelper.sendStartNotification();
  }

  private void sendNotifAboutArrival() {
    mNotificationHelper.sendArrivalNotification();
  }

  private BroadcastReceiver getStatusBroadcastReceiver() {
    return new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        sendStatus();
      }
    };
  }

  private BroadcastReceiver getBroadcastReceiver() {
    return new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        // An intent without msg leaves the previous code in place, so a status code still stored
        // sends status again.
        if (intent.hasExtra("msg")) {
          message = intent.getIntExtra("msg", 0);
        }
        // 6 requests the current status
        if (message == ServFL.MESSAGE_GET_SERV_PB_STATUS) {
          sendStatus();
        }
      }
    };
  }

  /**
   * Starts ServSE with the last point, its elevation, both accuracies from Files and
   * globalTimeSleep, but only when the real-location option is on; otherwise it does nothing.
   */
  private void StendOnEnd(Point lastP) {
    if (!myFiles.GetRealLocationInService()) {
      return;
    }
    double gps_accurasy, net_accurasy;
    net_accurasy = myFiles.GetNetworkAccuracy();
    gps_accurasy = myFiles.GetGPSAccuracy();

    Intent i = new Intent(ct, ServSE.class);
    i.putExtra("se_location", new LatLng(lastP.getLatitude(), lastP.getLongitude()));
    i.putExtra("se_altitude", lastP.getElevation());
    i.putExtra("se_gps_accurasy", gps_accurasy);
    i.putExtra("se_network_accurasy", net_accurasy);
    i.putExtra("se_time_sleep", globalTimeSleep);
    ct.startService(i);
  }

  /**
   * Sends the kill code to ServSE up to 10 times, 500 ms apart, returning as soon as ServSE is no
   * longer running; if it still runs after the tenth try the method returns without further
   * action.
   */
  private void stopServSE(Context ct) {
    for (long i = 0; i < 10; i++) {
      if (!myFiles.isMyServiceRunning(ServSE.class)) {
        return;
      }
      ct.sendBroadcast(new Intent("com.example.fakegpsrouteandlocation.ServSE").putExtra("semsg", ServSE.MESSAGE_KILL_STOP_END_POINT_SERVISE));
      try {
        TimeUnit.MILLISECONDS.sleep(500);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  private void wakeLockStart() {
    try {
      mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
      // A partial wake lock keeps the CPU running with the screen off; its tag is the package name
      // plus a fixed suffix.
      mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + ":ML_WakeLock");
      if (mWakeLock != null) mWakeLock.acquire();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void wakeLockStop() {
    try {
      // The isHeld check skips release when the lock was never acquired or is already released.
      if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each change is broadcast at once, so listeners learn of it without asking.
   */
  private void onChangeStatus(int status) {
    statusServPB = status;
    sendStatus();
  }

  private void sendStatus() {
    Intent i = new Intent(SERVPB_STATUS_BROADCAST);
    i.putExtra(SERVPB_STATUS_BROADCAST, statusServPB);
    // The travelled distance is attached only once the route has ended and goRoute has created a
    // spoofer.
    if (statusServPB == PB_END_ROUTE && mLocationSpoofer != null) {
      i.putExtra(END_ROUTE_DISTANCE, mLocationSpoofer.getPassDistanceInM());
    }
    sendBroadcast(i);
  }

  /**
   * Seconds between the two timestamps, kept as a double so fractions survive: 10:00:00.000 to
   * 10:00:01.500 gives 1.5. A null end gives 0, and an end earlier than start gives a negative
   * value.
   */
  private double calcTimeSleepInS(Point start, Point end) {
    double res = 0;
    if (end == null) {
      return res;
    }
    DateTime time1 = start.getTime();
    DateTime time2 = end.getTime();
    double tm2 = time2.getMillis() - time1.getMillis();
    res = tm2 / 1000;

    return res;
  }

  private void sendPosition(double spd, double passDistance) {
    // Distance is saved on every position so a restart resumes with the right total.
    mPrefHelper.putFloat(PrefHelper.SAVED_PASS_DISTANCE, (float) passDistance);
    Intent i = new Intent("ru.obmeto.mocklocations.sendbr");
    i.putExtra("spd", spd);
    i.putExtra("passdistance", passDistance);
    sendBroadcast(i);
  }

  /**
   * Walks the track from the saved indices, moving the spoofer through each generated point, and
   * returns after the last point or a stop code.
   */
  private void goRoute(ArrayList<Point> trackPoints, int currentPlaybackRouteStep, int currentPlaybackRouteMidStep,
      double currentPlaybackTraveledDistance) {
    // The travelled distance is seeded with the saved value so a resumed route keeps counting from
    // there.
    mLocationSpoofer = new LocationSpoofer(this);
    mLocationSpoofer.registerCallback(this);
    mLocationSpoofer.setPassDistanceInM(currentPlaybackTraveledDistance);
    Point curP = null;
    // midRoutStep applies only on the first pass, to resume mid-segment; the update clause resets
    // it to 0 for every later segment.
    for (int routeStep = currentPlaybackRouteStep, midRoutStep = currentPlaybackRouteMidStep;
        routeStep < trackPoints.size();
        routeStep++, midRoutStep = 0) {
      mPrefHelper.putInt("saved_playback_route_step", routeStep);

      // 1 and 5 stop the playback
      if (message == ServFL.MESSAGE_DESTORY || message == ServFL.MESSAGE_STOP_ON_NOTIF) {
        break;
      }
      int nextRouteStep = routeStep + 1;
      // The last track point has no following segment, so it is sent once with update time 0 and
      // the loop ends.
      if (nextRouteStep >= trackPoints.size()) {
        mLocationSpoofer.setUpdateTimeInS(0);
        mLocationSpoofer.moveTo(trackPoints.get(routeStep));
        sendPosition(mLocationSpoofer.getRealSpeed(), mLocationSpoofer.getPassDistanceInM());
        break;
      }

      double timeSleep = 0;
      Point firstRoutePoint = trackPoints.get(routeStep);
      Point nextRoutePoint = trackPoints.get(nextRouteStep);
      // The list starts with firstRoutePoint and leaves out nextRoutePoint, which becomes the
      // first point of the next pass.
      ArrayList<Point> midsPoints = getMidsPointsArray(firstRoutePoint, nextRoutePoint);
      for (int midsPointsStep = midRoutStep; midsPointsStep < midsPoints.size(); midsPointsStep++) {
        // This break only leaves the segment; the check at the top of the outer loop then ends the
        // route.
        if (message == ServFL.MESSAGE_DESTORY || message == ServFL.MESSAGE_STOP_ON_NOTIF) {
          break;
        }
        mPrefHelper.putInt("saved_playback_route_mid_step", midsPointsStep);
        curP = midsPoints.get(midsPointsStep);
        timeSleep = 0;
        int nextMidsPointStep = midsPointsStep + 1;
        // Each point's update time is the gap to the next mid point, or to nextRoutePoint for the
        // last one; a 3.5 s segment at 1 s spacing gives 1, 1, 1 and 0.5.
        if (nextMidsPointStep < midsPoints.size()) {
          timeSleep = calcTimeSleepInS(midsPoints.get(midsPointsStep), midsPoints.get(nextMidsPointStep));
        } else {
          timeSleep = calcTimeSleepInS(midsPoints.get(midsPointsStep), nextRoutePoint);
        }

        mLocationSpoofer.setUpdateTimeInS(timeSleep);
        mLocationSpoofer.moveTo(curP);
        double spd = mLocationSpoofer.getRealSpeed();
        sendPosition(spd, mLocationSpoofer.getPassDistanceInM());

        // Returns at once unless a pause code is set; otherwise it holds the current point until
        // resume or stop.
        pauseRoute(curP);

        // 3 pauses, 4 resumes
        if (message == ServFL.MESSAGE_PAUSE) {
          // A pause that arrives after pauseRoute returned steps back one index, so the same point
          // is replayed and then held on the next pass.
          midsPointsStep--;
          onChangeStatus(PB_PAUSE_ROUTE);
        }
        if (message == ServFL.MESSAGE_END_PAUSE) {
          onChangeStatus(PB_RUN_ROUTE);
        }
      }
    }

    // Providers are stopped before any ServSE is started for the end point.
    mLocationSpoofer.stopProviders();
    // curP is the last mid point moved to, not the final track point from the end branch; it stays
    // null if no mid point was played.
    if (curP != null) StendOnEnd(curP);
  }

  /**
   * While a pause code is set, keeps moving to curP with update time globalTimeSleep and
   * broadcasting the same position until resume or a stop code. Status goes to paused on entry and
   * back to running on exit, even when leaving for a stop.
   */
  private void pauseRoute(Point curP) {
    if (message == ServFL.MESSAGE_PAUSE) {
      onChangeStatus(PB_PAUSE_ROUTE);
      // keep reporting the same point until resumed or stopped
      while (true) {
        mLocationSpoofer.setUpdateTimeInS(globalTimeSleep);
        mLocationSpoofer.moveTo(curP);
        double spd = mLocationSpoofer.getRealSpeed();
        sendPosition(spd, mLocationSpoofer.getPassDistanceInM());
        if (message == ServFL.MESSAGE_END_PAUSE
            || message == ServFL.MESSAGE_DESTORY
            || message == ServFL.MESSAGE_STOP_ON_NOTIF) {
          break;
        }
      }
      onChangeStatus(PB_RUN_ROUTE);
    }
  }

  /**
   * Builds a point with fixed elevation 100.0 and the fixed name "name".
   */
  private TrackPoint getTP(LatLng loc, DateTime dateTime) {
    TrackPoint.Builder builder = new TrackPoint.Builder();
    builder.setElevation(100.0);
    builder.setLatitude(loc.latitude);
    builder.setLongitude(loc.longitude);
    builder.setName("name");
    builder.setTime(dateTime);
    return builder.build();
  }

  /**
   * Same as the other overload but with the given elevation.
   */
  public TrackPoint getTP(LatLng loc, double ele, DateTime dateTime) {
    TrackPoint.Builder builder = new TrackPoint.Builder();
    builder.setElevation(ele);
    builder.setLatitude(loc.latitude);
    builder.setLongitude(loc.longitude);
    builder.setName("name");
    builder.setTime(dateTime);
    return builder.build();
  }

  /**
   * Counts the points getMidsPointsArray makes for two fixed nearby points timeMs apart: 5000 ms
   * at 1 s spacing gives p1 plus mids at 1, 2, 3 and 4 s, so 5; 1000 ms or less gives 1.
   */
  public int test(int timeMs) {
    DateTime dt1 = new DateTime(10000000l);
    DateTime dt2 = dt1.plusMillis(timeMs);
    LatLng l1 = new LatLng(58.523573, 31.270742);
    LatLng l2 = new LatLng(58.523508, 31.270598);
    double ele1 = 200;
    double ele2 = 100;

    TrackPoint tp1 = getTP(l1, ele1, dt1);
    TrackPoint tp2 = getTP(l2, ele2, dt2);

    ArrayList<Point> arr = getMidsPointsArray(tp1, tp2);
    return arr.size();
  }

  /**
   * Splits p1 to p2 into points globalTimeSleep seconds apart along the azimuth from p1, returning
   * p1 followed by the mids; p2 itself is not included. A gap no longer than the spacing returns
   * only p1.
   */
  public ArrayList<Point> getMidsPointsArray(Point p1, Point p2) {

    ArrayList<Point> res = new ArrayList<>();
    res.add(p1);
    double timeSleep = globalTimeSleep;
    double timeAllSleep = calcTimeSleepInS(p1, p2);
    if (timeAllSleep <= timeSleep) {
      return res;
    }
    TrackPoint mid;
    Geo geo = new Geo();
    double dL = geo.Dlin(p1.getLatitude(), p1.getLongitude(), p2.getLatitude(), p2.getLongitude());
    double azimuth = geo.Azimut(p1.getLatitude(), p1.getLongitude(), p2.getLatitude(), p2.getLongitude());
    // Step length passed to GetLocationFromAzimut is dL's share per second times the spacing,
    // divided by 1000; each mid lies at a running multiple of it from p1.
    double dl = dL / timeAllSleep * timeSleep / 1000;
    double lastDimLat = dl;
    double dt = timeSleep * 1000;
    double curTime = timeSleep;

    // Mids are placed at curTime 1, 2, and so on while below the total, so a 3.5 s gap gives mids
    // at 1, 2 and 3 s.
    while (curTime < timeAllSleep) {
      LatLng lt = new LatLng(p1.getLatitude(), p1.getLongitude());
      LatLng ll = geo.GetLocationFromAzimut(lt, azimuth, lastDimLat);
      double ele = 0;
      // Elevation is interpolated linearly by time when both ends have one, else it is 0; going
      // from 200 to 100, the mid at 1 s of 5 s gets 180.
      if (p2.getElevation() != null && p1.getElevation() != null) {
        double dEle = p2.getElevation() - p1.getElevation();
        ele = p1.getElevation() + (curTime / timeAllSleep * dEle);
      }
      TrackPoint.Builder builder = new TrackPoint.Builder();
      builder.setElevation(ele);
      builder.setLatitude(ll.latitude);
      builder.setLongitude(ll.longitude);
      builder.setName(p1.getName());
      // Timestamps advance from p1 in whole milliseconds of the spacing, so calcTimeSleepInS on
      // consecutive mids gives back the spacing.
      builder.setTime(p1.getTime().plusMillis((int) dt));
      mid = builder.build();
      lastDimLat += dl;
      res.add(mid);
      dt += timeSleep * 1000;
      curTime += timeSleep;
    }
    return res;
  }
}
