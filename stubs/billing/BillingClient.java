// Stand-in for the app-store billing service: answers unpaid; only a test's own call may set a purchase.
package billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Answers whether a product has been paid for. No store is reached: every product is unpaid
 * unless a test has called setPurchased for it.
 */
public class BillingClient {

    public static final String DONATION_PRODUCT_ID = "donation";

    private static final Set<String> purchasedProducts = new HashSet<>();

    /** For tests only: records (or clears) a purchase of the product. */
    public static synchronized void setPurchased(String productId, boolean purchased) {
        if (purchased) {
            purchasedProducts.add(productId);
        } else {
            purchasedProducts.remove(productId);
        }
    }

    /** Whether the product has been paid for. */
    public synchronized boolean isPurchased(String productId) {
        return productId != null && purchasedProducts.contains(productId);
    }
}
