/*
 * Reads a colour resource by its name at run time, resolving the name to an id in the app's own
 * package.
 */
package unnamed;

import android.content.Context;

/**
 * The app's colours by name, from its resources.
 */
public class ColorProvider
{
    private final Context context;

    public ColorProvider(Context context)
    {
        this.context = context;
    }

    public int getColor(String name)
    {
        // An unknown name resolves to id 0, which getColor rejects with
        // Resources.NotFoundException.
        return context.getResources().getColor(
                context.getResources().getIdentifier(name, "color", context.getPackageName()), null);
    }
}
