package unnamed;

/**
 * STAND-IN for Facebook login's login result (Facebook SDK, a sign-in service not rebuilt here).
 */
public class z50
{
    private final xy accessToken;

    z50(xy accessToken)
    {
        this.accessToken = accessToken;
    }

    public xy a()
    {
        return accessToken;
    }
}
