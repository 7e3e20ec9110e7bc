/*
 * Tests how the app answers the page's file inputs, plus its JavaScript bridge for photos and
 * toasts. chooseFile opens the file chooser dialog and picks item 0, the system chooser, or item
 * 1, the camera, recording what the page's callback receives. A capture needs three permissions
 * and a camera app known to the package manager. Every path, cancels and refusals included, must
 * answer the page, with an empty array when nothing was chosen.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FileInputTest extends AppTestBase
{
    /**
     * Any content Uri works here, since it is only compared for equality.
     */
    private static final Uri IMAGE = Uri.parse("content://gallery/images/7");
    /**
     * answerPermissions pairs its results with these names by index, so the order matters.
     */
    private static final String[] CAMERA_PERMISSIONS = {
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    /**
     * What the page's file input callback last received; null before any answer.
     */
    private Uri[] pageReceived;

    /** A page's file input: the chooser dialog, then its item. */
    private void chooseFile(int item)
    {
        ValueCallback<Uri[]> callback = uris -> pageReceived = uris;
        web().getWebChromeClient().onShowFileChooser(webView, callback, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private Intent nextStarted()
    {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The user's answer to the permission request, as the system hands it back. */
    private void answerPermissions(int... results)
    {
        // Robolectric returns permission answers as the result of the system's request activity,
        // so they are fed back with the names and per-permission codes in the platform's extras.
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", CAMERA_PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void fileChooserHandsThePickedImageToThePage()
    {
        start(new Intent());

        chooseFile(0);
        assertEquals(Arrays.asList("File Chooser 文件選擇器", "Take Picture 拍照"),
                Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(IMAGE));
        assertArrayEquals(new Uri[]{IMAGE}, pageReceived);

        chooseFile(0);
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        // A cancelled chooser still answers the page, with an empty array rather than null.
        assertEquals(0, pageReceived.length);

        web().getWebChromeClient().onShowFileChooser(webView, uris -> pageReceived = uris, null);
        // Dismissing the dialog also answers the page; idling the main looper lets the cancel
        // listener run before the check.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pageReceived.length);
    }

    @Test
    public void takePictureCapturesIntoTheProviderUriOnceThePermissionsAreGranted()
    {
        // A fake camera activity, so the capture intent resolves.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        start(new Intent());
        // The capture must write to the photo file as exposed through this FileProvider authority.
        Uri photoUri = FileProvider.getUriForFile(activity, "unnamed.webshop.provider", AppUtils.getPhotoFile());

        // asked, denied: no capture, and the page's file input is answered
        chooseFile(1);
        assertArrayEquals(CAMERA_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // One refusal among three grants counts as denied.
        answerPermissions(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, pageReceived.length);

        // asked, granted: the capture writes to the provider's Uri, which the page receives
        chooseFile(1);
        answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        Intent capture = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(photoUri, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photoUri}, pageReceived);

        // granted before: the capture starts at once; cancelled, the page receives nothing
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_PERMISSIONS);
        // With the permissions already held no request is shown, so the next started activity is
        // the capture itself.
        chooseFile(1);
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals(0, pageReceived.length);

        // no camera app: the page's file input is answered
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeResolveInfosForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "camera");
        // Reset, so the check below proves the page was answered in this round.
        pageReceived = null;
        chooseFile(1);
        // Without a camera app no capture starts, yet the page still gets an empty array.
        assertEquals(0, pageReceived.length);
    }

    @Test
    public void choosePhotoHandsTheUriAndPathToThePage()
    {
        start(new Intent());
        // The cursor answers the media query for IMAGE with one DATA column holding the file path.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{"/sdcard/DCIM/7.jpg"}});
        shadowOf(activity.getContentResolver()).setCursor(IMAGE, cursor);

        ((WebViewFragment.AndroidJsBridge) web().getJavascriptInterface("Android")).choosePhoto();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(IMAGE));

        // The bridge loads two javascript: URLs, the Uri and then the path, each quoted as a JSON
        // string; only the last two loads are checked.
        int n = web().loadedUrls.size();
        assertEquals(Arrays.asList("javascript:setFileUri(" + JSONObject.quote(IMAGE.toString()) + ")", "javascript:setFilePath(" + JSONObject.quote("/sdcard/DCIM/7.jpg") + ")"),
                web().loadedUrls.subList(n - 2, n));
    }

    @Test
    public void showToastShowsTheTextWhileVisible()
    {
        start(new Intent());
        WebViewFragment.AndroidJsBridge bridge = (WebViewFragment.AndroidJsBridge) web().getJavascriptInterface("Android");

        bridge.showToast("Added to cart");
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());

        // Once the fragment is marked hidden showToast shows nothing, so the count stays at 1.
        fragment().setUserVisibleHint(false);
        bridge.showToast("Hidden");
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
