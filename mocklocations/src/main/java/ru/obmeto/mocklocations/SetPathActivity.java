/*
 * Lets the user set speed, speed spread, stop times and altitude for one route step, shows the
 * estimated route time live, and stores the step through Files. Edits in four of the fields run
 * ReniewTimeLabel, which calls GetVaules and GetTimeStep to turn the inputs, plus the distance and
 * totals from the launching Intent, into a time string. Each of the three actions (start service,
 * add another step, save route) first checks NoEmptyLabel, then SaveStep writes a StepPoints
 * record before the Files status is set or another screen opens. Field text is restored from
 * activity preferences in onCreate and written back in onDestroy.
 */
package ru.obmeto.mocklocations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import ru.obmeto.mocklocations.core2016.AdsHelper;
import ru.obmeto.mocklocations.core2016.MeasureHelper;
import ru.obmeto.mocklocations.ui.RenamedActivity;

public class SetPathActivity extends AppCompatActivity {
    public static final int REQUEST_CODE_SETPATCH_ACTIVITY = 121;
    String MIN_SPEED = "minspeed";
    String MAX_SPEED = "maxspeed";
    String POINT_ARRAY = "pointarray";
    String BEGIN_STOP_TIME = "beginstoptime";
    String END_STOP_TIME = "endstoptime";
    String PATH_POINTS = "pathpoints";
    String BUF_NAME = "bufname";
    String PATH_FILE = "path";
    public String log = "MyLog";
    private ArrayList<LatLng> AllPathPoints = new ArrayList();
    private AdsHelper mAdsHelper;
    private AllowMockLocHelper MyAllowMockLocHelper;
    private Button bt1;
    private Button bt2;
    private TextView tv1;
    private TextView tv2;
    private EditText etSpeed;
    private EditText etPoprSpeed;
    private EditText etBeginStop;
    private EditText etEndStop;
    private EditText etAltitude;
    private EditText etPoprAltitude;
    private TextView tvTime;
    private Files file;
    private SharedPreferences sPref;
    private String SPEED = "SPEED";
    private String POPR_SPEED = "POPR_SPEED";
    private String BEGIN_STOP = "BEGIN_STOP";
    private String END_STOP = "END_STOP";
    private String ALTITUDE = "ALTITUDE";
    private String POPR_ALTITUDE = "POPR_ALTITUDE";
    private Double minSpeed;
    private Double maxSpeed;
    private double BeginStopTime;
    private double EndStopTime;
    private String BufferName;
    private double minAltitude;
    private double maxAltitude;
    private float GPSAccuracy;
    private float NETWORKAccuracy;
    private float InaccuracyOfPositioning;
    private double distance;
    private double distanceAll;
    private LatLng beginPoint;
    private LatLng endPoint;
    private long timeStep;
    private long timeAll;
    private Context ct;
    private Intent intentStartServ;
    /**
     * Set by SaveStep after its first run; later saves in the same activity replace the last
     * stored step instead of appending another, so pressing save route and then start still stores
     * the step once.
     */
    private boolean isRouteAlreadySave = false;
    /**
     * Comes from the "onepointroute" extra; true hides four table rows in onCreate.
     */
    private boolean onePointRoute = false;
    private View.OnClickListener Lisbt1;
    private View.OnClickListener Lisbt2;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TimeHelper MyTimeHelper;
    private Intent StartBayActivityIntent;
    private Intent StartSaveActivityIntent;
    /**
     * Attached to the speed, speed spread and both stop-time fields but not the altitude ones, so
     * every edit there recomputes the time label, including the setText calls made by loadLabels,
     * Defaults and onCreate.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ReniewTimeLabel();
        }


    };
    private MeasureHelper mMeasureHelpel;

    /**
     * Each setText on the first four fields fires the watcher, so the label is recomputed up to
     * four times here.
     */
    private void Defaults() {
        etSpeed.setText("60");
        etPoprSpeed.setText("20");
        etBeginStop.setText("0");
        etEndStop.setText("1");
        etAltitude.setText("120");
        etPoprAltitude.setText("10");
    }


    /**
     * Estimates the step duration in milliseconds: travel time at the lowest and at the highest
     * speed, the midpoint of those two times, plus both stops taken as minutes. Example: distance
     * 10000, minSpeed 40, maxSpeed 80 give timeMax 0.25 h and timeMin 0.125 h, midpoint 0.1875 h =
     * 675000 ms, and stops of 0 and 1 add 60000, for 735000.
     */
    private long GetTimeStep() {
        double timeMax = (distance / 1000) / minSpeed;
        double timeMin = (distance / 1000) / maxSpeed;
        //расчитываем время между точками по средней скорости
        double timeAvg = timeMin + (timeMax - timeMin) / 2; //time между двумя точками с в часах
        long timeStep = (long) (timeAvg * 3600 * 1000 + (BeginStopTime + EndStopTime) * 60 * 1000);
        // Caps the result; with minSpeed 0 timeMax is Infinity, the long cast saturates at
        // Long.MAX_VALUE and this cap is what is returned.
        if (timeStep > 35964000000L) return 35964000000L;
        return timeStep;
    }


    /**
     * Reads all six fields and recomputes timeStep. Speeds are value minus or plus spread, each
     * passed through getInMeters (60 and 20 give 40 and 80 before conversion). On a
     * NumberFormatException, such as an empty field, the rest of the block is skipped: fields
     * assigned before the bad one take new values, the others and timeStep keep their previous
     * ones.
     */
    private void GetVaules() {
        try {
            minSpeed = Double.parseDouble(etSpeed.getText().toString()) - Double.parseDouble(etPoprSpeed.getText().toString());

            minSpeed = mMeasureHelpel.getInMeters(minSpeed);
            // The clamp to zero is applied after conversion, so minSpeed is never negative when
            // GetTimeStep divides by it.
            if (minSpeed < 0) minSpeed = 0.0;
            maxSpeed = Double.parseDouble(etSpeed.getText().toString()) + Double.parseDouble(etPoprSpeed.getText().toString());
            maxSpeed = mMeasureHelpel.getInMeters(maxSpeed);
            BeginStopTime = Double.parseDouble(etBeginStop.getText().toString());
            EndStopTime = Double.parseDouble(etEndStop.getText().toString());
            // Altitude is not converted or clamped: 120 and 10 give a range of 110 to 130.
            minAltitude = Double.parseDouble(etAltitude.getText().toString()) - Double.parseDouble(etPoprAltitude.getText().toString());
            maxAltitude = Double.parseDouble(etAltitude.getText().toString()) + Double.parseDouble(etPoprAltitude.getText().toString());
            timeStep = GetTimeStep();
        } catch (NumberFormatException e) {
            Log.d(log, "Ошибка перевода строки в число в SaveStep");
        }
    }

    /**
     * Hides table rows 5, 6, 8 and 9 of the layout; called only for a single-point route.
     */
    private void GoneLabelsOnePointRoute() {
        findViewById(R.id.tableRow5).setVisibility(View.GONE);
        findViewById(R.id.tableRow6).setVisibility(View.GONE);
        findViewById(R.id.tableRow8).setVisibility(View.GONE);
        findViewById(R.id.tableRow9).setVisibility(View.GONE);
    }

    //проверка на пустоту
    private boolean NoEmptyLabel() {
        // The non-short-circuit | reads all six fields; any empty one shows a modal dialog and
        // returns false at once without waiting for the user. The negative button fills Defaults,
        // which refreshes the label through the watcher, and the positive one only closes the
        // dialog. Callers run SaveStep only on true.
        if (etSpeed.getText().toString().equals("") | etPoprSpeed.getText().toString().equals("") | etBeginStop.getText().toString().equals("") | etEndStop.getText().toString().equals("") | etAltitude.getText().toString().equals("") | etPoprAltitude.getText().toString().equals("")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.error)
                    .setMessage(R.string.zapolny_pole)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setNegativeButton(R.string.defaults,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Defaults();
                                    dialog.cancel();
                                }
                            })
                    .setPositiveButton(R.string.dialog_cansel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
            return false;
        }


        return true;
    }

    /**
     * Shows total route distance (distanceAll divided by 1000, converted by getDistanceValue,
     * three decimals, plus the unit name) and total time, which is timeAll from the Intent plus
     * this step's timeStep. tvTime, MyTimeHelper and mMeasureHelpel must exist before the first
     * field edit, because loadLabels in onCreate already triggers this through the watcher.
     */
    private void ReniewTimeLabel() {
        GetVaules();
        // If GetVaules failed, timeStep still holds its previous value, which is 0 before the
        // first success.
        long timeRun = timeAll + timeStep;

        String time = " " + MyTimeHelper.TimeToString(timeRun);
        tvTime.setText(getResources().getString(R.string.route) + " " + String.format("%.3f", mMeasureHelpel.getDistanceValue(distanceAll / 1000)) + " " + mMeasureHelpel.getDistanceMeasure() + " " + getResources().getString(R.string.in) + time);

    }


    /**
     * Restores the six field texts from this activity's private preferences, with defaults 60, 20,
     * 0, 1, 120 and 10. Stop and altitude values pass through parseDouble, so they come back as
     * text such as "5.0"; speeds are restored exactly as stored.
     */
    private void loadLabels() {
        // возвращаем настройки

        sPref = getPreferences(MODE_PRIVATE);
        etSpeed.setText(sPref.getString(SPEED, "60"));
        etPoprSpeed.setText(sPref.getString(POPR_SPEED, "20"));
        try {
            etBeginStop.setText("" + Double.parseDouble(sPref.getString(BEGIN_STOP, "0")));
            etEndStop.setText("" + Double.parseDouble(sPref.getString(END_STOP, "1")));
        } catch (NumberFormatException e) {
            etBeginStop.setText("0");
            etEndStop.setText("0");
            e.printStackTrace();
        }
        try {
            etAltitude.setText("" + Double.parseDouble(sPref.getString(ALTITUDE, "120")));
            etPoprAltitude.setText("" + Double.parseDouble(sPref.getString(POPR_ALTITUDE, "10")));
        } catch (NumberFormatException e) {
            etAltitude.setText("120.0");
            etPoprAltitude.setText("10.0");
            e.printStackTrace();
        }

    }

    /**
     * Writes the field texts under the keys loadLabels reads. Stop times are parsed first and
     * stored as numbers: text that fails is stored as "0.0", and if only the end stop fails the
     * begin stop keeps its parsed value. Speeds and altitudes are stored raw, so an empty speed
     * comes back empty while an empty altitude makes loadLabels fall back to 120.0 and 10.0.
     */
    private void saveLabels() {

        // сохраняем настройки
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(SPEED, etSpeed.getText().toString());
        ed.putString(POPR_SPEED, etPoprSpeed.getText().toString());
        double beginStopTimes = 0;
        double endStopTimes = 0;
        try {
            beginStopTimes = Double.parseDouble(etBeginStop.getText().toString());
            endStopTimes = Double.parseDouble(etEndStop.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ed.putString(BEGIN_STOP, "" + beginStopTimes);
        ed.putString(END_STOP, "" + endStopTimes);
        ed.putString(ALTITUDE, etAltitude.getText().toString());
        ed.putString(POPR_ALTITUDE, etPoprAltitude.getText().toString());
        // commit writes synchronously, so the values are on disk before onDestroy continues.
        ed.commit();

    }

    /**
     * Builds a StepPoints from the current fields and the accuracy settings kept by Files, then
     * stores it. Each accuracy range is base minus and plus base times InaccuracyOfPositioning: a
     * GPS accuracy of 5 with 0.2 gives 4 to 6.
     */
    public void SaveStep() {
        GetVaules();

        GPSAccuracy = file.GetGPSAccuracy();
        NETWORKAccuracy = file.GetNetworkAccuracy();
        InaccuracyOfPositioning = file.GetInaccuracyOfPositioning();

        StepPoints StepPointsToSave = new StepPoints();
        StepPointsToSave.minSpeed = minSpeed;
        StepPointsToSave.maxSpeed = maxSpeed;
        StepPointsToSave.beginStopTime = BeginStopTime;
        StepPointsToSave.endStopTime = EndStopTime;
        StepPointsToSave.nameFilePoints = BufferName;
        StepPointsToSave.minAltitude = minAltitude;
        StepPointsToSave.maxAltitude = maxAltitude;
        StepPointsToSave.minGPSAccuracy = GPSAccuracy - GPSAccuracy * InaccuracyOfPositioning;
        StepPointsToSave.maxGPSAccuracy = GPSAccuracy + GPSAccuracy * InaccuracyOfPositioning;
        StepPointsToSave.minNETWORKAccuracy = NETWORKAccuracy - NETWORKAccuracy * InaccuracyOfPositioning;
        StepPointsToSave.maxNETWORKAccuracy = NETWORKAccuracy + NETWORKAccuracy * InaccuracyOfPositioning;
        StepPointsToSave.distanceStep = distance;
        StepPointsToSave.beginPoint = beginPoint;
        StepPointsToSave.endPoint = endPoint;
        StepPointsToSave.timeStep = timeStep;

        // Status 0 means no stored path yet, so a new path file is created; otherwise the step is
        // appended on the first save and overwrites the last stored step after that, so one
        // activity adds at most one step.
        if (file.GetStatus() == 0) file.createPathFile(StepPointsToSave);
        else {
            if (!isRouteAlreadySave) {
                //добавляем второй маршрут
                file.addPathFile(StepPointsToSave);
            } else {
                //заменяем последний маршрут
                file.rewriteLastPointPathFile(StepPointsToSave);
            }
        }

        isRouteAlreadySave = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Kept so the anonymous click listeners can start activities, where this refers to the
        // listener.
        ct = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Created before the fields and listeners, since the label code that loadLabels triggers
        // needs it.
        mMeasureHelpel=new MeasureHelper(ct);

        setContentView(R.layout.setpath_win);

        Button bt1 = findViewById(R.id.start_servise_button);
        Button bt2 = (Button) findViewById(R.id.add_point_button);
        Button doneButton = (Button) findViewById(R.id.save_route_button);


        etSpeed = (EditText) findViewById(R.id.input_name_route_editText);
        etPoprSpeed = (EditText) findViewById(R.id.editText2);
        etBeginStop = (EditText) findViewById(R.id.editText3);
        etEndStop = (EditText) findViewById(R.id.editText4);
        etAltitude = (EditText) findViewById(R.id.editText5);
        etPoprAltitude = (EditText) findViewById(R.id.editText6);

        //добавляем слушатель
        etSpeed.addTextChangedListener(watcher);
        etPoprSpeed.addTextChangedListener(watcher);
        etBeginStop.addTextChangedListener(watcher);
        etEndStop.addTextChangedListener(watcher);

        tv1 = (TextView) findViewById(R.id.HelpString);
        tv2 = (TextView) findViewById(R.id.textView5);

        tvTime = (TextView) findViewById(R.id.TopTimeLabel);

        MyTimeHelper = new TimeHelper(getApplicationContext());


        // Runs after the watcher is attached and after tvTime and MyTimeHelper exist; the label it
        // produces uses distance 0 until the Intent extras are read, and the call at the end of
        // onCreate redraws it.
        loadLabels();//загружаем то что ранее было в строках

        //убираем принудительно клавиатуру с экрана
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // Used below for the status check and by every button.
        file = new Files(getApplicationContext());
        //интент для запуска сервиса
        intentStartServ = new Intent(this, ServFL.class)
                .putExtra(ServFL.IS_SATNDUP_IN_START_POINT, getIntent().getBooleanExtra(ServFL.IS_SATNDUP_IN_START_POINT, false));

//Если уже сохранены точки то выключаем базового загрузчика с точек
        if (file.GetStatus() != 0) {
            // Only the first stored step can have a start stop; the field is disabled and zeroed,
            // which also updates the label.
            etBeginStop.setEnabled(false);
            etBeginStop.setText("0");
        }

        MyAllowMockLocHelper = new AllowMockLocHelper(this);


        StartBayActivityIntent = new Intent(SetPathActivity.this, PurchaseActivity.class).putExtra("nameextra", 0/* StartBay*/);

        StartSaveActivityIntent = new Intent(SetPathActivity.this, SaveActivity.class).putExtra("startcode", SaveActivity.START_CODE_SAVE);


        //реклама
        mAdsHelper = new AdsHelper(this, new LinearLayout(this));

//запускаем сервис -------------------------------------
        Lisbt1 = new View.OnClickListener() {
            // Order matters: the purchase screen opens when the version conditions hold, then
            // isBlockingRepak opens RenamedActivity and ends this one, and only after both checks
            // is the step saved and ServFL started.
            public void onClick(View v) {

                //не купленная версия
                if (file.GetIsFullVersion() != 1
                        && !MyAllowMockLocHelper.isOnMockLocation()
                        && MyAllowMockLocHelper.isSystemApp()
                        && !file.GetIsTrialVersion()) {
                    startActivity(StartBayActivityIntent);
                    return;
                }

                //репак
                if (file.isBlockingRepak()) {
                    startActivity(new Intent(ct, RenamedActivity.class));

                    finish();
                    return;
                }

                if (NoEmptyLabel()) {
                    SaveStep(); /// сохраняем данные
                    //устанавливаем переменные для точки-----------------------
                    file.SaveNumberPoint(0);
                    file.SaveNumberStep(0);
                    file.SavePassDistance(0.0); // нулевой путь

                    file.SetStatus(2);
                    startService(intentStartServ);
                    mFirebaseAnalytics.logEvent(MainActivity.FIRE_SERV_FL, new Bundle());

                    //запускаем рекламу
                    mAdsHelper.showInterstitialAds();

                    finish();
                }
            }
        };


        //кнока добавить путь-----------------------
        Lisbt2 = new View.OnClickListener() {
            // Stores the step, sets status 3 and returns RESULT_OK to the activity that started
            // this one.
            public void onClick(View v) {
                if (NoEmptyLabel()) {
                    SaveStep(); /// сохраняем данные
                    file.SetStatus(3);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };


        //кнопка применить и сохранить
        View.OnClickListener listenerSaveRoute = new View.OnClickListener() {
            // Stores the step and opens SaveActivity with START_CODE_SAVE; this activity stays
            // open, so a later start or add rewrites the same step instead of adding one.
            public void onClick(View v) {

                if (NoEmptyLabel()) {
                    SaveStep(); /// сохраняем данные
                    startActivity(StartSaveActivityIntent);
                }


            }
        };

        bt1.setOnClickListener(Lisbt1);
        bt2.setOnClickListener(Lisbt2);
        doneButton.setOnClickListener(listenerSaveRoute);


        Intent extras = getIntent();

        // Missing extras give false, 0 or 0.0, and a missing point leaves beginPoint or endPoint
        // null.
        onePointRoute = extras.getBooleanExtra("onepointroute", false);
        BufferName = extras.getStringExtra(MainActivity.BUFFER_NAME);
        distance = extras.getDoubleExtra(MainActivity.DISTANCE_STEP, 0.0);
        beginPoint = extras.getParcelableExtra(MainActivity.BEGIN_POINT);
        endPoint = extras.getParcelableExtra(MainActivity.END_POINT);
        distanceAll = extras.getDoubleExtra("alldistance", 0.0);
        timeAll = extras.getLongExtra("alltime", 0);


        if (onePointRoute) GoneLabelsOnePointRoute();

        // Redraws the label with the Intent's distance and totals, replacing the value computed
        // during loadLabels.
        ReniewTimeLabel();


    }

    @Override
    protected void onStart() {
        super.onStart();


    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is matched in onOptionsItemSelected to restore Defaults.
        menu.add(0, 1, 1, getResources().getString(R.string.defaults));//сбросить к значениям по умолчанию
        getMenuInflater().inflate(R.menu.action_dar_setpath, menu);


        return super.onCreateOptionsMenu(menu);


    }

    @Override
    protected void onDestroy() {
        // Field texts are saved on every destroy, configuration changes included.
        saveLabels();
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) Defaults();
        // && evaluates NoEmptyLabel only for the save item, so other items never show the
        // empty-field dialog; the action matches the save route button.
        if (item.getItemId() == R.id.menu_save_button && NoEmptyLabel()) {
            SaveStep(); /// сохраняем данные
            startActivity(StartSaveActivityIntent);
        }

        return super.onOptionsItemSelected(item);
    }
}
