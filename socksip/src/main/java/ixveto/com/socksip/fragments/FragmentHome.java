/*
 * Shows the frag_main layout and hands its views to a uiFragHome helper. The shared toolbar menu
 * and the helper's event bus registration are set on resume and undone on pause. Two static flags
 * are shared by every instance and public, so code elsewhere can change them. They let the
 * fragment skip the open ad on its first start and skip the event bus calls.
 */
package ixveto.com.socksip.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ixveto.com.socksip.MainActivity;
import ixveto.com.socksip.R;
import ixveto.com.socksip.checkAd;
import ixveto.com.socksip.ui.uiFragHome;

public class FragmentHome extends Fragment {

    private uiFragHome fragHome;
    public static boolean AvoidUnsetEventBus = false;
    public static boolean isRecentlyCreatedOrPreventAction = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on creation and cleared at the end of onStart, so the first start after creation
        // never shows the ad. Only a later start, for example on returning to the app, calls
        // MostrarOpenAd, and only while checkAd.availableToShowopenAdd is true.
        isRecentlyCreatedOrPreventAction = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset for each new view so that a true value left from earlier does not keep suppressing
        // the event bus calls in onResume and onPause.
        AvoidUnsetEventBus = false;
        View rootView = inflater.inflate(R.layout.frag_main,container,false);
        MainActivity.ModifyToolbar(false);
        fragHome = new uiFragHome(getActivity(),rootView,this);
        fragHome.ConfigureViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(checkAd.availableToShowopenAdd && isRecentlyCreatedOrPreventAction == false){
            MainActivity.MostrarOpenAd();
        }
        isRecentlyCreatedOrPreventAction = false;
    }

    @Override
    public void onResume() {
        // inflateMenu adds to the toolbar's existing menu, which is why onPause clears it; without
        // the clear, each resume would stack another copy of the items.
        MainActivity.tb.inflateMenu(R.menu.main);
        if(!AvoidUnsetEventBus)fragHome.SetEventBus();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // StartVPN is called only for request code 8 with RESULT_OK; every result still reaches
        // super.
        if(requestCode == 8){
            if(resultCode == Activity.RESULT_OK){
                fragHome.StartVPN();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        MainActivity.tb.getMenu().clear();
        if(!AvoidUnsetEventBus)fragHome.UnSetEventBus();
        super.onPause();
    }
}
