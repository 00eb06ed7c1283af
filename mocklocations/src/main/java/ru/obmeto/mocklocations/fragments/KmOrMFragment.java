/*
 * Lets the user pick the speed unit from a spinner and stores the choice through MeasureHelper.
 * onViewCreated builds the spinner from the speed_format_values array and preselects the position
 * for the stored mode. It then registers this fragment, so later selections write the mode back.
 * Position 0 means kilometers and any other position means miles. The order of the array entries
 * must follow that mapping.
 */
package ru.obmeto.mocklocations.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import ru.obmeto.mocklocations.R;
import ru.obmeto.mocklocations.core2016.MeasureHelper;

public class KmOrMFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    private MeasureHelper mMeasureHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(
                R.layout.km_or_m_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new helper is built each time the view is created. The mode it reports comes from the
        // context, not from fragment state.
        mMeasureHelper = new MeasureHelper(view.getContext());

        // getView() returns the view just returned by onCreateView, the same one passed in here.
        Spinner mKmHOrMPhSpinner = getView().findViewById(R.id.kmh_mph_spinner);
        ArrayAdapter<CharSequence> kmh_mphAdapter = ArrayAdapter.createFromResource(view.getContext(),
                R.array.speed_format_values, R.layout.kmh_mph_spinner_item);

// Указываем layout для отображения списка при выборе
        kmh_mphAdapter.setDropDownViewResource(R.layout.kmh_mph_spinner_dropdown_item);

// Привязываем адаптер к Spinner
        mKmHOrMPhSpinner.setAdapter(kmh_mphAdapter);

        // Maps the stored mode to a spinner position: kilometers gives 0, anything else gives 1.
        int id = 0;
        if (!mMeasureHelper.isKilometers()) {
            id = 1;
        }
        mKmHOrMPhSpinner.setSelection(id);
        // The listener is attached after the initial selection is set, so what the spinner starts
        // with comes from the stored mode.
        mKmHOrMPhSpinner.setOnItemSelectedListener(this);

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Any position other than 0 means miles, so extra array entries would also set miles mode.
        if (position == 0) {
            mMeasureHelper.setKilometersMode();
        } else {
            mMeasureHelper.setMilesMode();
        }
    }

    /**
     * With nothing selected, the stored mode is left as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
