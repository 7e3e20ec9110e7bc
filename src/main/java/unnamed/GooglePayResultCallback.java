package unnamed;

public interface GooglePayResultCallback
{
    /**
     * @param result  true when paid
     * @param message the payment token's JSON when paid, else what went wrong
     */
    void onResult(boolean result, String message);
}
