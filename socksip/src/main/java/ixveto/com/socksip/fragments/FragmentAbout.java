/*
 * Inflates the instructions screen and puts the shared toolbar into its non-home state before
 * handing the view to the fragment manager.
 */
package ixveto.com.socksip.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ixveto.com.socksip.MainActivity;
import ixveto.com.socksip.databinding.FragAboutBinding;

/**
 * Instructions screen (frag_about), opened from fab fabinstruction and the EULA's Quick Start.
 */
public class FragmentAbout extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not the home screen: the toolbar gets the Up arrow and Back returns home.
        MainActivity.ModifyToolbar(true);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching it here as well would add it twice.
        return FragAboutBinding.inflate(inflater,container,false).getRoot();
    }
}
