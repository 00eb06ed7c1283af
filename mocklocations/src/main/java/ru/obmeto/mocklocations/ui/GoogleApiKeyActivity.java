/*
 * Lets the user enter, test and keep the key used for directions requests. The field is filled
 * from preferences in onResume and written back in onPause, so the stored key follows the screen's
 * lifecycle; the OK button only closes the screen. The check button hands the typed key to an
 * AsyncTask. Its background step sends a fixed directions query, and its UI step parses the JSON
 * reply with getStatusServ and getErrorMessage to colour the status line and show the status and
 * error message.
 */
package ru.obmeto.mocklocations.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import ru.obmeto.mocklocations.R;
import ru.obmeto.mocklocations.core2016.DirectionsGoogle;
import ru.obmeto.mocklocations.core2016.HttpHelper;
import ru.obmeto.mocklocations.core2016.PrefHelper;
import ru.obmeto.mocklocations.core2016.RemouteHelper;

public class GoogleApiKeyActivity extends AppCompatActivity
        implements View.OnClickListener {
    private PrefHelper mPrefHelper;
    private RemouteHelper mRemouteHelper;
    private Activity activity;
    private EditText inputGoogleKey;
    private TextView statusTV;
    private TextView responseTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_google_api_key);
        mPrefHelper = new PrefHelper(this);
        mRemouteHelper = new RemouteHelper(null);
        TextView howGetKeyTextView;
        TextView googleMapsPlatformTextView;

        howGetKeyTextView = (TextView) findViewById(R.id.howGetKeyTextView);
        googleMapsPlatformTextView = (TextView) findViewById(R.id.google_maps_latform_textView);
        statusTV = (TextView) findViewById(R.id.status_text_view);
        Button checkKeyButton = (Button) findViewById(R.id.checkKeyButton);
        Button okKeyButton = (Button) findViewById(R.id.okKeyButton);
        inputGoogleKey = (EditText) findViewById(R.id.input_google_key_text_edit);
        responseTV = (TextView) findViewById(R.id.response_text_view);

        checkKeyButton.setOnClickListener(this);
        okKeyButton.setOnClickListener(this);


        // The link target comes from RemouteHelper under the name how_to_get_google_api_key, while
        // the visible text comes from string resources; Html.fromHtml turns the anchor into a link
        // span.
        String linkInstructions = "<a href=\""
                + mRemouteHelper.getString("how_to_get_google_api_key")
                + "\">"
                + getResources().getString(R.string.how_get_google_api_key)
                + "</a>";
        linkFronTextView(howGetKeyTextView, linkInstructions);


        String linkPlatform = "<a href=\"" + "https://cloud.google.com/maps-platform/" + "\">"
                + getResources().getString(R.string.google_maps_platform)
                + "</a>";
        linkFronTextView(googleMapsPlatformTextView, linkPlatform);

    }

    private void linkFronTextView(TextView textView, String html) {
        textView.setText(Html.fromHtml(html, null, null));
        textView.setLinksClickable(true);
        // Without LinkMovementMethod the span looks like a link but clicks on it do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the field on every pause, whether the screen is left by the OK button, Back or
        // another app; setApiKey drops values of 10 characters or fewer.
        setApiKey(inputGoogleKey.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already bound inputGoogleKey, so the field shows the stored key, or an
        // empty string when none was saved.
        String key = getApiKey();
        inputGoogleKey.setText(key);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.checkKeyButton) {
            // A new task is made per click because an AsyncTask instance can be executed only
            // once; the key is read here on the UI thread and passed as the single parameter.
            LaunchChekingKey laun = new LaunchChekingKey();
            laun.execute(inputGoogleKey.getText().toString());
        }
        if (v.getId() == R.id.okKeyButton) {
            activity.finish();
        }

    }

    private void setStatusTextInvalid() {
        String invalidKey = getResources().getString(R.string.key_is_invalid);
        statusTV.setTextColor(Color.RED);
        statusTV.setText(invalidKey);

    }

    private void setStatusTextServerIsNotAvailable() {
        String invalidKey = getResources().getString(R.string.server_is_not_available);
        statusTV.setTextColor(Color.RED);
        statusTV.setText(invalidKey);

    }

    private void setStatusTextOk() {
        String validKey = getResources().getString(R.string.key_is_working);
        statusTV.setTextColor(Color.GREEN);
        statusTV.setText(validKey);

    }

    private String responseString(String response) {
        return getStatusServ(response);

    }

    /**
     * For an empty or short entry the previous value stays stored, so the next onResume puts the
     * old key back in the field.
     */
    private void setApiKey(String key) {
        if (key.length() > 10) {
            // Stored in the default preferences; getApiKey must read from there under the same name.
            mPrefHelper.putString("GoogleDirectionsKey", key, true);
        }
    }

    private String getApiKey() {
        return mPrefHelper.getString("GoogleDirectionsKey", "", true);
    }

    /**
     * The endpoint comes from a preference that can override the default directions URL, followed
     * by a fixed origin and destination and the key; the body returned by HttpHelper.get is the
     * result. It runs from doInBackground, off the UI thread.
     */
    private String checkKey(String apikey) {
        boolean isOk = false;
        String url = mPrefHelper.getString(DirectionsGoogle.GOOGLE_DIRECTIONS_URL, "https://maps.googleapis.com/maps/api/directions/json", true)
                + "?origin=Disneyland&destination=Universal+Studios+Hollywood&key="
                + apikey;
        HttpHelper mHttpHelper = new HttpHelper(getApplicationContext());
        return mHttpHelper.get(url);
    }

    class LaunchChekingKey extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("")) {
                setStatusTextServerIsNotAvailable();
                return;
            }
            if (getStatusServ(s).equals("OK")) {
                setStatusTextOk();
            } else {
                setStatusTextInvalid();
            }

            String status = getStatusServ(s);
            String error = getErrorMessage(s);
            String text = "Status: " + status + "\n";
            if (!error.equals("")) {
                text = text + "Error message: " + error;
            }
            responseTV.setText(text);
        }

        @Override
        protected String doInBackground(String... strings) {

            return checkKey(strings[0]);
        }
    }

    /**
     * Returns "" when the reply is not valid JSON and "fallback" when it parses without a status
     * field; neither equals "OK", so the key is then reported as invalid.
     */
    private String getStatusServ(String response) {
        String statusCode = "";
        try {
            JSONObject json = new JSONObject(response);

            statusCode = json.optString("status", "fallback");

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return statusCode;
    }

    /**
     * Returns "" both for unparsable replies and for replies without error_message, which keeps
     * the error line out of the response text.
     */
    private String getErrorMessage(String response) {
        String status = "";
        try {
            JSONObject json = new JSONObject(response);
            status = json.optString("error_message", "");
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return status;
    }
}
