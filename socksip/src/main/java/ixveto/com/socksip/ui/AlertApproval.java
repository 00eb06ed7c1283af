/*
 * Wraps a yes/no confirmation. The constructor stores the context, callback, message and title,
 * and requestAction builds and shows the dialog from them.
 */
package ixveto.com.socksip.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before a video is shown; Yes runs the IAfterApproval, No only closes the dialog.
 */
public class AlertApproval {

    private Context ctx;
    private IAfterApproval afterApproval;
    private String msg;
    private String title;

    public AlertApproval(Context ctx, IAfterApproval afterApproval, String msg, String title) {
        this.ctx = ctx;
        this.afterApproval = afterApproval;
        this.msg = msg;
        this.title = title;
    }

    /**
     * Each call builds a new dialog, so two calls show two dialogs.
     */
    public void requestAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is the only path to the callback: No, Back and cancelling run nothing.
                afterApproval.Approved();
            }
        });
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }
}
