/*
 * Opens the Donate screen from the launch drawer and checks that its status and toast follow only
 * what BillingClient reports as purchased, including after reopening. The purchase flag is static,
 * so it is cleared after every test.
 */
package com.gallaren.services.prelimsguru;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import billing.BillingClient;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    @After
    public void unpaid() {
        // Clears the static purchase flag so a paid state cannot carry into other tests.
        BillingClient.setPurchased(BillingClient.DONATION_PRODUCT_ID, false);
    }

    private static InAppBillingActivity openDonate() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return Screens.open(InAppBillingActivity.class, Screens.drawerItem(launch, "Donate"));
    }

    @Test
    public void donateStaysUnpaidUntilTheStoreHasThePurchase() {
        InAppBillingActivity activity = openDonate();
        TextView status = (TextView) activity.findViewById(R.id.inAppBillingStatusTextView);
        assertEquals("Donation not completed: the store reports it as unpaid.", status.getText().toString());
        activity.findViewById(R.id.inAppBillingDonateButton).performClick();
        // While unpaid, tapping Donate repeats the unpaid message as a toast and does not show
        // thanks.
        assertEquals("Donation not completed: the store reports it as unpaid.", ShadowToast.getTextOfLatestToast());

        BillingClient.setPurchased(BillingClient.DONATION_PRODUCT_ID, true);
        // A later tap picks up the purchase that the store now reports.
        activity.findViewById(R.id.inAppBillingDonateButton).performClick();
        assertEquals("Thank you for your donation!", status.getText().toString());
        // A newly opened Donate screen shows thanks too, so the state comes from the store, not
        // from the old screen.
        assertEquals("Thank you for your donation!",
                ((TextView) openDonate().findViewById(R.id.inAppBillingStatusTextView)).getText().toString());
    }
}
