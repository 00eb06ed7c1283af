/*
 * Fragment that takes clicks but does nothing with them; it has no view or state.
 */
package ru.obmeto.mocklocations.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class ExperementalModeFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {

    }
}
