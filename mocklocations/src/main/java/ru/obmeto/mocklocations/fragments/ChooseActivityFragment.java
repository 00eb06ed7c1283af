/*
 * Shows three buttons that switch between the map, manual control and playback screens, and
 * forwards each tap to the host's OnChooseActivityClickListerner. onAttach casts and keeps the
 * host activity, which must happen before onCreateView. When the view is built, prepereView
 * compares the host's class name with each screen's simple name and marks the matching button as
 * pressed. That button becomes unclickable, so tapping the current screen does nothing.
 */
package ru.obmeto.mocklocations.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import ru.obmeto.mocklocations.MainActivity;
import ru.obmeto.mocklocations.ManualControlActivity;
import ru.obmeto.mocklocations.PlaybackActivity;
import ru.obmeto.mocklocations.R;

public class ChooseActivityFragment extends Fragment implements View.OnClickListener {
    private OnChooseActivityClickListerner mOnChooseActivityClickListerner;
    /**
     * Kept from onAttach so that prepereView can read the host's class name.
     */
    private Activity activity;

    public interface OnChooseActivityClickListerner {
        void onStartMapActivityClick();

        void onStartManualActivityClick();

        void onStartPlaybackActivityClick();
    }

    private Button bt_main, bt_manual, bt_playback;

    private void prepereView() {
        // getLocalClassName drops the application package prefix. For an activity directly in that
        // package this yields a bare name such as MainActivity, which equals getSimpleName. An
        // activity in a subpackage keeps a dotted prefix, and no button is marked.
        String activityName = activity.getLocalClassName();
        if (activityName.equals(MainActivity.class.getSimpleName()))
            setPressed(bt_main, R.drawable.bt_map_pressed);
        if (activityName.equals(ManualControlActivity.class.getSimpleName()))
            setPressed(bt_manual, R.drawable.bt_joystik_pressed);
        if (activityName.equals(PlaybackActivity.class.getSimpleName()))
            setPressed(bt_playback, R.drawable.bt_playback_pressed);
    }

    /**
     * Unclickable plus the pressed drawable makes the button read as the current, inactive choice.
     */
    private void setPressed(Button button, int drawabl) {
        button.setClickable(false);
        button.setBackgroundResource(drawabl);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnChooseActivityClickListerner = (OnChooseActivityClickListerner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
        // Stored only after the cast succeeds; a host without the interface never gets here.
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one host callback; unknown ids fall through to the empty default.
        switch (v.getId()) {
            case R.id.fca_bt_start_main_activity_mc:
                mOnChooseActivityClickListerner.onStartMapActivityClick();
                break;
            case R.id.fca_bt_start_manualcontrol_activity_mc:
                mOnChooseActivityClickListerner.onStartManualActivityClick();
                break;
            case R.id.fca_bt_start_playback_activity_mc:
                mOnChooseActivityClickListerner.onStartPlaybackActivityClick();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_activity, container, false);
        bt_main = (Button) view.findViewById(R.id.fca_bt_start_main_activity_mc);
        bt_manual = (Button) view.findViewById(R.id.fca_bt_start_manualcontrol_activity_mc);
        bt_playback = (Button) view.findViewById(R.id.fca_bt_start_playback_activity_mc);

        bt_main.setOnClickListener(this);
        bt_manual.setOnClickListener(this);
        bt_playback.setOnClickListener(this);
        // Must run after the three findViewById calls, since setPressed changes those buttons.
        prepereView();
        return view;

    }

}
