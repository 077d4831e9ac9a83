/*
 * Opens a customer-service web page whose address is fetched from the server at startup, and keeps
 * the page's content view sized to the area above the soft keyboard. onInitData reads the
 * "message" extra and sends it in a request. Either callback sets the inherited url field, falling
 * back to CUSTOMER_SERVICE_URL when the reply is empty or the request fails, and then runs
 * onInitView and onRequestData. The inner helper listens for global layout passes and resizes the
 * first child of the window's content frame.
 */
package com.norvino.sopan.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.utils.DeviceUtil;
import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.ui.WebActivity;

import com.zendemex.base.task.CmsAlbumTask;

import java.lang.reflect.Method;

public class CustomerActivity extends WebActivity {

    /**
     * Default address, used when the server reply is empty or the request fails.
     */
    public static final String CUSTOMER_SERVICE_URL = "https://cschat-ccs.aliyun.com/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID";

    public String message;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before the keyboard helper is built; the helper dereferences the content frame's
        // first child in its constructor, so that child must already exist here.
        super.onCreate(savedInstanceState);
        // 监听软键盘显示状态并调整内容视图高度
        new KeyboardLayoutHelper(legacyActivity).attach(this);
    }

    @Override
    public boolean onInitData() {
        // Null when the launching intent has no "message" extra; it is still passed on unchanged
        // as the request parameter.
        message = getIntent().getStringExtra("message");
        notifyGoBack();
        return true;
    }

    /**
     * 请求客服页面地址，结果为空或请求失败时使用默认地址
     */
    private void notifyGoBack() {
        // The reply is parsed as a ResponseBean wrapping a String, and that String arrives in
        // onSuccess as the page address.
        InternalTask task = new CmsAlbumTask<>("/pay/bank/getAccountMoneyDetail",
                new TypeToken<ResponseBean<String>>() {}.getType());
        task.addParams("message", message);
        disposables.add(HttpTool.start(task, new Response<String>() {
            @Override
            public void onSuccess(String data) {
                // TextUtils.isEmpty is true for both null and "", so either one falls back to the
                // default address.
                if (!TextUtils.isEmpty(data)) {
                    url = data;
                } else {
                    url = CUSTOMER_SERVICE_URL;
                }
                // Both callbacks end with the same two calls, so the view is built and the page
                // requested only after url has been assigned.
                onInitView();
                onRequestData();
            }

            @Override
            public void onFailure(int code, String message) {
                url = CUSTOMER_SERVICE_URL;
                onInitView();
                onRequestData();
            }
        }));
    }

    /**
     * 根据软键盘显示状态调整内容视图高度
     */
    public class KeyboardLayoutHelper {

        public View contentView;
        /**
         * Bottom edge of the visible frame at the last resize. It starts at 0, so the first layout
         * pass with a nonzero bottom always resizes.
         */
        public int lastVisibleBottom;
        /**
         * The content view's own LayoutParams object, so writing its height here takes effect on
         * the next requestLayout.
         */
        public ViewGroup.LayoutParams layoutParams;


        public void attach(Activity activity) {
            new KeyboardLayoutHelper(activity);
        }

        public KeyboardLayoutHelper(Activity activity) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            contentView = content.getChildAt(0);
            // Fires on every layout pass of the tree, including the passes caused by this helper's
            // own requestLayout; the lastVisibleBottom check stops that from looping.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            adjustLayoutHeight();
                        }
                    });
            layoutParams = contentView.getLayoutParams();
        }

        private void adjustLayoutHeight() {
            int visibleBottom = getVisibleBottom();
            if (visibleBottom != lastVisibleBottom) {
                int screenHeight = contentView.getRootView().getHeight();
                // The part of the screen below the visible frame, covered by the keyboard, the
                // navigation bar or similar.
                int heightDifference = screenHeight - visibleBottom;
                // Example: a screenHeight of 2000 gives a threshold of 500. A visible bottom of
                // 1200 gives a difference of 800, which counts as a keyboard. A visible bottom of
                // 1900 gives 100, so the keyboard is taken as hidden.
                int keyboardHeightThreshold = screenHeight / 4;

                if (heightDifference > keyboardHeightThreshold) {
                    // screenHeight - heightDifference equals visibleBottom, so the content ends
                    // exactly at the keyboard's top edge.
                    layoutParams.height = screenHeight - heightDifference;
                } else {
                    // With no keyboard, the full height is restored, less the navigation bar only
                    // when the device is not full screen and reports a bar.
                    if(!DeviceUtil.isFullScreen(legacyActivity) &&
                            hasNavigationBar(legacyActivity)) { // 非全面屏且有导航栏
                        // 减去导航栏高度
                        layoutParams.height = screenHeight - getNavigationBarHeight(legacyActivity);
                    } else {
                        layoutParams.height = screenHeight;
                    }
                }

                contentView.requestLayout();
                // Stored after the resize so the layout pass that requestLayout triggers sees no
                // change and returns.
                lastVisibleBottom = visibleBottom;
            }
        }

        private int getVisibleBottom() {
            Rect r = new Rect();
            // Fills r with the window area not covered by system decorations such as the keyboard;
            // only its bottom edge is used.
            contentView.getWindowVisibleDisplayFrame(r);
            return r.bottom;
        }

        public boolean hasNavigationBar(Context context){

            Resources res = context.getResources();
            // getIdentifier returns 0 when the framework resource is not found, and hasNav then
            // stays false.
            int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
            boolean hasNav = false;
            if( resourceId > 0 ){
                hasNav = res.getBoolean(resourceId);
            }
            // check override flag
            try {
                // Reads a system property through reflection, and its value overrides the
                // resource: "1" sets hasNav false and "0" sets it true. Any other value, or any
                // exception from the reflective calls, keeps the resource's answer.
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method method = systemPropertiesClass.getMethod("get", String.class);
                String sNavBarOverride = (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                if ("1".equals(sNavBarOverride)) {
                    hasNav = false;
                } else if ("0".equals(sNavBarOverride)) {
                    hasNav = true;
                }
            } catch (Exception e) {
            }
            return hasNav;
        }

        public int getNavigationBarHeight(Context context){

            Resources res = context.getResources();
            int heightId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            try{
                // When the dimen is missing, heightId is 0 and getDimensionPixelSize throws; the
                // catch returns 0, so nothing is subtracted from the screen height.
                return res.getDimensionPixelSize(heightId);
            }catch (Exception e){
                return 0;
            }
        }
    }
}
