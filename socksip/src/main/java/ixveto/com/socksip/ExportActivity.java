/*
 * Builds a locked copy of the active config and saves it as a .sip file. The screen collects lock
 * flags, an optional HWID, an optional expiry date and a message. Guardar clones the config's
 * SerSocksIP, applies those choices to the clone, and puts the clone into the shared ConfigSocksIP
 * just long enough for SaveTofile to write it. It then puts the original back. expireFile carries
 * the picked date from the picker to the save.
 */
package ixveto.com.socksip;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

import ixveto.com.socksip.databinding.ActivityExportBinding;
import ixveto.com.socksip.databinding.ContentExportBinding;
import ixveto.com.socksip.utils.ConfigSocksIP;
import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.SerSocksIP;

/**
 * Exports the current config as a .sip file into ConfigSocksIP.SDcard, with the lock flags, HWID,
 * expiry and message chosen here. The config in use stays unlocked; only the file carries them.
 */
public class ExportActivity extends AppCompatActivity implements View.OnClickListener {

    private ContentExportBinding c;
    /**
     * Expiry in epoch milliseconds, where 0 means none; the date picker sets it and unticking the
     * box clears it.
     */
    private long expireFile = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityExportBinding binding = ActivityExportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Every control this screen uses is in the included buttons layout, so only that
        // sub-binding is kept.
        c = binding.buttons;

        c.btnLock.setOnClickListener(this);
        c.btnSniff.setOnClickListener(this);
        c.guardar.setOnClickListener(this);
        // Ticking the HWID lock reveals the field for the HWID, which Guardar then requires.
        c.chkBlockHWID.setOnCheckedChangeListener((b, checked) -> {
            if (checked) c.expandhwid.expand();
            else c.expandhwid.collapse();
        });
        // Ticking opens the date picker at once; unticking drops any date picked earlier.
        c.chkExpireFile.setOnCheckedChangeListener((b, checked) -> {
            if (checked) pickExpireDate();
            else expireFile = 0L;
        });

        // SaveTofile writes to external storage, which before API 30 needs this permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
    }

    /**
     * The file expires at the end of the chosen day; cancelling unticks the box.
     */
    private void pickExpireDate() {
        // The picker opens on today's date.
        Calendar hoy = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(this, (v, y, m, d) -> {
            Calendar fin = Calendar.getInstance();
            // Milliseconds are not reset by set, so the stamp falls between 23:59:59.000 and
            // 23:59:59.999 of the chosen day in local time.
            fin.set(y, m, d, 23, 59, 59);
            expireFile = fin.getTimeInMillis();
        }, hoy.get(Calendar.YEAR), hoy.get(Calendar.MONTH), hoy.get(Calendar.DAY_OF_MONTH));
        // Unticking here also fires the checkbox listener, which resets expireFile to 0.
        picker.setOnCancelListener(d -> c.chkExpireFile.setChecked(false));
        picker.show();
    }

    @Override
    public void onClick(View v) {
        // Each click matches at most one of these ids.
        if (v.getId() == c.btnLock.getId()) c.expandableLayout.toggle();
        if (v.getId() == c.btnSniff.getId()) c.expandirSniff.toggle();
        if (v.getId() == c.guardar.getId()) Guardar();
    }

    private void Guardar() {
        // Both fields are trimmed, so a name made only of spaces counts as empty.
        String name = c.filename.getText() == null ? "" : c.filename.getText().toString().trim();
        String hwid = c.edtHWID.getText() == null ? "" : c.edtHWID.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "Please write a file name", Toast.LENGTH_LONG).show();
            return;
        }
        if (c.chkBlockHWID.isChecked() && hwid.isEmpty()) {
            Toast.makeText(this, "Please write the HWID", Toast.LENGTH_LONG).show();
            return;
        }
        // Import only accepts .sip files.
        if (!name.endsWith(".sip")) name += ".sip";

        ConfigSocksIP cfg = Configstatics.configSocksIP;
        SerSocksIP actual = cfg.serSocksIP;
        // actual is kept so it can be restored after the save; only the clone receives the choices
        // below.
        SerSocksIP sr = (SerSocksIP) actual.clone();
        sr.LockAll = c.chkAll.isChecked();
        sr.LockHost = c.chkBlockhost.isChecked();
        sr.LockPassword = c.chkBlockPassword.isChecked();
        sr.LockServer = c.chkBlockServer.isChecked();
        sr.LockProxyHostPort = c.chkBlockProxy.isChecked();
        sr.startWithHWID = c.iniciarHWID.isChecked();
        sr.LockwithHWID = c.chkBlockHWID.isChecked();
        // A HWID is stored only while the HWID lock is on; otherwise any typed value is dropped.
        sr.HWID = sr.LockwithHWID ? hwid : "";
        // The checkbox decides, not the stored value: a date that was picked and then unticked is
        // not exported.
        sr.expireFile = c.chkExpireFile.isChecked() ? expireFile : 0L;
        sr.LockAllSniffer = c.chkBlockAllSniff.isChecked();
        sr.LockWifi = c.chkBlockWifi.isChecked();
        sr.LockApks = c.chkBlockApks.isChecked();
        sr.Mensaje = c.mensaje.getText() == null ? "" : c.mensaje.getText().toString();

        // SaveTofile writes cfg.serSocksIP, so the export copy stands in for it only meanwhile.
        cfg.serSocksIP = sr;
        boolean ok = cfg.SaveTofile(name);
        // Restoring right after the save means the rest of the app keeps seeing the unlocked
        // config.
        cfg.serSocksIP = actual;

        Toast.makeText(this, ok ? "Saved " + ConfigSocksIP.SDcard + "/" + name : "Cannot save " + name,
                Toast.LENGTH_LONG).show();
        // On failure the screen stays open so the name can be changed and saved again.
        if (ok) finish();
    }
}
