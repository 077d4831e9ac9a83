/*
 * Shows a group's announcement with an action button, or, for the owner when the text is empty,
 * swaps in a placeholder child with id empty_child that fills the layout and hides the normal
 * views. setBulletin chooses the mode and records in hasContent whether the widget should be
 * visible. With clearDisplay true, visibility is left alone and setDisplay applies hasContent
 * later. getDisplayHeight reports a fixed height for whichever mode is active.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ixrorel.basic.utils.UIUtils;
import com.norvino.sopan.R;

import shared.app.core.listener.OnNoContentClickListener;

public class HobbyBulletinWidget extends ConstraintLayout {

    /**
     * True when there is something to show: either a bulletin, or the owner's placeholder.
     * setDisplay reads it.
     */
    public boolean hasContent;
    public View.OnClickListener clickListener;
    public OnNoContentClickListener onNoContentClickListener;
    public TextView msgText;
    public TextView actionButton;

    public HobbyBulletinWidget(Context context) {
        this(context, null);
    }

    public HobbyBulletinWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HobbyBulletinWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.bg_shadow_r12_white);
        LayoutInflater.from(context).inflate(R.layout.widget_hobby_announcement, this);

        msgText = findViewById(R.id.tv_msg);

        actionButton = findViewById(R.id.btn_action);
        actionButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * Height in px for the current mode: 0 when not visible, 140.57dp with the placeholder, 44dp
     * otherwise.
     */
    public int getDisplayHeight() {
        if (getVisibility() != VISIBLE) return 0;
        if (findViewById(R.id.empty_child) != null) {
            return UIUtils.dp2px(getContext(), 140.57f);
        }
        return UIUtils.dp2px(getContext(), 44);
    }

    /**
     * An empty bulletin shows the placeholder to the owner and counts as content. For others, an
     * empty bulletin sets hasContent false and hides the widget unless clearDisplay defers that. A
     * non-empty bulletin removes any placeholder and restores the three views through a
     * ConstraintSet before setting the label and text.
     */
    public void setBulletin(String bulletin, boolean isOwn, boolean clearDisplay) {
        if (TextUtils.isEmpty(bulletin)) {
            if (isOwn) {
                showNoContentView();

                hasContent = true;
                if (!clearDisplay && getVisibility() != VISIBLE) setVisibility(VISIBLE);
            } else {
                hasContent = false;
                if (!clearDisplay) setVisibility(GONE);
            }
        } else {
            View child = findViewById(R.id.empty_child);
            if (child != null) {
                removeView(child);

                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(this);

                constraintSet.setVisibility(R.id.tv_name_0, VISIBLE);
                constraintSet.setVisibility(R.id.tv_msg, VISIBLE);
                constraintSet.setVisibility(R.id.btn_action, VISIBLE);

                constraintSet.applyTo(this);
            }
            if (isOwn) {
                actionButton.setText("编辑");
            } else {
                actionButton.setText("查看");
            }

            // The text is set only when it differs, so an unchanged bulletin causes no text
            // update.
            if (msgText.getText() == null || !msgText.getText().equals(bulletin)) {
                msgText.setText(bulletin);
            }

            if (!clearDisplay && getVisibility() != VISIBLE) setVisibility(VISIBLE);
            hasContent = true;
        }
    }

    public void setDisplay() {
        if (hasContent && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!hasContent && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * Stores the listener for actionButton instead of calling super, so the widget itself never
     * becomes clickable and only the action button reports clicks.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnNoContentClickListener(OnNoContentClickListener onNoContentClickListener) {
        this.onNoContentClickListener = onNoContentClickListener;
    }

    /**
     * Returns early when the placeholder exists, so repeated calls never add a second one. The
     * clone is taken after addView so the set includes the new child. Width 0 with start and end
     * both connected makes it span the parent.
     */
    private void showNoContentView() {
        if (findViewById(R.id.empty_child) != null) return;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_no_content, null);
        view.setId(R.id.empty_child);
        addView(view);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);

        constraintSet.constrainWidth(R.id.empty_child, 0);
        constraintSet.constrainHeight(R.id.empty_child, LayoutParams.WRAP_CONTENT);
        constraintSet.connect(R.id.empty_child, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.empty_child, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.empty_child, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(R.id.empty_child, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        constraintSet.setVisibility(R.id.tv_name_0, GONE);
        constraintSet.setVisibility(R.id.tv_msg, GONE);
        constraintSet.setVisibility(R.id.btn_action, GONE);

        constraintSet.applyTo(this);

        TextView titleText = view.findViewById(R.id.tv_title);
        // Looked up inside the placeholder, so this is the placeholder's own tv_msg, not the
        // widget's msgText.
        TextView contentText = view.findViewById(R.id.tv_msg);
        TextView actionButton = view.findViewById(R.id.btn_send);

        actionButton.setOnClickListener(v -> {
            if (onNoContentClickListener != null) {
                onNoContentClickListener.onNoContentClick(1);
            }
        });

        titleText.setText("圈子公告");
        contentText.setText("有什么想对圈子成员说的事情请发布在这里");
        actionButton.setText("发布公告");
    }

}
