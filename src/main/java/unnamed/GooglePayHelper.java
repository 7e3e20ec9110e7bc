package unnamed;

import android.content.Intent;

import org.json.JSONObject;

public interface GooglePayHelper
{
    void checkAvailability(GooglePayAvailabilityCallback callback);

    /** Starts the payment of a page's total, merchant_id and merchant_name; its result comes to handleActivityResult. */
    void requestPayment(JSONObject data, GooglePayResultCallback callback);

    void handleActivityResult(int resultCode, Intent data, GooglePayResultCallback callback);
}
