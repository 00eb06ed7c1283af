/*
 * Wires four floating buttons found in the activity's layout to one click and long-click handler.
 * The message button opens a dialog showing the server's HTML message and leaves the others
 * untouched. Each of the other three buttons clears every section button's tint and icon, tints
 * itself as pressed, asks AdmFragment to load its section and swaps in its white icon. The
 * constructor must run after the activity's layout is set, since every field comes from
 * findViewById.
 */
package ixveto.com.socksip.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ixveto.com.socksip.R;
import ixveto.com.socksip.fragments.AdmFragment;
import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.statiColors;

/**
 * Floating buttons for settings, instructions, about and the server message. At most one of the
 * first three is tinted as pressed.
 */
public class fabs implements View.OnClickListener,View.OnLongClickListener {

    private FloatingActionButton fabSettings,fabidea,fabinstruction,fabMensaje;
    private AppCompatActivity actividad;
    private AdmFragment admFragment;

    /**
     * Only fabMensaje is toggled here; the three section buttons keep whatever visibility the
     * layout gives them.
     */
    public void HandleShowFabMensaje(boolean show) {
        if (show)
            fabMensaje.show();
        else
            fabMensaje.hide();
    }

    public fabs(AppCompatActivity actividad, AdmFragment frag)
    {
        this.actividad = actividad;
        admFragment = frag;
        fabSettings = actividad.findViewById(R.id.configuraciones);
        fabidea = actividad.findViewById(R.id.idea);
        fabinstruction = actividad.findViewById(R.id.fabinstruction);
        fabMensaje = actividad.findViewById(R.id.fabMessage);

        // fabMensaje gets no long-click listener, so onLongClick never sees it.
        fabMensaje.setOnClickListener(this);

        fabinstruction.setOnClickListener(this);
        fabinstruction.setOnLongClickListener(this);

        fabSettings.setOnClickListener(this);
        fabSettings.setOnLongClickListener(this);

        fabidea.setOnClickListener(this);
        fabidea.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {

        //Si es el fab de mensaje
        if (v.getId() == R.id.fabMessage) {
            AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
            // The view is inflated with no parent and becomes the whole dialog body, so the
            // layout's root must hold R.id.txtmensaje.
            View view = actividad.getLayoutInflater().inflate(R.layout.user_mensaje,null);
            // Configstatics.configSocksIP.serSocksIP must already be loaded when this button is
            // tapped.
            TextView mensajeText = view.findViewById(R.id.txtmensaje);
            // Mensaje is rendered as HTML.
            mensajeText.setText(Html.fromHtml(Configstatics.configSocksIP.serSocksIP.Mensaje));
            builder.setView(view);
            // A null listener means OK just closes the dialog.
            builder.setPositiveButton("OK", null);
            builder.show();
            // Returning here keeps the current section's tint and icon when only the message is
            // viewed.
            return;
        }

        // Restores the plain icons before the pressed button swaps in its white variant.
        SetDefault();
        if (v.getId()==fabSettings.getId())
        {

            // Example: after settings is selected, tapping about runs Reset, which puts settings
            // back to the unpressed tint and the tuerca icon, and then about gets the pressed tint
            // and aboutwhite.
            Reset();
            fabSettings.setBackgroundTintList(statiColors.presionado());
            // The section is loaded before the white icon is set, so the icon changes only after
            // LoadSettings returns.
            admFragment.LoadSettings();
            fabSettings.setImageResource(R.drawable.tuercawhite);
            String of = actividad.getString(R.string.settginsof);
            ShowToastIndicator(of);
        }
        if (v.getId()==fabinstruction.getId())
        {
            Reset();
            fabinstruction.setBackgroundTintList(statiColors.presionado());
            admFragment.LoadInstructions();
            fabinstruction.setImageResource(R.drawable.instructionswhite);
            String of = actividad.getString(R.string.instructionsof);
            ShowToastIndicator(of);
        }

        if (v.getId()==fabidea.getId())
        {
            Reset();
            fabidea.setBackgroundTintList(statiColors.presionado());
            admFragment.LoadCreditos();
            fabidea.setImageResource(R.drawable.aboutwhite);
            String of = actividad.getString(R.string.aboutus);
            ShowToastIndicator(of);
        }

    }

    /**
     * Selects the instructions section from code, the same as tapping that button.
     */
    public void setIndicatorInstructions()
    {
        // Reset must come first, or the previously selected button would keep its pressed tint
        // next to this one.
        Reset();
        fabinstruction.setBackgroundTintList(statiColors.presionado());
        admFragment.LoadInstructions();
        fabinstruction.setImageResource(R.drawable.instructionswhite);
        String of = actividad.getString(R.string.instructionsof);

        ShowToastIndicator(of);
    }

    /**
     * Only the three section buttons are reset; fabMensaje keeps its state.
     */
    public void Reset() {
        SetDefault();
        fabSettings.setBackgroundTintList(statiColors.Nopresionado());
        fabidea.setBackgroundTintList(statiColors.Nopresionado());
        fabinstruction.setBackgroundTintList(statiColors.Nopresionado());
    }

    /**
     * Changes icons only; tints are set by Reset and the click branches.
     */
    private  void SetDefault() {
        fabidea.setImageResource(R.drawable.about);
        fabinstruction.setImageResource(R.drawable.instructions);
        fabSettings.setImageResource(R.drawable.tuerca);
    }

    private void  Showmessage(String mesage)
    {
        Toast.makeText(actividad, mesage, Toast.LENGTH_LONG).show();
    }

    public void  ShowToastIndicator(String mesage)
    {
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press reads the same indicator text as a click but leaves tints, icons and the
        // loaded section unchanged.
        if (v.getId()==fabSettings.getId())
        {
            String of = actividad.getString(R.string.settginsof);
            ShowToastIndicator(of);
        }
        if (v.getId()==fabinstruction.getId())
        {
            String of = actividad.getString(R.string.instructionsof);
            ShowToastIndicator(of);
        }
        if (v.getId()==fabidea.getId())
        {
            String of = actividad.getString(R.string.aboutus);
            ShowToastIndicator(of);
        }
        // Returning false leaves the long press unconsumed, so releasing after it can also deliver
        // onClick.
        return false;
    }
}
