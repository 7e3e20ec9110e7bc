package unnamed;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * The path of each navigation action's page, from the resources' nav_actions and nav_paths.
 */
public class NavUrlResolver
{
    private final Map<String, String> paths = new HashMap<>();

    public NavUrlResolver(Resources resources)
    {
        String[] actions = resources.getStringArray(R.array.nav_actions);
        String[] urlPaths = resources.getStringArray(R.array.nav_paths);
        for (int i = 0; i < actions.length; i++)
        {
            paths.put(actions[i], urlPaths[i]);
        }
    }

    public String getUrlPath(String action)
    {
        return paths.get(action);
    }
}
