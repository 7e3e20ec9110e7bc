/*
 * Hosts a pull-to-refresh WebView that opens a start page built from a navigation action, the
 * saved language and, in admin mode, an app id and admin token, and links that page to native
 * features. Page scripts reach the app through the injected window.messageHandler, which forwards
 * to the "object" bridge, and get replies back as DOM CustomEvents fired through
 * evaluateJavascript. File inputs go through a chooser dialog to the gallery or camera, and every
 * activity result returns through onActivityResult, sorted by request code, to answer the stored
 * filePathCallback. An intercepted Facebook OAuth URL starts native login, whose id and token are
 * POSTed back to the server. setNavigation must run before onActivityCreated, which reads
 * navAction to build the first URL.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appkuma.como.library.App;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.api.ApiException;
import com.monsterapp.utility.firebase.MyFirebaseMessagingService;
import com.monsterapp.utility.firebase.NotificationReceiver;
import com.monsterapp.view.Base.MyWebView;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its host's refresh listener and back-navigation target; the back key is also handled
 * inside the view through the key listener and handler set in onCreateView.
 */
public class WebViewFragment extends BaseFragment
implements SwipeRefreshLayout.OnRefreshListener, BackNavigable
{
    /**
     * Key that navUrlResolver turns into the path of the start URL; it is saved and restored with
     * the instance state so a recreated fragment opens the same page.
     */
    private String navAction;
    /**
     * Compared with AppConstants.APP_ADMIN_MODE; when they match, every start URL gets appId and
     * admin token query parameters.
     */
    private int appAdminMode;

    /**
     * Must be called before onActivityCreated, which builds the start URL from these values; after
     * recreation the saved Bundle supplies them instead.
     */
    public void setNavigation(String action, int mode)
    {
        navAction = action;
        appAdminMode = mode;
    }

    /**
     * Dialog labels; the click handler compares the chosen label with index 0 (gallery) and index
     * 1 (camera), so their order picks the action.
     */
    private String[] chooserOptions = new String[] {
            "File Chooser 文件選擇器",
            "Take Picture 拍照"
    };

    /**
     * The camera result comes back under this code; each request code here and below is distinct
     * so onActivityResult can tell the results apart.
     */
    private int thumbnailRequestCode = 4000;
    /**
     * Code for the photo pick started by the page through AndroidJsBridge.choosePhoto.
     */
    private int pickPhotoRequestCode = 100;

    private String appId;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * -1 means no position was set; the value is only stored and restored, never read for layout
     * here.
     */
    private int position = -1;


    private SharedPreferences prefs;

    private ColorProvider colorProvider;

    private UrlBuilder urlBuilder;

    private NavUrlResolver navUrlResolver;

    private View rootView;

    private MyWebView webView;
    /**
     * Start URL computed in onActivityCreated; onRefresh posts to it rather than to the page shown
     * now, and it stays null until then.
     */
    private String currentUrl;


    private String logTag = "WebView";
    /**
     * Set from setUserVisibleHint; toasts are gated on it so a fragment kept off screen shows no
     * messages.
     */
    private boolean isVisible = false;

    /**
     * Null until facebookLogin runs; onActivityResult forwards results to it only once it exists.
     */
    private CallbackManager callbackManager;

    private GooglePayHelper gPay;

    /**
     * Defines window.messageHandler: postMessage calls the "object" bridge's doSomethingInMyApp
     * with the data JSON-stringified, and receiveAppMessage parses a JSON string and fires a
     * CustomEvent of that name. Example: receiveAppMessage('isGooglePayEnable',
     * '{"return_data":true}') fires event isGooglePayEnable with detail {return_data: true}.
     */
    private String messageHandlerScript = "window.messageHandler = {postMessage: function(functionString, data) {object.doSomethingInMyApp(functionString, JSON.stringify(data));} ,receiveAppMessage: function(functionString, data) {var e = new CustomEvent(functionString, { 'detail': JSON.parse(data) });window.dispatchEvent(e);}}";

    public WebViewFragment()
    {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Kept for the toast checks in the WebViewClient and in AndroidJsBridge.showToast.
        isVisible = isVisibleToUser;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AppUtils.log(logTag, "onResume");
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onActivityCreated, or the restored fragment
        // loses its page settings.
        outState.putInt("mPos", position);
        outState.putInt("appadminmode", appAdminMode);
        outState.putString("navAction", navAction);
    }

    @Override
    public void onRefresh()
    {
        // When offline the page is left as is and only the spinner is stopped.
        boolean isInternetConnected = AppUtils.isInternetConnected(getActivity());
        if (isInternetConnected)
        {
            // For this one package name the refresh re-POSTs the start URL with appId and
            // vendorId; every other package reloads the page now shown.
            switch (AppUtils.getAppPackageName(getActivity()))
            {
                case "com.appkuma.retailcompany.idnshopcom":
                    String vendorId = prefs.getString("vendorID", "");
                    if (currentUrl != null)
                    {
                        // Form-encoded body, e.g. appId=A1&vendorId=V7; values are joined as they
                        // are, without URL encoding.
                        String postData = "appId=" + App.appId + "&vendorId=" + vendorId;
                        webView.postUrl(currentUrl, postData.getBytes());
                    }
                    break;
                default:
                    // reload current URL.
                    webView.reload();
                    break;
            }
        } else
        {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void goBack()
    {
        // Walks back through the WebView's own history.
        webView.goBack();
    }

    /**
     * Asks for camera and storage permissions, then starts the camera so it writes the full image
     * to a FileProvider URI for AppUtils.getPhotoFile(); the result returns under
     * thumbnailRequestCode. Each failure path calls cancelFileChooser so the pending file input
     * still gets an answer.
     */
    private void startCameraCapture()
    {
        try {
            String[] cameraPermissions = new String[]{
                    "android.permission.CAMERA",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
            };

            PermissionRequester.request(
                    getActivity(),
                    cameraPermissions,
                    null,
                    null,
                    new PermissionCallback()
                    {
                        @Override
                        public void onGranted()
                        {
                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Ensure that there's a camera activity to handle the intent
                            if (captureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                try {
                                    // The authority is the package name plus ".provider" and must
                                    // match a FileProvider authority registered for the app, or
                                    // getUriForFile throws and the chooser is cancelled.
                                    Uri imageUri = FileProvider.getUriForFile(getActivity(),
                                            getActivity().getPackageName() + ".provider",
                                            AppUtils.getPhotoFile());

                                    AppUtils.log("imageUri", "" + imageUri);

                                    // With EXTRA_OUTPUT the camera writes to this URI; the result
                                    // branch rebuilds the same URI from the same file instead of
                                    // reading the returned intent.
                                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    startActivityForResult(captureIntent, thumbnailRequestCode);
                                    // Returning here skips the cancel below; it is reached only
                                    // once the camera was started.
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reached when no camera app exists or building the URI threw.
                            cancelFileChooser();
                        }

                        @Override
                        public void onDenied()
                        {
                            cancelFileChooser();
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            cancelFileChooser();
        }
    }

    /** Answers the page's pending file input with no file, so that it can ask again. */
    private void cancelFileChooser()
    {
        // Nulling the field marks the request done, so the later null check in the capture branch
        // ignores stray results.
        filePathCallback.onReceiveValue(new Uri[0]);
        filePathCallback = null;
    }

    /**
     * Stores the callback in a field because it is answered later, in onActivityResult or on a
     * cancel path; the gallery choice returns under captureRequestCode and the camera choice under
     * thumbnailRequestCode.
     */
    private void showFileChooserDialog(final ValueCallback<Uri[]> filePathCallback)
    {
        this.filePathCallback = filePathCallback;

        new AlertDialog.Builder(getActivity())
                .setItems(
                        chooserOptions,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Labels are compared by text, so if both labels were equal the
                                // first branch would always win.
                                if (chooserOptions[which].equals(chooserOptions[0])) {
                                    Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                    getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                    getContentIntent.setType("image/*");

                                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                                    chooserIntent.putExtra(Intent.EXTRA_INTENT, getContentIntent);
                                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                                    // Handled by the captureRequestCode branch, which passes a
                                    // single picked URI or an empty array.
                                    startActivityForResult(chooserIntent, captureRequestCode);
                                } else if (chooserOptions[which].equals(chooserOptions[1])) {
                                    startCameraCapture();
                                }
                                // Dismissing after a choice does not fire onCancel, so
                                // cancelFileChooser runs only for back or outside taps.
                                dialog.dismiss();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.v(logTag, logTag + " # onCancel");
                        // Closing the dialog without a choice still answers the file input with an
                        // empty result.
                        cancelFileChooser();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AppUtils.log(logTag, "onCreateView");

        // ADJUST_RESIZE shrinks the window for the keyboard so focused form fields stay visible;
        // it is set on the whole activity window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // Preference file named by the KEY string resource; the language, vendorID and admin_token
        // values are read from it.
        prefs = getActivity().getSharedPreferences(getActivity().getString(R.string.KEY), Context.MODE_PRIVATE);

        rootView = inflater.inflate(R.layout.m_general_webview_with_refresh_no_toolbar, container, false);

        swipeRefresh = rootView.findViewById(R.id.mPullRefreshView);
        swipeRefresh.setOnRefreshListener(this);

        webView = rootView.findViewById(R.id.webview);

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // With wide view port off, the page is laid out at the WebView's own width rather than at
        // a viewport meta width.
        webView.getSettings().setUseWideViewPort(false);

        //Using PluginState to control all plugins (such as Flash) with one method
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        //scroll bar style
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        //fading option
        webView.setScrollbarFadingEnabled(true);
        //Using PluginState to control all plugins (such as Flash) with one method
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setAllowFileAccess(true);

        //setWebChromeClient
        webView.setWebChromeClient(
                new WebChromeClient() {

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                    }

                    // For Android 5.0+
                    @Override
                    public boolean onShowFileChooser(
                            WebView webView,
                            ValueCallback<Uri[]> filePathCallback,
                            FileChooserParams fileChooserParams) {
                        // Returning true claims the request; the callback must then be answered
                        // once, by onActivityResult or cancelFileChooser.
                        showFileChooserDialog(filePathCallback);
                        return true;
                    }
                }
        );


        // For JavaScript
        webView.addJavascriptInterface(new AndroidJsBridge(getActivity()), "Android");
        // The name "object" is the one messageHandlerScript calls; renaming either side breaks
        // window.messageHandler.postMessage.
        webView.addJavascriptInterface(new GooglePayJsBridge(), "object");

        // Hardware layer on API 21 and up, software layer below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.getSettings().setDatabaseEnabled(true);
        // LOAD_NO_CACHE fetches every resource from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        webView.setWebViewClient(
                new WebViewClient() {

                    @Override
                    public void onLoadResource(WebView view, String url)
                    {
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon)
                    {
                        // The spinner shows for every page load, including link clicks, and is
                        // cleared in onPageFinished or the legacy onReceivedError.
                        swipeRefresh.setRefreshing(true);

                        // set message handler when web page changed
                        view.evaluateJavascript(messageHandlerScript, null);

                        AppUtils.log("onPageStarted", url);
                    }


                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Legacy error callback for the main page; the toast needs both an
                        // attached activity and a visible fragment.
                        swipeRefresh.setRefreshing(false);

                        if (getActivity() != null) {
                            if (isVisible) {
                                Toast.makeText(getActivity(), "Opss!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        // Newer error callback only logs; the spinner is left to onPageFinished.
                        super.onReceivedError(view, request, error);
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                AppUtils.log("onReceivedError", error.getErrorCode() + " - " + error.getDescription().toString());
                            }
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                        super.onReceivedHttpError(view, request, response);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            AppUtils.log("onReceivedError", response.getStatusCode() + " - " + response.getReasonPhrase() + " - " + response.getResponseHeaders());
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // The default implementation cancels the load, so pages with certificate
                        // errors do not open; the error is only logged.
                        super.onReceivedSslError(view, handler, error);
                        AppUtils.log("onReceivedError", error.getUrl() + " - " + error.getPrimaryError());
                    }

                    @Override
                    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                        super.onUnhandledKeyEvent(view, event);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return super.shouldInterceptRequest(view, request);
                    }


                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // AppUtils.handleUrlLoading decides first whether the URL is dealt with
                        // outside the WebView; a true result keeps this view from loading it.
                        boolean isUrlOverride = AppUtils.handleUrlLoading(url, view.getContext(), webView);
                        AppUtils.log("shouldOverrideUrlLoading", String.valueOf(isUrlOverride));

                        // The OAuth dialog page is replaced by native login, and the result is
                        // forced true so the WebView does not open the web dialog.
                        if (url.contains("https://www.facebook.com/") && url.contains("/dialog/oauth")) {
                            // Facebook Login: facebook跳轉頁入口
                            AppUtils.log("shouldOverrideUrlLoading", "facebookLogin");
                            facebookLogin(view);
                            isUrlOverride = true;
                        }

                        if (!isUrlOverride) {
                            // URLs not handled elsewhere are loaded in this same WebView.
                            webView.loadUrl(url);
                        }
                        AppUtils.log("shouldOverrideUrlLoading", url);
                        return isUrlOverride;
                    }
                }
        );


        // Back presses are passed on as message 1; what that message does is decided by
        // WebViewHandler.
        handler = new WebViewHandler(this);


        webView.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // The back key is consumed only when the WebView has history; otherwise
                        // false lets the activity handle it.
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (webView.canGoBack()) {
                                Log.d("keyCode", "KeyEvent.KEYCODE_BACK");

                                if (handler != null) {
                                    handler.sendEmptyMessage(1);
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });

        // requireActivity throws if the fragment is detached; here the view is being created, so
        // an activity is present.
        gPay = new GooglePayHelperImpl(requireActivity());

        AppUtils.log("WebViewfragment", "end");
        return rootView;
    }


    private Handler handler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        AppUtils.log("webURL", "onActivityCreated");

        // Restored values take priority over anything set by setNavigation on this new instance.
        if (savedInstanceState != null)
        {
            position = savedInstanceState.getInt("mPos");
            appAdminMode = savedInstanceState.getInt("appadminmode");
            navAction = savedInstanceState.getString("navAction");
        }

        // These come from static fields on App, which must be filled before this fragment's
        // activity is created.
        appId = App.appId;
        colorProvider = App.colorProvider;

        urlBuilder = App.urlBuilder;

        navUrlResolver = App.navUrlResolver;


        swipeRefresh.setColorSchemeColors(colorProvider.getColor("Header"));

        String urlWithoutDomain = navUrlResolver.getUrlPath(navAction);
        String domain = AppUtils.getLanguage(prefs);
        // Start URL is urlBuilder.buildUrl(language, path), with the language from preferences.
        currentUrl = urlBuilder.buildUrl(domain, urlWithoutDomain);
        AppUtils.log("prepare_webURL", currentUrl);

        // Talk Mall: URL need to change.
        if (appAdminMode == AppConstants.APP_ADMIN_MODE) {
            // Placeholders are added and then replaced, e.g. a base of .../page becomes
            // .../page?appId=A1&token=T9.
            currentUrl += "?appId=:app_id&token=:app_token";
            String token = prefs.getString("admin_token", null);
            // With no admin token stored, the host activity is finished.
            if (token == null) {
                // no token found.
                getActivity().finish();
            } else {
                currentUrl = currentUrl.replace(":app_id", appId)
                                       .replace(":app_token", token);

                // Enter TalkManager will remove the unread notification message
                if (currentUrl.contains("talkManager")) {
                    // Notifications and the badge are cleared only when either unread counter is
                    // non-zero.
                    if (MyFirebaseMessagingService.unreadCount != 0 ||
                        NotificationReceiver.unreadCount != 0) {
                        MyFirebaseMessagingService.clearNotifications(getActivity().getApplicationContext());
                        MyFirebaseMessagingService.clearBadge(getActivity());
                    }
                }
            }
        }

        // Java matches case labels whatever their order, so default applies only to package names
        // other than the listed one.
        switch (AppUtils.getAppPackageName(getActivity())) {
            default:
                if (currentUrl == null)
                {
                    return;
                }
                break;
            case "com.appkuma.retailcompany.idnshopcom":
                String vendorId = prefs.getString("vendorID", "");
                // For this package, URLs containing app_file are POSTed with appId, vendorId and
                // lang; all others fall through to a plain GET below.
                if (currentUrl != null && currentUrl.contains("app_file"))
                {
                    String postData = "appId=" + App.appId + "&vendorId=" + vendorId + "&lang=" + AppUtils.getLanguage(prefs);
                    AppUtils.log("webURL", currentUrl);
                    webView.postUrl(currentUrl, postData.getBytes());
                    return;
                }
                if (currentUrl == null)
                {
                    return;
                }
                break;
        }

        AppUtils.log("webURL", currentUrl);
        webView.loadUrl(currentUrl);
    }



    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        AppUtils.log(logTag, "onDestroyView_Done");
    }

    public class AndroidJsBridge {
        private Context context;

        public AndroidJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String choosePhoto() {
            AppUtils.log("choosePhoto", "choosePhoto");

            Intent pickPhoto = new Intent(Intent.ACTION_PICK);
            pickPhoto.setType("image/*");
            // The picked image returns under pickPhotoRequestCode, where onActivityResult hands it
            // to the page; the returned string is a fixed value, not the photo.
            startActivityForResult(pickPhoto, pickPhotoRequestCode);
            return "test";
        }

        @JavascriptInterface
        public void showToast(String message) {
            // A page message is shown only while the fragment is visible.
            if (isVisible) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Facebook Login: 跳轉頁 callback
     * Google Pay callback
     * Talk Client: 選圖 callback
     * 選檔案 callback
     * 開相機 callback
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        try {
            // Every result is first offered to the Facebook callback manager when one exists,
            // before the request-code checks below.
            super.onActivityResult(requestCode, resultCode, data);

            // 假使已經有開始 facebook 登入流程,那callbackManager不會是null的,就要呼叫這個方法,讓 SDK 抓取登入結果
            if (callbackManager != null)
            {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }


            Log.v(logTag, logTag + " # onActivityResult # requestCode=" + requestCode + " # resultCode=" + resultCode);


            if (requestCode == pickPhotoRequestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = data.getData();

                    // pass only file uri
                    webView.loadUrl("javascript:setFileUri(" + JSONObject.quote(selectedImage.toString()) + ")");

                    // pass only file path
                    String pickedImagePath = getRealPathFromUri(getActivity(), selectedImage);
                    webView.loadUrl("javascript:setFilePath(" + JSONObject.quote(String.valueOf(pickedImagePath)) + ")");
                }
            } else if (requestCode == fileChooserRequestCode) {

                if (uploadMessage == null) {
                    return;
                }

                // A cancelled pick or a missing intent gives null.
                Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            } else if (requestCode == captureRequestCode) {


                if (filePathCallback == null) {
                    return;
                }

                Uri[] results = null;
                // A picked URI becomes a one-element array; otherwise an empty array tells the
                // page nothing was chosen.
                Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();

                if (result != null) {
                    Log.v(logTag, logTag + " # result.getPath()=" + result.getPath());
                    results = new Uri[]{result};
                    filePathCallback.onReceiveValue(results);
                } else {
                    results = new Uri[0];
                    filePathCallback.onReceiveValue(results);
                }
                filePathCallback = null;


            } else if (requestCode == thumbnailRequestCode)
            {
                AppUtils.log("WebView", "REQUEST_GET_THE_THUMBNAIL");
                if (resultCode == Activity.RESULT_OK)
                {
                    // The camera result is taken from the URI given as EXTRA_OUTPUT, rebuilt from
                    // the same AppUtils.getPhotoFile().
                    Uri imageUri = FileProvider.getUriForFile(getActivity(),
                            getActivity().getPackageName() + ".provider",
                            AppUtils.getPhotoFile());

                    AppUtils.log("imageUri", "" + imageUri);
                    File imagePath = new File(imageUri.getPath());
                    Uri.fromFile(imagePath);

                    // Broadcasts the content URI to the media scanner so the new photo can appear
                    // in the gallery.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                    getActivity().sendBroadcast(mediaScanIntent);

                    Uri.fromFile(imagePath);

                    filePathCallback.onReceiveValue(new Uri[]{imageUri});
                    filePathCallback = null;
                } else
                {
                    // On a cancelled capture the page gets an empty array, both pending callbacks
                    // are cleared and any leftover photo file is deleted.
                    filePathCallback.onReceiveValue(new Uri[0]);

                    uploadMessage = null;
                    filePathCallback = null;

                    File file = AppUtils.getPhotoFile();
                    Log.v(logTag, logTag + " # file=" + file.exists());
                    if (file.exists())
                    {
                        file.delete();
                    }
                }
            } else if (requestCode == GooglePayHelperImpl.PAYMENT_REQUEST_CODE)
            {
                // Payment results go to the helper, which reports through sendGooglePayResult.
                handleGooglePayResult(resultCode, data);
            }
        } catch (Exception e)
        {
            // Any exception in result handling is printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Queries the content URI for MediaStore's DATA column and returns the first row's value;
     * getColumnIndexOrThrow throws IllegalArgumentException if the column is absent, and the
     * cursor is closed in finally either way.
     */
    private String getRealPathFromUri(Context context, Uri contentUri)
    {
        Cursor cursor = null;

        try
        {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    private void handleGooglePayResult(int paymentStatus, Intent data)
    {
        // The helper reads the payment intent; the callback turns the outcome into a
        // resultGooglePay message for the page.
        gPay.handleActivityResult(paymentStatus, data, new GooglePayResultCallback()
        {
            @Override
            public void onResult(boolean result, String message)
            {
                // 成功才能回傳交易資料，否則是顯示錯誤訊息
                try
                {
                    sendGooglePayResult(result, message);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Set by showFileChooserDialog and cleared once answered; holds the page's pending multi-file
     * request.
     */
    private ValueCallback<Uri[]> filePathCallback; // HTML file chooser async task
    /**
     * Single-URI callback answered in the fileChooserRequestCode branch and cleared there.
     */
    private ValueCallback<Uri> uploadMessage; // HTML file chooser async task
    private int captureRequestCode = 2;
    private int fileChooserRequestCode = 1;


    /**
     * Target of window.messageHandler.postMessage: the function argument picks the action and data
     * must be JSON object text, otherwise a JSONException goes back to the script; the method
     * returns true for every action, even unknown ones.
     */
    public final class GooglePayJsBridge {
        @JavascriptInterface
        public final boolean doSomethingInMyApp(String function, String data) throws JSONException {
            Log.v(logTag, "domSomethingInMyApp");

            Log.d(logTag, "postMessage function: " + function);
            Log.d(logTag, "postMessage data: " + data);
            JSONObject json = new JSONObject(data);

            switch (function) {
                case "checkGooglePay":
                    // Check is Google Pay Enable
                    gPay.checkAvailability(new GooglePayAvailabilityCallback() {
                        @Override
                        public void onResult(boolean isEnable) {

                            try {
                                // return_data is added to the page's own request object, so the
                                // event detail echoes the fields the page sent.
                                json.put("return_data", isEnable);

                                WebViewFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.evaluateJavascript("window.messageHandler.receiveAppMessage('isGooglePayEnable', " + JSONObject.quote(String.valueOf(json)) + ");", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String s) {
                                                Log.i(logTag, "onReceiveValue googlePayEnable: " + s);
                                            }
                                        });
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ApiException exception)
                        {
                            // Return message if Google Pay is not available on this divce.
                            try {
                                // When availability cannot be checked, the page is told Google Pay
                                // is off.
                                json.put("return_data", false);
                                WebViewFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.evaluateJavascript("window.messageHandler.receiveAppMessage('isGooglePayEnable', " + JSONObject.quote(String.valueOf(json)) + ");", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String s) {
                                                Log.i(logTag, "onReceiveValue googlePayDisable: " + s);
                                            }
                                        });
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    break;
                case "doGooglePay":
                    // total, merchant_id and merchant_name are all required; if any is missing a
                    // toast is shown and nothing is sent to the page.
                    if (!(json.has("total") && json.has("merchant_id") && json.has("merchant_name"))) {
                        Toast.makeText(WebViewFragment.this.getContext(), WebViewFragment.this.getString(R.string.error_google_pay_param), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Passed Json Data contains: total, merchant_id, merchant_name
                    // If all params are sent, it requests the payment.
                    gPay.requestPayment(json, new GooglePayResultCallback() {
                        @Override
                        public void onResult(boolean result, String message) {

                            if (!result) {
                                // Failed

                                try {
                                    sendGooglePayResult(false, message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });

                    break;
            }
            return true;
        }
    }

    /**
     * Builds {"return_data":{...}} and fires it as a resultGooglePay event. Example: (false,
     * "CANCELED") sends {"return_data":{"status":false,"error":"CANCELED"}}; on success message
     * must be JSON with protocolVersion, signature and signedMessage, and error is set to
     * PAY_SUCCESS.
     */
    public final void sendGooglePayResult(boolean result, String message) throws JSONException {
        JSONObject payload = new JSONObject();
        JSONObject payload_return = new JSONObject();

        payload_return.put("status", result);

        if (result) {
            JSONObject jsonResponce = new JSONObject(message);
            // signedMessage is a JSON string nested inside JSON; parsing it gives the page an
            // object, and a message of another shape throws JSONException.
            JSONObject signedMessage = new JSONObject(jsonResponce.getString("signedMessage"));
            payload_return.put("error", "PAY_SUCCESS");
            payload_return.put("protocolVersion", jsonResponce.getString("protocolVersion"));
            payload_return.put("signature", jsonResponce.getString("signature"));
            payload_return.put("signedMessage", signedMessage);
        } else {
            payload_return.put("error", message);
        }

        payload.put("return_data", payload_return);

        // Callers may be on a bridge thread, so the script is run on the UI thread.
        requireActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript("window.messageHandler.receiveAppMessage('resultGooglePay', " + JSONObject.quote(String.valueOf(payload)) + ");", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                Log.i(logTag, "onReceiveValue resultGooglePay: " + s);
                            }
                        });
                    }
                }
        );
    }


    /**
     * Rebuilds the start URL the same way as onActivityCreated and opens it, but clears
     * notifications without checking the unread counters, POSTs every URL for the listed package
     * rather than only app_file ones, and leaves currentUrl unchanged.
     */
    public void reloadStartUrl() {
        String urlWithoutDomain = navUrlResolver.getUrlPath(navAction);
        String url = urlBuilder.buildUrl(AppUtils.getLanguage(prefs), urlWithoutDomain);

        // Talk Mall: URL need to change.
        if (appAdminMode == AppConstants.APP_ADMIN_MODE) {
            url += "?appId=:app_id&token=:app_token";
            String token = prefs.getString("admin_token", null);
            if (token == null) {
                // no token found.
                getActivity().finish();
            } else {
                url = url.replace(":app_id", appId)
                         .replace(":app_token", token);

                // Enter Talk Manager
                if (url.contains("talkManager")) {
                    MyFirebaseMessagingService.clearNotifications(getActivity().getApplicationContext());
                }
            }
        }

        AppUtils.log("webURL", url);

        switch (AppUtils.getAppPackageName(getActivity())) {
            default:
                webView.loadUrl(url);
                break;
            case "com.appkuma.retailcompany.idnshopcom":
                String idnshopcomVendorId = prefs.getString("vendorID", "");

                if (url != null) {
                    String postData = "appId=" + App.appId + "&vendorId=" + idnshopcomVendorId + "&lang=" + AppUtils.getLanguage(prefs);

                    webView.postUrl(url, postData.getBytes());
                }
                break;
        }
    }


    /**
     * Creates the CallbackManager that onActivityResult feeds, starts login with public_profile,
     * and on success asks the Graph API for the user, then POSTs fbId and fbToken to the route
     * named by the facebook_URL_POST string on the given WebView.
     */
    public void facebookLogin(final WebView webView) {
        try {

            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
            // The callback is registered right after the login starts; the result arrives later
            // through onActivityResult, so it is in place in time.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onCancel() {
                    Log.i(logTag, "@@@onCancel");
                }

                @Override
                public void onError(FacebookException e) {
                    Log.i(logTag, "@@@onError: " + e.getMessage());

                    Toast.makeText(getActivity(), "FacebookCallback Error", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(LoginResult loginResult) {

                    Log.i(logTag, "@@@onSuccess");

                    GraphRequest fb_request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                         new GraphRequest.GraphJSONObjectCallback() {
                                             @Override
                                             public void onCompleted(JSONObject object, GraphResponse response) {
                                                 Log.i(logTag, "@@@onCompleted");
                                                 try {

                                                     // The id comes from the Graph response and the token
                                                     // from the current access token; postData joins them
                                                     // without URL encoding.
                                                     String fbId = response.getJSONObject().getString("id");
                                                     String fbToken = AccessToken.getCurrentAccessToken().getToken();
                                                     String postData = "fbId=" + fbId + "&fbToken=" + fbToken;


                                                     // The base URL is rebuilt with the same admin-mode
                                                     // rules as onActivityCreated before the route is
                                                     // attached.
                                                     String urlWithoutDomain = navUrlResolver.getUrlPath(navAction);
                                                     String webURL = urlBuilder.buildUrl(
                                                             AppUtils.getLanguage(prefs),
                                                             urlWithoutDomain);

                                                     // Talk Mall: URL need to change.
                                                     if (appAdminMode == AppConstants.APP_ADMIN_MODE)
                                                     {
                                                         webURL += "?appId=:app_id&token=:app_token";
                                                         String token = prefs.getString("admin_token", null);
                                                         if (token == null) {
                                                             // no token found.
                                                             getActivity().finish();
                                                         } else {
                                                             webURL = webURL.replace(":app_id", appId)
                                                                            .replace(":app_token", token);

                                                             // Enter Talk Manager
                                                             if (webURL.contains("talkManager"))
                                                             {
                                                                 MyFirebaseMessagingService.clearNotifications(getActivity().getApplicationContext());
                                                             }
                                                         }

                                                     }


                                                     // Frontend Stage
                                                     String finalUrl;
                                                     if (webURL.contains("index.php?route=")) {

                                                         finalUrl = webURL.split("index.php\\?route=")[0] + "index.php?route=" + getActivity().getString(R.string.facebook_URL_POST);
                                                         AppUtils.log(logTag, "@@@finalUrl: " + finalUrl.toString());
                                                         webView.postUrl(finalUrl, postData.getBytes());

                                                     } else {

                                                         if (webURL.endsWith("/")) {
                                                             finalUrl = webURL + "index.php?route=" + getActivity().getString(R.string.facebook_URL_POST);
                                                             AppUtils.log(logTag, "@@@finalUrl: " + finalUrl.toString());
                                                             webView.postUrl(finalUrl, postData.getBytes());

                                                         } else {
                                                             finalUrl = webURL + "/index.php?route=" + getActivity().getString(R.string.facebook_URL_POST);
                                                             AppUtils.log(logTag, "@@@finalUrl: " + finalUrl.toString());
                                                             webView.postUrl(finalUrl, postData.getBytes());
                                                         }
                                                     }

                                                 } catch (JSONException e) {

                                                     e.printStackTrace();

                                                 }
                                             }
                                         });

                    Bundle parameters = new Bundle();
                    // Fields asked of the Graph API; only id is read in the completion callback.
                    parameters.putString("fields", "id,name,email,gender, birthday");
                    fb_request.setParameters(parameters);

                    // Runs the Graph request off the calling thread; onCompleted then POSTs the
                    // login data.
                    fb_request.executeAsync();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
