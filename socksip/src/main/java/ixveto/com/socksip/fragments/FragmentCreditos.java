/*
 * Inflates the credits screen, puts the shared toolbar into its non-home state, and fills the
 * version line from the build's version name before returning the root view.
 */
package ixveto.com.socksip.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ixveto.com.socksip.BuildConfig;
import ixveto.com.socksip.MainActivity;
import ixveto.com.socksip.databinding.FragCreditosBinding;

/**
 * Credits screen (frag_creditos), opened from fab idea.
 */
public class FragmentCreditos extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not the home screen: the toolbar gets the Up arrow and Back returns home.
        MainActivity.ModifyToolbar(true);
        FragCreditosBinding binding = FragCreditosBinding.inflate(inflater,container,false);
        // With VERSION_NAME 1.0 this shows SocksIP V1.0, so the text follows the build setting
        // rather than the layout.
        binding.versionTxt.setText("SocksIP V" + BuildConfig.VERSION_NAME);
        return binding.getRoot();
    }
}
