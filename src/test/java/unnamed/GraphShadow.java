package unnamed;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Facebook's graph, which can't be reached here: a request gets the current user's id, as "me" does. */
@Implements(GraphRequest.class)
public class GraphShadow
{
    @RealObject
    private GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() throws JSONException
    {
        JSONObject me = new JSONObject().put("id", AccessToken.getCurrentAccessToken().getUserId());
        request.getCallback().onCompleted(new GraphResponse(request, null, me.toString(), me));
        return null;
    }
}
