/*
 * Requests a set of runtime permissions and reports one combined outcome. If every permission is
 * already held, request calls onGranted at once. Otherwise it stores the callback in a single
 * static slot and asks for the whole array. The activity must forward the answer, which clears the
 * slot and reports denied if any result is not granted.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks the user for permissions that are not granted yet; the activity hands the answer to
 * {@link #onRequestPermissionsResult}.
 */
public class PermissionRequester
{
    public static final int REQUEST_CODE = 5000;

    private static PermissionCallback pendingCallback;

    public static void request(Context context, String[] permissions, String rationaleTitle, String rationaleMessage,
                               PermissionCallback callback)
    {
        for (String permission : permissions)
        {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
            {
                // Only one request can be pending; a second request before the answer replaces the
                // first callback, which then never fires.
                pendingCallback = callback;
                // The context must be an Activity or this cast throws, and the whole array is
                // asked for, including permissions already held.
                ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
                return;
            }
        }
        callback.onGranted();
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults)
    {
        if (requestCode != REQUEST_CODE || pendingCallback == null)
        {
            return;
        }
        PermissionCallback callback = pendingCallback;
        // The slot is cleared before calling back, so a repeated result is ignored and the
        // callback can start a new request.
        pendingCallback = null;
        if (grantResults.length == 0)
        {
            // the request was interrupted: nothing is granted
            callback.onDenied();
            return;
        }
        for (int result : grantResults)
        {
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                callback.onDenied();
                return;
            }
        }
        callback.onGranted();
    }
}
