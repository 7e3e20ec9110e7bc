package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.util.Locale;

public class AppUtils
{
    public static void log(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static boolean isInternetConnected(Context context)
    {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static String getAppPackageName(Context context)
    {
        return context.getPackageName();
    }

    /** The language saved in the preferences ("lang"), else the device's. */
    public static String getLanguage(SharedPreferences prefs)
    {
        return prefs.getString("lang", Locale.getDefault().getLanguage());
    }

    /**
     * Opens a URL that is not a web page (tel:, mailto:, an app's scheme) in the app that takes it.
     *
     * @return true where the web view is not to load the URL
     */
    public static boolean handleUrlLoading(String url, Context context, WebView webView)
    {
        if (url.startsWith("http://") || url.startsWith("https://"))
        {
            return false;
        }
        try
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e)
        {
            log("handleUrlLoading", "no app for " + url);
        }
        return true;
    }

    /** Where the camera writes the photo that a page asked for. */
    public static File getPhotoFile()
    {
        return new File(Environment.getExternalStorageDirectory(), "Pictures/photo.jpg");
    }
}
