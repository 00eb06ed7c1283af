/*
 * Runs AlertInterface.InBackground off the UI thread while an indeterminate, non-cancellable
 * progress dialog is shown. It then dismisses the dialog and calls InForeground on the UI thread.
 * setMessage must be called before execute for the message to appear when the dialog opens.
 */
package ixveto.com.socksip.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import ixveto.com.socksip.utils.AlertInterface;

public class DialogProgress extends AsyncTask {
    private ProgressDialog pd;
    private AlertInterface alerta;
    private Activity activity;
    private Context ctx;
    public DialogProgress(Activity activity, Context ctx, AlertInterface alerta)
    {
        this.activity = activity;
        this.ctx = ctx;
        this.alerta = alerta;
        pd = new ProgressDialog(ctx);
    }

    public void setMessage(String msg) {
        pd.setMessage(msg);
    }

    @Override
    protected void onPreExecute() {
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.setTitle("Loading...");

        if (!activity.isFinishing() && !activity.isDestroyed())
            pd.show();
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        alerta.InBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {

        super.onPostExecute(o);
        // InForeground runs only when the activity is still alive and the dialog was actually
        // shown. If onPreExecute skipped show, the callback never fires.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed()))
            return;
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
            alerta.InForeground();
        }
    }
}
