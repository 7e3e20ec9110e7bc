package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;

/**
 * STAND-IN for Facebook login's login manager (Facebook SDK, a sign-in service not rebuilt here).
 * It logs nobody in by itself: o() asks for the login as an activity result, and only a test delivers
 * one: RESULT_OK with {@link #EXTRA_TOKEN} and {@link #EXTRA_USER_ID}, or RESULT_CANCELED.
 */
public class x50
{
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";

    private static final x50 instance = new x50();

    public static x50 e()
    {
        return instance;
    }

    /** Logs in with the read permissions given. */
    public void o(Activity activity, Collection<String> permissions)
    {
        Intent login = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(login, REQUEST_CODE);
    }

    /** Registers the login's callback with the callback manager that receives the activity result. */
    public void t(hz callbackManager, lz<z50> callback)
    {
        callbackManager.loginCallback = callback;
    }
}
