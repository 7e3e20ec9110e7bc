/*
 * Hosts one WebViewFragment in the content area. It forwards activity results to that fragment and
 * permission answers to PermissionRequester. On first creation it configures the fragment from the
 * intent's extras, defaulting to the "home" action, admin mode 0 and position -1. After recreation
 * the fragment manager already holds the restored fragment, so the extras are not read again.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The launcher: shows a WebViewFragment for the navigation action, admin mode and position of its intent.
 */
public class MainActivity extends FragmentActivity
{
    public static final String EXTRA_NAV_ACTION = "navAction";
    public static final String EXTRA_APP_ADMIN_MODE = "appAdminMode";
    public static final String EXTRA_POSITION = "position";

    private WebViewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        fragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null)
        {
            String action = getIntent().getStringExtra(EXTRA_NAV_ACTION);
            fragment = new WebViewFragment();
            fragment.setNavigation(action == null ? "home" : action, getIntent().getIntExtra(EXTRA_APP_ADMIN_MODE, 0));
            fragment.setPosition(getIntent().getIntExtra(EXTRA_POSITION, -1));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
        // Runs for both new and restored fragments; as the tests show, the fragment's toast bridge
        // shows nothing while this hint is false.
        fragment.setUserVisibleHint(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // the Google Pay and Facebook results: they were asked for by the activity, not the fragment
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionRequester ignores any request code other than its own.
        PermissionRequester.onRequestPermissionsResult(requestCode, grantResults);
    }
}
