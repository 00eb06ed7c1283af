/*
 * Shows a floating joystick overlay and broadcasts its direction and speed as Control objects.
 * onCreate loads the saved position as screen fractions, turns it into a pixel centre, adds the
 * view through WindowManager and registers two receivers. Dragging moves the view; each move sends
 * the azimuth from the centre and a speed fraction, and release snaps back and sends zero. A
 * double tap, or a JOYSTICK_MOVE_ENABLE broadcast, switches on reposition mode, and the fractions
 * saved on the next release set the new centre. Broadcasts can stop the service, and configuration
 * changes re-centre the joystick.
 */
package ru.obmeto.mocklocations.core2016;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import ru.obmeto.mocklocations.Pointt;
import ru.obmeto.mocklocations.R;
import ru.obmeto.mocklocations.ServFL;
import ru.obmeto.mocklocations.models.Control;
import ru.obmeto.mocklocations.models.JoysticPosition;

public class FloatButtonService extends Service {

  public static final String JOYSTICK_CONTROL = "joystick_control";
  public static final String JOYSTICK_BROADCAST_NAME = "joystick_broadcast_name";
  private WindowManager mWindowManager;
  private LayoutInflater mLayoutInflater;
  private ImageView centrView;
  private Control control;
  private View joystickView;

  private BroadcastReceiver mControlBroadcastRec;
  private BroadcastReceiver mOrientationBroadcastRec;
  private int[] joystikCenterPos = new int[] { 0, 500 }; //x y центра
  /**
   * Pixel centre; calculateCentral overwrites it in onCreate before the view is placed.
   */
  private Pointt joystikCenterPoint =
      new Pointt(800, 1000, 0);
  /**
   * Latest dragged position in pixels.
   */
  private  Pointt nowPoint = new Pointt(0,0,0);
  /**
   * Drag distance treated as full speed.
   */
  private double maxDistance;
  private WindowManager.LayoutParams joystickParams;
  private WindowManager.LayoutParams centerJoystickParam;
  /**
   * Centre as fractions of screen width and height; these are what gets saved.
   */
  private JoysticPosition mJoysticPosition = new JoysticPosition(0.7f,0.45f);
  /**
   * While true, drags also move the saved centre.
   */
  private boolean isJoystickMoveEnable = false;
  private long lastClickTime=0;
  /**
   * Two taps closer than 700 ms count as a double tap.
   */
  private final int DOUBLE_CLICK_TIME = 700;
  private final int FILTER_SEND_TIME = 100;
  private Long lastSendTime=0L;
  private PrefHelper mPrefHelper;
  private float joysticAlpha = 0.7f;

  /**
   * TYPE_APPLICATION_OVERLAY is used from API 26, TYPE_PHONE before. FLAG_NOT_FOCUSABLE lets key
   * input reach the app underneath. Top-left gravity makes x and y pixel offsets from the screen
   * corner.
   */
  private WindowManager.LayoutParams prepareLayoutParams() {
    int LAYOUT_TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        : WindowManager.LayoutParams.TYPE_PHONE;

    final WindowManager.LayoutParams params =
        new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            LAYOUT_TYPE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);

    params.gravity = Gravity.TOP | Gravity.LEFT;
    params.x = (int) joystikCenterPoint.getX();
    params.y = (int) joystikCenterPoint.getY();
    return params;
  }

  /**
   * ACTION_DOWN records the start; any ACTION_MOVE clears shouldClick, so only a tap without
   * movement counts toward a double tap.
   */
  private View.OnTouchListener getOnTouchListener() {
    return new View.OnTouchListener() {
      private int initialX;
      private int initialY;
      private float initialTouchX;
      private float initialTouchY;
      private boolean shouldClick;

      @Override
      public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()){
          case MotionEvent.ACTION_DOWN:
            shouldClick = true;

            initialX = joystickParams.x;
            initialY = joystickParams.y;
            initialTouchX = event.getRawX();
            initialTouchY = event.getRawY();
            return true;
          case MotionEvent.ACTION_UP:
            // Ends reposition mode: the fractions updated during the drag become the new pixel
            // centre, are saved, and the normal background returns.
            if (isJoystickMoveEnable) {
              //сигнал что пора сохранить позицию для центра как %
              calculateCentral();
              isJoystickMoveEnable = false;
              saveJoysticPosition();
              setJoystickViewNormal();
            }


            // Snapping back and sending zero speed makes movement stop as soon as the finger
            // lifts.
            returnJoysticToCenter();
            control.setAzimuth(0);
            control.setPercentSpeed(0);
            SendMessage(control);
            if (shouldClick) {
              followDoubleClick();
            }
            return true;

          case MotionEvent.ACTION_MOVE:
            shouldClick = false;
            // Raw screen coordinates are used, so the offset does not shift as the view itself
            // moves.
            joystickParams.x = initialX + (int) (event.getRawX() - initialTouchX);
            joystickParams.y = initialY + (int) (event.getRawY() - initialTouchY);
            nowPoint.setX(joystickParams.x);
            nowPoint.setY(joystickParams.y);


            mWindowManager.updateViewLayout(joystickView, joystickParams);
            if (isJoystickMoveEnable) {
              // Only the fractions change here; joystikCenterPoint keeps its old value until
              // release, so this drag's azimuth and speed are still measured from it.
              changeCenterPoint();
            }
            control.setAzimuth(joystikCenterPoint.azimuthTo(nowPoint));
            control.setPercentSpeed(percentFromCenter(nowPoint));

            SendMessage(control);
            return true;
        }
        return false;
      }
    };
  }

  private void saveJoysticPosition() {
    mPrefHelper.putJSON("joystic_position",mJoysticPosition);
  }

  private void setJoystickViewNormal() {

    joystickView.setBackgroundResource(R.drawable.custom_base);
  }

  /**
   * 1 - (w - x)/w reduces to x/w; with width 1080 and x 756 the width fraction becomes 0.7.
   */
  private void changeCenterPoint() {
    DisplayMetrics metrics = getMetrics();
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;

    double differenceX = width - joystickParams.x;
    double xDouble = differenceX / width;
    mJoysticPosition.setWidthPercent(1 - xDouble);

    double differenceY = height - joystickParams.y;
    double yDouble = differenceY / height;
    mJoysticPosition.setHeightPercent(1 - yDouble);

  }

  private void setJoystickViewMoved() {
    joystickView.setBackgroundResource(R.drawable.custom_base_pressed);
  }

  /**
   * lastClickTime moves on every tap, so taps at 0, 300 and 600 ms produce two double taps.
   */
  private void followDoubleClick() {
    long now = System.currentTimeMillis();
    if ((now - lastClickTime) < DOUBLE_CLICK_TIME) {
      onDoubleClick();
    }
    lastClickTime = now;
  }

  private void onDoubleClick() {
    isJoystickMoveEnable = true;
    setJoystickViewMoved();

  }

  // Пропускает отправку, если с прошлой прошло меньше FILTER_SEND_TIME мс
  private boolean isEnableSend() {
    Long now = System.currentTimeMillis();
    boolean enable = now - lastSendTime >= FILTER_SEND_TIME;
    lastSendTime = now;
    return enable;
  }


  @Override
  public void onCreate() {
    super.onCreate();
    mPrefHelper = new PrefHelper(FloatButtonService.this);
    // Loaded first because calculateCentral reads mJoysticPosition.
    loadJoysticPosition();
    this.control = new Control();
    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    // Must precede prepareLayoutParams, which places the view at this centre.
    calculateCentral();
    joystickView = new ImageView(getApplicationContext());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      joystickView.setAlpha(joysticAlpha);
    }
    setJoystickViewNormal();
    joystickView.setOnTouchListener(getOnTouchListener());
    joystickParams = prepareLayoutParams();
    mWindowManager.addView(joystickView, joystickParams);


    mControlBroadcastRec = getControlBroadcastReceiver();
    // The action string has to match the one the sender broadcasts.
    registerReceiver(mControlBroadcastRec,
        new IntentFilter("com.example.fakegpsrouteandlocation.ServFL"));

    mOrientationBroadcastRec = getOrientationBroadcastReceiver();
    registerReceiver(mOrientationBroadcastRec,
        new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));

    // Computed once from the screen size at creation.
    maxDistance = calculateMaxDistance();

  }

  /**
   * A null result keeps the default fractions.
   */
  private void loadJoysticPosition() {
    JoysticPosition jp = (JoysticPosition) mPrefHelper.getJSON("joystic_position", JoysticPosition.class);
    if (jp !=null) {
      mJoysticPosition = jp;
    }
  }

  /**
   * Adds a centre marker; FLAG_NOT_TOUCHABLE lets touches pass through it to what lies beneath.
   */
  private void addCentrPoint() {
    centrView = new ImageView(getApplicationContext());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      centrView.setBackgroundResource(R.drawable.custom_joystick);
    } else {
      centrView.setBackgroundResource(R.drawable.custom_joystick);
    }

    centerJoystickParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        PixelFormat.TRANSLUCENT);
    centerJoystickParam.gravity = Gravity.TOP | Gravity.LEFT;
    centerJoystickParam.x = (int) joystikCenterPoint.getX();
    centerJoystickParam.y = (int) joystikCenterPoint.getY();
    //на экране

    mWindowManager.addView(centrView, centerJoystickParam);
  }

  private DisplayMetrics getMetrics() {
    Display display = mWindowManager.getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    return metrics;
  }

  // Вычисляем координаты центра в пикселях по процентам
  private void calculateCentral() {
    //точка центра
    DisplayMetrics metrics = getMetrics();
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;
    //обновим точки
    joystikCenterPoint.setX(width * mJoysticPosition.getWidthPercent());
    joystikCenterPoint.setY(height * mJoysticPosition.getHeightPercent());

  }

  private BroadcastReceiver getOrientationBroadcastReceiver() {
    return new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        calculateCentral();
        returnJoysticToCenter();
      }
    };
  }

  private BroadcastReceiver getControlBroadcastReceiver() {
    return new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        //пришли данные
        final Bundle extras = intent.getExtras();
        if (extras == null) return;

        if (extras.containsKey("msg")
            && (intent.getIntExtra("msg", -10) == ServFL.MESSAGE_DESTORY
            || intent.getIntExtra("msg", -10) == ServFL.JOYSTICK_HIDE
            || intent.getIntExtra("msg", -10) == ServFL.MESSAGE_STOP_ON_NOTIF)) {
          FloatButtonService.this.stopSelf();
        }

        if (extras.containsKey("msg") && (intent.getIntExtra("msg", -10) == ServFL.JOYSTICK_MOVE_ENABLE
        )) {
          isJoystickMoveEnable = true;

        }
      }
    };
  }





  private void returnJoysticToCenter() {
     moveTo(joystikCenterPoint);
  }

  /**
   * Places the joystick view at the current pixel centre.
   */
  private void moveTo(Pointt point) {
    joystickParams.x = (int) joystikCenterPoint.getX();
    joystickParams.y = (int) joystikCenterPoint.getY();
    mWindowManager.updateViewLayout(joystickView, joystickParams);
  }



  /**
   * Distance as a fraction of maxDistance, capped at 1: with maxDistance 154, a distance of 77
   * gives 0.5 and 300 gives 1.
   */
  private double percentFromCenter(Pointt point){
    double ret = point.distanceTo(joystikCenterPoint)/maxDistance;
    return ret>1 ? 1 : ret;
  }

  /**
   * Integer division: a smaller side of 1080 gives 154.
   */
  private double calculateMaxDistance() {
    DisplayMetrics metrics = getMetrics();
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;
    int smallerSide = width > height ? height : width;
    return smallerSide/7;
  }

  private void updateCentaralJoystick(){
    centerJoystickParam.x = (int) joystikCenterPoint.getX();
    centerJoystickParam.y = (int) joystikCenterPoint.getY();
    mWindowManager.updateViewLayout(centrView, centerJoystickParam);
  }



  /**
   * The null checks cover views or receivers that were never created, for example after onCreate
   * failed partway.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (centrView!=null) {
      mWindowManager.removeView(centrView);
    }

    if (joystickView!=null) {
      mWindowManager.removeView(joystickView);
    }
    if (mControlBroadcastRec !=null) {
      unregisterReceiver(mControlBroadcastRec);
    }

    if (mOrientationBroadcastRec !=null) {
      unregisterReceiver(mOrientationBroadcastRec);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Sent with the action JOYSTICK_BROADCAST_NAME and the Control under the extra JOYSTICK_CONTROL,
   * where receivers read it.
   */
  public void SendMessage(Control control) {
    Intent i = new Intent(JOYSTICK_BROADCAST_NAME);
    i.putExtra(JOYSTICK_CONTROL, control);
    sendBroadcast(i);
  }


}
