/*
 * Lists three fixed server hosts, checks the one equal to ConfigConstant.HOST, and applies the
 * tapped host. A tap stores the matching scheme and the host in SystemDefaults, sets the MindUtil
 * environment, logs the user out and then ends the process. The BaseActivity hooks split the
 * setup: onFindView finds the list, onInitData builds the adapter, onInitView attaches it and
 * onSetListener registers the tap handler. Because onInitView and onSetListener both use the
 * adapter and the list view, those two fields must already be set when these hooks run.
 */
package com.zendemex.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.event.SystemEventBean;
import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.debug.HttpServerBean;
import com.ixrorel.basic.MindUtil;
import com.ixrorel.basic.http.net.ConfigConstant;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.OnItemClickListener;
import com.ixrorel.basic.view.UIToast;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.ChangeSeverAdapter;
import com.zendemex.base.R;
import com.zendemex.base.dao.CurrentData;

import app.common.Logger;

import org.greenrobot.eventbus.EventBus;

public class ChangeSeverActivity extends BaseActivity {

    public RecyclerView recyclerView;

    public ChangeSeverAdapter adapter;

    @Override
    public void initParams() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_change_sever;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is cleared before the toolbar becomes the action bar, so the toolbar starts
        // without title text.
        setTitle(null);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onFindView() {
        recyclerView = findViewById(android.R.id.list);
    }

    @Override
    public boolean onInitData() {

        // Rows keep the order in which they are added here, and the position given to the click
        // listener indexes into that order.
        adapter = new ChangeSeverAdapter();
        adapter.add(new HttpServerBean("正式", "api.prod-server.example"));
        adapter.add(new HttpServerBean("debug", "test.api.test-server.example"));
        adapter.add(new HttpServerBean("partner", "api.partner-server.example"));

        for (HttpServerBean item : adapter.getItems()) {
            // The comparison is an exact, case-sensitive string match on the host alone. If the
            // current host matches none of the three entries, no row is checked.
            if (item.getAddress().equals(ConfigConstant.HOST)) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
        return true;
    }

    @Override
    public void onInitView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(legacyActivity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(int viewType, View view, int position) {

                String address = adapter.getItem(position).getAddress();

                switch (address) {
                    case "api.partner-server.example":
                    case "test.api.test-server.example":
                        SystemDefaults.getInstance().setValue("app_info_server_scheme", "http://");
                        MindUtil.setEnv(1);
                        break;
                    case "api.prod-server.example":
                    default:
                        MindUtil.setEnv(0);
                        SystemDefaults.getInstance().setValue("app_info_server_scheme", "https://");
                }

                // The scheme is written inside the switch and the host after it, so both keys are
                // set before logout runs.
                SystemDefaults.getInstance().setValue("app_info_server_host", address);
                UIToast.show(activity, "重启切换地址");
                Logger.e("userEvent", "ChangeServerActivity退出登录");
                CurrentData.getInstance().logout();
                // The no-argument Handler posts to the looper of the thread that runs the click
                // callback. The click returns at once, and the event and the exit happen 500 ms
                // later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The event is posted before System.exit(0), which ends the whole process,
                        // so nothing can run after the exit call.
                        EventBus.getDefault().post(new SystemEventBean(2));
                        System.exit(0);
                    }
                }, 500L);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button, and it closes the screen the same way as
        // btn_back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
