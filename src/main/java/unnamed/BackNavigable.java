package unnamed;

/**
 * A screen that can go back a step, as the back key asks.
 */
public interface BackNavigable
{
    void goBack();
}
