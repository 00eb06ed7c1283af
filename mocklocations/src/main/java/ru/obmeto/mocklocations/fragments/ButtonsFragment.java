/*
 * Shows the playback control bar: start/pause, stop, search, a speed or import button, and a
 * compass area. Every button click goes to the host activity through OnButtonClickListerner, which
 * onAttach takes from the activity by cast. onClick also swaps start and pause itself. The host
 * calls the public show/hide/prepare methods to pick which button fills the speed/import slot and
 * which drawable the stop button shows. All of these methods use fields that onCreateView fills,
 * so they only work once the view exists.
 */
package ru.obmeto.mocklocations.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ru.obmeto.mocklocations.R;

public class ButtonsFragment extends Fragment implements View.OnClickListener {
	/**
	 * The host activity implements this. onClick calls one method per button id, and only after
	 * the view has been created.
	 */
	public interface OnButtonClickListerner {
		void onStartClick();

		void onPauseClick();

		void onStopClick();

		void onSearchClick();

		void onSpeedBtClick();

		void onImportClick();
	}

	/**
	 * Only clickability changes. The button keeps its visibility and drawable, so it still looks
	 * active.
	 */
	public void enablePauseBt() {
		btPause.setClickable(true);
	}

	private OnButtonClickListerner mOnButtonClickListerner;

	public void disablePauseBt() {
		btPause.setClickable(false);
	}

	/**
	 * Any start visibility other than VISIBLE, including INVISIBLE, counts as hidden and takes the
	 * else branch, which shows start.
	 */
	public void changePlayPauseBt() {
		if (btStart.getVisibility() == View.VISIBLE) {
			btStart.setVisibility(View.GONE);
			btPause.setVisibility(View.VISIBLE);
		} else {
			btStart.setVisibility(View.VISIBLE);
			btPause.setVisibility(View.GONE);
		}
	}

	/**
	 * The early return skips a redundant setVisibility call when the compass is already gone.
	 */
	public void hideCompas() {
		if (compasLiout.getVisibility() == View.GONE)
			return;
		compasLiout.setVisibility(View.GONE);
	}


	private Button btStart, btPause, btStop,
			btSearch, btSpeed, btImport,
			btStartMainActivity, btStartManualControlActivity,
			btStartPlaybackActivity;

	/**
	 * Manual control puts the speed button in the shared slot.
	 */
	public void prepareForManualControl() {
		showSpeedBt();
	}

	/**
	 * Playback puts the import button in the shared slot and gives the stop button the trash
	 * drawable.
	 */
	public void prepareForPlayback() {
		showImportBt();
		showTrashButton();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mOnButtonClickListerner = (OnButtonClickListerner) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnButtonClickListerner");
		}
	}

	@Override
	public void onClick(View v) {

		// Start notifies the host before swapping to pause, while pause swaps back to start before
		// notifying the host. Ids without a case are ignored.
		switch (v.getId()) {
			case R.id.btstart_mc:
				mOnButtonClickListerner.onStartClick();
				showPauseBt();
				break;
			case R.id.btpause_mc:
				showStartBt();
				mOnButtonClickListerner.onPauseClick();
				break;
			case R.id.btstop_mc:
				mOnButtonClickListerner.onStopClick();
				break;
			case R.id.btsearch_mc:
				mOnButtonClickListerner.onSearchClick();
				break;
			case R.id.btspeed_mc:
				mOnButtonClickListerner.onSpeedBtClick();
				break;
			case R.id.btimport_mc:
				mOnButtonClickListerner.onImportClick();
				break;

			default:
				break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.buttons_fragment, container, false);
		btStart = (Button) view.findViewById(R.id.btstart_mc);
		btPause = (Button) view.findViewById(R.id.btpause_mc);
		btStop = (Button) view.findViewById(R.id.btstop_mc);
		btSearch = (Button) view.findViewById(R.id.btsearch_mc);
		btSpeed = (Button) view.findViewById(R.id.btspeed_mc);
		btImport = (Button) view.findViewById(R.id.btimport_mc);
		compasLiout = (LinearLayout) view.findViewById(R.id.compas_layout_mc);
		// Only these six views forward clicks here; the compass layout has no listener.
		btStart.setOnClickListener(this);
		btPause.setOnClickListener(this);
		btStop.setOnClickListener(this);
		btSearch.setOnClickListener(this);
		btSpeed.setOnClickListener(this);
		btImport.setOnClickListener(this);

		return view;
	}

	private LinearLayout compasLiout;


	public void showCompas() {
		if (compasLiout.getVisibility() == View.VISIBLE)
			return;
		compasLiout.setVisibility(View.VISIBLE);
	}

	/**
	 * Speed and import share one slot. Each show method hides the other button, so at most one of
	 * them is visible.
	 */
	public void showImportBt() {
		btSpeed.setVisibility(View.GONE);
		btImport.setVisibility(View.VISIBLE);
	}

	public void showPauseBt() {
		btStart.setVisibility(View.GONE);
		btPause.setVisibility(View.VISIBLE);
	}

	public void showSpeedBt() {
		btImport.setVisibility(View.GONE);
		btSpeed.setVisibility(View.VISIBLE);

	}

	public void showStartBt() {
		btPause.setVisibility(View.GONE);
		btStart.setVisibility(View.VISIBLE);
	}

	/**
	 * Restores the plain stop drawable that showTrashButton replaced; visibility is untouched.
	 */
	public void showStopButton() {
		btStop.setBackgroundResource(R.drawable.bt_stop_select);
	}

	public void showTrashButton() {
		btStop.setBackgroundResource(R.drawable.bt_destory_select);
	}
}
