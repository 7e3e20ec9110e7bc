/*
 * Tests the Google Pay messages the page sends through the bridge named "object", and the replies
 * the app evaluates as window.messageHandler.receiveAppMessage(name, jsonString).
 * GooglePayClient's static ready flag decides availability. A payment runs from doGooglePay
 * through the started payment activity and its result to a resultGooglePay reply. That reply holds
 * a status, an error code and, on success, the token's fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GooglePayTest extends AppTestBase
{
    /**
     * An order with all three keys the payment request reads.
     */
    private static final String ORDER = "{\"total\":\"12.50\",\"merchant_id\":\"M1\",\"merchant_name\":\"Shop\"}";

    /** What the page's messageHandler received last, under its name. */
    private JSONObject pageReceived(String name) throws Exception
    {
        // The reply's second argument is a quoted JSON string, so the slice drops the call prefix
        // and the closing ");", the tokener unquotes it, and the text is parsed again as an
        // object.
        String js = web().getLastEvaluatedJavascript();
        String call = "window.messageHandler.receiveAppMessage('" + name + "', ";
        assertTrue(js, js.startsWith(call) && js.endsWith(");"));
        return new JSONObject((String) new JSONTokener(js.substring(call.length(), js.length() - 2)).nextValue());
    }

    private void postMessage(String function, String data) throws Exception
    {
        ((WebViewFragment.GooglePayJsBridge) web().getJavascriptInterface("object")).doSomethingInMyApp(function, data);
    }

    @Test
    public void checkGooglePayAnswersWhetherItIsReady() throws Exception
    {
        start(new Intent());
        GooglePayClient.setReady(false);
        postMessage("checkGooglePay", "{}");
        assertFalse(pageReceived("isGooglePayEnable").getBoolean("return_data"));

        GooglePayClient.setReady(true);
        postMessage("checkGooglePay", "{}");
        assertTrue(pageReceived("isGooglePayEnable").getBoolean("return_data"));
    }

    @Test
    public void doGooglePayWithoutAllParamsShowsTheError() throws Exception
    {
        start(new Intent());
        // merchant_name is missing, which shows the error_google_pay_param toast.
        postMessage("doGooglePay", "{\"total\":\"12.50\",\"merchant_id\":\"M1\"}");
        assertEquals(activity.getString(R.string.error_google_pay_param), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPaymentHandsTheTokenToThePage() throws Exception
    {
        start(new Intent());
        GooglePayClient.setReady(true);
        postMessage("doGooglePay", ORDER);

        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The payment activity receives the whole request JSON as its "request" extra.
        JSONObject request = new JSONObject(pay.getStringExtra("request"));
        assertEquals("12.50", request.getJSONObject("transactionInfo").getString("totalPrice"));
        assertEquals("Shop", request.getJSONObject("merchantInfo").getString("merchantName"));

        // The token is itself JSON, and its signedMessage is a JSON string nested inside it.
        String token = "{\"protocolVersion\":\"ECv2\",\"signature\":\"sig\",\"signedMessage\":\"{\\\"tag\\\":\\\"t1\\\"}\"}";
        JSONObject paymentData = new JSONObject().put("paymentMethodData",
                new JSONObject().put("tokenizationData", new JSONObject().put("token", token)));
        shadowOf(activity).receiveResult(pay, Activity.RESULT_OK,
                new Intent().putExtra(GooglePayClient.EXTRA_PAYMENT_DATA, paymentData.toString()));

        JSONObject result = pageReceived("resultGooglePay").getJSONObject("return_data");
        assertTrue(result.getBoolean("status"));
        // Even on success the error field carries a code, PAY_SUCCESS.
        assertEquals("PAY_SUCCESS", result.getString("error"));
        assertEquals("ECv2", result.getString("protocolVersion"));
        assertEquals("sig", result.getString("signature"));
        // signedMessage reaches the page as an object, so the app parses that inner string as
        // well.
        assertEquals("t1", result.getJSONObject("signedMessage").getString("tag"));
    }

    @Test
    public void cancelledOrUnavailablePaymentTellsThePageWhy() throws Exception
    {
        start(new Intent());
        GooglePayClient.setReady(true);
        postMessage("doGooglePay", ORDER);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        JSONObject result = pageReceived("resultGooglePay").getJSONObject("return_data");
        assertFalse(result.getBoolean("status"));
        assertEquals("PAY_CANCELED", result.getString("error"));

        GooglePayClient.setReady(false);
        postMessage("doGooglePay", ORDER);
        // When the client is not ready, the client's exception message reaches the page unchanged
        // as the error.
        assertEquals("13: Google Pay is not available", pageReceived("resultGooglePay").getJSONObject("return_data").getString("error"));
    }
}
