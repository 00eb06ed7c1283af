/*
 * Dialog for entering a new motion speed. onCreateView reads the current speed in m/s from the
 * arguments. It multiplies by 3.6 to get km/h, converts that with MeasureHelper.getSpeedValue and
 * shows it with one decimal. The OK button parses the text, divides by 3.6, applies
 * MeasureHelper.getInMeters, passes the result to the host's onSetSpeed and closes the dialog. The
 * host must implement OnSetSpeedListerner, and arguments must be set before the dialog is shown.
 */
package ru.obmeto.mocklocations.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.Locale;

import ru.obmeto.mocklocations.R;
import ru.obmeto.mocklocations.core2016.MeasureHelper;

public class SetSpeedFragment extends AppCompatDialogFragment implements View.OnClickListener {
    /**
     * Read with Bundle.getFloat, so the caller must store a float under this key; if the key is
     * absent the speed becomes 0.
     */
    public static final String CURRENT_SPEED_IN_MS = "currentSpeedInMS";
    private double currentSpeed;
    /**
     * Static, so it is shared by every instance and outlives any one dialog. onCreateView detaches
     * it from its old parent before inflating a new one.
     */
    private static View speedView;
    private TextView setSpeedEV;
    private Button okBt;
    private MeasureHelper mMeasureHelper;


    public interface OnSetSpeedListerner {
        void onSetSpeed(double speed);
    }

    private OnSetSpeedListerner mOnSetSpeedListerner;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for a host without the interface. The rethrown message names another
            // interface, but the required type is OnSetSpeedListerner.
            mOnSetSpeedListerner = (OnSetSpeedListerner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        currentSpeed = bundle.getFloat(CURRENT_SPEED_IN_MS, 0);
        mMeasureHelper = new MeasureHelper(inflater.getContext());
        // Inflate the layout for this fragment
        getDialog().setTitle(getResources().getString(R.string.speed_motion));

        // A view that still has a parent cannot be added again, so the previous one is removed
        // first.
        if (speedView != null) {
            ViewGroup parent = (ViewGroup) speedView.getParent();
            if (parent != null)
                parent.removeView(speedView);
        }
        try {
            speedView = inflater.inflate(
                    R.layout.set_speed_fragment, container, false);
        } catch (InflateException e) {
            // keep the previously inflated view
        }
        setSpeedEV = (TextView) speedView.findViewById(R.id.setSpeedEditText);
        okBt = (Button) speedView.findViewById(R.id.setSpeedbutton);
        okBt.setOnClickListener(this);
        // Locale.ENGLISH keeps a dot as the decimal separator so the text parses back with Double.parseDouble
        double speedInKmh = currentSpeed * 3.6;
        speedInKmh = mMeasureHelper.getSpeedValue(speedInKmh);
        String speedAsString = String.format(Locale.ENGLISH, "%.1f", speedInKmh);
        setSpeedEV.setText(speedAsString);

        return speedView;
    }

    @Override
    public void onClick(View v) {
        // The reverse path: "36.0" / 3.6 = 10, then getInMeters converts from the display unit
        // before the value goes to the host.
        String st = setSpeedEV.getText().toString();
        if (st != null) {
            try {
                double val = Double.parseDouble(st);
                val = val / 3.6;
                val = mMeasureHelper.getInMeters(val);
                mOnSetSpeedListerner.onSetSpeed(val);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        dismiss();
    }


}
