/*
 * Holds a text label inside a layout that starts hidden. show(String) sets the text and reveals
 * it, and hide removes it from the layout. Every method uses fields set in onCreateView, so none
 * of them work before the view exists.
 */
package ru.obmeto.mocklocations.fragments;

import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.obmeto.mocklocations.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class InfoLabelFragment extends Fragment {


    private Layout infoLayout;
    private TextView infoLabel;
    View infoLabelLayout;
    private View rootView;


    public InfoLabelFragment() {
        // Required empty public constructor
    }

    /**
     * GONE, not INVISIBLE, so the label takes no space in the layout while hidden.
     */
    public void hide() {
        infoLabelLayout.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.info_label_fragment, container, false);

        infoLabel = rootView.findViewById(R.id.infoLabel);
        infoLabelLayout = rootView.findViewById(R.id.infoLabelLayout);
        // Starts hidden, so the label appears only once the host calls show.
        infoLabelLayout.setVisibility(View.GONE);
        return rootView;
    }

    public void show() {
        infoLabelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The text is set before the layout is revealed, so the old text never flashes.
     */
    public void show(String name) {
        infoLabel.setText(name);
        show();

    }


}
