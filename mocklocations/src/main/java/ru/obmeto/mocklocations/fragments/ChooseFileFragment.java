/*
 * Shows a two-button alert dialog about playback and forwards the user's choice to the hosting
 * activity. onAttach keeps the activity as the listener, and the button callbacks and onCancel
 * later call it, so the listener is in place before any button can be pressed.
 */
package ru.obmeto.mocklocations.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import ru.obmeto.mocklocations.R;

/**
 * Asks for a GPX track to import. The host must implement OnClickDownloadListerner; import calls
 * onClickDownload, cancel (also Back) calls onClickCancel.
 */
public class ChooseFileFragment extends AppCompatDialogFragment {

    /**
     * Implemented by the hosting activity, and called only from the dialog callbacks below.
     */
    public interface OnClickDownloadListerner {
        void onClickDownload();

        void onClickCancel();
    }

    private OnClickDownloadListerner mOnClickDownloadListerner;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the only check of this contract: a host that does not implement the
            // interface fails at attach time with a message naming the activity, rather than later
            // on a click.
            mOnClickDownloadListerner = (OnClickDownloadListerner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnClickDownloadListerner");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.help_playback)
                .setPositiveButton(R.string.import_gpx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog dismisses itself after a button click, so no dismiss call is
                        // needed here.
                        mOnClickDownloadListerner.onClickDownload();
                    }
                })
                .setNegativeButton(R.string.dialog_cansel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mOnClickDownloadListerner.onClickCancel();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // onCancel fires for Back and other cancellations but not for the negative button, so each
        // way out reaches onClickCancel once.
        mOnClickDownloadListerner.onClickCancel();
    }
}
