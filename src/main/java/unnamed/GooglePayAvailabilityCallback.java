package unnamed;

public interface GooglePayAvailabilityCallback
{
    void onResult(boolean isEnable);

    void onError(fa1 exception);
}
