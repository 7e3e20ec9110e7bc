/*
 * Receives whether Google Pay can be used, or the API error from checking.
 */
package unnamed;

import com.google.android.gms.common.api.ApiException;

public interface GooglePayAvailabilityCallback
{
    void onResult(boolean isEnable);

    void onError(ApiException exception);
}
