package unnamed;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for Facebook's graph request (Facebook SDK, a sign-in service not rebuilt here): the "me"
 * request, which answers with its token's user id.
 */
public class uz
{
    public interface d
    {
        void a(JSONObject object, xz response);
    }

    private final xy accessToken;
    private final d callback;

    private uz(xy accessToken, d callback)
    {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** The "me" request. */
    public static uz z(xy accessToken, d callback)
    {
        return new uz(accessToken, callback);
    }

    /** Its parameters: the stand-in knows only the user's id, whatever fields they ask for. */
    public void F(Bundle parameters)
    {
    }

    /** Runs it. */
    public void j()
    {
        try
        {
            JSONObject me = new JSONObject().put("id", accessToken.userId);
            callback.a(me, new xz(me));
        } catch (JSONException e)
        {
            throw new nz(e.getMessage());
        }
    }
}
