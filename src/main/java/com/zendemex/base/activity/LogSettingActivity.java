/*
 * Lets the user pick the log level, send the logs and point them at a log server. The screen also
 * shows a hashed device id. The same logLevelNames array labels the current level and builds the
 * selection sheet, so a sheet index is also a level number. A chosen level updates Config, the row
 * text and the "log_level" entry in the "system_setting" SharedPreferences. The log server is set
 * from the typed host and port only when btn_save is tapped.
 */
package com.zendemex.base.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.ixrorel.basic.log.Config;
import com.ixrorel.basic.utils.DeviceUtil;
import com.ixrorel.basic.utils.MD5;
import com.ixrorel.basic.view.UIToast;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.R;
import com.zendemex.base.view.LocalConfigItemView;
import com.zendemex.base.view.dialog.UIAlertController;

import app.common.base.widget.sheet.ActionSheetItem;
import app.common.base.report.LogSender;
import app.common.base.report.LogServer;

public class LogSettingActivity extends BaseActivity {

    public LocalConfigItemView deviceIdView, channelView;
    public EditText addressInput, portInput;


    /**
     * A level's index in this array is the level number passed to Config.
     */
    public String[] logLevelNames = new String[]{"全部", "开发", "信息", "警告", "错误", "崩溃", "关闭"};

    @Override
    public void initParams() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_log_setting;
    }

    @Override
    public void onFindView() {
        deviceIdView = findViewById(R.id.tv_id);
        channelView = findViewById(R.id.channel_tv);
        addressInput = findViewById(R.id.input_address);
        portInput = findViewById(R.id.input_port);
    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    public void onInitView() {
        // The raw device id is never shown: it is hashed, a fixed suffix is appended to the hash,
        // and that string is hashed again.
        deviceIdView.setContent(MD5.encode(MD5.encode(DeviceUtil.getDid(legacyActivity)) + "123321"));
        // Despite its name, channelView shows the current log-level label.
        channelView.setContent(logLevelNames[Config.getLogLevel()]);
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
            return;
        }
        if (v.getId() == R.id.channel_tv) {
            // Sheet items are built in array order, so the index the sheet reports maps straight
            // to the level.
            ActionSheetItem[] items = new ActionSheetItem[logLevelNames.length];
            for (int i = 0; i < logLevelNames.length; i++) {
                items[i] = new ActionSheetItem(logLevelNames[i]);
            }
            UIAlertController.Builder builder = new UIAlertController.Builder(legacyActivity);
            builder.setItems(items);
            builder.setCancelItem(new ActionSheetItem("取消", false, 0f, Color.RED));
            builder.setOnItemClickListener((dialog, which) -> setLogLevel(which));
            builder.build().show();
            return;
        }
        if (v.getId() == R.id.btn_ok) {
            // The button stays disabled after one tap, so the logs can be sent only once while
            // this activity instance lives.
            v.setClickable(false);
            v.setEnabled(false);
            LogSender.getInstance(getApplicationContext()).send("USER");
            return;
        }
        if (v.getId() == R.id.btn_save) {
            setupWindow();
        }
    }

    private void setLogLevel(int level) {
        // A negative index is ignored, leaving the level, the label and the stored value as they
        // were.
        if (level < 0) {
            return;
        }
        channelView.setContent(logLevelNames[level]);
        // Config is updated in memory first, and the preference is then written with apply, which
        // persists in the background.
        Config.seLevel(level);
        SharedPreferences sharedPreferences = getSharedPreferences("system_setting", MODE_PRIVATE);
        sharedPreferences.edit().putInt("log_level", level).apply();
    }

    // 按输入的地址和端口设置日志服务器
    private void setupWindow() {
        String host = addressInput.getText().toString();
        String port = portInput.getText().toString();
        try {
            // An empty or non-numeric port makes parseInt throw NumberFormatException. That
            // exception, and any exception from setAddress, ends in the failure toast, while a
            // successful save shows nothing.
            LogServer.getInstance().setAddress(host, Integer.parseInt(port));
        } catch (Exception e) {
            UIToast.show(legacyActivity, "设置失败");
        }
    }
}
