/*
 * Links the home screen card to starting and stopping the tunnel and reacts to EventBus messages
 * on the main thread. The constructor binds the card, the link and the status text to an
 * Animacion. ConfigureViews wires up the clicks, and SetEventBus must be called before
 * onMessageEvent receives anything. Tapping the card either requests VPN permission or starts the
 * connection, or, when already connected, shows an ad and stops the tunnel service that matches
 * TypeTunnel. Event codes 5, 7 and 1 share the pg progress dialog: 5 opens it, 7 changes its text
 * and 1 closes it.
 */
package ixveto.com.socksip.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.VpnService;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import ixveto.com.socksip.AdsManager;
import ixveto.com.socksip.MainActivity;
import ixveto.com.socksip.R;
import ixveto.com.socksip.receivers.ExpireCallBackX;
import ixveto.com.socksip.services.DNSTunnel;
import ixveto.com.socksip.services.UDPRequest;
import ixveto.com.socksip.services.socksipService;
import ixveto.com.socksip.utils.Animacion;
import ixveto.com.socksip.utils.CheckConn;
import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.MessageEvent;
import ixveto.com.socksip.utils.constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class uiFragHome implements View.OnClickListener  {

    private Fragment fragmento;
    private Activity actividad;
    private Animacion animacion;
    private CardView targeta;
    private TextView enlace;
    private ProgressDialog pg;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {

        // Codes 8 and 10 both store a callback that shows the SSH banner. It runs right away only
        // when the code equals constants.BUS_SHOW_BANNER; otherwise it stays stored in
        // AdsManager.callBackX.
        if (event.code == 8 || event.code == constants.BUS_SHOW_BANNER)
        {
            AdsManager.callBackX = new ExpireCallBackX() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
                    View view = actividad.getLayoutInflater().inflate(R.layout.banner_ssh,null);
                    TextView mensajeText = view.findViewById(R.id.txtBannerRemote);
                    mensajeText.setText("Banner SSH: \r\n\r\n" + Html.fromHtml(event.message));
                    builder.setView(view);
                    builder.setPositiveButton("OK", null);
                    builder.show();
                }
            };
            if (event.code == constants.BUS_SHOW_BANNER)
                AdsManager.callBackX.run();
        }

        if (event.code == constants.BUS_CONNECTED)
        {
            AdsManager ads = new AdsManager(actividad, actividad);
            ads.ShowIntersitalAfterConnected();
        }

        // pg is kept in a field so that later codes 7 and 1 can update or close this same dialog.
        if (event.code == 5) {
            pg = new ProgressDialog(actividad);
            pg.setMessage("Disconnecting...");
            pg.setCancelable(false);
            pg.show();
        }

        if (event.code == 7) {
            if (pg != null && pg.isShowing()) {
                pg.setMessage("Please wait 15 seconds, detect force close connection");
            }
        }

        // Code 6 resets the animation and returns, leaving pg open. Code 1 shows a toast and
        // resets the animation only when the message is non-empty, and always closes pg if it is
        // showing.
        if (event.code == 1 || event.code == 6) {
            if (event.code == 6) {
                animacion.Desconectar();
                return;
            }

            if (!event.message.equals("")) {
                Toast.makeText(actividad, event.message, Toast.LENGTH_LONG).show();
                animacion.Desconectar();
            }

            if (pg != null && pg.isShowing())
                pg.dismiss();
        }

        // Delivery already happens on the main thread, so runOnUiThread runs the toast immediately
        // instead of deferring it.
        if (event.code == 4)
        {
            actividad.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(actividad, event.message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void SetEventBus()
    {
        // The guard matters because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void UnSetEventBus() {
        // While DisconnectedDone equals 1, the subscriber stays registered and keeps receiving
        // events.
        if (socksipService.DisconnectedDone == 1)
            return;
        Log.e("Event","Disconnected from target");
        EventBus.getDefault().unregister(this);
    }

    public uiFragHome(Activity actividad, View v, Fragment fragmento)
    {
        this.actividad = actividad;
        this.fragmento = fragmento;
        targeta = v.findViewById(R.id.targeta);


        enlace = v.findViewById(R.id.linkabi);
        enlace.setOnClickListener(this);

        TextView estado = v.findViewById(R.id.estado);
        animacion = new Animacion(targeta,this.actividad,estado);
    }

    /**
     * animacion is the card's animator listener. If the service is already connected, the card
     * shows its connected face.
     */
    public void ConfigureViews()
    {
        targeta.setOnClickListener(this);
        targeta.animate().setDuration(500).setListener(animacion);
        if (socksipService.Connected)
            animacion.ConnectedFront();
    }

    /**
     * TypeTunnel 5 stops the UDPRequest instance and 4 stops DNSTunnel. Any other type, or a
     * matching type whose instance is null, falls back to socksipService_2 when it exists. For
     * example, type 5 with udpRequest null stops socksipService_2.
     */
    private void StopVPN()
    {
        if (Configstatics.configSocksIP.serSocksIP.TypeTunnel == 5 && UDPRequest.udpRequest != null) {
            UDPRequest.udpRequest.onDestroy();
        } else if (Configstatics.configSocksIP.serSocksIP.TypeTunnel == 4 && DNSTunnel.dnsTunnel != null) {
            DNSTunnel.dnsTunnel.onDestroy();
        } else {
            if (socksipService.socksipService_2 != null)
                socksipService.socksipService_2.onDestroy();
        }
    }
    /**
     * Both branches run CheckConn and start the connect animation. The only difference is order:
     * type 1 starts the check first.
     */
    public void StartVPN()
    {
        if (Configstatics.configSocksIP.serSocksIP.TypeTunnel == 1) {
            CheckConn chk = new CheckConn(actividad);
            chk.execute();

            animacion.Conectar();
        } else {
            animacion.Conectar();
            CheckConn chk = new CheckConn(actividad);
            chk.execute();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId()==R.id.targeta)
        {
            if (!socksipService.Connected) {
                // prepare returns null when VPN consent is already granted. Otherwise the consent
                // screen is launched from the fragment with request code 8, and StartVPN is not
                // called here.
                Intent intent = VpnService.prepare(this.actividad);
                if (intent != null) {
                    fragmento.startActivityForResult(intent,8);
                } else {
                    StartVPN();
                }
            } else {
                // The ad is shown before the tunnel is stopped.
                MainActivity.MostrarAnuncio();
                StopVPN();
            }
        }
    }
}
