/*
 * Swaps the fragment shown in the R.id.plantilla container through the supplied FragmentManager;
 * each load commits a new transaction with the same custom animations. Both settings loads hand
 * this object to the new FragmentSettings through setAdmFragment, so that screen can navigate
 * further. LoadHome and stablishIndicatorInstructions call into fbs, so setFabs must run before
 * either of them.
 */
package ixveto.com.socksip.fragments;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ixveto.com.socksip.R;
import ixveto.com.socksip.ui.fabs;

public class AdmFragment {

    private FragmentManager fragmentManager;
    /**
     * Every method assigns a fresh transaction here before using it, so a committed transaction is
     * never reused.
     */
    private FragmentTransaction FragT;
    private fabs fbs;
    public AdmFragment(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
    }

    public void setFabs (fabs fabs){
        this.fbs = fabs;
    }

    public void LoadCreditos(){
        FragT = fragmentManager.beginTransaction();
        FragT.setCustomAnimations(R.anim.ltr, R.anim.rtl);
        // Placed on the back stack, so Back returns to the screen that was replaced.
        FragT.addToBackStack(null);
        FragT.replace(R.id.plantilla,new FragmentCreditos());
        FragT.commit();
    }

    public void LoadHome(){
        // Returns without doing anything once the manager is destroyed, because a transaction
        // cannot be started then. Only LoadHome and LoadSettings have this guard.
        if(fragmentManager.isDestroyed()) return;
        FragT = fragmentManager.beginTransaction();
        FragT.setCustomAnimations(R.anim.ltr, R.anim.rtl);
        FragT.addToBackStack(null);
        FragT.replace(R.id.plantilla,new FragmentHome());
        FragT.commit();
        // commit is asynchronous, so these calls run before the new FragmentHome is actually
        // attached.
        fbs.Reset();
        fbs.ShowToastIndicator("");
    }

    /**
     * Builds the same transaction as LoadSettings but without the destroyed-manager guard.
     */
    public void reloadSettings(){
        FragT = fragmentManager.beginTransaction();
        FragT.setCustomAnimations(R.anim.ltr, R.anim.rtl);
        FragT.addToBackStack(null);
        FragmentSettings fs = new FragmentSettings();
        fs.setAdmFragment(AdmFragment.this);
        FragT.replace(R.id.plantilla, fs);
        FragT.commit();
    }

    public void LoadSettings(){
        if(fragmentManager.isDestroyed()) return;
        FragT = fragmentManager.beginTransaction();
        FragT.setCustomAnimations(R.anim.ltr, R.anim.rtl);
        FragT.addToBackStack(null);
        FragmentSettings fs = new FragmentSettings();
        fs.setAdmFragment(AdmFragment.this);
        FragT.replace(R.id.plantilla, fs);
        FragT.commit();
    }

    public void stablishIndicatorInstructions(){
        fbs.setIndicatorInstructions();
    }

    public void LoadInstructions(){
        FragT = fragmentManager.beginTransaction();
        FragT.setCustomAnimations(R.anim.ltr, R.anim.rtl);
        // Unlike the other loads, this one is not added to the back stack, so Back cannot undo
        // this replacement.
        FragT.replace(R.id.plantilla,new FragmentAbout());
        FragT.commit();
    }
}
