/*
 * A label that shows the current speed in the user's chosen unit. A tap on the label goes to the
 * host's OnSpeedClickListerner, which onAttach takes from the activity. The host calls
 * displaySpeed after onCreateView has created the label and the MeasureHelper, because both are
 * null before then.
 */
package ru.obmeto.mocklocations.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.obmeto.mocklocations.R;
import ru.obmeto.mocklocations.core2016.MeasureHelper;

public class SpeedViewFragment extends Fragment implements View.OnClickListener {
	public interface OnSpeedClickListerner {
		void onSpeedClick();
	}

	private TextView speedLabel;
	private OnSpeedClickListerner mOnSpeedClickListerner;
	private MeasureHelper mMeasureHelper;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		try {
			mOnSpeedClickListerner = (OnSpeedClickListerner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}

	}

	/**
	 * The argument is multiplied by 3.6, so it is read as m/s. For example, 5 becomes 18 km/h,
	 * then getSpeedValue converts to the chosen unit and the unit name is appended, giving "18.0"
	 * plus the unit. Infinite or NaN input shows the no_speed string instead.
	 */
	public void displaySpeed(double kmhSpeed) {
		if (Double.isInfinite(kmhSpeed) || Double.isNaN(kmhSpeed)) {
			speedLabel.setText(String.format(getResources().getString(R.string.no_speed)));
		} else {
			double sp = speedToKmH(kmhSpeed);
			// Without a Locale argument, format uses the device default, so some locales show a
			// comma as the decimal separator.
			String speedAsString = String.format("%.1f", mMeasureHelper.getSpeedValue(sp)) + ' ' + mMeasureHelper.getSpeedMeasure();
			speedLabel.setText(speedAsString);
		}
	}

	private double speedToKmH(double kmhSpeed) {

		return kmhSpeed * 3.6;
	}

	@Override
	public void onClick(View v) {
		mOnSpeedClickListerner.onSpeedClick();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.speed_view_fragment, container, false);
		// Created together with the view, so the unit shown follows whatever mode is stored when
		// the view is built.
		mMeasureHelper = new MeasureHelper(inflater.getContext());
		speedLabel = (TextView) view.findViewById(R.id.speed_view_label);
		// Only the speed label forwards taps to the host.
		speedLabel.setOnClickListener(this);
		return view;

	}

}
