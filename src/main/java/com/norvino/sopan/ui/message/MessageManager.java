/*
 * Keeps one shared instance. Its refresh fetches the invite list, rebuilds the per-group counts
 * and pushes the total to every listener registered on its NoticeBadge. getValueMap returns the
 * live map itself, which the next successful refresh clears and refills.
 */
package com.norvino.sopan.ui.message;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.norvino.sopan.bean.HobbyApplyWrapperBean;

import app.task.InviteListTask;
import g.v.a.s.f.NoticeBadgeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unread notices: the number of pending applications per group id (valueMap) and the badge that
 * tells its listeners the total.
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    private final Map<String, Double> valueMap = new HashMap<>();
    private final NoticeBadge noticeBadge = new NoticeBadge();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public Map<String, Double> getValueMap() {
        return valueMap;
    }

    public NoticeBadge getNoticeBadge() {
        return noticeBadge;
    }

    /** Counts the pending applications (type 1) to the signed-in user's groups, then tells the badge. */
    public void refresh() {
        HttpTool.start(new InviteListTask(), new Response<ResponseDataBean<HobbyApplyWrapperBean>>() {
            @Override
            public void onSuccess(ResponseDataBean<HobbyApplyWrapperBean> data) {
                // Each successful refresh replaces the old counts rather than adding to them.
                valueMap.clear();
                int count = 0;
                for (HobbyApplyWrapperBean apply : data.getList()) {
                    if (apply.type == 1) {
                        // For example, applies of type 1, 1 and 2 in groups a, a and b leave a at
                        // 2.0, no entry for b and a count of 2.
                        valueMap.merge(apply.groupId, 1d, Double::sum);
                        count++;
                    }
                }
                noticeBadge.setCount(count);
            }
        });
    }

    public static class NoticeBadge {
        private final List<NoticeBadgeListener> listeners = new ArrayList<>();
        private int count;

        public void register(NoticeBadgeListener listener) {
            // No duplicate check: a listener added twice is told twice, and one unregister removes
            // only one of the entries.
            listeners.add(listener);
        }

        public void unregister(NoticeBadgeListener listener) {
            listeners.remove(listener);
        }

        public void setCount(int count) {
            this.count = count;
            // Iterates a copy, so a listener may unregister itself during the callback without
            // breaking the loop.
            for (NoticeBadgeListener listener : new ArrayList<>(listeners)) {
                listener.updateApplyBadge(count);
            }
        }
    }
}
