package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

/**
 * STAND-IN for Google Pay's client (Google Play services), a billing service that is not served here.
 * It answers unpaid: Google Pay is not ready and no payment is made. Only a test's own call to
 * {@link #setReady} makes it ready; then a payment is asked for as an activity result, and only a test
 * delivers one, with the payment data's JSON under {@link #EXTRA_PAYMENT_DATA}.
 */
public class GooglePayClient
{
    public static final String ACTION_PAY = "com.google.android.gms.wallet.PAY";
    public static final String EXTRA_PAYMENT_DATA = "paymentData";

    private static boolean ready = false;

    private final Activity activity;

    public GooglePayClient(Activity activity)
    {
        this.activity = activity;
    }

    /** For tests only. */
    public static void setReady(boolean isReady)
    {
        ready = isReady;
    }

    public boolean isReadyToPay(JSONObject request) throws ApiException
    {
        if (!request.has("allowedPaymentMethods"))
        {
            throw new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "no allowedPaymentMethods"));
        }
        return ready;
    }

    public void loadPaymentData(JSONObject request, int requestCode) throws ApiException
    {
        if (!isReadyToPay(request))
        {
            throw new ApiException(new Status(CommonStatusCodes.ERROR, "Google Pay is not available"));
        }
        activity.startActivityForResult(new Intent(ACTION_PAY).putExtra("request", request.toString()), requestCode);
    }

    public static String getPaymentData(Intent data)
    {
        return data.getStringExtra(EXTRA_PAYMENT_DATA);
    }
}
