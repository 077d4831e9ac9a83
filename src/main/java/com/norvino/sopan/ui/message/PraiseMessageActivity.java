/*
 * Fills in the three hooks CommentMessageActivity asks for: the likes adapter, the message type as
 * text and the page title.
 */
package com.norvino.sopan.ui.message;

import com.norvino.sopan.adapter.PraiseMessageAdapter;
import com.zendemex.base.BaseAdapter;

/**
 * Likes received: the comment list's paging and taps, for message kind 3.
 */
public class PraiseMessageActivity extends CommentMessageActivity {
    public static final int MSG_TYPE_PRAISE = 3;

    @Override
    public BaseAdapter createAdapter() {
        return new PraiseMessageAdapter();
    }

    @Override
    public String msgType() {
        // Sent as text, so 3 becomes "3".
        return String.valueOf(MSG_TYPE_PRAISE);
    }

    @Override
    public String getPageTitle() {
        return "赞";
    }
}
