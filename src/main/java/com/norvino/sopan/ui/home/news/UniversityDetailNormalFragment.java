/*
 * Shows the detail page of a text article. onCreate reads the content id and start type from the
 * arguments. onFindView builds a BridgeWebView in code, places it in the body container,
 * configures it and registers a native-launch handler for page script. initView covers the
 * ScrollView with a skeleton, which depends on scrollView having been found in onFindView first.
 * When onDetailLoaded fills the title, author and HTML body, the page's onPageFinished calls
 * onPageLoaded, which removes the skeleton and turns images on.
 */
package com.norvino.sopan.ui.home.news;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.UniversityFeedNormalBean;
import com.norvino.sopan.widget.NormalAuthorWidget;

import app.common.HtmlPages;
import app.common.Logger;
import app.common.TimeFormatter;
import app.skeleton.SkeletonScreen;
import app.skeleton.SkeletonView;
import app.util.RxTimer;
import app.util.SchemeRouter;

import java.util.Locale;

public class UniversityDetailNormalFragment extends UniversityDetailBaseFragment  {
   public static final String CONTENT_BEAN = "contentBean";
    /**
     * Argument key for the content id, written by both newInstance overloads and read back in
     * onCreate.
     */
    public static final String PARAM_FEED = "param_feed";

      /**
       * Created in onFindView instead of inflated from the layout; onDestroy detaches it from
       * bodyContainer and destroys it.
       */
      public BridgeWebView webView; //自定义的基础WebView，用于支持双向通信
       /**
        * Created in onCreate and cancelled in onDestroy, so those two calls bracket its lifetime.
        */
       public RxTimer contentHelper;
       public FrameLayout bodyContainer;
       public SkeletonView loadingView;
       public ScrollView scrollView;
       public RelativeLayout commentContainer;
       public NormalAuthorWidget authorWidget;
       public TextView titleView;


        @Override
       public void onCreate(@Nullable Bundle savedInstanceState) {
           Logger.e("somao--", "UniversityDetailBaseFragment   onCreate is 1");
          super.onCreate(savedInstanceState);
        Logger.e("somao--", "UniversityDetailBaseFragment   onCreate is 2");
           // getArguments() is dereferenced without a check, so the fragment has to be built
           // through newInstance; the one-argument overload stores no "mStartType", and getInt
           // then yields 0.
           contentId = getArguments().getString(PARAM_FEED);
           contentType=getArguments().getInt("mStartType");
          Logger.e("somao--", "UniversityDetailBaseFragment   onCreate  3 mContentId "+contentId);
           contentHelper = new RxTimer();

        }

    @Override
    public void onCreateOnce() {
        super.onCreateOnce();
    }

    @Override
    public void onDestroy() {
       super.onDestroy();
       contentHelper.cancel();
       if (webView != null) {
           // The WebView is taken out of its parent before destroy() so the destroyed view is no
           // longer part of the view hierarchy.
           bodyContainer.removeView(webView);
           webView.destroy();
       }

        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void onFindView(@NonNull View root) {
           Logger.e("somao--", "UniversityDetailBaseFragment   onFindView is 1");

            super.onFindView(root);
        Logger.e("somao--", "UniversityDetailBaseFragment   onFindView is 2");
            bodyContainer = root.findViewById(R.id.fream_body);
           scrollView= root.findViewById(R.id.nest_scrollview);

           // Full width but content height, so the WebView grows to the page length and the
           // surrounding ScrollView does the scrolling.
           FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, //重置后  FrameLayout内的子View宽度为match_parent
                    FrameLayout.LayoutParams.WRAP_CONTENT);//重置后  FrameLayout内的子View高度为wrap_content
          webView = new BridgeWebView(activity);//创建WebView
           bodyContainer.addView(webView, layoutParams);//添加到FrameLayout

            WebSettings settings = webView.getSettings();//和正常使用WebView方法一致
            settings.setJavaScriptEnabled(true);//支持js
            settings.setBuiltInZoomControls(false);//不显示放大缩小
            settings.setSupportZoom(false);//不支持缩放
            settings.setDisplayZoomControls(false);//不显示webView缩放按钮
            settings.setTextZoom(100);//不随系统字体大小改变
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
            settings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
            settings.setAllowFileAccess(true); //设置可以访问文件
            settings.setAllowFileAccessFromFileURLs(false); //不允许通过file url加载的Javascript读取本地文件
            settings.setAllowUniversalAccessFromFileURLs(false); //不允许通过file url加载的Javascript访问任意来源
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setMediaPlaybackRequiresUserGesture(false);
            //在UA后面添加注明
            settings.setUserAgentString(String.format(Locale.CHINA, "%s newsreader/%s", settings.getUserAgentString(), TimeFormatter.getVersionName(activity)));
        Logger.e("somao--", "UniversityDetailBaseFragment   onFindView is 3");
        //这里注意，如果是5.0以上的手机，由于新的安全机制，可能https页面中某些内容属于http类型，这样可能导致页面异常，为了保证页面显示能正常需要重新设置webview的某个属性
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets http resources inside the loaded HTML load anyway; the content is loaded
                // with a null base URL.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

       Logger.e("somao--", "UniversityDetailBaseFragment   onFindView is 4"+webView);

          webView.setWebViewClient(new BridgeWebViewClient(webView) {
                @Override
                public boolean onCustomShouldOverrideUrlLoading(BridgeWebView view, String url) {
                    Logger.e("somao--","temp  22"+url);
                    return true;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    // super runs first so the bridge client finishes its own page setup before the
                    // skeleton is hidden.
                    super.onPageFinished(view, url);
                    onPageLoaded();
                    Logger.e("somao--","temp  33"+url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    if (handler != null) {
                        // Any certificate error cancels that load rather than proceeding.
                        handler.cancel();
                    }
                }
            });
  // Page script calls "LAUNCH_NATIVE" with a scheme string, which SchemeRouter opens from the
  // activity; the callback function is never invoked.
  webView.registerHandler("LAUNCH_NATIVE", (data, extra, function) -> {
      Logger.e("somao--","temp  1111"+data);
      SchemeRouter.getInstance().openScheme(activity, data);});
        commentContainer = root.findViewById(R.id.rl_comment_body);
        titleView = (TextView) root.findViewById(R.id.txt_title);
        authorWidget = root.findViewById(R.id.normal);
        }
        @Override
        public void onInitView(@NonNull View root) {
            super.onInitView(root);
        }
        @Override
        public void onSetListener(@NonNull View root) {
            super.onSetListener(root);
        }

        /**
         * Leaves out the start type, so onCreate reads contentType as 0.
         */
        public static UniversityDetailNormalFragment newInstance(String contentId) {
             UniversityDetailNormalFragment fragment = new UniversityDetailNormalFragment();
            Bundle args = new Bundle();
            args.putString(PARAM_FEED,contentId);
            fragment.setArguments(args);
            return fragment;
        }
public static UniversityDetailNormalFragment newInstance(String contentId, int startType) {
        UniversityDetailNormalFragment fragment = new UniversityDetailNormalFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_FEED,contentId);
        args.putInt("mStartType",startType);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void initView(@NonNull View root) {
        Logger.e("somao--", "UniversityDetailBaseFragment   initView ");
        // The skeleton stays over the ScrollView until onPageLoaded hides it, so a page that never
        // finishes loading keeps it showing.
        loadingView = SkeletonScreen.attach(scrollView)
                .layout(R.layout.skeleton_default)
                .show();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_university_detail_normal;
    }

    @Override
    public void onDetailLoaded(UniversityFeedNormalBean baseDetailBean) {
        Logger.e("somao--", "   baseDetailBean is "+JSON.toJSONString(baseDetailBean));
        authorWidget.setInfo(baseDetailBean.getAuthor(), baseDetailBean.getTime());
        titleView.setText(baseDetailBean.getTitle());
        // The body is wrapped into a full HTML document and loaded as UTF-8 text/html with no base
        // URL; when that load finishes, onPageLoaded runs.
        webView.loadDataWithBaseURL(null, HtmlPages.wrapInDocument(baseDetailBean.getContent()), "text/html", "UTF-8", null);
    }

    // 页面加载完成后隐藏骨架屏并开始加载图片
    private void onPageLoaded() {
        loadingView.hide();
        // Clears any network-image block and switches on automatic image loading only if it is
        // off, so images fetch after the text has rendered.
        webView.getSettings().setBlockNetworkImage(false);
        if (!webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
    }
    }
