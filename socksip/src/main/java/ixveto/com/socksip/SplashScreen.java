/*
 * Shows a splash screen whose loader bar widens while nativo.iniciar runs on a background thread.
 * When that call returns, a short final animation runs, and its end starts MainActivity and closes
 * the splash. Both animations go through animateLoader, which keeps one animator at a time and
 * always starts from the bar's current width. Back presses are ignored while this runs.
 */
package ixveto.com.socksip;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import ixveto.com.socksip.databinding.ActivitySplashScreenBinding;
import ixveto.com.socksip.utils.nativo;

public class SplashScreen extends AppCompatActivity {

    private ActivitySplashScreenBinding binding;

    /**
     * There is only one animator: each animateLoader call cancels the previous one, so two
     * animators never fight over the width.
     */
    private ValueAnimator _valueAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySplashScreenBinding.inflate(getLayoutInflater());
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(binding.getRoot());

        Context ctx=getApplicationContext();
        // onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker,
        // so the UI can animate while the init call blocks.
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Grows the bar to 150 over 5 s purely as progress feedback. No callback is
                // passed, so it triggers nothing however long the init takes.
                animateLoader(150, 5000, null);
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                nativo.iniciar(ctx, nativo.class);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Takes the bar from wherever it stopped to 400 in 0.5 s, then runs onFinishTask.
                // If init ended before 5 s, the first animator is cancelled mid-way, and its end
                // callback is null.
                animateLoader(400, 500, onFinishTask);
            }
        }.execute();

    }

    protected Runnable onFinishTask = new Runnable() {
        @Override
        public void run() {
            Intent menu = new Intent(SplashScreen.this, MainActivity.class);
            menu.setAction(Intent.ACTION_MAIN);
            startActivity(menu);
            // Finishing removes the splash from the back stack, so Back in MainActivity doesn't
            // return here.
            finish();

        }
    };

    private void animateLoader( int width, int duration, Runnable callback){
        // Starting from the live width lets the second animation continue smoothly, e.g. from 90
        // to 400 if the first was cancelled at 90.
        int fromWidth = binding.loader.getLayoutParams().width;
        int toWidth = width;

        // Cancelling a ValueAnimator also calls onAnimationEnd, so whatever callback the old
        // animator held still runs.
        if(_valueAnimator != null) {_valueAnimator.cancel(); _valueAnimator = null;};

        _valueAnimator = ValueAnimator.ofInt(fromWidth , toWidth);
        _valueAnimator.setDuration(duration);
        _valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int animatedValue = (int) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = binding.loader.getLayoutParams();
                // Reassigning the params requests a new layout, which redraws the bar on each
                // frame.
                layoutParams.width = animatedValue;
                binding.loader.setLayoutParams(layoutParams);
            }
        });
        _valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(callback != null) callback.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        _valueAnimator.start();
    }

    /**
     * Left empty so Back can't leave before the init and hand-off finish.
     */
    @Override
    public void onBackPressed() {}
}
