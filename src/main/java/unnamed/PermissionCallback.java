package unnamed;

public interface PermissionCallback
{
    /** All the permissions asked for are granted. */
    void onGranted();

    /** At least one of the permissions asked for is refused. */
    void onDenied();
}
