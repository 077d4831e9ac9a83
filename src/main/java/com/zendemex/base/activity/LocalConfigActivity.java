/*
 * Shows a developer configuration screen with build, channel and environment details, and links to
 * the server and log-level screens. onInitView fills the rows whose values do not change while the
 * screen is open: the develop switch, channel, version, cs tag, build type and build time.
 * onResume refreshes the server address and the log level each time the screen comes back into
 * view, so returning from LogSettingActivity shows the level chosen there. onClick routes taps by
 * view id to those screens, to a web page, or to a dialog that crashes the app on purpose.
 */
package com.zendemex.base.activity;

import android.content.Intent;
import android.view.View;

import com.ixrorel.basic.AppBuildConfig;
import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.net.ConfigConstant;
import com.ixrorel.basic.log.Config;
import com.ixrorel.basic.utils.ChannelUtil;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.R;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.LocalConfigItemView;
import com.zendemex.base.view.dialog.UIAlert;

import app.common.base.widget.sheet.ActionSheetItem;
import app.navigation.NavigationBuilder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocalConfigActivity extends BaseActivity {

    @Override
    public void initParams() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_local_config;
    }

    @Override
    public void onFindView() {

    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    public void onInitView() {
        initDevelopSwitch();
        showChannel();
        showVersion();
        showCsTag();
        showBuildType();
        showBuildTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        showServerAddress();
        showLogLevel();
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.item_server_address) {
            // Both settings screens are opened with explicit intents that use legacyActivity as
            // the context.
            Intent intent = new Intent(legacyActivity, ChangeSeverActivity.class);
            startActivity(intent);
        } else if (id == R.id.item_log) {
            Intent intent = new Intent(legacyActivity, LogSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.item_crash) {
            setupWindow();
        } else if (id == R.id.item_h5) {
            // The web screen is reached by its class name through NavigationBuilder, with the
            // "url" and "html_title" values passed as parameters.
            NavigationBuilder.create().withParam("html_title", true)
                    .withParam("url", "http://test.m.prod-server.example/about/dev.html")
                    .navigate("com.norvino.sopan.ui.WebActivity", false, legacyActivity);
        }
    }

    /**
     * 展示Build TYPE
     */
    private void showBuildType() {
        ((LocalConfigItemView) findViewById(R.id.build_types_tv)).setContent(AppBuildConfig.BUILD_TYPE);
    }

    /**
     * 展示Build TIME
     */
    private void showBuildTime() {
        ((LocalConfigItemView) findViewById(R.id.build_time_tv)).setContent(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(AppBuildConfig.TIMESTAMP));
    }

    /**
     * 修改开发者环境状态
     */
    private void initDevelopSwitch() {
        // The switch defaults to false when the key has never been written. The listener writes
        // every toggle straight back to the same key, so there is no separate save step.
        boolean isDevelop = SystemDefaults.getInstance().getValue("local_config_develop", false);
        LocalConfigItemView itemView = findViewById(R.id.config_switch);
        itemView.setOnChecked(isDevelop);
        // The listener is attached only after the initial state is set, so restoring the stored
        // value cannot write it again through this listener.
        itemView.setOnCheckedChangeListener((buttonView, isChecked) ->
                SystemDefaults.getInstance().setValue("local_config_develop", isChecked));
    }

    /**
     * 展示渠道信息
     */
    private void showChannel() {
        LocalConfigItemView itemView = findViewById(R.id.channel_tv);
        // A new ChannelUtil is created on each call and reads from the application context rather
        // than from the activity.
        String channelName = new ChannelUtil().getChannel(getApplicationContext());
        itemView.setContent(channelName);
    }

    /**
     * 展示地址信息
     */
    private void showServerAddress() {
        LocalConfigItemView itemView = findViewById(R.id.item_server_address);
        itemView.setContent(String.format(Locale.CHINA, "%s%s", ConfigConstant.SCHEME, ConfigConstant.HOST));
    }

    /**
     * 展示当前日志打印等级
     */
    private void showLogLevel() {
        LocalConfigItemView itemView = findViewById(R.id.item_log);
        String[] logLevelNames = new String[]{"全部", "开发", "信息", "警告", "错误", "崩溃", "关闭"};
        // The level is used directly as an index into these seven names, so it must be between 0
        // and 6, and 0 maps to the first name. The same list appears in LogSettingActivity, so the
        // two screens show the same label for each level.
        itemView.setContent(logLevelNames[Config.getLogLevel()]);
    }

    private void showCsTag() {
        String csTag = new ChannelUtil().getCs(getApplicationContext());
        ((LocalConfigItemView) findViewById(R.id.tv_cs_tag)).setContent(csTag);
    }

    private void showVersion() {
        ((LocalConfigItemView) findViewById(R.id.tv_version))
                .setContent(String.format(Locale.CHINA, "v%s  |  v%s(api)", AppBuildConfig.VERSION_NAME, AppBuildConfig.API_VERSION_NAME));
    }

    // 确认后故意抛出 NumberFormatException 以测试崩溃
    private void setupWindow() {
        UIAlert.Builder builder = new UIAlert.Builder(legacyActivity);
        builder.setTitle(new ActionSheetItem("你确定要测试崩溃吗？"));
        builder.setMessage(new ActionSheetItem("没事瞎测试，被我抓到打死你！"));
        builder.setNegativeButton(new ActionSheetItem("取消"));
        // The exception is thrown inside the dialog's click callback and nothing here catches it.
        // The println is never reached, because parseInt fails before it returns.
        builder.setPositiveButton(new ActionSheetItem("给我蹦"), (dialog, which) -> System.out.println(Integer.parseInt("崩溃测试")));
        builder.create().show();
    }

    // 保存本地配置
    private void saveLocalConfig() {
        // Only fields of the member bean that carry @Expose are serialized, and the resulting JSON
        // is stored under "local_config".
        String value = GsonUtil.builder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(CurrentData.user().getMemberBean());
        SystemDefaults.getInstance().setValue("local_config", value);
    }
}
