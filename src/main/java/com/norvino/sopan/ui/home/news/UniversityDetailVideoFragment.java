/*
 * Shows the detail page of a video post built around an Aliyun player. onCreate pauses the app's
 * audio service and closes its floating play bar so only the video plays. onFindView binds the
 * views and configures the player; onDetailLoaded fills the text and gives the first video to both
 * the player and the player widget. The player height follows the collapsing app bar:
 * onSizeChanged derives minHeight and expandedHeight from the video's shape, and the offset
 * listener clamps between them and applies the result through a ConstraintSet. A screen-mode click
 * switches between the small and vertical-full modes, and onResume and onStop pass the lifecycle
 * on to the player.
 */
package com.norvino.sopan.ui.home.news;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.util.AliyunScreenMode;
import com.aliyun.player.alivcplayerexpand.util.ScreenUtils;
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.aliyun.player.source.UrlSource;
import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.utils.DeviceUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.norvino.sopan.R;
import com.norvino.sopan.ali.StandView;
import com.norvino.sopan.audio.play.MyFloatWindowUtil;
import com.norvino.sopan.bean.UniversityFeedNormalBean;
import com.norvino.sopan.widget.NormalAuthorWidget;
import com.norvino.sopan.widget.UniversityVideoPlayerWidget;
import com.zendemex.base.view.Button;
import com.zendemex.base.widgets.TopNavigationWidgets;

import app.playback.PlayerManager;

public class UniversityDetailVideoFragment extends UniversityDetailBaseFragment {
    /**
     * Argument key for the content id, written by newInstance and read in onCreate.
     */
    public static final String PARAM_FEED = "param_feed";
    public AliyunVodPlayerView playerView;
    public NormalAuthorWidget authorWidget;
    public TextView titleView;//标题
    public TextView descView;//描述
    public ConstraintLayout rootLayout2;
    public CollapsingToolbarLayout collapsingLayout;
    /**
     * Filled in onCreateOnce from the system status-bar dimension and stays 0 if that resource is
     * absent; onInitView uses it as the height of view_status.
     */
    public int statusBarHeight;
    /**
     * Height last applied to video_view. The offset listener compares against it to skip repeated
     * updates, and entering vertical full screen overwrites it with the screen height.
     */
    public int playerHeight;
    /**
     * Raw height of the first video from the bean, used as the player height when returning to
     * small mode.
     */
    public int videoHeight;
    public TopNavigationWidgets topNavigation;
    public UniversityVideoPlayerWidget playerWidget;
    /**
     * Lower bound for the player height while the app bar collapses; set in onSizeChanged.
     */
    public int minHeight;
    /**
     * Player height with the app bar fully expanded; set in onSizeChanged.
     */
    public int expandedHeight;
    public StandView stuffingView;//视频填充 加号
    public ConstraintLayout bottomLayout;
    /**
     * Set to false on the first screen-mode click and never set back here, so from then on
     * onSizeChanged ignores new video sizes.
     */
    public boolean autoResizeEnabled = true;
    /**
     * Inflated lazily by loadDetail and reused for every completion.
     */
    public View replayEndView;
    @Override
    public boolean shouldAutoRefresh() {
        // When the player widget is full screen it leaves full screen and returns true; otherwise
        // it returns false.
        if (playerWidget.isFullScreen()) {
            playerWidget.exitFullScreen();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The play service is only asked to pause while it is bound, since getPlayService is used
        // right after.
        if (PlayerManager.getInstance().isServiceBound()) {
            PlayerManager.getInstance().getPlayService().pausePlayback();
        }
        if (MyFloatWindowUtil.getInstance() != null && MyFloatWindowUtil.getInstance().getPlayBarView() != null) {
            MyFloatWindowUtil.getInstance().getPlayBarView().closeView();
        }
        if (getArguments() != null) {
            contentId = getArguments().getString(PARAM_FEED);
        }

    }

    @Override
    public void onCreateOnce() {
        super.onCreateOnce();
        // getIdentifier returns 0 when no such resource exists, which the check below guards
        // against.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    @Override
    public void onDestroy() {
        if (playerView != null) {
            playerView.onDestroy();
            // The field is cleared so the completion listener, onResume and onStop, which all
            // null-check it, skip a destroyed player.
            playerView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFindView(@NonNull View root) {
        super.onFindView(root);
        titleView = root.findViewById(R.id.tv_info_title);
        descView = root.findViewById(R.id.tv_info_desc);
        rootLayout2 = root.findViewById(R.id.layout_root);
        collapsingLayout = root.findViewById(R.id.layout_collapsing);
        topNavigation = root.findViewById(R.id.topnavigation);
        playerWidget = root.findViewById(R.id.widget_video_player);
        authorWidget = root.findViewById(R.id.widget_author);
        authorWidget = root.findViewById(R.id.widget_header);
        playerView = root.findViewById(R.id.video_view);
        stuffingView = root.findViewById(R.id.view_stuffing);
        bottomLayout = root.findViewById(R.id.layout_bottom);
        // Must run after playerView is found above, because it configures that view.
        toggleAppBar();
    }

    private void toggleAppBar() {
        playerView.setWatchScreen(false);
        playerView.hideOnlyBack(true);
        playerView.setKeepScreenOn(true);
        playerView.setTheme(Theme.Blue);
        playerView.setAutoPlay(true);
        playerView.needOnlyFullScreenPlay(false);
        playerView.startNetWatch();
        playerView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                                               @Override
                                               public void onCompletion() {
                                                   // Completion can arrive after onDestroy cleared
                                                   // playerView, hence the check before the replay
                                                   // overlay from loadDetail is shown.
                                                   if (playerView != null) {
                                                       playerView.showSelfReplay(loadDetail());
                                                   }
                                               }
                                           }
        );
        playerView.setOnScreenModeClickListener(() -> {
            // A manual mode change stops onSizeChanged from recomputing the height bounds.
            autoResizeEnabled = false;
            if (playerView.getCurrentScreenMode() == AliyunScreenMode.Small) {
                // 小屏幕时展开为竖屏全屏
                ObjectAnimator trueHeight = ObjectAnimator.ofInt(playerView, "trueHeight", new int[]{playerHeight = ScreenUtils.getHeight(requireContext())});
                trueHeight.setDuration(600);
                trueHeight.start();
                bottomLayout.setVisibility(View.GONE);
                playerView.setCurrentScreenMode(AliyunScreenMode.VERTICAL_FULL);
            } else {
                // Returns to small mode at the player's current width and the video height
                // recorded in onDetailLoaded.
                playerView.changeSize(playerView.mWidth, videoHeight);
                playerView.setCurrentScreenMode(AliyunScreenMode.Small);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    private View loadDetail() {
        // Inflated once; later calls reuse the same view and its replay click handler.
        if (replayEndView == null) {
            replayEndView = LayoutInflater.from(requireContext()).inflate(R.layout.view_normal_play_end, null);
            Button repayButton = replayEndView.findViewById(R.id.bt_replay);
            repayButton.setOnClickListener(v -> {
                playerView.rePlay();
            });
        }
        // Alpha is reset to 0 on every call, so the overlay fades in from 0 to 1 over 300 ms each
        // time it is shown.
        replayEndView.setAlpha(0);
        ObjectAnimator alpha = AnimUtil.alpha(replayEndView, 300, 0, 1);
        alpha.start();
        return replayEndView;
    }

    @Override
    public void onInitView(@NonNull View root) {
        super.onInitView(root);
        ConstraintSet set = new ConstraintSet();
        // Cloning the current constraints first keeps everything else in the layout; only the
        // status spacer height changes, which needs statusBarHeight from onCreateOnce.
        set.clone(rootLayout2);
        set.constrainHeight(R.id.view_status, statusBarHeight);
        set.applyTo(rootLayout2);
        topNavigation.getBackButton().setImageResource(R.drawable.btn_back_white);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void toggleLike() {
        Activity activity = getActivity();
        if (activity != null) {
            // Forces landscape with a full-screen window before the layout hides the navigation,
            // content, bottom bar and status spacer.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout2);

        set.setVisibility(R.id.topnavigation, ConstraintSet.GONE);
        set.setVisibility(R.id.layout_content, ConstraintSet.GONE);
        set.setVisibility(R.id.layout_bottom, ConstraintSet.GONE);
        set.setVisibility(R.id.view_status, ConstraintSet.GONE);

        // A height of 0 with the bottom tied to the parent's bottom makes the video fill all the
        // space left in rootLayout2.
        set.constrainHeight(R.id.video_view, 0);
        set.connect(R.id.video_view, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        set.applyTo(rootLayout2);
    }

    // 隐藏内容区和底部栏，让播放器铺满到底部
    private void expandPlayer() {
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout2);
        set.setVisibility(R.id.layout_content, ConstraintSet.GONE);
        set.setVisibility(R.id.layout_bottom, ConstraintSet.GONE);
        set.constrainHeight(R.id.video_view, 0);
        set.connect(R.id.video_view, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        // beginDelayedTransition has to come before applyTo so the transition records the old
        // layout and animates to the new one.
        TransitionManager.beginDelayedTransition(rootLayout2);
        set.applyTo(rootLayout2);
    }

    @Override
    public void onRequestData(boolean refresh) {
        super.onRequestData(refresh);
    }

    @Override
    public void onSetListener(@NonNull View root) {
        super.onSetListener(root);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // verticalOffset is 0 when expanded and grows more negative while collapsing. For
            // example, expandedHeight 1296 and minHeight 607 with offset -400 give 896, while
            // offset -900 gives 396, which is clamped to 607.
            int newHeight = Math.max(expandedHeight + verticalOffset, minHeight);
            if (newHeight == playerHeight) {
                return;
            }
            ConstraintSet set = new ConstraintSet();
            set.clone(rootLayout2);
            // playerHeight is updated before applying so the next offset with the same result
            // returns early.
            playerHeight = newHeight;
            set.constrainHeight(R.id.video_view, newHeight);
            set.applyTo(rootLayout2);
        });
        playerView.setOnSizeChangeListener(new AliyunVodPlayerView.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                if (!autoResizeEnabled) {
                    return;
                }
                DisplayMetrics screenSize = DeviceUtil.getScreenSize(context);
                if (width != 0 && height != 0) {
                    // A landscape video gets one fixed height, scaled to the screen width: a
                    // 1920x1080 video on a 1080-pixel-wide screen gives 1080*1080/1920 = 607.
                    // Multiplying before dividing keeps integer precision.
                    if (width > height) {
                        minHeight = expandedHeight = screenSize.widthPixels * height / width;
                    } else {
                        // A portrait video may range from a 16:9 height of the screen width up to
                        // three fifths of the screen height; on 1080x2160 that is 607 up to 1296.
                        minHeight = screenSize.widthPixels * 9 / 16;
                        expandedHeight = screenSize.heightPixels * 3 / 5;

                    }
                } else {
                    // A zero width or height falls back to a fixed 16:9 height with no collapsing
                    // range.
                    minHeight = expandedHeight = screenSize.widthPixels * 9 / 16;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerView != null) {
            // Auto-play is turned on here and off in onStop, so the player only starts by itself
            // while the fragment is visible.
            playerView.setAutoPlay(true);
            playerView.onResume();
        }
    }

    @Override
    public void onStop() {
        if (playerView != null) {
            playerView.setAutoPlay(false);
            playerView.onStop();
        }
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_university_detail_video;
    }

    public static UniversityDetailVideoFragment newInstance(String contentId) {
         UniversityDetailVideoFragment fragment = new UniversityDetailVideoFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_FEED, contentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(@NonNull View root) {

    }

    @Override
    public void onDetailLoaded(UniversityFeedNormalBean baseDetailBean) {
        titleView.setText(baseDetailBean.getTitle());
        descView.setText(baseDetailBean.getSummary());
        authorWidget.setInfo(baseDetailBean.getAuthor(), baseDetailBean.getTime());
        if (playerWidget != null) {
            playerWidget.setBaseDetailBean(baseDetailBean);
        }
        // Only the first video in the list is used; its URL goes to both the widget and the
        // player, and the player is resized to the video's own size before the source is set.
        if (baseDetailBean.getVideos() != null && baseDetailBean.getVideos().size() > 0) {
            playerWidget.setVideoUrl(baseDetailBean.getVideos().get(0).getVideo());
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(baseDetailBean.getVideos().get(0).getVideo());
            videoHeight= baseDetailBean.getVideos().get(0).getHeight();
            playerView.changeSize(baseDetailBean.getVideos().get(0).getWidth(),baseDetailBean.getVideos().get(0).getHeight());
            playerView.setLocalSource(urlSource);
        }

    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void updateLayoutForOrientation(int width, int height) {
        Activity activity = getActivity();

        // Full screen is judged from the activity's requested orientation being landscape, the
        // state toggleLike sets. The portrait switch and flag clearing only happen in that case.
        boolean isFullScreen = activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (isFullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout2);
        set.setVisibility(R.id.layout_content, ConstraintSet.VISIBLE);
        set.setVisibility(R.id.layout_bottom, ConstraintSet.VISIBLE);
        // Restores the height last applied by the offset listener or the screen-mode toggle.
        set.constrainHeight(R.id.video_view, playerHeight);
        if (isFullScreen) {
            set.setVisibility(R.id.view_status, ConstraintSet.VISIBLE);
            set.setVisibility(R.id.topnavigation, ConstraintSet.VISIBLE);
        }
        // Removes the bottom link to the parent that toggleLike and expandPlayer add, so the fixed
        // height above takes effect again.
        set.clear(R.id.video_view, ConstraintSet.BOTTOM);
        if (!isFullScreen) {
            // The change is animated only when not leaving landscape.
            TransitionManager.beginDelayedTransition(rootLayout2);
        }
        set.applyTo(rootLayout2);


    }


}
