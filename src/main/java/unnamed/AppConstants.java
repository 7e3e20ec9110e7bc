/*
 * Names the app's admin mode value, 1, as a shared constant.
 */
package unnamed;

public class AppConstants
{
    public static final int APP_ADMIN_MODE = 1;
}
