/*
 * Shadows WebView so tests can see navigation. Each loadUrl is added in order to loadedUrls before
 * Robolectric's own handling. postUrl only keeps the latest URL and its body, decoded with the
 * default charset, and loads nothing.
 */
package unnamed;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's web view, recording every URL loaded and the last POST too. */
@Implements(WebView.class)
public class PostShadow extends ShadowWebView
{
    final List<String> loadedUrls = new ArrayList<>();
    String postedUrl;
    String postedData;

    @Override
    @Implementation
    protected void loadUrl(String url)
    {
        loadedUrls.add(url);
        super.loadUrl(url);
    }

    @Implementation
    protected void postUrl(String url, byte[] postData)
    {
        postedUrl = url;
        postedData = new String(postData);
    }
}
