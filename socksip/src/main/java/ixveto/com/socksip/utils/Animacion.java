/*
 * Switches a CardView between a connected look (dark red, Stop text) and a disconnected look
 * (green, Start text), spinning and fading it while the colour and text change at once. The
 * Animator listener methods are all empty.
 */
package ixveto.com.socksip.utils;

import android.animation.Animator;
import android.app.Activity;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ixveto.com.socksip.R;

public class Animacion implements Animator.AnimatorListener {

    private CardView target;
    private Activity actividad;
    private TextView estado;


    public Animacion(CardView _target,Activity _activity,TextView _estado){
        this.target=_target;
        this.actividad=_activity;
        this.estado=_estado;
    }

    public void Conectar(){
        // Both calls go to the same view animator before it starts, so the later rotation and
        // alpha targets replace these; the card ends at -360 degrees and full opacity.
        target.animate().rotation(-180).alpha(0);
        target.animate().rotation(-360).alpha(1);
        ConnectedFront();
    }

    public void Desconectar(){
        target.animate().rotation(180).alpha(0);
        target.animate().rotation(360).alpha(1);
        target.setCardBackgroundColor(actividad.getResources().getColor(R.color.verdesito));
        estado.setText(actividad.getResources().getString(R.string.Start));
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }


    public void ConnectedFront(){

        target.setCardBackgroundColor(actividad.getResources().getColor(android.R.color.holo_red_dark));
        estado.setText(actividad.getResources().getString(R.string.Stop));


    }

}
