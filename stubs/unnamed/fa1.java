package unnamed;

/**
 * STAND-IN for Google Pay client's API exception (Google Play services, not served here).
 */
public class fa1 extends Exception
{
    public fa1(String message)
    {
        super(message);
    }
}
