/*
 * Shows the management page for one hobby group. The page holds a header with cover, name and
 * bulletin, a horizontal strip of members, a member count and buttons to edit the group, edit the
 * bulletin, manage members or dissolve the group. The group arrives as the "hobby" extra and stays
 * in the shared hobby field, which the header, the loaders and the sub-pages all read. Results
 * from the sub-pages come back through onActivityResult, which patches hobby, redraws the header
 * or reloads both lists and sets dataChanged. finish() then returns the updated hobby to the
 * caller when dataChanged is set.
 */
package com.norvino.sopan.ui.circle;

import android.app.ActivityOptions;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.recycler.SpacesDecoration;
import com.ixrorel.basic.system.AppStatusHandle;
import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.norvino.sopan.adapter.HobbyManageAdapter;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.HobbyBean;
import com.norvino.sopan.bean.HobbyChildBean;
import com.norvino.sopan.bean.HobbyChildWrapperBean;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.base.view.dialog.UIAlert;

import app.task.HobbyMemberTask;
import app.task.HobbyChildrenTask;
import app.common.base.widget.sheet.ActionSheetItem;
import app.task.QuitHobbyTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 圈子管理界面
 */
public class HobbyManageActivity extends IActivity {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which sub-page has returned.
     */
    public static final int REQUEST_EDIT = 1;
    public static final int REQUEST_BULLETIN = 2;
    public static final int REQUEST_SPARE = 3;
    public static final int REQUEST_MEMBERS = 4;


    /**
     * A result under this code is handled on a non-null data intent alone, whatever its
     * resultCode.
     */
    public static final int REQUEST_REFRESH = 5;

    public SimpleDraweeView coverView;
    public TextView nameView;
    public TextView bulletinView;
    public RecyclerView recyclerView;
    public TextView memberCountView;
    public SubmitButton quitButton;

    public HobbyBean hobby;
    public HobbyManageAdapter adapter;
    /**
     * Set by every handled sub-page result; finish() reads it to decide whether to send hobby back
     * with RESULT_OK, and quitGroup clears it so its own result code is not replaced.
     */
    public boolean dataChanged;


    /**
     * Holds the complete, unfiltered child list from the latest loadChildren response, while hobby
     * keeps only a filtered subset.
     */
    public ArrayList<HobbyChildBean> childList = new ArrayList<>();

    @Override
    public void initExtras() {

    }

    @Override
    public boolean onInitData() {
        // refreshHeader and both loaders dereference hobby directly, so the caller must pass the
        // "hobby" extra for this page to work.
        hobby = getIntent().getParcelableExtra("hobby");
        adapter = new HobbyManageAdapter();
        return true;
    }

    @Override
    public void onFindView() {
        coverView = findViewById(R.id.iv_cover);
        nameView = findViewById(R.id.tv_name);
        bulletinView = findViewById(R.id.tv_description);
        recyclerView = findViewById(R.id.list_view);
        memberCountView = findViewById(R.id.btn_look);
        quitButton = findViewById(R.id.btn_quit);
    }

    @Override
    public int getTitleBarMode() {
        return 0;
    }

    @Override
    public void onInitView() {
        // The header is filled from the incoming hobby before any request returns, so it relies on
        // onFindView having already bound the views.
        refreshHeader();
        recyclerView.setLayoutManager(new LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
        ));
        // Spacing is converted with dp2px so it scales with screen density; for example, 12dp
        // becomes 36px at density 3.
        recyclerView.addItemDecoration(new PaddingDecoration(
                0,
                UIUtils.dp2px(context, 12),
                UIUtils.dp2px(context, 12)
        ));
        recyclerView.addItemDecoration(new SpacesDecoration(
                0,
                UIUtils.dp2px(context, 16)
        ));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRequestData() {
        // The two requests are independent, and neither callback assumes the other has finished
        // first.
        loadMemberList();
        loadChildren();
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_edit:
                // 编辑小组信息
                openEditPage();
                break;
            case R.id.btn_edit_announcement:
                // 编辑公告
                openBulletinEditor();
                break;
            case R.id.btn_look: {
                // 成员管理
                Intent intent = new Intent(context, HobbyMemberListActivity.class);
                intent.putExtra("hobbyBean", hobby);
                // Type 1 puts the member list into management mode: its adapter is built with true
                // and its title reads "成员管理".
                intent.putExtra("type", 1);
                // HobbyMemberListActivity.finish() always returns RESULT_OK with an intent, so the
                // REQUEST_MEMBERS branch reloads every time that page closes.
                startActivityForResult(intent, REQUEST_MEMBERS);
            }
            break;
            case R.id.btn_quit:
                // The group is dissolved only from the positive button; the negative button just
                // closes the alert.
                new UIAlert.Builder(context)
                        .setMessage(new ActionSheetItem("您确定要解散圈子吗？"))
                        .setPositiveButton(new ActionSheetItem("确定"), (alert, selectId) -> {
                            alert.dismiss();
                            quitGroup();
                        })
                        .setNegativeButton(new ActionSheetItem("取消"))
                        .create()
                        .show();
                break;
            case R.id.btn_qr:
                showQrCode();
                break;
        }
    }

    private void showQrCode() {
        if (hobby == null) return;
    }

    /**
     * 刷新 header 信息
     */
    private void refreshHeader() {
        // The cover is optional, and when it is missing the image view keeps whatever it showed
        // before.
        if (hobby.getCovers() != null) {
            coverView.setImageURI(hobby.getCovers().getS());
        }
        nameView.setText(hobby.getName());
        // A null or empty bulletin hides the view entirely instead of showing a blank line.
        if (TextUtils.isEmpty(hobby.getBulletin())) {
            bulletinView.setVisibility(View.GONE);
        } else {
            bulletinView.setText(hobby.getBulletin());
            bulletinView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载成员列表
     */
    private void loadMemberList() {
        InternalTask task = new HobbyMemberTask();
        task.addParams("groupId", hobby.getId());
        disposables.add(HttpTool.start(task, new Response<ResponseDataBean<HobbyChildWrapperBean>>() {

            @Override
            public void onSuccess(ResponseDataBean<HobbyChildWrapperBean> data) {
                // The adapter is cleared before adding, so a reload replaces the strip instead of
                // appending to it, and a null response leaves it empty.
                adapter.clear();
                if (data != null) {
                    adapter.addAll(data.getList());
                }
                adapter.notifyDataSetChanged();
                // The server total becomes the group's count and its label; for example, a total
                // of 12 shows "12名成员".
                if (data != null) {
                    hobby.setAllCount(data.getTotal());
                    memberCountView.setText(
                            String.format(Locale.CHINA, "%d名成员", hobby.getAllCount()));
                }
            }
        }));
    }


    /**
     * 打开小组消息编辑器
     */
    private void openBulletinEditor() {
        Intent intent = new Intent(context, SetBulletinActivity.class);
        intent.putExtra("id", hobby.getId());
        intent.putExtra("bulletin", hobby.getBulletin());
        startActivityForResult(intent, REQUEST_BULLETIN,
                ActivityOptions.makeCustomAnimation(context,
                        R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle());
    }

    /**
     * 解散圈子
     */
    private void quitGroup() {
        // The button's loading state is stopped in onWillComplete instead of in onSuccess or
        // onFailure.
        quitButton.startLoading();
        InternalTask task = new QuitHobbyTask(AppStatusHandle.isVisible());
        task.addParams("groupId", hobby.getId());
        disposables.add(HttpTool.start(task, new Response<Boolean>() {

            @Override
            public void onWillComplete(int code) {
                quitButton.stopLoading();
            }

            @Override
            public void onSuccess(Boolean data) {
                // Clearing dataChanged stops finish() from overwriting result code 100 with
                // RESULT_OK and the hobby extra.
                dataChanged = false;
                setResult(100);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the server message is shown and the page stays open.
                UIToast.show(context, message);
            }
        }));


    }

    /**
     * 打开编辑页
     */
    private void openEditPage() {
        Intent intent = new Intent(context, HobbyCreateActivity.class);
        intent.putExtra("hobby", hobby);
        startActivityForResult(intent, REQUEST_EDIT,
                ActivityOptions.makeCustomAnimation(context,
                        R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EDIT:
                // A cancelled edit, or one with no data, leaves hobby and dataChanged untouched.
                if (resultCode != RESULT_OK || data == null) return;
                // The whole hobby object is replaced by the copy the edit page returns, not merged
                // field by field.
                hobby = data.getParcelableExtra("hobby");
                refreshHeader();
                dataChanged = true;
                break;
            case REQUEST_BULLETIN:
                if (resultCode != RESULT_OK || data == null) return;
                hobby.setBulletin(
                        data.getStringExtra("bulletin")
                );
                refreshHeader();
                dataChanged = true;
                break;
            case REQUEST_MEMBERS:
                if (resultCode != RESULT_OK || data == null) return;
                // The "count" extra returned by the member page is not read; the count is taken
                // again from the server by loadMemberList.
                refreshHeader();
                loadMemberList();
                loadChildren();
                dataChanged = true;
                break;
            // With no break, this case falls through to default, which only breaks.
            case REQUEST_REFRESH:
                if (data == null) return;
                loadMemberList();
                loadChildren();
                dataChanged = true;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // When nothing changed, the result stays at whatever was set earlier, such as 100 from
        // quitGroup.
        if (dataChanged) {
            Intent intent = new Intent();
            intent.putExtra("hobby", hobby);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_hobby_manage;
    }


    /**
     * 获取对应的孩子
     */
    private void loadChildren() {
        InternalTask task = new HobbyChildrenTask(AppStatusHandle.isVisible());
        task.addParams("groupId", hobby.getId());
        disposables.add(HttpTool.start(task, new Response<List<HobbyChildBean>>() {
            @Override
            public void onSuccess(List<HobbyChildBean> childBeans) {
                // A null response leaves childList and hobby's children as they were.
                if (childBeans == null) {
                    return;
                }
                childList.clear();
                childList.addAll(childBeans);
                List<HobbyChildBean> children = new ArrayList<>();
                for (HobbyChildBean childBean : childBeans) {
                    if (childBean.getJoinStatus() == 2 || childBean.getJoinStatus() == 1) {
                        children.add(childBean);
                    }
                }
                children.clear();
                for (HobbyChildBean childBean : childBeans) {
                    if (childBean.getJoinStatus() == 2) {
                        children.add(childBean);
                    }
                }
                // hobby gets only the entries whose joinStatus is 2, so the hobby returned from
                // finish() carries that filtered list.
                hobby.setChildren(children);
            }

        }));
    }
}
