package com.norvino.sopan.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvino.sopan.R;
import com.norvino.sopan.bean.HobbyBean;

import shared.app.core.listener.OnNoContentClickListener;

/**
 * The head of a group's latest-posts tab: the bulletin card, and below it the state area
 * (layout_msg) where the tab shows loading, empty or network-error views.
 */
public class HobbyDetailIndexHeaderWidget extends LinearLayout {
    private final HobbyBulletinWidget bulletinWidget;

    public HobbyDetailIndexHeaderWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_hobby_detail_index_header, this);
        bulletinWidget = findViewById(R.id.widget_bulletin);
    }

    public void setHobbyBean(HobbyBean hobby, boolean owner) {
        bulletinWidget.setBulletin(hobby.getBulletin(), owner, false);
    }

    public HobbyBulletinWidget getBulletinWidget() {
        return bulletinWidget;
    }

    /** True while the bulletin card shows the owner's empty placeholder. */
    public boolean isNoContentShown() {
        return bulletinWidget.findViewById(R.id.empty_child) != null;
    }

    public void setOnNoContentClickListener(OnNoContentClickListener listener) {
        bulletinWidget.setOnNoContentClickListener(listener);
    }
}
