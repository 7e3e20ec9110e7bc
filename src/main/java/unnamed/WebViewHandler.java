package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a web view's requests on the main thread: message 1 goes back.
 */
public class WebViewHandler extends Handler
{
    private final BackNavigable backNavigable;

    public WebViewHandler(BackNavigable backNavigable)
    {
        super(Looper.getMainLooper());
        this.backNavigable = backNavigable;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            backNavigable.goBack();
        }
    }
}
