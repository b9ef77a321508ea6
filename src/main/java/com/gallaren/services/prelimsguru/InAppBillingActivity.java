/*
 * Shows whether the donation is paid, asking the billing client through donationStatus when the
 * page opens and again on each tap of the donate button. The tap puts the fresh answer both in the
 * status text and in a long toast. The page's only state is the one client it asks and the status
 * view that tap handlers update.
 */
package com.gallaren.services.prelimsguru;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import billing.BillingClient;

/**
 * The drawer's "donate" page: asks the billing service about the donation and says what it
 * answered.
 */
public class InAppBillingActivity extends AppCompatActivity {

    /**
     * One client per activity instance, created along with it and asked again on every status
     * check.
     */
    private final BillingClient billingClient = new BillingClient();
    private TextView statusTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Donate & Support");

        statusTextView = (TextView) findViewById(R.id.inAppBillingStatusTextView);
        // The status is filled in before any tap, so the page never opens with an empty status
        // line.
        statusTextView.setText(donationStatus());

        Button donateButton = (Button) findViewById(R.id.inAppBillingDonateButton);
        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is read once and that same string goes to both the text view and the
                // toast, so the two always agree.
                String status = donationStatus();
                statusTextView.setText(status);
                Toast.makeText(InAppBillingActivity.this, status, Toast.LENGTH_LONG).show();
            }
        });
    }

    private String donationStatus() {
        // Any answer other than purchased for DONATION_PRODUCT_ID falls through to the unpaid
        // message.
        if (billingClient.isPurchased(BillingClient.DONATION_PRODUCT_ID)) {
            return "Thank you for your donation!";
        }
        return "Donation not completed: the store reports it as unpaid.";
    }
}
