/*
 * Shows the frag_settings layout with the toolbar switched to its settings form. The view helper
 * is created with the AdmFragment passed in through setAdmFragment, so that call must come before
 * the view is created. Menu items and event bus registration are added on resume and removed on
 * pause.
 */
package ixveto.com.socksip.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ixveto.com.socksip.MainActivity;
import ixveto.com.socksip.R;
import ixveto.com.socksip.services.socksipService;
import ixveto.com.socksip.ui.uiFragSettings;

public class FragmentSettings extends Fragment {

    private String TAG = "FRAGMENT SETTINGS";

    private uiFragSettings fs;
    AdmFragment fragment;

    public void setAdmFragment(AdmFragment admFragment){
        fragment = admFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("FRAGMENT","creado");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity.ModifyToolbar(true);
        View rootView = inflater.inflate(R.layout.frag_settings,container,false);
        // fragment is null here unless setAdmFragment was called first; both settings loads in
        // AdmFragment always call it.
        fs = new uiFragSettings(fragment,getActivity(),rootView);
        fs.SetViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.tb.inflateMenu(R.menu.specialserver);
        // While socksipService.Connected is true, the first item of the specialserver menu is
        // hidden. The check repeats on every resume because onPause clears the menu.
        if(socksipService.Connected) MainActivity.tb.getMenu().getItem(0).setVisible(false);
        fs.SetEventBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // SaveConfig is called on every pause, before the menu is cleared and the event bus is
        // released.
        fs.SaveConfig();
        MainActivity.tb.getMenu().clear();
        fs.UnSetEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
