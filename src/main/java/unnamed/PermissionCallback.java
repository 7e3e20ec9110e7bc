package unnamed;

public interface PermissionCallback
{
    /** All the permissions asked for are granted. */
    void onGranted();
}
