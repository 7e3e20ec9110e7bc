/*
 * Builds Google Pay request JSON for card payments and hands it to GooglePayClient.
 * checkAvailability asks the client whether the base request can be paid. requestPayment adds
 * gateway tokenization, the page's total and the merchant name to a fresh base, then starts the
 * payment screen. That outcome arrives only later, when the activity's result is passed to
 * handleActivityResult, which pulls out the token.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Pay through its client: card payments, tokenized for the gateway in the resources.
 */
public class GooglePayHelperImpl implements GooglePayHelper
{
    /**
     * The payment screen is started under this code, so a result carrying it belongs to
     * handleActivityResult.
     */
    public static final int PAYMENT_REQUEST_CODE = 991;

    private final Activity activity;
    private final GooglePayClient client;

    public GooglePayHelperImpl(Activity activity)
    {
        this.activity = activity;
        this.client = new GooglePayClient(activity);
    }

    /**
     * Each call returns a new object, so requestPayment can add its fields without touching what
     * checkAvailability sends.
     */
    private JSONObject baseRequest() throws JSONException
    {
        JSONObject card = new JSONObject()
                .put("type", "CARD")
                .put("parameters", new JSONObject()
                        .put("allowedAuthMethods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                        .put("allowedCardNetworks", new JSONArray().put("MASTERCARD").put("VISA")));
        return new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0)
                .put("allowedPaymentMethods", new JSONArray().put(card));
    }

    @Override
    public void checkAvailability(GooglePayAvailabilityCallback callback)
    {
        try
        {
            callback.onResult(client.isReadyToPay(baseRequest()));
        } catch (ApiException e)
        {
            callback.onError(e);
        } catch (JSONException e)
        {
            // A JSON building error is wrapped as a DEVELOPER_ERROR ApiException, so the callback
            // has one error type.
            callback.onError(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, e.getMessage())));
        }
    }

    @Override
    public void requestPayment(JSONObject data, GooglePayResultCallback callback)
    {
        try
        {
            JSONObject request = baseRequest();
            // Index 0 is the single CARD method that baseRequest puts in the array.
            request.getJSONArray("allowedPaymentMethods").getJSONObject(0)
                    .put("tokenizationSpecification", new JSONObject()
                            .put("type", "PAYMENT_GATEWAY")
                            .put("parameters", new JSONObject()
                                    .put("gateway", activity.getString(R.string.google_pay_gateway))
                                    .put("gatewayMerchantId", data.getString("merchant_id"))));
            // The page's total string, such as "12.50", is passed on as is, while the currency
            // comes from resources.
            request.put("transactionInfo", new JSONObject()
                    .put("totalPrice", data.getString("total"))
                    .put("totalPriceStatus", "FINAL")
                    .put("currencyCode", activity.getString(R.string.google_pay_currency)));
            request.put("merchantInfo", new JSONObject().put("merchantName", data.getString("merchant_name")));
            // Returning here only means the screen was started; the callback hears nothing until
            // handleActivityResult.
            client.loadPaymentData(request, PAYMENT_REQUEST_CODE);
        } catch (JSONException | ApiException e)
        {
            // A missing merchant_id, total or merchant_name throws JSONException above, so the
            // callback gets false with its message.
            callback.onResult(false, e.getMessage());
        }
    }

    @Override
    public void handleActivityResult(int resultCode, Intent data, GooglePayResultCallback callback)
    {
        if (resultCode != Activity.RESULT_OK)
        {
            // RESULT_CANCELED becomes PAY_CANCELED; any other non-OK code becomes PAY_ERROR.
            callback.onResult(false, resultCode == Activity.RESULT_CANCELED ? "PAY_CANCELED" : "PAY_ERROR");
            return;
        }
        try
        {
            JSONObject paymentData = new JSONObject(GooglePayClient.getPaymentData(data));
            // The token is itself a JSON string and is passed on unparsed.
            callback.onResult(true, paymentData.getJSONObject("paymentMethodData")
                    .getJSONObject("tokenizationData").getString("token"));
        } catch (JSONException e)
        {
            callback.onResult(false, e.getMessage());
        }
    }
}
