/*
 * Screen that sells the full version. It picks its message from the launch extra, starts the
 * billing repository with this activity and waits for billing to report the full version. The
 * listener is registered right after startWork and is the only path to the thank-you screen. On a
 * true report it stores the flag in Files, sends the purchase broadcast, opens the thank-you
 * screen and closes.
 */
package ru.obmeto.mocklocations;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;

import ru.obmeto.mocklocations.core2016.BillingRepository;
import ru.obmeto.mocklocations.ui.ThankYouPurchaseActivity;

/**
 * Buys the full version. Extra "nameextra" says why it opened: 0 a route start that needs the
 * full version, 1 the menu, 3 the end of a trial. Once billing reports the full version, it is
 * saved, the ads go and the thank-you screen opens.
 */
public class PurchaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_win);
        // Any value other than 0 or 3 shows the full-version text, including a missing extra,
        // which defaults to 1.
        int nameExtra = getIntent().getIntExtra("nameextra", 1);
        ((TextView) findViewById(R.id.purchase_text)).setText(nameExtra == 0 ? R.string.purchase_need_full
                : nameExtra == 3 ? R.string.purchase_trial_over : R.string.purchase_full_version);

        final Files files = new Files(getApplicationContext());
        final BillingRepository repository = BillingRepository.Companion.getInstance(getApplication());
        repository.startWork(this);
        repository.setOnLoadFullVersionListener(new BillingRepository.OnLoadFullVersionListener() {
            @Override
            public void onLoadFullVersion(boolean isFullVersion, Purchase purchase) {
                // A false report leaves the screen open, so the user can still buy or cancel.
                if (!isFullVersion) return;
                files.SaveIsFullVersion(1);
                // Custom broadcast action that announces the purchase to any registered receiver.
                sendBroadcast(new Intent("ru.obmeto.mocklocations.bayapp"));
                startActivity(new Intent(PurchaseActivity.this, ThankYouPurchaseActivity.class));
                // finish removes this screen, so going back from the thank-you screen does not
                // return to the offer.
                finish();
            }
        });

        findViewById(R.id.purchase_buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repository.buyFullVersion(PurchaseActivity.this);
            }
        });
        findViewById(R.id.purchase_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
