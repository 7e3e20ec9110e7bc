package unnamed;

import org.json.JSONObject;

/**
 * STAND-IN for Facebook's graph response (Facebook SDK, a sign-in service not rebuilt here).
 */
public class xz
{
    private final JSONObject json;

    xz(JSONObject json)
    {
        this.json = json;
    }

    public JSONObject c()
    {
        return json;
    }
}
