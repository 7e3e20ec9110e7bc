package unnamed;

/**
 * STAND-IN for Facebook's error (Facebook SDK, a sign-in service not rebuilt here).
 */
public class nz extends RuntimeException
{
    public nz(String message)
    {
        super(message);
    }
}
