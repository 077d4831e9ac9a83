/*
 * Hosts a BridgeWebView page and bridges it to native features. onInitData reads the url, title,
 * html_title and simpleName extras and pulls righttext and targeturl from the URL query;
 * onInitView applies the title and WebView settings; onSetListener installs the clients and JS
 * handlers; onRequestData loads the page, so the view lookups in onFindView and the url from
 * onInitData must exist before those later hooks run. A host check against the remote-config allow
 * list decides whether the "p" request header is attached, and the same check gates the user-info
 * and POST-proxy handlers. Font requests can be served from local files whose streams are kept in
 * inputStreams until onDestroy closes them.
 */
package com.norvino.sopan.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.OnProgressListener;
import com.ixrorel.basic.http.OssDownloadTask;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalHeader;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.http.internal.InternalUploadTask;
import com.ixrorel.basic.http.internal.ResultSubscribe;
import com.ixrorel.basic.http.internal.Sid;
import com.ixrorel.basic.http.oss.OssBean;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.utils.TimeUtils;
import com.ixrorel.basic.view.UIToast;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.EventBusBean;
import com.norvino.sopan.bean.JSBean;
import com.norvino.sopan.bean.ScaleShareBean;
import com.norvino.sopan.bean.ScaleToImBean;
import com.norvino.sopan.bean.WebRequestEntity;
import com.norvino.sopan.service.ResourceDownloadService;
import com.yalantis.ucrop.UCrop;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.dao.data.HomeData;
import com.zendemex.base.dao.database.HealthDatabase;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import app.web.bridge.ScaleToImTypeToken;
import app.web.bridge.ScaleToImClickListener;
import app.web.bridge.WebRequestEntityTypeToken;
import app.web.bridge.WebRequestTask;
import app.web.bridge.JsCallbackResponse;
import app.web.bridge.EmptyWebTask;
import app.web.bridge.JsBeanTypeToken;
import app.web.bridge.ScaleBuyNowClickListener;
import app.web.bridge.ScaleTestClickListener;
import app.web.bridge.ScaleShareTypeToken;
import app.web.bridge.ScaleToImBeanTypeToken;
import app.web.bridge.ScaleToImDetailTypeToken;
import app.util.SchemeRouter;
import com.zendemex.base.BaseApplication;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.AnalyticsHelper;
import app.common.StringUtils;
import app.common.TimeFormatter;
import app.common.Logger;
import android.graphics.BitmapFactory;
import app.util.PriceUtilsKt;
import com.zendemex.base.dialog.ShareDialog;
import com.zendemex.base.dialog.ShareImageDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, but onClick reacts only to the btn_back view; the other buttons
 * get their own listeners from the JS handlers or onInitView.
 */
public class WebActivity extends IActivity implements View.OnClickListener {
    public TopNavigationWidgets topBar;
    public BridgeWebView webView;
    public ProgressBar progressBar;
    public LinearLayout scaleBar;
    public TextView historyButton;
    public ImageButton shareButton;
    public TextView priceText;
    public TextView originalPriceText;
    public TextView subjectNumText;
    /**
     * Stays null when the activity is opened through start2, because that helper puts no
     * simpleName extra; the value is sent as from_page in the EvaluateDetailBrowse tracking event.
     */
    public String fromPage;
    /**
     * Defaults to true; when true, onReceivedTitle overwrites the top bar with the page's own
     * title, so a title passed in the intent is replaced once the page reports one.
     */
    public boolean htmlTitle = true;
    /**
     * Read from the righttext query parameter; the history button is shown with this text only
     * when it is non-empty.
     */
    public String rightText;
    /**
     * Read from the targeturl query parameter and opened through SchemeRouter when the history
     * button set up in onInitView is clicked.
     */
    public String targetUrl;
    public Button actionButton;
    /**
     * Synchronized because shouldInterceptRequest runs on a WebView worker thread, not the UI
     * thread, and adds the font streams it returns here; onDestroy closes them after the WebView
     * is destroyed.
     */
    public List<InputStream> inputStreams = Collections.synchronizedList(new ArrayList<>());
    public String title;
    public String url;
    /**
     * Supplies the photo URI that is cropped when a REQUEST_CODE_CAMERA result comes back, so it
     * must hold the capture target before that result arrives.
     */
    public MediaStoreCompat photoStore;
    /**
     * Request code for the Matisse picker result, which is then sent to UCrop.
     */
    public static final int REQUEST_CODE_PICK = 23;
    /**
     * Request code for a camera capture result, whose photo is then sent to UCrop.
     */
    public static final int REQUEST_CODE_CAMERA = 24;

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        // 设置为可读取整个文档
        WebView.enableSlowWholeDocumentDraw();
        // JavaScript must be on for the jsbridge handlers and the callHtml and callBack calls to
        // reach the page.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //不支持缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        // Fixes text zoom at 100 so page text does not follow the system font-size setting.
        webSettings.setTextZoom(100);

        //缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // DOM storage is needed for pages that use localStorage or sessionStorage.
        webSettings.setDomStorageEnabled(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 禁止file URL访问其他文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 禁止file URL跨域访问
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Lets pages start audio or video without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Appends a fixed app token and the app version name to the default user agent, so pages
        // can recognise this app; Locale.CHINA only affects how the format is applied.
        webSettings.setUserAgentString(String.format(Locale.CHINA, "%s brightleaf/%s", webSettings.getUserAgentString(), TimeFormatter.getVersionName(this)));
        // Mixed-content mode exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

    }


    /**
     * Static accessors like this one let the anonymous WebView clients reach fields through
     * WebActivity.this.
     */
    public static TopNavigationWidgets getTopBar(WebActivity activity) {
        return activity.topBar;
    }

    public static boolean isHtmlTitle(WebActivity activity) {
        return activity.htmlTitle;
    }

    public static BridgeWebView getWebView(WebActivity activity) {
        return activity.webView;
    }

    public static LinearLayout getScaleBar(WebActivity activity) {
        return activity.scaleBar;
    }


    /**
     * Returns the live synchronized list itself, so what callers add is closed in onDestroy.
     */
    public static List getInputStreams(WebActivity activity) {
        return activity.inputStreams;
    }

    /**
     * 返回时通知web页面
     */
    private void notifyGoBack() {
        // Sends GO_BACK with empty data and no response callback; it is called from
        // onBackPressedSupport after the result code is set.
        webView.callHtml("GO_BACK", "", null);
    }

    /**
     * Dismisses the loading indicator that uploadImage shows before starting the upload.
     */
    public static void hideLoadingOnWillComplete(WebActivity activity) {
        activity.dismissLoading();
    }

    @Override
    public void onInitRequest() {
        // The loading shown here is dismissed by onProgressChanged once the page reaches 95
        // percent.
        showLoading();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the first picked URI is used; it is cropped 1:1 into a new cache file named
            // after the current milliseconds, and the crop result comes back through
            // UCrop.REQUEST_CROP.
            case REQUEST_CODE_PICK:
                if (resultCode == RESULT_OK && data != null) {
                    List<Uri> path = Matisse.obtainResult(data);
                    if (path != null && path.size() > 0) {
                        File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                        UCrop.of(path.get(0), Uri.fromFile(file))
                                .withAspectRatio(1, 1)
                                .start(context);
                    }
                }
                break;
        }

        // A finished crop is uploaded; a null output is reported to the user by uploadImage.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            if (data != null) {
                Uri output = UCrop.getOutput(data);
                uploadImage(output);
            }
        }

        // The camera photo goes through the same square crop as a picked image, so both paths end
        // in uploadImage.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAMERA) {
            UCrop.of(photoStore.getCurrentPhotoUri(), Uri.fromFile(new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg")))
                    .withAspectRatio(1, 1)
                    .start(context);
        }
    }

    private void uploadImage(Uri uri) {
        // Stops with a toast when the crop produced no URI, so no upload or callback happens.
        if (uri == null) {
            UIToast.show(context, "请选择图片");
            return;
        }
        showLoading();
        // uri.getPath() works here because the crop destination was built with Uri.fromFile, so
        // the path is a real file path.
        InternalUploadTask uploadTask = new InternalUploadTask("40000", new File(uri.getPath()));
        // Results are observed on the main thread because the callbacks touch webView and show
        // toasts; the subscription is kept in disposables.
        disposables.add(HttpTool.just(null, uploadTask, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscribe<OssBean>(new Response<OssBean>() {
                    @Override
                    public void onSuccess(OssBean s) {
                        // Returns the uploaded image's link to the page's pending OPEN_CAMERA
                        // callback.
                        webView.callBack("OPEN_CAMERA", s.getLinkUrl());
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        UIToast.show(context, errMsg);
                        // The page also gets a null OPEN_CAMERA callback on failure, so it
                        // receives an answer either way.
                        webView.callBack("OPEN_CAMERA", null);
                    }


                    @Override
                    public void onWillComplete(int requestCode) {
                        // Hides the loading indicator that was shown before the upload started.
                        hideLoadingOnWillComplete(WebActivity.this);
                    }
                }), o -> o.printStackTrace()));
    }

    @Override
    public void onClick(View view) {
        // Back goes through web history first and finishes the activity only when there is no
        // earlier page.
        if (view.getId() == R.id.btn_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each stored font stream is closed after the WebView is gone; null entries are skipped
        // and an IOException on one stream is logged without stopping the loop.
        webView.destroy();
        for (int i = 0; i < inputStreams.size(); i++) {
            if (inputStreams.get(i) != null) {
                try {
                    inputStreams.get(i).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onFindView() {
        // Every view used later by the handlers is looked up here, so these fields stay null until
        // this hook has run.
        topBar = (TopNavigationWidgets) findViewById(R.id.widgets_top_bar);
        webView = (BridgeWebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.pgb_webview);
        shareButton = (ImageButton) findViewById(R.id.share_detail_Button);
        scaleBar = (LinearLayout) findViewById(R.id.ll_scale_detail_bar);
        actionButton = (Button) findViewById(R.id.action_detail_button);
        priceText = (TextView) findViewById(R.id.price_detail_tv);
        originalPriceText = (TextView) findViewById(R.id.original_price_text);
        subjectNumText = (TextView) findViewById(R.id.subject_num_detail_tv);
        historyButton = findViewById(R.id.history_detail_btn);

    }

    @Override
    public boolean onInitData() {
        // normalizeUrl returns its argument unchanged, so url is the raw extra.
        url = normalizeUrl(getIntent().getStringExtra("url"));
        Logger.e("somao--", " mUrl  " + url);
        title = getIntent().getStringExtra("title");
        htmlTitle = getIntent().getBooleanExtra("html_title", true);
        // 获取此页面的前一个页面的简单类名，用作埋点
        fromPage = getIntent().getStringExtra("simpleName");


        String temp = url;
        Logger.e("zdlog--", "temp  " + temp);
        // The righttext and targeturl parameters are read from the URL as received, before any
        // Base64 decoding below, so an encoded URL yields neither value.
        Map<String, String> params = SchemeRouter.parseQuery(SchemeRouter.getInstance().parseUrl(temp));
        // An empty or missing parameter map leaves rightText and targetUrl null.
        if (params == null || params.size() == 0) {
        } else {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                if ("righttext".equals(key)) {
                    rightText = params.get(key);
                }
                if ("targeturl".equals(key)) {
                    targetUrl = params.get(key);
                }
            }
        }


        // A missing or empty url closes the activity and returns false.
        if (TextUtils.isEmpty(url)) {
            finish();
            return false;
        }
        // A string that does not match the URL pattern is treated as Base64 and decoded; if
        // decoding throws, url keeps its original value.
        if (!isValidUrl(url)) {
            try {
                // new String(bytes) uses the platform default charset, which is UTF-8 on Android.
                url = new String(Base64.decode(url.getBytes(), Base64.DEFAULT));
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    public void onInitView() {
        // The intent title is shown first; with htmlTitle true, the page's title replaces it
        // later.
        if (!TextUtils.isEmpty(title)) {
            topBar.setTitle(title);
        }

        // The history button is shown with rightText only when that text is non-empty.
        if (StringUtils.isNotEmpty(rightText)) {
            historyButton.setVisibility(View.VISIBLE);
            historyButton.setText(rightText);
            historyButton.setOnClickListener(v -> {
                // A click opens targetUrl only when TimeFormatter.isClickValid() returns true.
                if (TimeFormatter.isClickValid()) {
                    SchemeRouter.getInstance().openScheme(context, targetUrl);
                }
            });
        }

        // 初始化加载的webView
        initWebSettings();
    }

    @Override
    public void onPause() {
        // Pauses the WebView before the activity's own pause work.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestData() {
        // Nothing is loaded when url is empty.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only hosts on the allow list get the extra request headers; other pages load with none.
        if (isAllowDomain(url)) {
            webView.loadUrl(url, getRequestHeaders());
        } else {
            webView.loadUrl(url);
        }

    }

    @Override
    public int getContentView() {
        return R.layout.activity_web;
    }

    @Override
    public int getTopBarStyle() {
        // Returns style 0 for the top bar.
        return 0;
    }


    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onSetListener() {
        // The BridgeWebViewClient subclass keeps jsbridge message handling and adds its own URL
        // routing, SSL handling and font interception.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public boolean onCustomShouldOverrideUrlLoading(BridgeWebView view, String url) {
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        if (checkAllowDomain(WebActivity.this, url)) {
                            view.loadUrl(url, getRequestHeaders());
                        } else {
                            view.loadUrl(url);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel(); // 证书无效时拒绝加载
                }
            }


            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String extension = request.getUrl().toString();
                if (extension.endsWith(".ttf")) {
                    Log.d("mylog", "这是一个字体资源");
                    try {
                        // Without an application context the database cannot be opened, so the
                        // request loads normally.
                        if (BaseApplication.mContext == null) {
                            return super.shouldInterceptRequest(view, request);
                        }
                        String urlStr = request.getUrl().toString();
                        Log.d("mylog", "urlStr is " + urlStr);
                        // The file name is the text after the last slash, for example
                        // ".../fonts/a.ttf" gives "a.ttf", and it is the key for the HomeData
                        // lookup.
                        int lastIndex = urlStr.lastIndexOf("/");
                        boolean useLocalFile = true;
                        String fileName = urlStr.substring(lastIndex + 1);
                        Log.d("mylog", "字体资源的名称是" + fileName);
                        // getTopData holds the local path of the font; if the lookup fails or
                        // throws, the catch logs it and the default network load follows.
                        HomeData homeData = HealthDatabase.Companion.getInstance(Objects.requireNonNull(BaseApplication.mContext)).homeDao().queryHome(fileName);
                        String path;
                        path = homeData.getTopData();
                        // An empty stored path means there is no local copy, so the request loads
                        // normally.
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            // 本地没有这个文件
                            if (!file.exists()) {
                                // 通知其更新
                                HealthDatabase.Companion.getInstance(Objects.requireNonNull(BaseApplication.mContext)).homeDao().insertHome(homeData);
                                // 需要下载的列表
                                List<String> downloadList = new ArrayList<>();
                                downloadList.add(urlStr);
                                // Queues the font URL for background download with the
                                // DOWNLOAD_TFF type, while this request still loads from the
                                // network.
                                ResourceDownloadService.Companion.enqueueDownload(BaseApplication.mContext, (ArrayList<String>) downloadList, ResourceDownloadService.DOWNLOAD_TFF);
                                useLocalFile = false;
                            }
                            if (useLocalFile) {
                                Log.d("mylog", "找到本地的字体资源了" + file.getAbsolutePath());
                                // The stream stays open because the WebView reads it after this
                                // returns; adding it to inputStreams lets onDestroy close it.
                                FileInputStream is = new FileInputStream(file.getAbsolutePath());
                                getInputStreams(WebActivity.this).add(is);
                                // The font is returned with a generic binary MIME type, not one
                                // from getMimeType.
                                return new WebResourceResponse("application/octet-stream", "utf-8", is);
                            }
                        }
                        // Reached when the stored path is empty or the local file was missing.
                        return super.shouldInterceptRequest(view, request);
                    } catch (Exception e) {
                        Logger.e("mylog", "Exception is " + e);
                    }
                }

                // Non-font requests and requests whose local lookup threw are handled by the base
                // client.
                return super.shouldInterceptRequest(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Hides loading at 95 percent instead of 100, so the indicator goes away before
                // the last resources finish.
                if (i >= 95) {
                    hideLoading(WebActivity.this);
                    return;
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // The page title replaces the top bar title only when htmlTitle is true.
                if (isHtmlTitle(WebActivity.this)) {
                    getTopBar(WebActivity.this).setTitle(s);
                }
            }
        });
        // JS handlers are registered after the clients, which are the same BridgeWebView instance
        // the handlers belong to.
        registerJsHandlers();
    }

    /**
     * Has the same effect as hideLoadingOnWillComplete and is called from the chrome client.
     */
    public static void hideLoading(WebActivity activity) {
        activity.dismissLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(EventBusBean eventBusBean) {
        if (eventBusBean.type == 10010 && ((String) eventBusBean.object).equals("2")) {
            onRequestData();
        }
    }

    /**
     * Returns its input unchanged.
     */
    public String normalizeUrl(String url) {
        return url;
    }

    /**
     * 获取header参数
     */
    public Map<String, String> getRequestHeaders() {
        // InternalHeader builds the common request headers for a placeholder task with a null path
        // and no-op callbacks.
        List<NameValuePair> nameValuePairs = new InternalHeader().getHeaders(new InternalTask<String>() {
            @Override
            public String getPath() {
                return null;
            }

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onRequestResult(Reader result) {

            }

            @Override
            public void onEndRequest(List<NameValuePair> request, List<NameValuePair> response) {

            }
        });
        Map<String, String> headers = new HashMap<>();
        // Only the first header named "p" is copied; if there is none, the map is empty and the
        // page loads with no extra headers.
        for (NameValuePair pair : nameValuePairs) {
            if (StringUtils.isEqual("p", pair.getName())) {
                headers.put(pair.getName(), pair.getValue());
                break;
            }
        }
        return headers;
    }

    /**
     * Opens the page with explicit title and html_title values; no simpleName extra is added.
     */
    public static void start2(Context context, String url, String title, boolean htmlTitle) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("html_title", htmlTitle);
        context.startActivity(intent);
    }

    /**
     * 向web提供的api接口
     */
    private void registerJsHandlers() {
        // 启动app 内部界面
        webView.registerHandler("LAUNCH_NATIVE", (data, extra, function) -> SchemeRouter.getInstance().openScheme(context, data));
        // 返回公用参数
        webView.registerHandler("GET_HEADER", (data, extra, function) -> {
            // Returns all common headers as a JSON array, with no allow-list check, unlike
            // GET_USERINFO.
            InternalHeader header = new InternalHeader();
            List<NameValuePair> list = header.getHeaders(new EmptyWebTask(this));
            function.onCallBack(GsonUtil.createGson().toJson(list));
        });
        // 返回用户信息
        webView.registerHandler("GET_USERINFO", (data, extra, function) -> {
            // A user who is not logged in, or a page host not on the allow list, gets a null
            // callback.
            if (!CurrentData.user().isLogin() || !isAllowDomain(webView.getUrl())) {
                function.onCallBack(null);
                return;
            }
            MemberBean memberBean = CurrentData.user().getMemberBean();
            String json = GsonUtil.createGson().toJson(memberBean);
            if (StringUtils.isNotEmpty(json) && json.endsWith("}")) {
                // Adds did and sid by cutting off the final brace of the member JSON, for example
                // {"a":1} becomes {"a":1,"did":"…","sid":"…"}; JSON that does not end in a brace
                // is sent unchanged.
                json = json.substring(0, json.lastIndexOf("}")) + "," + "\"did\":" + "\"" + DeviceBean.getInstance().getDeviceId() + "\"" + "," + "\"sid\":" + "\"" + Sid.getSid() + "\"" + "}";
            }
            function.onCallBack(json);
        });
        // 详情页面于WEB的对接
        webView.registerHandler("SHOW_SCALE_BTN", (data, extra, function) -> {
            // Parses the page's detail data and shows the bottom bar with price, question count
            // and action button.
            Type type = new JsBeanTypeToken(this).getType();
            JSBean jsBean = GsonUtil.createGson().fromJson(data, type);
            scaleBar.setVisibility(View.VISIBLE);
            TimeFormatter.setStyle(this, priceText, true);
            // Stays 0.0 in the free cases and is passed to tracking and to the buy listener.
            double price = 0.0d;
            switch (jsBean.getInfo().getDiscountStatus()) {
                case 1:// 降价
                    priceText.setText("¥" + PriceUtilsKt.toStringPrice(jsBean.getInfo().getDiscountPrice()));
                    originalPriceText.setText("¥" + PriceUtilsKt.toStringPrice(jsBean.getInfo().getPrice()));
                    // ORs in the strike-through flag so the paint's other flags are kept.
                    originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    originalPriceText.setVisibility(View.VISIBLE);
                    price = jsBean.getInfo().getDiscountPrice();
                    break;
                case 2:// 免费
                    priceText.setText("限时免费");
                    originalPriceText.setText("¥" + PriceUtilsKt.toStringPrice(jsBean.getInfo().getPrice()));
                    originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    originalPriceText.setVisibility(View.VISIBLE);
                    break;
                default:// 原价
                    originalPriceText.setVisibility(View.GONE);
                    // A non-positive price or a payType of 0 shows "免费" and leaves price at 0.
                    if (jsBean.getInfo().getPrice() <= 0 || jsBean.getInfo().getPayType() == 0) {
                        priceText.setText("免费");
                    } else {
                        priceText.setText("¥" + PriceUtilsKt.toStringPrice(jsBean.getInfo().getPrice()));
                        price = jsBean.getInfo().getPrice();
                    }
                    break;
            }
            HashMap<String, Object> trackingMap = new HashMap<>();
            trackingMap.put("from_page", fromPage);
            trackingMap.put("measurement_id", jsBean.getScaleId());
            trackingMap.put("measurement_name", topBar.getTitle());
            trackingMap.put("price", price);
            // The detail-browse event is built after price is settled, so free items report 0.
            AnalyticsHelper.INSTANCE.buildEventJson("EvaluateDetailBrowse", trackingMap);

            //增加动态数据
            String num;
            // Counts below 10000 are shown as they are; larger ones are divided by 10000 and shown
            // with one decimal and a 万 suffix, for example 12345 gives "1.2万" and 1234567 gives
            // "123.5万".
            if (jsBean.getInfo().getTestNum() < 10000) {
                num = String.valueOf(jsBean.getInfo().getTestNum());
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("###,###.0万");
                num = decimalFormat.format(jsBean.getInfo().getTestNum() / 10000F);
            }
            subjectNumText.setText(String.format("%s道精选问题・%s人进行测试", jsBean.getInfo().getScaleSubjectNum(), num));
            // Status 1 sets up buying, 2 and 3 set up testing, 4 hides the whole bar, and any
            // other status leaves the button as it was.
            switch (jsBean.getStatus()) {
                case 1:
                    actionButton.setText("立即购买");
                    actionButton.setOnClickListener(new ScaleBuyNowClickListener(this, jsBean, price));
                    break;
                case 2:
                case 3:
                    actionButton.setText("立即测试");
                    actionButton.setOnClickListener(new ScaleTestClickListener(this, jsBean));
                    break;
                case 4:
                    // 隐藏底部
                    scaleBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        });
        // web分享信息获取
        webView.registerHandler("GET_SHARE_INFO", (data, extra, function) -> {
            // A share picture, when given, is downloaded right away and its dialog opens on
            // success; the share button gets a ShareDialog with this scale's share info.
            Type type = new ScaleShareTypeToken(this).getType();
            ScaleShareBean scaleShareBean = GsonUtil.createGson().fromJson(data, type);
            if (StringUtils.isNotEmpty(scaleShareBean.getSharePic())) {
                downloadShareImage(scaleShareBean);
            }
            shareButton.setOnClickListener(v -> new ShareDialog(this, this, R.style.DialogBottom, scaleShareBean.getShareInfo(), "2", "测评", "" + scaleShareBean.getScaleId(), scaleShareBean.getTitle()).show());
        });
        webView.registerHandler("GO_IM", (data, extra, function) -> {
            Type type = new ScaleToImBeanTypeToken(this).getType();
            ScaleToImBean scaleToImBean = GsonUtil.createGson().fromJson(data, type);

        });
        // 显示或隐藏分享按钮
        webView.registerHandler("SHARE_BTN_SHOW", (data, extra, function) -> {
            // Shows the share button when the parsed isShow flag is true and hides it otherwise.
            Type type = new ScaleToImDetailTypeToken(this).getType();
            ScaleToImBean scaleToImBean = GsonUtil.createGson().fromJson(data, type);
            shareButton.setVisibility(scaleToImBean.isShow() ? View.VISIBLE : View.GONE);
        });
        // scale_result 界面，跳转我的测试记录页面
        webView.registerHandler("SCALE_RESULT_HISTORY", (data, extra, function) -> {
            // Shows or hides the history button from isShow and sets its click handler from the
            // parsed bean.
            Type type = new ScaleToImTypeToken(this).getType();
            ScaleToImBean scaleToImBean = GsonUtil.createGson().fromJson(data, type);
            historyButton.setVisibility(scaleToImBean.isShow() ? View.VISIBLE : View.GONE);
            historyButton.setOnClickListener(new ScaleToImClickListener(this, scaleToImBean));
        });
        // 代理web的POST请求
        webView.registerHandler("HTTP_POST", (data, extra, function) -> {
            // POST requests are proxied only for pages on allowed hosts; others get a null
            // callback.
            if (!isAllowDomain(webView.getUrl())) {
                function.onCallBack(null);
                return;
            }
            Type type = new WebRequestEntityTypeToken(this).getType();
            WebRequestEntity entity = GsonUtil.createGson().fromJson(data, type);
            InternalTask webRequestTask = new WebRequestTask(this, entity);
            // Each parameter from the page is added to the task before it starts, and
            // JsCallbackResponse returns the result to the page's callback.
            for (WebRequestEntity.Parmart parmart : entity.getParameters()) {
                webRequestTask.addParams(parmart.getKey(), parmart.getValue());
            }
            disposables.add(HttpTool.start(webRequestTask, new JsCallbackResponse(this, function)));
        });

    }

    @Override
    public boolean onBackPressedSupport() {
        // The base back handling runs first, then RESULT_OK is set and the page is told through
        // GO_BACK; returning true marks the press as handled.
        super.onBackPressedSupport();
        setResult(Activity.RESULT_OK);
        notifyGoBack();
        return true;
    }

    /**
     * 检查域名是否在允许列表中，决定是否添加请求头
     */
    public static boolean checkAllowDomain(WebActivity activity, String url) {
        // Gives the anonymous WebView client access to the private isAllowDomain.
        return activity.isAllowDomain(url);
    }

    /**
     * 判断地址是否是合法地址
     */
    public boolean isValidUrl(String urlStr) {
        String url = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern patt = Pattern.compile(url.trim());
        Matcher matcher = patt.matcher(urlStr.trim());
        return matcher.matches();
    }

    private boolean isAllowDomain(String callbackUrl) {
        try {
            // A URL with no host, such as a plain path, is not allowed; the host is lowercased so
            // matching ignores case.
            String host = Uri.parse(callbackUrl.trim()).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            // A failure while reading the remote list or parsing is logged and the method returns
            // false.
            List<String> allowDomains = CurrentData.remoteConfig().get().getSetting().getAllowDomains();
            for (String allowDomain : allowDomains) {
                String domain = domainHost(allowDomain);
                if (TextUtils.isEmpty(domain)) {
                    continue;
                }
                // Matches the exact host or any subdomain; with the entry "*.example.com" the
                // domain is "example.com", so "api.example.com" passes and "badexample.com" fails
                // because a dot is required.
                if (host.equals(domain) || host.endsWith("." + domain))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String domainHost(String allowDomain) {
        if (allowDomain == null) {
            return null;
        }
        String value = allowDomain.trim();
        String host = Uri.parse(value.contains("://") ? value : "http://" + value).getHost();
        if (host == null) {
            return null;
        }
        // Strips every leading * and dot, so "*.example.com" and ".example.com" both become
        // "example.com".
        while (host.startsWith("*") || host.startsWith(".")) {
            host = host.substring(1);
        }
        return host.toLowerCase(Locale.ROOT);
    }


    private void downloadShareImage(ScaleShareBean scaleShareBean) {
        String sharePic = scaleShareBean.getSharePic();
        // A fixed file name means each share download overwrites the previous image.
        File file = new File(getExternalFilesDir("cache"), "scale_temp.jpg");
        OssDownloadTask task = new OssDownloadTask(sharePic, file);
        disposables.add(HttpTool.just(null, task, new OnProgressListener() {

            @Override
            public void onProgressChanged(long progress) {

            }

            @Override
            public void onFinish() {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> {
            // A result of 1 counts as success; the saved file is decoded and shown in the share
            // image dialog.
            if (t.data().getResult() == 1) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                new ShareImageDialog(this, R.style.DialogBottom, sharePic, bitmap, file.getAbsolutePath(), scaleShareBean.getShareInfo(), scaleShareBean.getScaleId() + "", scaleShareBean.getTitle()).show();

            } else {
                UIToast.show(this, "下载失败");
            }
        }, Throwable::printStackTrace));
    }

    /**
     * Requests both storage permissions with request code 12 and returns without saving when
     * either is missing, so a caller has to call it again after the grant.
     */
    private void saveBitmapToGallery(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
                return;
            }
        }
        File appDir = new File(Environment.getExternalStorageDirectory(), "brightleaf");
        if (!appDir.exists()) {
            // mkdir creates only the last directory, so the external storage root must already
            // exist.
            appDir.mkdir();
        }
        // The file name is the current time formatted by TimeUtils.format, with a .jpg extension.
        String fileName = TimeUtils.format(System.currentTimeMillis()) + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
    }


    /**
     * Maps common font, script and SVG extensions to fixed MIME types and asks MimeTypeMap for the
     * rest; a null extension gives null.
     */
    private String getMimeType(final String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = null;
        if (extension != null) {
            switch (extension) {
                case "ttf":
                    mimeType = "application/x-font-ttf";
                    break;
                case "js":
                    mimeType = "text/javascript";
                    break;
                case "woff":
                    mimeType = "application/font-woff";
                    break;
                case "woff2":
                    mimeType = "application/font-woff2";
                    break;
                case "eot":
                    mimeType = "application/vnd.ms-fontobject";
                    break;
                case "svg":
                    mimeType = "image/svg+xml";
                    break;
                default:
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    mimeType = mime.getMimeTypeFromExtension(extension);
                    break;
            }
        }
        return mimeType;
    }


}
