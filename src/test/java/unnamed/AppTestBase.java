/*
 * Base for Robolectric tests that launch MainActivity with PostShadow in place of WebView, so a
 * test can inspect what the page loaded or posted. A test builds an intent and calls start, then
 * reads the activity, web view and shadow through these helpers. The fields stay null until start
 * has run.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.monsterapp.view.Base.MyWebView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** Starts the app through MainActivity, as its launcher does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostShadow.class)
public abstract class AppTestBase
{
    ActivityController<MainActivity> controller;
    MainActivity activity;
    MyWebView webView;

    static Intent intent(String navAction, int appAdminMode)
    {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_NAV_ACTION, navAction)
                .putExtra(MainActivity.EXTRA_APP_ADMIN_MODE, appAdminMode);
    }

    static SharedPreferences prefs()
    {
        Context app = RuntimeEnvironment.getApplication();
        // The preferences file named by the KEY string resource, in private mode.
        return app.getSharedPreferences(app.getString(R.string.KEY), Context.MODE_PRIVATE);
    }

    void start(Intent intent)
    {
        // setup runs create, start and resume, so the fragment's web view exists before
        // findViewById.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
    }

    WebViewFragment fragment()
    {
        return (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    PostShadow web()
    {
        return Shadow.extract(webView);
    }
}
