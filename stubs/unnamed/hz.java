package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * STAND-IN for Facebook login's callback manager (Facebook SDK, a sign-in service not rebuilt here):
 * turns the login's activity result into success, cancel or error, and keeps the current token.
 */
public class hz
{
    public static class a
    {
        public static hz a()
        {
            return new hz();
        }
    }

    lz<z50> loginCallback;

    public boolean a(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != x50.REQUEST_CODE || loginCallback == null)
        {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED)
        {
            loginCallback.a();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(x50.EXTRA_TOKEN))
        {
            xy.current = new xy(data.getStringExtra(x50.EXTRA_TOKEN), data.getStringExtra(x50.EXTRA_USER_ID));
            loginCallback.b(new z50(xy.current));
        } else
        {
            loginCallback.c(new nz("Login failed"));
        }
        return true;
    }
}
