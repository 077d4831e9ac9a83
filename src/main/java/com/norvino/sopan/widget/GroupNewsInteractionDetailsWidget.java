/*
 * Builds the interaction bar in code as a like label, a comment label and a share button laid out
 * left to right in one ConstraintLayout row. The constructor creates the three views with fixed
 * ids and assigns likeView and commentView for the base class. It then wires clicks through
 * setButtonClick and applies a ConstraintSet keyed by those ids.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

import com.ixrorel.basic.utils.UIUtils;
import com.norvino.sopan.R;
import com.norvino.sopan.video.media.SinglePlayer;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.view.NumberTextView;

public class GroupNewsInteractionDetailsWidget extends GroupNewsInteractionBaseWidget {

    public int accentColor = 0xff4896e6;
    public SinglePlayer player;

    public GroupNewsInteractionDetailsWidget(Context context) {
        this(context, null);
    }

    public GroupNewsInteractionDetailsWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupNewsInteractionDetailsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both values are pixels for this context's density: p is the gap between the comment and
        // share views, and h is the height shared by all three views.
        int p = UIUtils.dp2px(context, 12);
        int h = UIUtils.dp2px(context, 32);

        // likeView must be set before setButtonClick below, which attaches the like toggle to it.
        likeView = createLikeView(context);
        commentView = createCommentView(context);
        ImageView shareView = createShareView(context);

        // Views are added before applyTo so that the ConstraintSet, which addresses children by
        // id, can find them.
        addView(likeView);
        addView(commentView);
        addView(shareView);

        setButtonClick(shareView);

        ConstraintSet constraintSet = new ConstraintSet();
        // like
        constraintSet.constrainWidth(R.id.btn_like, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.btn_like, h);
        // The like view anchors the row at the parent's top-start corner; the other two views
        // align their top and bottom to it and chain after it end to start.
        constraintSet.connect(R.id.btn_like, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.btn_like, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        // comment
        constraintSet.constrainWidth(R.id.btn_comment, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.btn_comment, h);
        constraintSet.connect(R.id.btn_comment, ConstraintSet.TOP, R.id.btn_like, ConstraintSet.TOP, 0);
        // The comment view starts 10dp after the like view's end.
        constraintSet.connect(R.id.btn_comment, ConstraintSet.START, R.id.btn_like, ConstraintSet.END, UIUtils.dp2px(getContext(), 10));
        constraintSet.connect(R.id.btn_comment, ConstraintSet.BOTTOM, R.id.btn_like, ConstraintSet.BOTTOM, 0);
        // share
        constraintSet.constrainWidth(R.id.btn_share, UIUtils.dp2px(getContext(), 26));
        // The share button has a fixed 26dp width and starts p after the comment view.
        constraintSet.constrainHeight(R.id.btn_share, h);
        constraintSet.connect(R.id.btn_share, ConstraintSet.TOP, R.id.btn_like, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.btn_share, ConstraintSet.START, R.id.btn_comment, ConstraintSet.END, p);
        constraintSet.connect(R.id.btn_share, ConstraintSet.BOTTOM, R.id.btn_like, ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(this);
    }

    @Override
    public void setPlayer(SinglePlayer player) {
        this.player = player;
    }

    /**
     * 创建 like
     */
    private TextView createLikeView(Context context) {
        NumberTextView videoLikeView = new NumberTextView(context);
        videoLikeView.setId(R.id.btn_like);
        // Both labels use the same color state list, so selecting likeView after a like can change
        // its text color as well as its selector icon.
        videoLikeView.setTextColor(context.getResources().getColorStateList(R.color.btn_like));
        videoLikeView.setTextSize(16);
        videoLikeView.setGravity(Gravity.CENTER_VERTICAL);
        videoLikeView.setCompoundDrawablePadding(UIUtils.dp2px(context, 6));
        videoLikeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_icon_group_news_like, 0, 0, 0);
        return videoLikeView;
    }

    /**
     * 创建评论
     */
    private TextView createCommentView(Context context) {
        NumberTextView videoCommentView = new NumberTextView(context);
        videoCommentView.setId(R.id.btn_comment);
        videoCommentView.setTextColor(context.getResources().getColorStateList(R.color.btn_like));
        videoCommentView.setTextSize(16);
        videoCommentView.setGravity(Gravity.CENTER_VERTICAL);
        videoCommentView.setCompoundDrawablePadding(UIUtils.dp2px(context, 6));
        videoCommentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_news_comment, 0, 0, 0);
        return videoCommentView;
    }


    /**
     * 分享按钮
     */
    private ImageView createShareView(Context context) {
        // The ImageButton here is the base library's view, not the Android widget; it is returned
        // as an ImageView, so setScaleType and setImageResource come from that type.
        ImageButton videoShareView = new ImageButton(context);
        videoShareView.setId(R.id.btn_share);
        videoShareView.setScaleType(ImageView.ScaleType.CENTER);
        videoShareView.setImageResource(R.drawable.icon_group_news_share);
        return videoShareView;
    }

    @Override
    public void addLike() {
        super.addLike();
    }
}
