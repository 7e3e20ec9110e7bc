package unnamed;

/**
 * STAND-IN for Facebook's access token (Facebook SDK, a sign-in service not rebuilt here).
 */
public class xy
{
    static xy current;

    private final String token;
    final String userId;

    xy(String token, String userId)
    {
        this.token = token;
        this.userId = userId;
    }

    /** The current token. */
    public static xy d()
    {
        return current;
    }

    public String v()
    {
        return token;
    }
}
