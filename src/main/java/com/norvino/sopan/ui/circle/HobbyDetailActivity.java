/*
 * Shows one interest group's detail screen: it reads a group id from the launching intent, fetches
 * the group from the server, stores it and also hands it to the view model, whose LiveData
 * observer rebinds the header, cover and tabs and broadcasts a change event. A pull-to-refresh app
 * bar shifts or scales the blurred cover, and a pull reloads both the group and the visible tab
 * fragment. The fragments then end the refresh through the EventListener callback onStopRefresh.
 * Child screens for joining, managing and listing members return results that are merged into the
 * local group and pushed back through the view model. The notice badge listener is registered in
 * onCreate and removed in onDestroy.
 */
package com.norvino.sopan.ui.circle;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.system.AppStatusHandle;
import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.PullLayout;
import com.google.gson.reflect.TypeToken;
import com.norvino.sopan.MyApplication;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.HobbyDetailFragmentAdapter;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.EventBusBean;
import com.norvino.sopan.bean.HobbyBean;
import com.norvino.sopan.bean.event.EventListener;
import com.norvino.sopan.bean.event.HobbyInfoChangedEvent;
import com.norvino.sopan.bean.event.VoicePlayerEvent;
import com.norvino.sopan.ui.message.MessageManager;
import com.norvino.sopan.viewmodel.HobbyDetailViewModel;
import com.norvino.sopan.widget.HobbyDetailHeaderWidget;
import com.norvino.sopan.widget.HobbyUploadGroupNewWidget;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.bean.ShareDefaultBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.SubmitButton;

import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import app.home.adapter.ClassIndicatorAdapter;
import app.task.GroupShareTask;
import g.v.a.s.f.NoticeBadgeListener;
import com.zendemex.base.task.CmsAlbumTask;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 兴趣详细
 */
public class HobbyDetailActivity extends IActivity implements EventListener, NoticeBadgeListener {

    /**
     * Request codes for the child screens started for a result; onActivityResult switches on them,
     * so each value must stay distinct.
     */
    public static final int REQUEST_JOIN_HOBBY = 2;

    public static final int REQUEST_HOBBY_MANAGE = 4;
    public static final int REQUEST_MEMBER_LIST = 5;


    public PullLayout appBarLayout;
    public SimpleDraweeView coverImage;
    public TextView nameView;
    public Button applyMessageButton;

    public HobbyDetailHeaderWidget headerWidget;
    public MagicIndicator indicator;
    public ViewPager2 viewPager;
    public HobbyUploadGroupNewWidget uploadWidget;
    public SubmitButton joinButton;

    public HobbyDetailViewModel viewModel;

    public ClassIndicatorAdapter titleAdapter;

    //viewPage的适配器
    public HobbyDetailFragmentAdapter pagerAdapter;

    //是否是群主
    public boolean owner;

    /**
     * Latest group from the server or the view model; it stays null until the first detail load
     * succeeds, which is why the click handlers check it.
     */
    public HobbyBean hobby;

    /**
     * Mirrors the group's joined flag and is read by bindHobby to hide the join button.
     */
    public boolean joined;

    //当前选中的页面标题
    public String currentSort = "主页";

    /**
     * Group id used by the detail request; onInitData replaces this default before any request is
     * made.
     */
    public String groupId = "";


    /**
     * Merges child-screen results into the local group and publishes it again through the view
     * model, so the LiveData observer rebinds the views and broadcasts the change.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_JOIN_HOBBY:
                if (resultCode == RESULT_OK && data != null) {
                    // Only when the permission value is 0 is the user counted as a member at once:
                    // the member count goes up by one and both joined flags are set. In every case
                    // the join button is hidden.
                    if (hobby.getPermission() == 0) {
                        hobby.setAllCount(hobby.getAllCount() + 1);
                        hobby.setIjoined(true);
                        joined = true;
                    }
                    joinButton.setVisibility(View.GONE);
                    viewModel.setHobby(hobby);
                }
                break;
            case REQUEST_MEMBER_LIST: {
                if (resultCode == RESULT_OK && data != null) {
                    // The member list returns the new count in the "count" extra; the current
                    // count is kept when the extra is absent.
                    hobby.setAllCount(data.getIntExtra("count", hobby.getAllCount()));
                    viewModel.setHobby(hobby);
                }
            }
            break;
            case REQUEST_HOBBY_MANAGE:
                // Result code 100 from the manage screen posts a change event of kind 3 and closes
                // this screen instead of refreshing it.
                if (resultCode == 100) {
                    EventBus.getDefault().post(new HobbyInfoChangedEvent(3, hobby));
                    finish();
                } else if (resultCode == RESULT_OK && data != null) {
                    // Otherwise the manage screen hands back an edited group, which replaces the
                    // current one wholesale.
                    HobbyBean hobbyBean = data.getParcelableExtra("hobby");
                    viewModel.setHobby(hobbyBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the join screen with the group's permission value, the group and the user's display
     * id, and expects REQUEST_JOIN_HOBBY back; a fade animation replaces the default transition.
     */
    private void startJoinHobby() {
        Intent intent = new Intent(legacyActivity, JoinHobbyActivity.class);
        intent.putExtra("type", hobby.getPermission());
        intent.putExtra("hobby", hobby);
        intent.putExtra("childId", CurrentData.user().getMemberBean().displayId);
        startActivityForResult(intent, REQUEST_JOIN_HOBBY);
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    /**
     * Ignores the badge number passed in and reads this group's pending-application count from
     * MessageManager's value map, keyed by group id. Observing on the main thread lets the badge
     * source call from any thread. Example: a map value of 3.0 shows the apply button with a count
     * of 3 and hides the name, while a missing entry hides the button and shows the name again.
     */
    @Override
    public void updateApplyBadge(int badge) {
        //更新申请提示
        disposables.add(Observable.just(badge)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Integer>) integer -> {
                    if (hobby == null) {
                        return;
                    }
                    if (MessageManager.getInstance().getValueMap().containsKey(hobby.getId())) {
                        applyMessageButton.setVisibility(View.VISIBLE);
                        nameView.setVisibility(View.GONE);
                        Double doubleNumber = MessageManager.getInstance().getValueMap().get(hobby.getId());
                        if (doubleNumber != null)
                            applyMessageButton.setText(String.format(Locale.CHINA, "有%d条申请", doubleNumber.intValue()));
                    } else {
                        applyMessageButton.setVisibility(View.GONE);
                        nameView.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * Fetches the group detail for groupId. On success, owner and joined are set from the result
     * before bindHobby reads them, owners also refresh MessageManager so the application badge can
     * update, and the result goes to the view model. A null body changes nothing, and a failure
     * only shows the server message.
     */
    private void loadHobbyDetail() {
        // 获取兴趣详情
        InternalTask<HobbyBean> task = new CmsAlbumTask<>("/group/app/getGroupDetails", new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType());
        task.addParams("groupId", groupId);

        disposables.add(HttpTool.start(task, new Response<HobbyBean>() {
            @Override
            public void onSuccess(@Nullable HobbyBean data) {
                if (data != null) {
                    hobby = data;
                    owner = hobby.isCreateByMe();
                    joined = hobby.isIjoined();
                    bindHobby(hobby);
                    if (owner) {
                        MessageManager.getInstance().refresh();
                    }
                    viewModel.setHobby(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                UIToast.show(legacyActivity, errorMsg);

            }
        }));
    }

    /**
     * Requests share data for the current group and does nothing before the group has loaded; a
     * non-null response only shows a toast.
     */
    private void share() {
        if (hobby == null) {
            return;
        }
        InternalTask<ShareDefaultBean> task = new GroupShareTask(AppStatusHandle.isVisible());
        task.addParams("groupId", hobby.getId());
        disposables.add(HttpTool.start(task, new Response<ShareDefaultBean>() {
            @Override
            public void onSuccess(@Nullable ShareDefaultBean data) {
                if (data != null) {
                    UIToast.show(MyApplication.getInstance(), "暂不能分享");
                }
            }
        }));
    }

    /**
     * Routes clicks from the header and toolbar views. The member list and join actions need a
     * loaded group, and join also needs checkLoginFor to pass.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_number:
                if (hobby == null) return;
                Intent intent = new Intent(legacyActivity, HobbyMemberListActivity.class);
                intent.putExtra("hobbyBean", hobby);
                // The member list screen gets type 1 for the owner and 0 for everyone else.
                intent.putExtra("type", owner ? 1 : 0);
                startActivityForResult(intent, REQUEST_MEMBER_LIST);
                break;
            case R.id.btn_setting:
                Intent toManage = new Intent(legacyActivity, HobbyManageActivity.class);
                toManage.putExtra("hobby", hobby);
                startActivityForResult(toManage, REQUEST_HOBBY_MANAGE);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_apply_message:
                Intent intent1 = new Intent(legacyActivity, HobbyApplyListActivity.class);
                intent1.putExtra("hobbyBean", hobby);
                startActivity(intent1);

                break;
            case R.id.btn_share:
                share();
                break;
            case R.id.btn_join:
                if (hobby == null) {
                    return;
                }
                if (BaseActivity.checkLoginFor(HobbyDetailActivity.this, 0)) {
                    startJoinHobby();
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy, so MessageManager stops
        // calling back once the screen is gone.
        MessageManager.getInstance().getNoticeBadge().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().getNoticeBadge().unregister(this);
    }

    @Override
    public void onFindView() {
        appBarLayout = findViewById(R.id.app_bar_layout);
        coverImage = findViewById(R.id.iv_cover);
        nameView = findViewById(R.id.tv_name);
        applyMessageButton = findViewById(R.id.tv_apply_message);
        headerWidget = findViewById(R.id.widget_header);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        uploadWidget = findViewById(R.id.btn_hobby_send_group_news);
    }

    @Override
    public boolean onInitData() {
        // Uses "0" as the default when the intent carries no groupId.
        groupId = (String) getExtra("groupId", "0");
        // ViewModelProvider scopes the view model to this activity, so it lives across
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(HobbyDetailViewModel.class);
        return true;
    }

    @Override
    public void onInitView() {
        joinButton = findViewById(R.id.btn_join);
        appBarLayout.setNormalHeadHeight(UIUtils.dp2px(legacyActivity, 120));

        //不保存页面状态
        viewPager.setSaveEnabled(false);
        // The adapter is kept in pagerAdapter, which bindHobby fills once and the refresh callback
        // uses to reload the visible page.
        viewPager.setAdapter(pagerAdapter = new HobbyDetailFragmentAdapter(this));

        // uploadWidget observes this activity's lifecycle.
        getLifecycle().addObserver(uploadWidget);

        CommonNavigator navigator = new CommonNavigator(this);

        titleAdapter = new ClassIndicatorAdapter();

        titleAdapter.leftPadding = titleAdapter.rightPadding = 8;
        navigator.setAdapter(titleAdapter);
        navigator.setAdjustMode(false);
        indicator.setNavigator(navigator);
        titleAdapter.clearData();
        // Tab titles are listed in page order: indices 0 and 1 match the cases in onPageSelected,
        // and a clicked index becomes the pager item.
        List<String> list = Arrays.asList("最新", "精华");
        titleAdapter.setTitles(list);
        titleAdapter.notifyDataSetChanged();
        titleAdapter.setOnItemClickListener(index -> {
            viewPager.setCurrentItem(index);
        });
    }

    @Override
    public void refreshData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(EventBusBean event) {
        if (event.type == 10001) {// 退出兴趣
            // The local group is marked as not joined before the reload, so the fragments and the
            // join button change at once; loadHobbyDetail then refreshes the group from the
            // server.
            hobby.setIjoined(false);
            joined = hobby.isIjoined();
            loadHobbyDetail();
            pagerAdapter.updateHobby(hobby);
            joinButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestData() {
        loadHobbyDetail();
    }

    @Override
    public void onSetListener() {
        // Moves the cover with the app bar offset. Zero or negative offsets move it up by the same
        // amount at normal size, and positive overscroll from a pull keeps it in place and scales
        // it up. Example: if 244dp is 732px, an offset of 66 gives (732 + 132) / 732 ≈ 1.18.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            if (verticalOffset <= 0) {
                coverImage.setTranslationY(verticalOffset);
                coverImage.setScaleX(1f);
                coverImage.setScaleY(1f);

            } else {
                float height = UIUtils.dp2px(legacyActivity, 244f);
                float scale = (height + verticalOffset * 2) / height;

                coverImage.setTranslationY(0);
                coverImage.setScaleX(scale);
                coverImage.setScaleY(scale);
            }

        });
        // Every group published through the view model is broadcast as a HobbyInfoChangedEvent,
        // stored and rebound, so results from child screens reach the rest of the app through this
        // one path.
        viewModel.getHobbyLiveData().observe(this, hobbyBean -> {
            EventBus.getDefault().post(new HobbyInfoChangedEvent(hobbyBean));
            hobby = hobbyBean;
            bindHobby(hobby);
        });
        // Forwards pager scrolling to the indicator, so the tab highlight follows swipes as well
        // as clicks.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {

                indicator.onPageSelected(position);
                switch (position) {
                    case 0:
                        currentSort = "最新";
                        break;
                    case 1:
                        currentSort = "精华";
                        break;
                    default:
                        break;
                }
                // The app bar is disabled while page 1 is shown and enabled on the other pages.
                appBarLayout.setEnabled(position != 1);
            }
        });
        // A pull reloads the group and asks the adapter to refresh only the visible page; the pull
        // state is ended later in onStopRefresh.
        appBarLayout.setOnRefreshCallback(() -> {
            loadHobbyDetail();
            pagerAdapter.refreshFragment(viewPager.getCurrentItem());
        });

        // Publishing needs a loaded group, a passed login check and membership, and non-members
        // get a toast. The publish screen gets the group id and the group's uId.
        uploadWidget.setMoreListener(() -> {
            if (hobby == null) {
                return;
            }
            if (BaseActivity.checkLoginFor(HobbyDetailActivity.this, 0)) {
                if (hobby.isIjoined()) {
                    // 发布动态
                    Intent intent = new Intent(HobbyDetailActivity.this,
                            PublishNewsActivity.class);
                    intent.putExtra("groupId", hobby.getId());
                    intent.putExtra("childId", hobby.getuId());
                    startActivity(intent, ActivityOptions.makeCustomAnimation(legacyActivity,
                            R.anim.anim_bottom_in, R.anim.anim_empty).toBundle());


                } else {
                    UIToast.show(HobbyDetailActivity.this, "加入圈子后才能发布动态");
                }
            }
        });
    }

    @Override
    public void onStop() {
        // 当退出界面时  停止播放
        EventBus.getDefault().post(new VoicePlayerEvent(null, 2));
        super.onStop();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_interest_detail;
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    /**
     * The tab fragments call this through EventListener when a load finishes, which ends the
     * pull-to-refresh state.
     */
    @Override
    public void onStopRefresh() {
        appBarLayout.setRefresh(false);
    }

    /**
     * Makes the status bar transparent and lets content draw under it, so the cover image reaches
     * the top of the screen.
     */
    @Override
    public void setStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // 内容延伸到状态栏下方，并保持布局稳定
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Expects owner and joined to be set before the call. Those flags can only hide the join
     * button or show settings and never undo either, so after leaving a group the join button
     * comes back only through onReceivedEvent.
     */
    private void bindHobby(final HobbyBean hobbyBean) {
        if (owner) {
            findViewById(R.id.btn_setting).setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.GONE);
        }

        if (joined) {
            joinButton.setVisibility(View.GONE);
        }
        // The name is set only when it differs, which skips a redundant text update on each
        // rebind.
        if (nameView.getText() != null && !nameView.getText().toString().equals(hobbyBean.getName())) {
            nameView.setText(hobbyBean.getName());
        }

        // The fragments are created only on the first bind, from the hobby and owner fields; later
        // binds leave the existing pages and their state as they are.
        if (pagerAdapter.getItemCount() == 0) {
            pagerAdapter.updateFragments(hobby, owner);
        }
        if (hobbyBean.getCovers() != null) {
            // The cover URI from getCovers().getS() is decoded at 50x50 and box-blurred with 3
            // iterations of radius 5, which gives a soft background instead of a sharp picture.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUriOrNull(hobbyBean.getCovers().getS()))
                    .setResizeOptions(new ResizeOptions(50, 50))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(3, 5))
                    .build();

            coverImage.setImageRequest(request);
        }
        headerWidget.setHobby(hobbyBean);

    }

    /**
     * 打开兴趣详情
     */
    public static void startHobbyDetail(Context context, final String groupId) {
        Intent intent = new Intent(context, HobbyDetailActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

}
