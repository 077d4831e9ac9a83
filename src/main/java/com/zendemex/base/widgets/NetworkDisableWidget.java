package com.zendemex.base.widgets;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The no-network message of a list; the page's click listener retries. */
public class NetworkDisableWidget extends AppCompatTextView {

    public NetworkDisableWidget(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF999999);
        setTextSize(14);
        setText("网络连接不可用，点击重试");
    }
}
