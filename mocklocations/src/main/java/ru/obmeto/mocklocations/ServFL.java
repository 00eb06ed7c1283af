/*
 * Plays back a stored route as simulated GPS and network location fixes from a background service.
 * On start it builds an EngGPS engine and starts a worker thread that runs Mock.runMotion. For
 * each route step, runMotion loads that step's point buffer, stands at the first point, moves
 * along the polyline by speed times timeSleep on each cycle, stands at the last point, and then
 * moves on to the next step. The public Message field is the shared command channel: the broadcast
 * receiver writes play, pause, end-pause and destroy codes into it, and the motion and standing
 * loops poll it. Step, point index and distance are saved through Files as they change, and all
 * three are reset to zero when playback ends.
 */
package ru.obmeto.mocklocations;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.obmeto.mocklocations.core2016.FloatingStandHelper;
import ru.obmeto.mocklocations.core2016.L;
import ru.obmeto.mocklocations.core2016.NotificationHelper;

/**
 * Started service only: onBind returns null, so it is driven by startService and by command
 * broadcasts. The EngGPS callbacks show or clear the notification that asks the user to allow mock
 * locations.
 */
public class ServFL extends Service implements EngGPS.Callback {

    /**
     * Action the command receiver listens on; the MESSAGE_NAME int extra carries one of the codes
     * below.
     */
    public static final String MESSAGE_BROADCAST = "com.example.fakegpsrouteandlocation.ServFL";
    public static final String MESSAGE_NAME = "msg";

    public static final String TIME_SLEEP = "timesleep";

    /**
     * Codes that end up in Message; the receiver rewrites MESSAGE_STOP_ON_NOTIF to
     * MESSAGE_DESTORY.
     */
    public static final int MESSAGE_DESTORY = 1;
    public static final int MESSAGE_PLAY = 2;
    public static final int MESSAGE_PAUSE = 3;
    public static final int MESSAGE_END_PAUSE = 4;
    public static final int MESSAGE_STOP_ON_NOTIF = 5;
    public static final int MESSAGE_GET_SERV_PB_STATUS = 6;

    public static final int JOYSTICK_MOVE_ENABLE = 21;
    public static final int JOYSTICK_HIDE = 22;
    public static final int JOYSTICK_SHOW = 23;

    /**
     * Boolean start extra; when true, runMotion puts itself into pause before the route moves.
     */
    public static final String IS_SATNDUP_IN_START_POINT = "is_standup_to_start_point";


    private String log = "MyLog";


    /**
     * Latest command code, 0 when none. The receiver writes it, and runMotion and stendPoint both
     * read it and reset it.
     */
    public int Message = 0;

    /**
     * Cached result of tlflwert(); stays null until the first call.
     */
    private Boolean isTlflwert;
    private boolean closedRoute;
    private boolean slowDown;
    private boolean hideIcon;

    String MIN_SPEED = "minspeed";
    String MAX_SPEED = "maxspeed";
    String POINT_ARRAY = "pointarray";
    String BEGIN_STOP_TIME = "beginstoptime";
    String END_STOP_TIME = "endstoptime";

    String PATH_POINTS = "pathpoints";
    String PATH_FILE = "path";
    String BUF_NAME = "bufname";

    private AllowMockLocHelper allowml;

    JSONObject getjO;
    JSONArray getjA;

    EngGPS myEngGPS;

    private BroadcastReceiver br;
    private BroadcastReceiver devSpeedBroadcast;

    private Mock mock;

    private Files file;
    private Context context;


    /**
     * Seconds between emitted fixes. Step lengths, randomisation counters and sleeps are all
     * scaled by it.
     */
    private double timeSleep;
    private long cycleTime = 0;
    /**
     * Speed in km/h pushed by the developer broadcast, or -1 when none; while set, it replaces the
     * computed speed.
     */
    private double devSpeed = -1;

    private boolean inStandupInStartPoint = false;

    // Константы для рандомизации
    private double randomiseSpeedCounter = 0;
    /**
     * Each counter below adds timeSleep per call and fires once it passes this value; with
     * timeSleep 0.3 it fires on the fourth call (1.2 > 1.0), because three additions give just
     * under 0.9.
     */
    private double timeBetweenRandomise = 1.0; // в секундах
    private double randomiseGPSAccyracyCounter= 0;
    private double lastGPSAccyrasy = 0;
    private double randomiseNetworkAccyracyCounter= 0;
    private double lastNetworkAccyrasy = 0;
    private double randomiseAltitudeCounter= 0;
    private double randomiseStandPointCounter= 0;



    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;

    private NotificationHelper mNotificationHelper;
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Builds the engine, then starts the worker thread and the start notification. If the first
     * build throws, a toast is shown, the code waits 500 ms and builds once more; a second failure
     * is not caught here.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {

        // Experimental-mode setting, passed straight to the EngGPS constructor.
        boolean setDebugFlag = file.GetIsExperementalModeInService();

        if(intent!=null)
            inStandupInStartPoint = intent.getBooleanExtra(IS_SATNDUP_IN_START_POINT,false);


        try {
            // The engine is created with mock location switched on through AllowMockLocHelper, and
            // the previous state is restored afterwards; every fix push below uses the same
            // bracketing.
            allowml.setOnMockLocation();
            myEngGPS = new EngGPS(getApplicationContext(), setDebugFlag);
            myEngGPS.registerCallBack(this);
            allowml.restoreMockLocation();


        } catch (Exception  e) {
            Toast.makeText(this, "Error MockLocation", Toast.LENGTH_LONG).show();
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            allowml.setOnMockLocation();
            myEngGPS = new EngGPS(getApplicationContext(), setDebugFlag);
            myEngGPS.registerCallBack(this);
            allowml.restoreMockLocation();
            e.printStackTrace();
        }



        // Copies the rounding setting into the new engine before any fix is sent.
        myEngGPS.setRoundsLocation(file.GetRoundsLocationService());

        someTask();

        sendNotifAboutStart();

        return super.onStartCommand(intent, flags, startId);
    }

    void sendNotifAboutStart() {

        mNotificationHelper.sendStartNotification();
    }


    /**
     * Worker thread. runMotion blocks until the route ends or a destroy command arrives; then all
     * mock providers are stopped, status is set to 0, and stopSelf leads to onDestroy.
     */
    void someTask() {
        new Thread(new Runnable() {
            public void run() {

                runMock();

                allowml.setOnMockLocation();
                myEngGPS.StopAllProviders();
                allowml.restoreMockLocation();

                file.SetStatus(0);
                stopSelf();
            }

        }).start();
    }

    private void runMock(){
        mock.runMotion();
    }

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind on later binds.
        return true;
    }

    @Override public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Stores the current elapsedRealtimeNanos in cycleTime after each cycle. It returns early
     * below API 17, where that clock call does not exist.
     */
    private void showCycleTime(){

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1)
            return;

        if(cycleTime!=0)
        {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){

                long startPointTime=SystemClock.elapsedRealtimeNanos();

                cycleTime = SystemClock.elapsedRealtimeNanos();


            }

        }else{

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){

                cycleTime = SystemClock.elapsedRealtimeNanos();

            }
        }
    }

    private void sendNotifAboutArrival() {
        mNotificationHelper.sendArrivalNotification();
    }

    private void sendNotifAboutContinue() {
        mNotificationHelper.sendСontinuedNotification();
    }

    /**
     * Blocks onCreate while ServSE is running: sends it the kill broadcast and waits 500 ms, at
     * most 10 times (about 5 s). It returns as soon as ServSE is no longer reported as running.
     */
    private void stopServSE(Context context){
        boolean redo = true;
        long count = 0;

        while (redo) {
            count++;
            if (count > 10) return;
            if(file.isMyServiceRunning(ServSE.class)){
                Intent intent = new Intent(
                        "com.example.fakegpsrouteandlocation.ServSE")
                        .putExtra("semsg", ServSE.MESSAGE_KILL_STOP_END_POINT_SERVISE);
                context.sendBroadcast(intent);
                try {
                    TimeUnit.MILLISECONDS.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }else return;

        }
    }

    /**
     * True only when GetIsFullVersion returns 1 and the AppInfo value read from storage is 0. It
     * is computed once and cached in isTlflwert.
     */
    private Boolean tlflwert(){
        if(isTlflwert==null){
            int iFV = file.GetIsFullVersion();
            Files.AppInfo ai = file.new AppInfo();
            ai.getFromSD();
            long lastVers = ai.getIsFulVersion();

            if(iFV==1 && lastVers==0){
                isTlflwert = true;
            }else{
                isTlflwert = false;
            }
        }

        return isTlflwert;
    }

    /**
     * Returns false while tlflwert() is false. Otherwise it returns false for the first 20 calls
     * and true from the 21st on, since counter stops at 20. The motion loop calls it once per
     * cycle and breaks on true, so every later step's loop also ends on its first cycle.
     */
    private Boolean playCheck(){
        if(!tlflwert()) return false;
        if(counter==20) return true;
        counter++;
        return false;
    }

    private int counter = 0;


    // ---------------- Wake Lock ---------------- //

    private void wakeLockStart(){
        // A partial wake lock keeps the CPU running with the screen off, so the worker's sleeps
        // and pushes continue. It is acquired without a timeout and released in wakeLockStop from
        // onDestroy.
        try {
            mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getPackageName() + ":ML_WakeLock");
            if (mWakeLock != null)
                mWakeLock.acquire();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void wakeLockStop(){
        try {
            // Release only when held, so a failed or repeated stop does not throw.
            if (mWakeLock != null) {
                if (mWakeLock.isHeld())
                    mWakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override public void onCreate() {
        super.onCreate();
        // context and file must exist before stopServSE, the settings reads and the Mock
        // constructor, all of which use them.
        context = getApplicationContext();
        file = new Files(getApplicationContext());
        mNotificationHelper = new NotificationHelper(context, this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // The end-point service is shut down before this service marks its status and starts
        // pushing fixes.
        stopServSE(this);

        file.SetStatus(4);

        // задаем необходимый промежуток времени между шагами
        timeSleep = file.GetTimeSleep();

        // Route options are read once here; later changes to the settings do not reach a running
        // service.
        closedRoute = file.GetClosedRouteInService();
        slowDown = file.GetSlowDownBeforeTurnInService();
        hideIcon = file.GetHideIconInService();

        // The Mock constructor loads the saved step, point index and distance, so playback resumes
        // from stored progress.
        mock = new Mock(getApplicationContext());

        allowml = new AllowMockLocHelper(getApplicationContext());


        wakeLockStart();


        // The developer speed receiver is only created when that setting is on, so devSpeed stays
        // -1 otherwise.
        if(file.GetEnableSendDeveloperInService())
            devSpeedBroadcast = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    devSpeed = intent.getDoubleExtra("speed", -1);
                    // The extra is treated as metres per second and turned into km/h, e.g. 10 m/s
                    // becomes 36 km/h. The value -1 is kept as the "no speed" marker.
                    if(devSpeed!=-1) devSpeed = devSpeed*3.6;


                }
            };

        if(devSpeedBroadcast!=null) {
            IntentFilter filter1 = new IntentFilter("com.example.mocklocations.action.SET_GPS_SPEED_BROADCAST");
            registerReceiver(devSpeedBroadcast, filter1);
        }



        br = new BroadcastReceiver() {
            // действия при получении сообщений
            public void onReceive(Context context, Intent intent) {
                // The motion thread polls this field to react to play, pause and destroy commands.
                // The notification's Stop destroys too.
                Message = intent.getIntExtra(MESSAGE_NAME, 0);
                // Any code the receiver gets overwrites the previous one, so a command not yet
                // polled can be replaced.
                if (Message == MESSAGE_STOP_ON_NOTIF) Message = MESSAGE_DESTORY;
            }
        };
        // создаем фильтр для BroadcastReceiver
        IntentFilter intFilt = new IntentFilter(MESSAGE_BROADCAST);
        // регистрируем (включаем) BroadcastReceiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a flag is required; RECEIVER_NOT_EXPORTED limits delivery to broadcasts
            // from this app.
            registerReceiver(br, intFilt, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(br, intFilt);
        }

    }

    @Override public void onDestroy() {
        super.onDestroy();

        // Puts back the mock location state; receivers are unregistered only if they were created.
        allowml.restoreMockLocation();

        if(br!=null)
            unregisterReceiver(br);

        if(devSpeedBroadcast!=null)
            unregisterReceiver(devSpeedBroadcast);


        wakeLockStop();
    }

    /**
     * EngGPS reports that mock location is not enabled; a notification asks the user to allow it,
     * and onErrorDisappeared removes it.
     */
    @Override public void onErrorDisabledMockLocation(){
        L.d("Вышла ошибка не включена эмуляция");

        mNotificationHelper.sendNeedAllowMockLocNotification();

    }

    @Override public void onErrorDisappeared(){
        mNotificationHelper.removeNeedAllowMockLocNotification();
    }

    /**
     * Holds route progress. NumberStep indexes SP, NumberPoint indexes the current step's Buffer,
     * and ToPoint and NextPoint are the current position and the next vertex being approached.
     */
    private class Mock{

        private Files fl;
        /**
         * Route steps read from the path file; each has speed, altitude and accuracy ranges, stop
         * times and the name of its point file.
         */
        private ArrayList<StepPoints> SP = new ArrayList<StepPoints>();
        private ArrayList<LatLng> Buffer = new ArrayList<LatLng>();
        private int NumberStep;
        private int NumberPoint;
        //реально пройденное расстояние
        private double passDistance;
        //случайное отклонение от пути
        //если в функцию будет передано число 0, то значит отклонения не будут
        private double deviationValue;
        private double lastDeviation;
        /**
         * Reference point for the deviation azimuth; set from the first location passed to
         * applyDeviation.
         */
        private LatLng lastPointDeviation;
        private Geo myGeo = new Geo();
        private boolean realMotion = false;


        // The point in which we arrived in last Motion()
        private LatLng ToPoint;

        // Where we goes next in last Motion()
        private LatLng NextPoint;

        // track timer
        private long beginTime;
        private long endTime;
        private long lastTime = 0;

        private int attemptCounter = 0;

        private Location passLocation = null;

        /**
         * Restores NumberStep, NumberPoint and passDistance from Files, so a restarted service
         * carries on mid-route.
         */
        Mock(Context context){

            fl = new Files(context);

            NumberStep = fl.GetNumberStep();

            NumberPoint = fl.GetNumberPoint();

            passDistance = fl.GetPassDistance();

            // Bound of the sideways deviation; updateGPSposition divides it by 1000, giving 0.003.
            deviationValue = 3;

            lastDeviation = 0;

            realMotion = fl.GetRealMotionInService();

            SP = fl.readPathFile();

            // Loads the point buffer of the saved step right away; runMotion reloads it at the
            // start of each step.
            Buffer = getBuffer(NumberStep);

        }

        /**
         * Advances ToPoint by step = speed / 3.6 * timeSleep, e.g. 36 km/h with timeSleep 1 gives
         * 10. On the first call, ToPoint and NextPoint are taken from the buffer and the first
         * point is returned without moving. It returns null when no next vertex is left, which
         * ends the step.
         */
        public LatLng Motion(double speed){

            //Определим шаг, то есть какое расстояние нам нужно преодолеть
            double step = speed/3.6*timeSleep;

            //Присвоить начало, конец и промежуточную точку
            boolean newPAIR = true;
            if(ToPoint==null){
                newPAIR = false;
                ToPoint = getNextPoint();
                NextPoint = getNextPoint();
            }

            if(NextPoint==null) return null;

            // Walks segments until the step is used up. With step 10, a remaining segment of 4 and
            // then one of 20: the first pass jumps to the vertex and keeps 6, and the second moves
            // 6 along the next segment. If the points run out mid-step, ToPoint stays on the last
            // vertex and the next call returns null.
            while(newPAIR){
                //поиск точки, которая находится между началом и концом  и  на расстоянии шага от текущей точки (равном одному шагу TimeSleep)
                Geo myGeo = new Geo();
                double d1 = myGeo.Dlin(ToPoint.latitude, ToPoint.longitude, NextPoint.latitude, NextPoint.longitude);
                if(d1 > step){
                    ToPoint = myGeo.Otrezok(ToPoint.latitude, ToPoint.longitude, NextPoint.latitude, NextPoint.longitude, step);
                    newPAIR = false;
                }
                if(d1 < step){
                    step = step-d1;
                    ToPoint = NextPoint;
                    NextPoint = getNextPoint();
                    newPAIR = NextPoint!=null;
                }
                if(d1 == step){
                    ToPoint = NextPoint;
                    NextPoint = getNextPoint();
                    newPAIR = false;
                }

            }

            // Position and target are stored through Files after every advance.
            fl.SaveToPoint(ToPoint);
            fl.SaveNextPoint(NextPoint);
            return  ToPoint;
        }

        //следующая точка получаемая из файла
        public LatLng getNextPoint(){

            // Returns null once NumberPoint reaches Buffer.size(); otherwise it returns that point
            // and advances and stores the index. This keeps NumberPoint one past the last point
            // taken, and GetPointArrayOnInterval relies on that.
            if(NumberPoint == Buffer.size()) return null;

            LatLng point = null;
            point = Buffer.get(NumberPoint);
            NumberPoint++;
            fl.SaveNumberPoint(NumberPoint);

            return  point;
        }

        private void updateNETWORKposition(LatLng loc, double minNETWORKAccuracy, double maxNETWORKAccuracy){
            float acc = (float)RandomizeNetworkAccyrasy(minNETWORKAccuracy,maxNETWORKAccuracy);

            // Apps that are not system apps get coordinates rounded to three decimals, e.g.
            // 55.75123 becomes 55.751.
            if (allowml.isSystemApp()) {
                myEngGPS.mockNETWORKLocation(loc.latitude, loc.longitude,acc);
            } else {
                myEngGPS.mockNETWORKLocation(Math.round(loc.latitude * 1000) / 1000.0, Math.round(loc.longitude * 1000) / 1000.0,acc);
            }
        }

        private void updateGPSposition(LatLng loc,double altitude,double gpsAccuracy, double speed){
            // Deviation bound, 3 / 1000 = 0.003, passed to applyDeviation.
            double devVal = deviationValue/1000;

            LatLng resPoint;

            resPoint = applyDeviation(loc,devVal,speed);

            myEngGPS.mockGPSLocation(resPoint.latitude,resPoint.longitude, altitude, (float)gpsAccuracy, (float)speed);
        }

        private LatLng applyDeviation(LatLng loc, double devVal, double speed){
            // Deviation only applies in real-motion mode with a non-zero bound; otherwise the
            // route point is pushed as is.
            if(!realMotion) return loc;
            if(devVal==0) return loc;

            if(lastPointDeviation==null)
                lastPointDeviation = loc;

            double azim = myGeo.Azimut(
                    lastPointDeviation.latitude,
                    lastPointDeviation.longitude,
                    loc.latitude,
                    loc.longitude
            );

            //перпендикуляр
            azim = azim+90;

            double iter = randomizeDeviation(devVal, lastDeviation, speed);

            return myGeo.GetLocationFromAzimut(loc,azim, iter);
        }

        /**
         * Random walk: y is uniform in [-0.0001, 0.0001), and the offset becomes last + y *
         * timeSleep * speed, clamped to ±devVal. Example: last 0, y 0.00005, timeSleep 1, speed 40
         * gives 0.002, inside the 0.003 bound.
         */
        public double randomizeDeviation(double devVal, double last, double speed){
            double a = 0.0002;
            double b = -0.0001;
            double s = timeSleep;

            double y = b +a* Math.random();

            double res = last+ y*s*speed;

            if(res<-1*devVal)
                res = -1*devVal;

            if(res>devVal)
                res = devVal;

            return res;

        }

        private void sendError323stat(int sz, int numStep, int tryCount){
            // The event name carries the step list size, step number and attempt; it is logged and
            // sent to Firebase Analytics with an empty bundle.
            String msg = "E323_SPsize_" + sz + "_numStep_" + numStep + "_attempt_" + tryCount;
            L.d(msg);
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent(msg, bundle);
        }

        /**
         * Reads the point file named by step numberStep. On IndexOutOfBoundsException it waits 1 s
         * and retries recursively, up to 3 times, and returns an empty list if all attempts fail.
         * attemptCounter is only reset on success, so after three failures later calls get no
         * retries.
         */
        private ArrayList<LatLng> getBuffer(int numberStep){
            ArrayList<LatLng> buf = new ArrayList<>();
            try {
                String name = SP.get(numberStep).nameFilePoints;
                buf = fl.readBufferFile(name);
                attemptCounter = 0 ;
            }catch (IndexOutOfBoundsException e) {
                if(SP!=null)
                    SP.size();

                if(attemptCounter<3){
                    attemptCounter++;
                    try {
                        TimeUnit.MILLISECONDS.sleep(1000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    buf = getBuffer(numberStep);

                }
            }

            return buf;

        }

        /**
         * Once the speed counter fires, there is an 80% chance of adding y, uniform in [-10, 10),
         * times timeBetweenRandomise. Example: 50 km/h with y 7.3 gives 57.3. The result is
         * clamped to [min, max]; otherwise the speed is kept.
         */
        public double RandomizeSpeed(double min, double max, double curVal, double curTime){
            double a = -10;
            double b = 10;
            double s = timeSleep;

            double y = 0;

            if(isNeedRandomiseSpeed())
                if(Math.random()<0.8) // не будем рандомно каждый раз изменять скорость (вероятность изменения скорости = 0.8)
                    y = a + (b-a)* Math.random();

            double res = curVal+timeBetweenRandomise*y;

            if(res<min)
                res = min;
            if(res>max)
                res = max;

            return res;
        }

        private boolean isNeedRandomiseSpeed() {
            randomiseSpeedCounter += timeSleep;
            if (randomiseSpeedCounter > timeBetweenRandomise) {
                randomiseSpeedCounter = 0;
                return true;
            } else return false;
        }

        /**
         * Picks an acceleration of -10..-5 when a sharp turn is ahead, 1..10 when below minSpeed,
         * and -10..10 otherwise, then adds a * timeSleep, capped at maxSpeed. Results below
         * minSpeed/4 become minSpeed/4 plus up to 6. Example: min 20, current 8, a -5, timeSleep 1
         * gives 3, which becomes 5 to 11.
         */
        private double CalculateSpeed(LatLng curLatLng, double minSpeed, double maxSpeed, double curSpeed, double curTime){
            //считаем скорость не случайно, а с учетом поворотов впереди на пути
            double a;
            if(NeedSlowDown(curLatLng,curSpeed))
                a = RandomizeAcceleration(-10, -5); //Gaptune to DOWN
            else if(curSpeed<minSpeed)
                a = RandomizeAcceleration(1,10); //Gaptune to UP
            else
                a = RandomizeAcceleration(-10, 10);

            double s = timeSleep;

            double res = curSpeed+a*s;

            if(res>maxSpeed)
                res = maxSpeed;

            // for  wait for a green light , set min speed (need replace with LEAVE STATE)
            if(res<minSpeed/4)
                res = minSpeed/4 + Math.random()*6; // и добавляем немного, чтобы не стоять на месте


            return res;

        }
        /**
         * True when the turn angles ahead add up to more than 70 degrees; a null position, as on
         * the first cycle, never slows down.
         */
        private boolean NeedSlowDown(LatLng curLatLng, double curSpeed){
            double lim = 70;
            if(curLatLng==null) return false;

            double sum = GetSumAnglesAtPointArray(GetPointArrayOnInterval(curLatLng,curSpeed));


            if(sum>lim) return true;
            else return false;

        }

        /**
         * Collects points from curLatLng forward through Buffer, starting at index NumberPoint-1
         * (the current NextPoint). Repeated points are skipped. It stops once the metres added
         * pass lim, which is numerically the current speed (e.g. 50 km/h looks about 50 m ahead),
         * or once the buffer ends.
         */
        private ArrayList<LatLng> GetPointArrayOnInterval(LatLng curLatLng, double curSpeed){
            ArrayList<LatLng> res = new ArrayList<LatLng>();
            if(curLatLng==null) return res;
            double lim = curSpeed;
            double sum = 0;


            res.add(curLatLng);

            int s = NumberPoint-1;

            while(!(lim<sum)){

                LatLng curPoint = Buffer.get(s);

                if(!curPoint.equals(res.get(res.size()-1))){
                    res.add(curPoint);
                    sum = sum+CalculateDistance(res.get(res.size()-1),res.get(res.size()-2));
                }

                s++;
                if (s>Buffer.size()-1) break;

            }

            return res;
        }

        /**
         * Adds the turn angle at each middle point of consecutive triples: n points give n-2
         * angles, and fewer than three points give 0.
         */
        private double GetSumAnglesAtPointArray(ArrayList<LatLng> latLngArrayList){
            double res = 0;
            if(latLngArrayList.size()<2) return res;

            int angleCount = latLngArrayList.size()-2;

            for(int i=0;i<angleCount;i++) {
                double angle = CalculateAngle(latLngArrayList.get(i),latLngArrayList.get(i+2),latLngArrayList.get(i+1));
                res = res + angle;
            }

            return res;
        }


        /**
         * point3 is the vertex. The result is the difference between the bearing into it (point1
         * to point3) and out of it (point3 to point2), folded into 0..180. Example: bearings 170
         * and -170 differ by 340, which folds to 20.
         */
        private float CalculateAngle(LatLng point1, LatLng point2, LatLng point3) {
            //bearingTo
            //возвращает примерное начальное направление направление AB

            Location location = new Location("tmp");
            Location location2 = new Location("tmp");
            Location location3 = new Location("tmp");
            location.setLatitude(point1.latitude);
            location.setLongitude(point1.longitude);
            location2.setLatitude(point2.latitude);
            location2.setLongitude(point2.longitude);
            location3.setLatitude(point3.latitude);
            location3.setLongitude(point3.longitude);

            float bearing1 = location.bearingTo(location3);
            float bearing2 = location3.bearingTo(location2);

            float angle = Math.abs(bearing2-bearing1);

            if(angle>180){
                angle = 360-angle;
            }

            return angle;

            //bearingTo(location3) "Azimuth Point1-->Point3 in point1";
            //location3.bearingTo(location2) "Azimuth Point3-->Point2 in point3"
        }

        /**
         * Uniform value in [min, max).
         */
        private double RandomizeAcceleration(double min, double max){
            return min +(max-min)*Math.random();
        }

        /**
         * Straight-line distance in metres from Location.distanceTo.
         */
        private float CalculateDistance(LatLng point1, LatLng point2) {
            Location location = new Location("tmp");
            Location location2 = new Location("tmp");
            location.setLatitude(point1.latitude);
            location.setLongitude(point1.longitude);
            location2.setLatitude(point2.latitude);
            location2.setLongitude(point2.longitude);

            return location.distanceTo(location2);
        }

        /**
         * Once the altitude counter fires, the change is timeBetweenRandomise * y * curSpeed with
         * y in [-0.05, 0.05); e.g. speed 40 and y 0.02 adds 0.8. The result is clamped to [min,
         * max].
         */
        public double RandomizeAltitude(double min, double max, double curVal, double curSpeed){
            double a = -0.05;
            double b = 0.05;
            double s = timeBetweenRandomise;

            double y = 0;

            if(isNeedRandomiseAltitude())
                y = a + (b-a)* Math.random();

            double res = curVal+s*y*curSpeed;

            if(res<min)
                res = min;
            if(res>max)
                res = max;

            return res;

        }

        private boolean isNeedRandomiseAltitude() {
            randomiseAltitudeCounter += timeSleep;
            if (randomiseAltitudeCounter > timeBetweenRandomise) {
                randomiseAltitudeCounter = 0;
                return true;
            } else return false;
        }

        /**
         * The first call picks a rounded uniform value. Later calls keep it unless the counter
         * fires and the 20% draw succeeds. A pick that rounds to 0 is treated as unset and picked
         * again on the next call.
         */
        public double RandomizeGPSAccyrasy(double min, double max){
            if(lastGPSAccyrasy==0){
                lastGPSAccyrasy = Math.round(min+ (max-min)* Math.random());
                return lastGPSAccyrasy;
            } else if(isNeedRandomiseGPSAccyracy()){
                lastGPSAccyrasy = Math.round(min+ (max-min)* Math.random());
                return lastGPSAccyrasy;
            }else
            return lastGPSAccyrasy;
        }

        private boolean isNeedRandomiseGPSAccyracy() {
            randomiseGPSAccyracyCounter += timeSleep;
            boolean res;
            if (randomiseGPSAccyracyCounter > timeBetweenRandomise) {
                randomiseGPSAccyracyCounter = 0;
                res= true;
            } else res= false;
            // When the counter fires, returns true only if the draw is at least 0.8.
            return res ? !(Math.random() < 0.8) : res; //когда время пришло, погрешность меняется с вероятностью 20%
        }

        /**
         * Same scheme as the GPS accuracy, with its own counter and cached value.
         */
        public double RandomizeNetworkAccyrasy(double min, double max){
            if(lastNetworkAccyrasy==0){
                lastNetworkAccyrasy = Math.round(min+ (max-min)* Math.random());
                return lastNetworkAccyrasy;
            } else if(isNeedRandomiseNetworkAccyracy()){
                lastNetworkAccyrasy = Math.round(min+ (max-min)* Math.random());
                return lastNetworkAccyrasy;
            }else
                return lastNetworkAccyrasy;
        }

        private boolean isNeedRandomiseNetworkAccyracy() {
            randomiseNetworkAccyracyCounter += timeSleep;
            boolean res;
            if (randomiseNetworkAccyracyCounter > timeBetweenRandomise) {
                randomiseNetworkAccyracyCounter = 0;
                res= true;
            } else res= false;
            // When the counter fires, returns true only if the draw is at least 0.9, i.e. a 10%
            // chance.
            return res ? !(Math.random() < 0.9) : res; //когда время пришло, погрешность меняется с вероятностью 10%
        }

        private boolean isNeedRandomiseStandPoint() {
            randomiseStandPointCounter += timeSleep;
            boolean res;
            if (randomiseStandPointCounter > timeBetweenRandomise) {
                randomiseStandPointCounter = 0;
                res= true;
            } else res= false;
            // When the counter fires, returns true only if the draw is at least 0.4, i.e. a 60%
            // chance.
            return res ? !(Math.random() < 0.4) : res; //когда время пришло, точка стоянки меняется с вероятностью 60%
        }

        /**
         * Outer loop runs once per route step, inner loop once per fix. After the loops, progress
         * is reset and the end state is handed to ServSE.
         */
        public void runMotion(){

            LatLng loc = null;
            double altitude = 0; //объявлены здесь, потому что нужны потом в StendOnEnd в случае прерывания пути
            double minGPSAccuracy = 0;
            double minNETWORKAccuracy = 0;

            if(inStandupInStartPoint){
                // Message is set directly, and the same code is broadcast. The first stand with a
                // non-zero begin time, or else the pause check after the first fix, then holds
                // until END_PAUSE arrives.
                Message = MESSAGE_PAUSE;
                Intent intent = new Intent(MESSAGE_BROADCAST).putExtra(MESSAGE_NAME, MESSAGE_PAUSE);
                sendBroadcast(intent);
                inStandupInStartPoint = false;
            }

            OUT:while (Message!=MESSAGE_DESTORY){

                // Stops when there are no steps or NumberStep has passed the last index; with
                // closedRoute, NumberStep wraps to 0 and never reaches it.
                if(SP==null||!(NumberStep+1<=SP.size())){

                    break OUT;
                }

                Buffer = getBuffer(NumberStep);

                double minSpeed = SP.get(NumberStep).minSpeed;
                double maxSpeed = SP.get(NumberStep).maxSpeed;

                double minAltitude = SP.get(NumberStep).minAltitude;
                double maxAltitude = SP.get(NumberStep).maxAltitude;

                minGPSAccuracy = SP.get(NumberStep).minGPSAccuracy;
                double maxGPSAccuracy = SP.get(NumberStep).maxGPSAccuracy;

                minNETWORKAccuracy = SP.get(NumberStep).minNETWORKAccuracy;
                double maxNETWORKAccuracy = SP.get(NumberStep).maxNETWORKAccuracy;

                //Стоянка в начальной точке шага
                if(Buffer!=null) {
                    if (!Buffer.isEmpty()) {
                        LatLng locTmp = Buffer.get(0);

                        stendPoint(locTmp,minAltitude,minGPSAccuracy,maxGPSAccuracy,minNETWORKAccuracy,maxNETWORKAccuracy,SP.get(NumberStep).beginStopTime);
                    }
                }

                if(SP!=null && SP.size()>NumberStep){
                    if(!(SP.get(NumberStep).beginStopTime==0))
                        sendNotifAboutContinue();


                }


                //включается флаг
                boolean metka= true;

                //В зависимости от выбранного режима используем либо рандомную величину скорости
                //(RandomizeSpeed), либо CalculateSpeed с замедлением перед поворотами
                double newSpeed = minSpeed;

                // The altitude random walk starts from the top of the range and then carries on
                // from the previous cycle's value.
                double newAltitude = maxAltitude;

                altitude = minAltitude;

                while(metka){

                    // beginTime and endTime bracket the cycle's work, so getReallySleepTime can
                    // subtract it from the interval.
                    beginTime = SystemClock.elapsedRealtime();

                    if(playCheck() || Message==MESSAGE_DESTORY){
                        break;
                    }

                    // A developer speed, when present, skips both speed models.
                    if (devSpeed != -1) {
                        newSpeed = devSpeed;
                    }else{
                        if(slowDown)
                            newSpeed = CalculateSpeed(loc,minSpeed,maxSpeed,newSpeed,0);
                        else
                            newSpeed = RandomizeSpeed(minSpeed, maxSpeed, newSpeed, 0);
                    }
                    loc = mock.Motion(newSpeed);
                    altitude = RandomizeAltitude(minAltitude,maxAltitude,newAltitude,newSpeed);

                    double minGPSAccyracyTmp = RandomizeGPSAccyrasy(minGPSAccuracy,maxGPSAccuracy);

                    // Null means the buffer is used up; the step ends before anything is pushed.
                    if(loc==null){
                        break;
                    }

                    allowml.setOnMockLocation();
                    updateNETWORKposition(loc, maxNETWORKAccuracy, minNETWORKAccuracy);
                    updateGPSposition(loc,altitude,minGPSAccyracyTmp,newSpeed);
                    allowml.restoreMockLocation();

                    // Pause becomes a 99*60-minute stand at the current fix. Inside, the PAUSE
                    // code extends it further, until END_PAUSE clears Message or destroy arrives.
                    if (Message==MESSAGE_PAUSE) {
                        double timeOfPause = 99 * 60;
                        stendPoint(loc, altitude, minGPSAccuracy, maxGPSAccuracy,minNETWORKAccuracy,maxNETWORKAccuracy, timeOfPause);
                    }

                    // Distance is added from the previous fix, so the first fix only sets
                    // passLocation. The broadcast speed is in m/s.
                    if(passLocation!=null) {
                        Location location = new Location("temp");
                        location.setLatitude(loc.latitude);
                        location.setLongitude(loc.longitude);
                        passDistance = passDistance + location.distanceTo(passLocation);

                        fl.SavePassDistance(passDistance);

                        Intent intent = new Intent("ru.obmeto.mocklocations.sendbr");
                        intent.putExtra("passdistance", passDistance);
                        intent.putExtra("lat",loc.latitude);
                        intent.putExtra("lng",loc.longitude);
                        intent.putExtra("spd",newSpeed/3.6);
                        sendBroadcast(intent);
                    }

                    passLocation = new Location("temp");
                    passLocation.setLatitude(loc.latitude);
                    passLocation.setLongitude(loc.longitude);

                    endTime = SystemClock.elapsedRealtime();
                    try {
                        // Sleeps the interval minus the work time, floored at 0; e.g. timeSleep 1
                        // with 120 ms of work sleeps 880 ms.
                        TimeUnit.MILLISECONDS.sleep(getReallySleepTime((int) (timeSleep *1000)));
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    showCycleTime();
                    newAltitude = altitude;




                }

                //если не ручное заглушение
                if(Message!=MESSAGE_DESTORY) sendNotifAboutArrival();

                //задание параметров для остановки
                if(Buffer!=null){
                    if(!Buffer.isEmpty()){
                        LatLng locTmp = Buffer.get(Buffer.size()-1);

                        // endStopTime of the current step, or 0 when the step list no longer
                        // covers NumberStep.
                        double endStopTimeTmp = SP!=null ? SP.size()>=NumberStep+1 ? SP.get(NumberStep).endStopTime : 0 : 0;

                        stendPoint(locTmp,altitude,minGPSAccuracy,maxGPSAccuracy,minNETWORKAccuracy,maxNETWORKAccuracy,endStopTimeTmp);
                    }
                }




                // After the last step, NumberStep equals SP.size() and the outer check ends the
                // route, unless closedRoute wraps it to 0.
                NumberStep+=1;

                if(NumberStep!=SP.size()){
                    sendNotifAboutContinue();
                }

                if(closedRoute){
                    //проверка на то - эмулируем ли замкнутый маршрут
                    if(NumberStep == SP.size()){
                        NumberStep = 0;
                        sendNotifAboutContinue();
                    }
                }


                // Clearing ToPoint makes Motion start again from the first two points of the next
                // step's buffer.
                NumberPoint = 0;
                ToPoint = null;
                fl.SaveNumberStep(NumberStep);
                fl.SaveNumberPoint(NumberPoint);

            }

            // Final broadcast with the total distance. Stored progress is then zeroed, so the next
            // start begins at the first step.
            Intent intent = new Intent("ru.obmeto.mocklocations.sendbr");
            intent.putExtra("enddist", Double.valueOf(passDistance));
            intent.putExtra("endroute", true);
            sendBroadcast(intent);

            fl.SaveNumberStep(0);
            fl.SaveNumberPoint(0);
            fl.SavePassDistance(0);

            // When the route ended on a null Motion result, the last buffer point is used as the
            // final location.
            if(loc==null){
                if(Buffer!=null){
                    if(!Buffer.isEmpty()){
                        loc = Buffer.get(Buffer.size()-1);
                    }
                }
            }

            StendOnEnd(loc,altitude,minGPSAccuracy, minNETWORKAccuracy ,timeSleep);


        }

        private void StendOnEnd(LatLng loc, double altitude, double minGPSAccuracy, double minNETWORKAccuracy, double sleep){
            // Only runs when the real-location setting is on; it passes the final location,
            // altitude, minimum accuracies and interval to ServSE.
            if(!fl.GetRealLocationInService()) return;

            Intent intent = new Intent(context, ServSE.class);
            intent.putExtra("se_location", loc);
            intent.putExtra("se_altitude", altitude);
            intent.putExtra("se_gps_accurasy", minGPSAccuracy);
            intent.putExtra("se_network_accurasy", minNETWORKAccuracy);
            intent.putExtra("se_time_sleep", sleep);
            context.startService(intent);
        }

        /**
         * Standing phase. Minutes become time * 60 / timeSleep iterations, e.g. 2 minutes at
         * timeSleep 0.5 gives 240. Each iteration sleeps first, then pushes a network fix at the
         * stand point and a speed-0 GPS fix at a FloatingStandHelper point near it.
         */
        private void stendPoint(LatLng loc, double altitude, double minGPSAccuracy, double maxGPSAccuracy,double minNETWORKAccuracy, double maxNETWORKAccuracy, double time){

            // This local fl is the FloatingStandHelper and hides the Files field of the same name
            // inside this method.
            FloatingStandHelper fl = new FloatingStandHelper(context);
            fl.setCentralPoint(loc);
            fl.setRandomizeTime(timeBetweenRandomise);
            fl.setTimeSleep(timeSleep);

            time = time*60; //преобразование минут в секунды
            double tempTrgtime = time/ timeSleep;
            long trgtime = (long) tempTrgtime;

            // Zeroing both makes the first sleep take the full interval.
            beginTime = 0;
            endTime = 0;

            long i=0;


            while (i<trgtime && Message!=MESSAGE_DESTORY){
                // END_PAUSE clears Message and leaves any stand early, timed stands included.
                if(Message==MESSAGE_END_PAUSE){
                    Message = 0;
                    break;
                }
                // While PAUSE stays set, every iteration restarts the count against a very long
                // target.
                if(Message==MESSAGE_PAUSE){
                    i=0;
                    //очень долгая пауза: 8586549 секунд
                    trgtime = (long) (8586549/timeSleep);
                }

                long sleep = getReallySleepTime((int) (timeSleep *1000));

                try {
                    TimeUnit.MILLISECONDS.sleep(sleep);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                showCycleTime();

                beginTime = SystemClock.elapsedRealtime();


                double curMinGPSAccuracy = RandomizeGPSAccyrasy(minGPSAccuracy,maxGPSAccuracy);

                // рандомизированная точка около точки стоянки
                LatLng rndmLatLng = fl.getNewLocation();

                double rndmLat = rndmLatLng.latitude;

                double rndmLng = rndmLatLng.longitude;

                allowml.setOnMockLocation();
                updateNETWORKposition(loc,minNETWORKAccuracy,maxNETWORKAccuracy);
                myEngGPS.mockGPSLocation(rndmLat, rndmLng, altitude,(float) curMinGPSAccuracy, 0);
                allowml.restoreMockLocation();


                Intent intent = new Intent("ru.obmeto.mocklocations.sendbr");
                intent.putExtra("passdistance", passDistance);
                intent.putExtra("lat",rndmLat);
                intent.putExtra("lng",rndmLng);
                // Remaining stand time in milliseconds, (trgtime - i) * 1000 * timeSleep.
                intent.putExtra("lts", (long) ((trgtime-i)*1000*timeSleep));
                intent.putExtra("spd",0.0);
                sendBroadcast(intent);

                endTime = SystemClock.elapsedRealtime();
                i++;
            }
        }

        private long getReallySleepTime(int sleep){
            // Interval in ms minus the time spent since beginTime, never negative.
            long real = sleep - (endTime-beginTime);
            if(real<0)
                real = 0;

            return real;
        }

    }


}
