/*
 * Robolectric tests that start the main activity with a chosen intent, saved preferences or static
 * unread counters already in place, and then check what its web view fragment did. The checks
 * cover the URL the shadow web view loaded, its reload and go-back counts, the swipe-refresh
 * spinner, toasts and intents sent to other apps. Preferences and counters must be set before
 * start, because the assertions depend on the state the activity finds when it starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.monsterapp.utility.firebase.MyFirebaseMessagingService;
import com.monsterapp.utility.firebase.NotificationReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class WebViewFragmentTest extends AppTestBase
{
    /**
     * Start URL for the default language "en" with no route; tests also pass it as the page URL to
     * the client callbacks.
     */
    private static final String HOME = "http://localhost:8080/en/index.php?route=common/home";

    @Test
    public void startPageIsTheSiteForTheSavedLanguage()
    {
        // commit writes synchronously, so the language is stored before start runs.
        prefs().edit().putString("lang", "zh").commit();
        start(new Intent());
        assertEquals("http://localhost:8080/zh/index.php?route=common/home", web().getLastLoadedUrl());
    }

    @Test
    public void adminModeAddsTheTokenAndTalkManagerClearsNotifications()
    {
        prefs().edit().putString("admin_token", "t0k").commit();
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new Notification());
        // The counters are set to nonzero values so that the zeros asserted later show the
        // talkManager route reset them.
        MyFirebaseMessagingService.unreadCount = 3;
        NotificationReceiver.unreadCount = 2;

        start(intent("talkManager", AppConstants.APP_ADMIN_MODE));

        // The route is appended to the language base as a path, then "?appId=1&token=" plus the
        // saved token.
        assertEquals("http://localhost:8080/en/talkManager?appId=1&token=t0k", web().getLastLoadedUrl());
        // The notification posted above must be cancelled.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, MyFirebaseMessagingService.unreadCount);
        assertEquals(0, NotificationReceiver.unreadCount);
    }

    @Test
    public void adminModeWithoutTokenClosesTheActivity()
    {
        // No admin_token is saved here, so admin mode cannot build its URL and the activity
        // finishes.
        start(intent("home", AppConstants.APP_ADMIN_MODE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshReloadsOnlineAndStopsTheSpinnerOffline()
    {
        start(new Intent());
        SwipeRefreshLayout swipeRefresh = activity.findViewById(R.id.mPullRefreshView);

        fragment().onRefresh();
        assertEquals(1, web().getReloadInvocations());

        // A null active network counts as offline: the spinner is stopped and the reload count
        // stays at 1 from the online refresh.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        swipeRefresh.setRefreshing(true);
        fragment().onRefresh();
        assertFalse(swipeRefresh.isRefreshing());
        assertEquals(1, web().getReloadInvocations());
    }

    @Test
    public void pageProgressShowsTheSpinnerAndErrorsToastWhileVisible()
    {
        start(new Intent());
        SwipeRefreshLayout swipeRefresh = activity.findViewById(R.id.mPullRefreshView);
        WebViewClient client = web().getWebViewClient();

        client.onPageStarted(webView, HOME, null);
        assertTrue(swipeRefresh.isRefreshing());
        // onPageStarted injects a script that defines window.messageHandler.
        assertTrue(web().getLastEvaluatedJavascript().startsWith("window.messageHandler = {postMessage:"));
        client.onPageFinished(webView, HOME);
        assertFalse(swipeRefresh.isRefreshing());

        swipeRefresh.setRefreshing(true);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", HOME);
        assertFalse(swipeRefresh.isRefreshing());
        assertEquals("Opss!", ShadowToast.getTextOfLatestToast());

        fragment().setUserVisibleHint(false);
        // With the fragment hidden, this error shows no toast, so the count stays at the one toast
        // shown earlier.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", HOME);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void linksToOtherAppsOpenOutsideAndPagesLoadInside()
    {
        start(new Intent());
        WebViewClient client = web().getWebViewClient();

        // true means the web view does not load the tel: link; an ACTION_VIEW intent carries it
        // out and the loaded URL stays HOME.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0800123"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:0800123"), dial.getData());
        assertEquals(HOME, web().getLastLoadedUrl());

        // The client loads ordinary pages itself and still returns false.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/en/about"));
        assertEquals("http://localhost:8080/en/about", web().getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackInHistory()
    {
        start(new Intent());
        // Two history entries give the web view a page to go back to.
        shadowOf(webView).pushEntryToHistory(HOME);
        shadowOf(webView).pushEntryToHistory("http://localhost:8080/en/about");

        // the key listener that the real web view's key dispatch calls
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        // true means the back key was consumed.
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Runs whatever was posted to the main looper before goBack calls are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, web().getGoBackInvocations());
    }

    @Test
    public void reloadStartUrlLoadsTheStartPageAgain()
    {
        // Mode 0 is not admin mode; the "cart" route maps to index.php?route=checkout/cart.
        start(intent("cart", 0));
        // Loading another page first shows that reloadStartUrl really changes the URL.
        webView.loadUrl("http://localhost:8080/en/about");

        fragment().reloadStartUrl();

        assertEquals("http://localhost:8080/en/index.php?route=checkout/cart", web().getLastLoadedUrl());
    }

    @Test
    public void navigationAndAdminModeSurviveRecreation()
    {
        prefs().edit().putString("admin_token", "t0k").commit();
        start(intent("cart", AppConstants.APP_ADMIN_MODE));

        controller.recreate();
        // recreate destroys and rebuilds the activity, so the stored references are fetched again.
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);

        // The admin query is appended unchanged after the cart route's own query string.
        assertEquals("http://localhost:8080/en/index.php?route=checkout/cart?appId=1&token=t0k", web().getLastLoadedUrl());
    }
}
