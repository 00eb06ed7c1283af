package ru.obmeto.mocklocations.core2016;

import android.app.Activity;
import android.os.AsyncTask;

import io.ticofab.androidgpxparser.parser.domain.Point;

import java.io.File;
import java.util.ArrayList;

import ru.obmeto.mocklocations.models.RouteGPX;

/**
 * Здесь парсим данные из GPX файла, обратная связь попадает в activity
 */
public class ParseGPX extends AsyncTask<File, Void, RouteGPX> {

    private ParseGPX.OnDownloadGPXListerner mOnDownloadGPXListerner;

    /**
     * The activity must implement OnDownloadGPXListerner. If it does not, construction fails at
     * once, not when the result arrives.
     */
    public ParseGPX(Activity activity) {
        try {
            mOnDownloadGPXListerner = (ParseGPX.OnDownloadGPXListerner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDownloadGPXListerner");
        }
    }

    /**
     * We override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task. This method can call {@link #publishProgress}
     * to publish updates on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected RouteGPX doInBackground(File... params) {
        // Only the first file is parsed, and any further files are ignored.
        File targetFile = params[0];
        new GpxHelper();
        ArrayList<Point> track = GpxHelper.extractTrackPoints(GpxHelper.importFile(targetFile));
        return new RouteGPX(track);
    }

    /**
     * <p>Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.</p>
     * <p>
     * <p>This method won't be invoked if the task was cancelled.</p>
     *
     * @param routeGPX The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @Override
    protected void onPostExecute(RouteGPX routeGPX) {
        super.onPostExecute(routeGPX);

        // Runs on the UI thread, so the listener may touch views directly.
        mOnDownloadGPXListerner.onDownloadGPX(routeGPX);
    }

    public interface OnDownloadGPXListerner {
        void onDownloadGPX(RouteGPX routeGPX);
    }
}
