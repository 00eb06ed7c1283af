/*
 * Drives export and import of .sip config files through the main activity's menu under
 * Robolectric, then checks the shared static Configstatics.configSocksIP and the toasts. A content
 * provider registered under the documents authority serves the picked file: importFile hands back
 * its Uri as the picker's result, and the app reads the file's name and bytes through the
 * resolver. The helpers chain in order. creatorSetsUpServer fills the settings, openExport builds
 * ExportActivity from the intent the menu started, expireOn and save fill in and submit it, and
 * the file lands under ConfigSocksIP.SDcard. A failed import is expected to clear the current
 * server.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixveto.com.socksip.utils.ConfigSocksIP;
import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.SerSocksIP;
import ixveto.com.socksip.utils.nativo;

/** Menu exportConfig (ExportActivity) and importConfig (document picker), and the READFILE intent. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFileTest {

    /**
     * The document picker's side: it hands out content Uris of the chosen file (here the
     * document id is the file's path) and serves its display name and bytes.
     */
    public static class Documents extends ContentProvider {
        /**
         * uriOf and setupContentProvider must use this same authority, or the resolver finds no
         * provider for the Uris handed to the app.
         */
        static final String AUTHORITY = "com.android.externalstorage.documents";

        /**
         * Uri.encode also escapes the slashes, so the whole absolute path becomes one path
         * segment. For example, /tmp/a.sip turns into .../document/%2Ftmp%2Fa.sip.
         */
        static Uri uriOf(File file) {
            return Uri.parse("content://" + AUTHORITY + "/document/" + Uri.encode(file.getAbsolutePath()));
        }

        /**
         * getLastPathSegment decodes the segment that uriOf encoded and returns the absolute path.
         * This works only because the path went in as a single segment.
         */
        private File fileOf(Uri uri) {
            return new File(uri.getLastPathSegment());
        }

        /**
         * Projection and selection are ignored, and the cursor always holds one row with the
         * file's name and byte length.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{fileOf(uri).getName(), fileOf(uri).length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The file is opened read-only whatever mode is asked for. A missing file surfaces as
            // FileNotFoundException to the reader.
            return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * onCreate returns true so the provider counts as loaded; the write operations below do
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "application/octet-stream"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void device() {
        // Runs before every test, and ExpiryTest calls it too, so each one can resolve Documents
        // Uris.
        Robolectric.setupContentProvider(Documents.class, Documents.AUTHORITY);
        // checkExpire accepts an expiring file only with the network-provided time on
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    /** Menu exportConfig; returns the ExportActivity it opens. */
    static Activity openExport(Activity main) {
        // clickMenuItem only records the started intent, so the activity it names has to be built
        // from it here.
        shadowOf(main).clickMenuItem(R.id.exportConfig);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
    }

    /** Ticks the expiry box and picks the date in the picker it opens. */
    static void expireOn(Activity export, Calendar day) {
        export.findViewById(R.id.chkExpireFile).performClick();
        // The expiry checkbox opens a date picker, which is taken to be the most recent dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the picker's positive button run before
        // the caller carries on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The name is typed without an extension, and the file is expected at SDcard/name.sip. If the
     * activity does not finish, the latest toast becomes the failure message, so a refused save
     * says why.
     */
    static File save(Activity export, String name) {
        SettingsTest.type(export, R.id.filename, name);
        export.findViewById(R.id.guardar).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), export.isFinishing());
        return new File(ConfigSocksIP.SDcard, name + ".sip");
    }

    /** Menu importConfig; the picker returns the file. */
    static void importFile(Activity main, File file) {
        shadowOf(main).clickMenuItem(R.id.importConfig);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Delivers RESULT_OK with the document Uri to the main activity's result handler, the same
        // way the picker would.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Documents.uriOf(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A config with a custom server, as its creator set it up in the settings screen. */
    static Activity creatorSetsUpServer(String server) throws Exception {
        Activity activity = SettingsTest.openSettings();
        activity.findViewById(R.id.socksipServers).performClick();
        SettingsTest.type(activity, R.id.edtServer, server);
        SettingsTest.type(activity, R.id.edtPassword, "clave");
        // Leaving the settings screen and idling must keep the typed server and password, because
        // the exports in the tests carry them.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void exportedFileImportsBackWithItsLocksHwidAndExpiry() throws Exception {
        Activity main = creatorSetsUpServer("198.51.100.7:8080");
        assertEquals(0, ShadowToast.shownToastCount());

        Activity export = openExport(main);
        // Turns on the lock, the server and host blocks and the HWID block, then types this
        // device's own id. That way the import below on the same device passes the HWID check.
        export.findViewById(R.id.btnLock).performClick();
        export.findViewById(R.id.chkBlockServer).performClick();
        export.findViewById(R.id.chkBlockhost).performClick();
        export.findViewById(R.id.iniciarHWID).performClick();
        export.findViewById(R.id.chkBlockHWID).performClick();
        SettingsTest.type(export, R.id.edtHWID, nativo.getid(main));
        // A date a year ahead keeps the file valid at import.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        expireOn(export, nextYear);
        SettingsTest.type(export, R.id.mensaje, "Hola");
        File sip = save(export, "amigo");
        assertTrue(sip.length() > 0);
        // the creator's own config stays open
        assertFalse(Configstatics.configSocksIP.serSocksIP.LockServer);

        // reset restarts the app, and Start.settle yields the intent used to build a fresh
        // MainActivity. This proves the data comes from the file and not from memory.
        shadowOf(main).clickMenuItem(R.id.reset);
        main = Robolectric.buildActivity(MainActivity.class, Start.settle(main)).setup().get();
        importFile(main, sip);
        assertEquals(main.getString(R.string.loadSucess), ShadowToast.getTextOfLatestToast());

        main = SettingsTest.openSettings();
        // Locked fields show LOCKED and stay disabled, while the real values stay in the loaded
        // SerSocksIP.
        assertEquals("LOCKED", text(main, R.id.edtServer));
        assertEquals("LOCKED", text(main, R.id.edtHost));
        assertEquals("LOCKED", text(main, R.id.edtPassword));
        assertFalse(main.findViewById(R.id.edtServer).isEnabled());
        SerSocksIP loaded = Configstatics.configSocksIP.serSocksIP;
        assertEquals("198.51.100.7:8080", loaded.Server);
        // With the HWID block on, the loaded Password holds the device id typed into edtHWID, not
        // the creator's "clave".
        assertEquals(nativo.getid(main), loaded.Password);
        assertEquals("Hola", loaded.Mensaje);
        assertTrue(main.findViewById(R.id.fabMessage).isShown());
        Calendar expiry = Calendar.getInstance();
        expiry.setTimeInMillis(loaded.expireFile);
        // Only year and day of year are compared, because the picker sets a date while the time of
        // day may differ.
        assertEquals(nextYear.get(Calendar.YEAR), expiry.get(Calendar.YEAR));
        assertEquals(nextYear.get(Calendar.DAY_OF_YEAR), expiry.get(Calendar.DAY_OF_YEAR));

        shadowOf(main).clickMenuItem(R.id.exportConfig);
        // A file that carries an expiry date cannot be exported again, and no export screen opens.
        assertEquals("Cannot export file, reason date file", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void readFileIntentImportsTheText() throws Exception {
        Activity main = creatorSetsUpServer("198.51.100.7:8080");
        File sip = save(openExport(main), "plano");
        // Switching to another server first means the assertions below can only pass if the import
        // overwrote it.
        creatorSetsUpServer("203.0.113.1:80");

        // The READFILE action passes the whole file as text in the FILE extra, so no picker or
        // provider is involved.
        Intent readFile = new Intent(main, MainActivity.class).setAction("READFILE")
                .putExtra("FILE", new String(Files.readAllBytes(sip.toPath()), StandardCharsets.UTF_8));
        Robolectric.buildActivity(MainActivity.class, readFile).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.loadSucess), ShadowToast.getTextOfLatestToast());
        assertEquals("198.51.100.7:8080", Configstatics.configSocksIP.serSocksIP.Server);
        // With no HWID block, Password keeps the creator's "clave".
        assertEquals("clave", Configstatics.configSocksIP.serSocksIP.Password);
    }

    @Test
    public void importRefusesOtherFilesExpiredFilesAndOtherDevices() throws Exception {
        Activity main = creatorSetsUpServer("198.51.100.7:8080");
        String invalid = main.getString(R.string.invalidFIle) + " Error ";

        // A .txt file is refused by its extension before its content is parsed, and the current
        // config stays as it was.
        File txt = new File(ConfigSocksIP.SDcard, "notas.txt");
        Files.write(txt.toPath(), "hola".getBytes(StandardCharsets.UTF_8));
        importFile(main, txt);
        assertEquals("This type file is not allowed only sip", ShadowToast.getTextOfLatestToast());
        assertEquals("198.51.100.7:8080", Configstatics.configSocksIP.serSocksIP.Server);

        // A .sip file that does not parse is refused with the invalid-file prefix, and the current
        // server is cleared to "".
        File notConfig = new File(ConfigSocksIP.SDcard, "notas.sip");
        Files.write(notConfig.toPath(), "hola".getBytes(StandardCharsets.UTF_8));
        importFile(main, notConfig);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(invalid));
        assertEquals("", Configstatics.configSocksIP.serSocksIP.Server);

        // Each case first restores a server so that the clearing can be seen again.
        main = creatorSetsUpServer("198.51.100.7:8080");
        Activity export = openExport(main);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        expireOn(export, yesterday);
        File expired = save(export, "vencido");
        importFile(main, expired);
        assertEquals(invalid + "File expired", ShadowToast.getTextOfLatestToast());
        assertEquals("", Configstatics.configSocksIP.serSocksIP.Server);

        main = creatorSetsUpServer("198.51.100.7:8080");
        export = openExport(main);
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        expireOn(export, nextYear);
        File expiring = save(export, "expira");
        // Automatic time is switched off only after saving, so the export succeeds but the import
        // of an expiring file is refused with incorrectDate.
        Settings.Global.putInt(main.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        importFile(main, expiring);
        assertEquals(invalid + main.getString(R.string.incorrectDate), ShadowToast.getTextOfLatestToast());
        assertEquals("", Configstatics.configSocksIP.serSocksIP.Server);

        main = creatorSetsUpServer("198.51.100.7:8080");
        export = openExport(main);
        export.findViewById(R.id.chkBlockHWID).performClick();
        // The typed id differs from this device's nativo.getid, so the import fails the HWID
        // check.
        SettingsTest.type(export, R.id.edtHWID, "0123456789ABCDEF0123456789ABCDEF");
        File otherDevice = save(export, "otro");
        importFile(main, otherDevice);
        assertEquals(invalid + "HWID NOT ALLOW CONTACT WITH YOUR CONFIG CREATOR", ShadowToast.getTextOfLatestToast());
        assertEquals("", Configstatics.configSocksIP.serSocksIP.Server);
    }

    @Test
    public void lockedConfigRefusesExportAndDebug() throws Exception {
        Activity main = creatorSetsUpServer("198.51.100.7:8080");
        Activity export = openExport(main);
        // Blocking only the password is enough for the loaded config to refuse both export and
        // debug.
        export.findViewById(R.id.chkBlockPassword).performClick();
        File locked = save(export, "cerrado");
        importFile(main, locked);
        assertTrue(Configstatics.configSocksIP.serSocksIP.LockPassword);

        shadowOf(main).clickMenuItem(R.id.exportConfig);
        assertEquals(main.getString(R.string.cannotExport), ShadowToast.getTextOfLatestToast());
        shadowOf(main).clickMenuItem(R.id.debug);
        assertEquals(main.getString(R.string.cannotDebug), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
