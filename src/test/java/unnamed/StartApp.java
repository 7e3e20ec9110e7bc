package unnamed;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app under Robolectric, as a user does, and prints the URL its web view loaded.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
