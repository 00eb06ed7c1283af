/*
 * Edits one favorite point. The caller passes a FavoritePoint under FAVORITE_POINT and a flag
 * under EDIT_MODE, and the form shows the point's name, latitude and longitude. The map button
 * opens ChooseFavoriteMapActivity for a result and puts the chosen position into the point. Save
 * builds a new point from the fields, stores it through Files and returns it; delete removes the
 * stored point by name; cancel returns RESULT_CANCELED. Every button except the map one finishes
 * the screen.
 */
package ru.obmeto.mocklocations.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;

import ru.obmeto.mocklocations.Files;
import ru.obmeto.mocklocations.R;
import ru.obmeto.mocklocations.models.FavoritePoint;

public class SetFavoriteActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int REQUEST_CODE = 4578;
    public static final String EDIT_MODE = "edit_mode";
    public static String FAVORITE_POINT = "favorite_point";
    private TextInputEditText tiLongitude;
    private TextInputEditText tiLatitude;
    private TextInputEditText tiName;
    private Button btSave;
    private Button btDelete;
    private Button btCalcel;
    private Button btMap;
    private FavoritePoint favoritePoint;
    private Files myFiles;
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_favorites_win);
        tiName = findViewById(R.id.ti_favorite_name);
        tiLatitude = findViewById(R.id.ti_favorite_latitude);
        tiLongitude = findViewById(R.id.ti_favorite_longitude);
        btSave = findViewById(R.id.bt_save_favorite);
        btDelete = findViewById(R.id.bt_delete_favorite);
        btCalcel = findViewById(R.id.bt_cancel_favorite);
        btMap = findViewById(R.id.bt_map_favorite);
        btSave.setOnClickListener(this);
        btDelete.setOnClickListener(this);
        btCalcel.setOnClickListener(this);
        btMap.setOnClickListener(this);
        myFiles = new Files(this);
        // Must run before fillLabels, which dereferences favoritePoint; an intent without
        // FAVORITE_POINT leaves it null and fillLabels then throws.
        getIntentData();
        fillLabels();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5467: request code used when opening the map picker
        if (requestCode == 5467) {
            if (resultCode == RESULT_OK) {
                onPointSelected(data);
            }
        }
    }

    /**
     * Resets all three fields from favoritePoint, so a name typed but not saved before picking on
     * the map is replaced by the stored name.
     */
    private void fillLabels() {
        tiName.setText(favoritePoint.getName());
        tiLatitude.setText(favoritePoint.getLatLng().latitude + "");
        tiLongitude.setText(favoritePoint.getLatLng().longitude + "");
    }

    private void getIntentData() {
        Intent intent = getIntent();
        favoritePoint = intent.getParcelableExtra(FAVORITE_POINT);
        editMode = intent.getBooleanExtra(EDIT_MODE, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save_favorite:
                onSaveButtonClick();
                break;
            case R.id.bt_delete_favorite:
                onDeleteButtonClick();
                break;
            case R.id.bt_cancel_favorite:
                onCancelButtonClick();
                break;
            case R.id.bt_map_favorite:
                onMapButtonClick();
                break;
            default:
        }
    }

    private void onMapButtonClick() {
        Intent intent = new Intent(this, ChooseFavoriteMapActivity.class);
        // Must match the code tested in onActivityResult; a result with any other code is ignored.
        startActivityForResult(intent, 5467);
    }

    private void onPointSelected(Intent data) {
        // Reads the LatLng the map screen returns under choose_location; only the position
        // changes, the name stays.
        LatLng position = data.getParcelableExtra("choose_location");
        favoritePoint.setLatLng(position);
        fillLabels();
    }

    private void onCancelButtonClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onDeleteButtonClick() {
        // Removes by the name the point arrived with, not the text now in the name field. The
        // result carries no FAVORITE_POINT extra, which lets a caller tell it apart from a save.
        myFiles.deleteFavoritePoint(favoritePoint.getName());
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void onSaveButtonClick() {
        String favoriteName = tiName.getText().toString();
        double latitude, longitude;
        // A cleared field or text that is not a number is refused and the screen stays open.
        try {
            // Double.valueOf trims surrounding whitespace but rejects a comma decimal separator,
            // so "55,75" shows the toast.
            latitude = Double.valueOf(tiLatitude.getText().toString());
            longitude = Double.valueOf(tiLongitude.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.zapolny_pole, Toast.LENGTH_LONG).show();
            return;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        // Current time in milliseconds since the epoch, stored with the new point.
        long time = Calendar.getInstance().getTime().getTime();
        // This local shadows the field; this.favoritePoint below still refers to the point
        // received in the intent.
        FavoritePoint favoritePoint = new FavoritePoint(favoriteName, latLng, time);
        Intent returnIntent = new Intent();
        returnIntent.putExtra(FAVORITE_POINT, favoritePoint);
        if (editMode) {
            // The old entry is deleted under its original name before saving, so a rename replaces
            // the entry instead of adding a second one; outside edit mode the point is only added.
            myFiles.deleteFavoritePoint(this.favoritePoint.getName());
        }
        myFiles.saveFavoritePoint(favoritePoint);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
