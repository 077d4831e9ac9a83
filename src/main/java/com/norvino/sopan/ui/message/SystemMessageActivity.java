package com.norvino.sopan.ui.message;

import com.norvino.sopan.adapter.SystemMessageAdapter;
import com.zendemex.base.BaseAdapter;

/**
 * System messages (type 1) or notices (type 12), shown with the group's icon: the comment list's
 * paging and taps for the kind in the "type" extra.
 */
public class SystemMessageActivity extends CommentMessageActivity {

    @Override
    public BaseAdapter createAdapter() {
        return new SystemMessageAdapter(getIntent().getStringExtra("icon"));
    }

    @Override
    public String msgType() {
        return (String) getExtra("type", "1");
    }

    @Override
    public String getPageTitle() {
        return "12".equals(getExtra("type", "1")) ? "通知" : "系统消息";
    }
}
