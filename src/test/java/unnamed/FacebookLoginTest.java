/*
 * Tests the Facebook login path. When the page navigates to Facebook's OAuth dialog, the web view
 * client blocks it and the activity starts Facebook's login instead. logIn fakes the user's answer
 * by handing back a token result for the started request, and GraphShadow answers the user query
 * with id 42. The tests check what the app then posts to the site's facebook_login route.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = GraphShadow.class, instrumentedPackages = "com.facebook")
public class FacebookLoginTest extends AppTestBase
{
    private static final String OAUTH = "https://www.facebook.com/v9.0/dialog/oauth?client_id=1";

    /** The page goes to Facebook's OAuth dialog: the app logs in instead, and the user answers. */
    private void logIn(int resultCode)
    {
        // true means the web view was told not to load the OAuth page itself.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, OAUTH));
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result must carry the same request the login started with, so it is read back from
        // the started intent.
        LoginClient.Request request = login.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("fb-token", "0", "42", Arrays.asList("public_profile"), null, null,
                AccessTokenSource.WEB_VIEW, null, null, null);
        shadowOf(activity).receiveResult(login, resultCode,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
    }

    @Test
    public void loginPostsTheUserToTheSite()
    {
        start(new Intent());
        logIn(Activity.RESULT_OK);

        assertTrue(web().loadedUrls.stream().noneMatch(OAUTH::equals));
        // With no navigation action the route follows the language URL directly, and the body
        // carries the user id and token.
        assertEquals("http://localhost:8080/en/index.php?route=account/facebook_login", web().postedUrl);
        assertEquals("fbId=42&fbToken=fb-token", web().postedData);
    }

    @Test
    public void cancelledLoginPostsNothingAndAPageWithoutRouteGetsOne()
    {
        start(intent("talkManager", 0));
        logIn(Activity.RESULT_CANCELED);
        // A cancelled login posts nothing, yet a later login in the same activity still works.
        assertNull(web().postedUrl);

        logIn(Activity.RESULT_OK);
        // The route is appended to the talkManager page's path rather than to the site root.
        assertEquals("http://localhost:8080/en/talkManager/index.php?route=account/facebook_login", web().postedUrl);
    }
}
