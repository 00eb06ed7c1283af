/*
 * Robolectric tests that drive SetFavoriteActivity and ChooseFavoriteMapActivity through their
 * views and check what is written to the favourites SharedPreferences file. setUp opens the same
 * preferences file the activity writes, so the assertions read the stored strings directly. Each
 * favourite is stored as a string under its name and is read back through the FavoritePoint(name,
 * string) constructor.
 */
package ru.obmeto.mocklocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ru.obmeto.mocklocations.models.FavoritePoint;
import ru.obmeto.mocklocations.ui.ChooseFavoriteMapActivity;
import ru.obmeto.mocklocations.ui.SetFavoriteActivity;

/**
 * Favourites: a point picked on the map is saved under a name and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private Application app;
    private SharedPreferences favorites;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the map source is set before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MapSource", "2").commit();
        favorites = app.getSharedPreferences(Files.FAVORITES, Context.MODE_PRIVATE);
    }

    /** The screen opened on a new point (nothing in the app opens it: README). */
    private SetFavoriteActivity favoriteScreen() {
        // Opens the screen on a FavoritePoint with an empty name at 0,0, which is how a new
        // favourite reaches it.
        return Screens.start(SetFavoriteActivity.class, new Intent(app, SetFavoriteActivity.class)
                .putExtra(SetFavoriteActivity.FAVORITE_POINT, new FavoritePoint("", new LatLng(0, 0), 0)));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void pointPickedOnTheMapIsSavedAndDeleted() {
        SetFavoriteActivity favorite = favoriteScreen();
        favorite.findViewById(R.id.bt_map_favorite).performClick();
        // The map button starts the picker for a result, and the recorded request holds the intent
        // needed to route that result back.
        ShadowActivity.IntentForResult pick = shadowOf(favorite).getNextStartedActivityForResult();
        ChooseFavoriteMapActivity chooseMap = Screens.start(ChooseFavoriteMapActivity.class, pick.intent);
        LatLng point = new LatLng(48.8584, 2.2945);
        // onMapClick is called directly instead of tapping the map view; it sets RESULT_OK and
        // finishes the picker.
        chooseMap.onMapClick(point);
        // receiveResult hands the picker's code and intent to the favourite screen's
        // onActivityResult, as the framework would once the picker finishes.
        shadowOf(favorite).receiveResult(pick.intent, shadowOf(chooseMap).getResultCode(), shadowOf(chooseMap).getResultIntent());
        assertEquals("48.8584", ((EditText) favorite.findViewById(R.id.ti_favorite_latitude)).getText().toString());
        type(favorite, R.id.ti_favorite_name, "Tower");
        favorite.findViewById(R.id.bt_save_favorite).performClick();
        assertTrue(favorite.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(favorite).getResultCode());
        // The string stored under "Tower" must turn back into exactly the LatLng picked, so the
        // coordinates survive the conversion to text and back.
        assertEquals(point, new FavoritePoint("Tower", favorites.getString("Tower", null)).getLatLng());

        // the screen opened on the saved point (its contract; no screen here lists favourites)
        FavoritePoint saved = shadowOf(favorite).getResultIntent().getParcelableExtra(SetFavoriteActivity.FAVORITE_POINT);
        // EDIT_MODE true opens the saved point for editing, which is the state in which the delete
        // button acts on the stored key.
        favorite = Screens.start(SetFavoriteActivity.class, new Intent(app, SetFavoriteActivity.class)
                .putExtra(SetFavoriteActivity.FAVORITE_POINT, saved).putExtra(SetFavoriteActivity.EDIT_MODE, true));
        assertEquals("Tower", ((EditText) favorite.findViewById(R.id.ti_favorite_name)).getText().toString());
        favorite.findViewById(R.id.bt_delete_favorite).performClick();
        assertTrue(favorite.isFinishing());
        // Deleting removes the key itself, not just its value.
        assertFalse(favorites.contains("Tower"));
    }

    @Test
    public void typedLatitudeOutOfRangeIsClamped() {
        SetFavoriteActivity favorite = favoriteScreen();
        type(favorite, R.id.ti_favorite_name, "North");
        type(favorite, R.id.ti_favorite_latitude, "95");
        type(favorite, R.id.ti_favorite_longitude, "200");
        favorite.findViewById(R.id.bt_save_favorite).performClick();
        // Latitude 95 is clamped to 90, while longitude 200 wraps to -160 (200 - 360), so the two
        // axes are handled differently.
        assertEquals(new LatLng(90, -160), new FavoritePoint("North", favorites.getString("North", null)).getLatLng());
    }

    @Test
    public void clearedLatitudeIsRefused() {
        SetFavoriteActivity favorite = favoriteScreen();
        type(favorite, R.id.ti_favorite_name, "Nowhere");
        type(favorite, R.id.ti_favorite_latitude, "");
        favorite.findViewById(R.id.bt_save_favorite).performClick();
        // An empty latitude is rejected with the fill-in-the-field toast, the screen stays open,
        // and nothing is stored under the name.
        assertEquals(app.getString(R.string.zapolny_pole), ShadowToast.getTextOfLatestToast());
        assertFalse(favorite.isFinishing());
        assertFalse(favorites.contains("Nowhere"));
    }
}
