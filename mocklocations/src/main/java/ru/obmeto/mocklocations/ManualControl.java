/*
 * Turns device tilt into steering input. In gravity-sensor mode, setOnControlListener registers
 * for gravity events, and each event becomes a Control of direction and magnitude in g passed to
 * the listener. The mode must be set before setOnControlListener, because the source is chosen at
 * registration; joystick mode registers nothing. unregisterSensorListerner switches on the current
 * mode, so changing the mode between the two calls leaves the gravity listener registered.
 */
package ru.obmeto.mocklocations;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;
import android.widget.ImageView;

import ru.obmeto.mocklocations.models.Control;

public class ManualControl implements SensorEventListener {

    public static final int G_SENSOR_CONTROL =0;
    public static final int JOYSTICK_CONTROL =1;
    private int modeManualControl = G_SENSOR_CONTROL;


    private WindowManager windowManager;
    private ImageView chatHead;
    private SensorManager sensorManager;
    Context context;


    private WindowManager.LayoutParams params;

    private OnControlListener mListener;

    public ManualControl(Context context) {
        this.context = context;
    }

    public int getModeManualControl() {
        return modeManualControl;
    }

    /**
     * Affects only later registrations and unregistrations; an existing listener stays where it
     * is.
     */
    public void setModeManualControl(int modeManualControl) {

        this.modeManualControl = modeManualControl;
    }

    public void setOnControlListener(OnControlListener listener) {
        this.mListener = listener;
        switch (modeManualControl) {
            case G_SENSOR_CONTROL:
                addSensorListerner(context);
                break;
            case JOYSTICK_CONTROL:
                addJoystickListerner(context);
                break;
        }
    }

    private void addSensorListerner(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Despite the variable name, this is the gravity sensor.
        Sensor sensorAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        sensorManager.registerListener(this, sensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

    }

    private void unregisterJoystickListerner(Context context) {
    }

    private void addJoystickListerner(Context context) {
    }

    public void unregisterSensorListerner() {

        switch (modeManualControl) {
            case G_SENSOR_CONTROL:
                // Removes this listener from every sensor it was registered on.
                sensorManager.unregisterListener(this);
                break;
            case JOYSTICK_CONTROL:
                unregisterJoystickListerner(context);
                break;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        Pointt gPoint = new Pointt();
        gPoint.setX(event.values[0]);
        gPoint.setY(event.values[1]);
        gPoint.setZ(event.values[2]);
        // The axes are inverted before the angle to Y and the vector length are computed.
        gPoint.invertCoordinats();

        double control = gPoint.degressToY();
        // Vector length divided by 9.8 gives g: a device lying still reads about 9.8 and yields
        // about 1.
        double speedInG = gPoint.distanceTo0()/9.8;


        Control cont = new Control(control,speedInG);
        // mListener is assigned before registration in setOnControlListener, so it is set whenever
        // events arrive.
        mListener.onControl(cont);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    public interface OnControlListener {
        void onControl(Control control);

    }
}
