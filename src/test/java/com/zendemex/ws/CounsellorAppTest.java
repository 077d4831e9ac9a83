/*
 * Drives the counsellor side of the app under Robolectric against the local ApiServer. Its
 * CounsellorRoutes tables hold the orders, schedule times, services, logs and resume that tests
 * read back after acting. setUp resets the server, saves a signed-in member, sets roletype 1 and
 * notificationNotice 1, and zeroes the tap debounce so the first click counts. Tests build
 * activities, click views, settle, and then check either views or stored server state. The helpers
 * visible, meTab, openResume, openRow and editorStep find fragments and screens; openResume
 * changes server data before it builds the me tab.
 */
package com.zendemex.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.net.Uri;
import android.widget.CompoundButton;
import com.zendemex.ws.ui.applyconsult.AddCaseTrainingServiceCertificateActivity;
import com.zendemex.ws.ui.applyconsult.MyResumeActivityTwo;
import com.zendemex.ws.ui.applyconsult.AddPlatformDrSuperviseEduActivity;
import com.zendemex.ws.ui.applyconsult.MyModifyUserInfoActivity;
import com.norvino.sopan.ui.login.BindPhoneActivity;
import com.norvino.sopan.ui.me.CustomerActivity;
import com.zendemex.ws.ui.service.EditServiceActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.nio.file.Files;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.ixrorel.basic.cache.UserDefaults;
import com.norvino.sopan.R;
import com.ixrorel.basic.http.net.ConfigConstant;
import com.zendemex.base.activity.ChangeSeverActivity;
import com.zendemex.base.activity.LocalConfigActivity;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.ws.ui.DrMainActivity;
import com.zendemex.ws.ui.me.MeFragment;
import com.zendemex.ws.ui.me.MyConsultServiceListActivity;
import com.zendemex.ws.ui.order.NewDrOrderDetailActivity;
import com.zendemex.ws.ui.order.NewOrderFragment;
import com.zendemex.ws.ui.order.OrderFragment;
import com.zendemex.ws.ui.service.AddServiceTimeActivity;
import com.zendemex.ws.ui.work.NewConsultWorkFragment;
import com.zendemex.ws.widget.BottomNavigationWidgetDr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;
import stubs.server.AppRunner;
import stubs.server.routes.CounsellorRoutes;

/** The counsellor app: the workbench and its tabs, handling an order, the schedule, the me tab and the resume. */
@RunWith(RobolectricTestRunner.class)
public class CounsellorAppTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = AppRunner.serve();
        server.reset();
        // A member with token-1 and doctorId 1001 is saved, so screens run signed in. Tests that
        // need a signed-out state call logout themselves after this.
        MemberBean member = new MemberBean();
        member.setAccessToken("token-1");
        member.doctorId = "1001";
        CurrentData.user().saveMember(member);
        // The counsellor role. listenerAndDefaultRolesGetTheWorkbench overrides it with 2 and then
        // 0.
        UserDefaults.getInstance().setValue("roletype", 1);
        UserDefaults.getInstance().setValue("notificationNotice", 1);
        // a tap's debounce keeps the last tap's time, which an earlier test's clock left ahead of this one's
        try {
            // lastClick is a static long on TimeFormatter, so it is set with a null target and
            // reset to 0. Without this, a tap could be taken as a repeat and ignored.
            java.lang.reflect.Field lastClick = app.common.TimeFormatter.class.getDeclaredField("lastClick");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            // A missing field fails setUp at once, instead of letting tests run with an old
            // debounce time.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the TextView's text as a String. It throws ClassCastException if the id is not a
     * TextView and NullPointerException if root does not contain it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void workbenchShowsProfileScheduleAndSwitchesTabs() {
        DrMainActivity main = Robolectric.buildActivity(DrMainActivity.class).setup().get();
        AppRunner.settle(1500);
        // The workbench fragment sits in fl_body. The name and the single order to confirm come
        // from the server, and the calendar strip has seven days.
        View work = main.getSupportFragmentManager().findFragmentById(R.id.fl_body).requireView();
        assertEquals("林咨询师", text(work, R.id.tv_name));
        assertEquals("1", text(work, R.id.tv_will_confirmed_num));
        assertEquals(7, ((RecyclerView) work.findViewById(R.id.recycler_calender)).getAdapter().getItemCount());
        // today: a free block in the morning, a booked one in the afternoon, one to confirm at night
        assertEquals(1, ((RecyclerView) work.findViewById(R.id.recycler_list_am)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) work.findViewById(R.id.recycler_list_night)).getAdapter().getItemCount());

        BottomNavigationWidgetDr bar = main.findViewById(R.id.bottom_navig);
        // setClickShowPersion selects a tab by index; the checks show 1 is orders, 3 is me and 0
        // is the workbench.
        bar.setClickShowPersion(1);
        AppRunner.settle(800);
        assertTrue(visible(main, NewOrderFragment.class));
        bar.setClickShowPersion(3);
        AppRunner.settle(800);
        assertTrue(visible(main, MeFragment.class));
        // visible returns false for a fragment that is hidden or not added, so this holds
        // whichever way the workbench was dropped.
        assertFalse(visible(main, NewConsultWorkFragment.class));
    }

    @Test
    public void signedOutTheWorkbenchShowsItsEmptyState() {
        // Logging out after setUp saved the member makes the screen build with no user.
        CurrentData.user().logout();
        DrMainActivity main = Robolectric.buildActivity(DrMainActivity.class).setup().get();
        AppRunner.settle(1500);
        View work = main.getSupportFragmentManager().findFragmentById(R.id.fl_body).requireView();
        // The consult info request is still made while signed out. The empty name and the visible
        // tv_not_data show how the screen renders that state.
        assertTrue(server.hits.containsKey("/zendemex/Consultant/getDoctorConsultInfo"));
        assertEquals("", text(work, R.id.tv_name));
        assertEquals(View.VISIBLE, work.findViewById(R.id.tv_not_data).getVisibility());
    }

    @Test
    public void listenerAndDefaultRolesGetTheWorkbench() {
        // Roles 2 and 0 both start on NewConsultWorkFragment and get the plain OrderFragment on
        // tab 1, where role 1 gets NewOrderFragment.
        for (int role : new int[]{2, 0}) {
            UserDefaults.getInstance().setValue("roletype", role);
            // A new activity is built for each role, after that role has been stored.
            DrMainActivity main = Robolectric.buildActivity(DrMainActivity.class).setup().get();
            AppRunner.settle(800);
            assertTrue(visible(main, NewConsultWorkFragment.class));
            BottomNavigationWidgetDr bar = main.findViewById(R.id.bottom_navig);
            bar.setClickShowPersion(1);
            AppRunner.settle(800);
            assertTrue(visible(main, OrderFragment.class));
            bar.setClickShowPersion(0);
            AppRunner.settle(800);
            assertTrue(visible(main, NewConsultWorkFragment.class));
            assertFalse(visible(main, OrderFragment.class));
        }
    }

    @Test
    public void developerSettingsSendLogsAndSwitchTheServer() {
        LocalConfigActivity config = Robolectric.buildActivity(LocalConfigActivity.class).setup().get();
        // item_log opens a screen whose btn_ok sends the logs. The first stored log line then
        // starts with [USER].
        config.findViewById(R.id.item_log).performClick();
        AppRunner.launchNext().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle(1000);
        assertTrue(CounsellorRoutes.table().getAsJsonArray("logs").get(0).getAsString().startsWith("[USER]"));

        config.findViewById(R.id.item_server_address).performClick();
        ChangeSeverActivity change = (ChangeSeverActivity) AppRunner.launchNext();
        AppRunner.settle(100);
        // Choosing row 1 of the server list changes the base URL and signs the user out.
        change.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // read at once: no time passes from here, so the exit due 500 ms after the click never runs
        assertEquals("http://test.api.test-server.example", ConfigConstant.baseUrl());
        assertFalse(CurrentData.user().isLogin());
    }

    @Test
    public void meTabUploadsTheConsultationLogsAndStartsTheLogServices() throws Exception {
        // A consultation log is placed in the app's external video folder. Opening the me tab
        // uploads it, deletes the file and logs the upload path /uploads/up1/o1.txt.
        File log = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("video"), "o1.txt");
        Files.write(log.toPath(), "通话开始".getBytes("UTF-8"));
        DrMainActivity main = Robolectric.buildActivity(DrMainActivity.class).setup().get();
        ((BottomNavigationWidgetDr) main.findViewById(R.id.bottom_navig)).setClickShowPersion(3);
        AppRunner.settle(1500);
        assertFalse(log.exists());
        assertTrue(CounsellorRoutes.table().getAsJsonArray("logs").get(0).getAsString().contains("上传咨询日志-路径是---/uploads/up1/o1.txt"));
        // Jobs 2 and 3 are the log services that the me tab schedules.
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        assertNotNull(jobs.getPendingJob(2));
        assertNotNull(jobs.getPendingJob(3));
    }

    /**
     * Returns true if any fragment of the given type in the top-level manager is added and not
     * hidden. Child fragments are not searched.
     */
    private static boolean visible(DrMainActivity main, Class<?> type) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) return true;
        }
        return false;
    }

    @Test
    public void confirmingAPendingOrderMovesItInProgress() throws Exception {
        // Order 5002 waits for confirmation, and its detail shows a 确认 button in llButton.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDrOrderDetailActivity.class)
                .putExtra("orderId", "5002");
        NewDrOrderDetailActivity detail = Robolectric.buildActivity(NewDrOrderDetailActivity.class, intent).setup().get();
        AppRunner.settle(1000);
        ViewGroup buttons = detail.findViewById(R.id.llButton);
        View confirm = null;
        // Buttons are matched by label, so the test does not depend on their order; if several
        // match, the last one wins.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("确认".contentEquals(((TextView) buttons.getChildAt(i)).getText())) confirm = buttons.getChildAt(i);
        }
        assertNotNull(confirm);
        confirm.performClick();
        AppRunner.settle(1000);
        // Confirming sets the stored order's status to 1.
        assertEquals(1, CounsellorRoutes.order("5002").get("orderStatus").getAsInt());
    }

    @Test
    public void aFreeTimeBlockOnTheScheduleCanBeDeleted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddServiceTimeActivity.class)
                .putExtra("position", 0);
        AddServiceTimeActivity schedule = Robolectric.buildActivity(AddServiceTimeActivity.class, intent).setup().get();
        AppRunner.settle(1000);
        RecyclerView rows = schedule.findViewById(R.id.recycler_list);
        rows.scrollToPosition(18); // 09:00, the free 50-minute block of today
        // RecyclerView only returns a view holder for a row that is laid out, so row 18 is
        // scrolled into view and settled first.
        AppRunner.settle(200);
        rows.findViewHolderForAdapterPosition(18).itemView.performClick();
        // Deleting asks for confirmation, and btn_ok accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle(1000);
        // The deleted block had timeId 1. No time with that id remains, and three times are left
        // on the server.
        for (JsonElement t : CounsellorRoutes.table().getAsJsonArray("times")) {
            assertFalse(t.getAsJsonObject().get("timeId").getAsString().equals("1"));
        }
        assertEquals(3, CounsellorRoutes.table().getAsJsonArray("times").size());
    }

    @Test
    public void aServiceOnSaleCanBeTakenOffTheShelf() throws Exception {
        MyConsultServiceListActivity list = Robolectric.buildActivity(MyConsultServiceListActivity.class).setup().get();
        AppRunner.settle(1000);
        ViewPager pager = list.findViewById(R.id.view_page);
        Fragment onSale = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView rows = onSale.requireView().findViewById(R.id.recy_list);
        // Two services are on sale at the start.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_down_shelf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle(1000);
        for (JsonElement e : CounsellorRoutes.table().getAsJsonArray("services")) {
            // Taking service 301 off the shelf sets its stored status to 0 and drops it from the
            // on-sale page, which leaves one row.
            if (e.getAsJsonObject().get("serviceId").getAsInt() == 301) {
                assertEquals(0, e.getAsJsonObject().get("status").getAsInt());
            }
        }
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aBookedOrderIsRefundedFromItsDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDrOrderDetailActivity.class)
                .putExtra("orderId", "5001");
        NewDrOrderDetailActivity detail = Robolectric.buildActivity(NewDrOrderDetailActivity.class, intent).setup().get();
        AppRunner.settle(1000);
        ViewGroup buttons = detail.findViewById(R.id.llButton);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("退款".contentEquals(((TextView) buttons.getChildAt(i)).getText())) buttons.getChildAt(i).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle(1000);
        assertEquals(4, CounsellorRoutes.order("5001").get("orderStatus").getAsInt());
    }

    @Test
    public void serviceAndOrderTabsComeBackWithTheirStatusWhenTheScreenIsRecreated() {
        org.robolectric.android.controller.ActivityController<MyConsultServiceListActivity> services =
                Robolectric.buildActivity(MyConsultServiceListActivity.class).setup();
        AppRunner.settle(1000);
        // recreate destroys and rebuilds the activity, as a configuration change would. The pages
        // are then read from the new instance's fragment manager, so the check covers the restored
        // fragments.
        services.recreate();
        AppRunner.settle(1000);
        StringBuilder rows = new StringBuilder();
        java.util.List<Fragment> pages = services.get().getSupportFragmentManager().getFragments();
        RecyclerView onSale = pages.get(0).requireView().findViewById(R.id.recy_list);
        onSale.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_down_shelf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle(1000);
        for (Fragment page : pages) {
            rows.append(((RecyclerView) page.requireView().findViewById(R.id.recy_list)).getAdapter().getItemCount()).append(' ');
        }
        // On sale falls from 2 to 1. The second page starts with 1, as the add test shows, and
        // reaches 2 because the service taken off is listed there.
        assertEquals("1 2 ", rows.toString());

        org.robolectric.android.controller.ActivityController<DrMainActivity> main = Robolectric.buildActivity(DrMainActivity.class).setup();
        AppRunner.settle(1500);
        ((BottomNavigationWidgetDr) main.get().findViewById(R.id.bottom_navig)).setClickShowPersion(1);
        AppRunner.settle(800);
        main.recreate();
        AppRunner.settle(1500);
        rows.setLength(0);
        for (Fragment tab : main.get().getSupportFragmentManager().getFragments()) {
            // Only NewOrderFragment is read, and its order pages are its child fragments.
            if (!(tab instanceof NewOrderFragment)) continue;
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                rows.append(((RecyclerView) page.requireView().findViewById(R.id.recy_list)).getAdapter().getItemCount()).append(' ');
            }
        }
        // One count per order page, in the order the pages are held, after the main screen was
        // recreated on the orders tab.
        assertEquals("4 2 2 2 0 0 ", rows.toString());
    }

    @Test
    public void afterAnEditReturnsAServiceTakenOffTheShelfLeavesTheListedPage() {
        MyConsultServiceListActivity list = Robolectric.buildActivity(MyConsultServiceListActivity.class).setup().get();
        AppRunner.settle(1000);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) list.findViewById(R.id.view_page)).getAdapter();
        RecyclerView onSale = pages.getItem(0).requireView().findViewById(R.id.recy_list);
        RecyclerView inStore = pages.getItem(1).requireView().findViewById(R.id.recy_list);
        inStore.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit).performClick();
        // The editor's result is delivered back directly with EditServiceActivity.RESULT_CODE and
        // no data, without running the editor, to reach the state after an edit returns.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, EditServiceActivity.RESULT_CODE, null);
        AppRunner.settle(1000);
        onSale.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_down_shelf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle(1000);
        // Even after that reload, taking a service off leaves 1 on sale and 2 in store.
        assertEquals(1, onSale.getAdapter().getItemCount());
        assertEquals(2, inStore.getAdapter().getItemCount());
    }

    /**
     * R.id.fragment hosts a navigation fragment, and its primary navigation child is the step now
     * shown. Calling this again after btn_next therefore returns the next step's view.
     */
    private static View editorStep(EditServiceActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    @Test
    public void aServiceAddedWithACategoryIsListedAndOpensForEditing() {
        MyConsultServiceListActivity list = Robolectric.buildActivity(MyConsultServiceListActivity.class).setup().get();
        AppRunner.settle(1000);
        ViewPager pager = list.findViewById(R.id.view_page);
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).requireView().findViewById(R.id.btn_add_service).performClick();
        EditServiceActivity add = (EditServiceActivity) AppRunner.launchNext();
        AppRunner.settle(1000);
        View step1 = editorStep(add);
        step1.findViewById(R.id.rb_normal_consult).performClick();
        // The add button in row 0 of the tag list opens a list dialog.
        RecyclerView tags = step1.findViewById(R.id.recycler_sort);
        tags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_add_default).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 焦虑, tag 11
        ((TextView) step1.findViewById(R.id.et_title)).setText("睡眠咨询");
        ((TextView) step1.findViewById(R.id.ed_service_introduction)).setText("改善睡眠");
        // A 50-minute duration with video consultation on makes the video price field required.
        step1.findViewById(R.id.rb_time_50).performClick();
        ((CompoundButton) step1.findViewById(R.id.switch_video)).setChecked(true);
        // A lone decimal point is no price: it is asked for again.
        ((TextView) step1.findViewById(R.id.edit_input_video)).setText(".");
        AppRunner.settle(200);
        step1.findViewById(R.id.btn_next).performClick();
        AppRunner.settle(500);
        // The lone point gets the missing-price toast, and the form stays on the same step, whose
        // price field is edited again below.
        assertEquals("请输入视频咨询价格", ShadowToast.getTextOfLatestToast());
        ((TextView) step1.findViewById(R.id.edit_input_video)).setText("200");
        AppRunner.settle(200);
        step1.findViewById(R.id.btn_next).performClick();
        AppRunner.settle(500);
        // After a valid price, btn_next moves on to the next step, whose btn_save stores the
        // service and finishes the editor.
        editorStep(add).findViewById(R.id.btn_save).performClick();
        AppRunner.settle(1000);
        assertTrue(add.isFinishing());

        // A new list screen is built, so the added service is read from the server and not from
        // the old screen's state.
        list = Robolectric.buildActivity(MyConsultServiceListActivity.class).setup().get();
        AppRunner.settle(1000);
        pager = list.findViewById(R.id.view_page);
        RecyclerView inStore = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).requireView().findViewById(R.id.recy_list);
        // The new service is the second in-store row, after the one that was already there.
        assertEquals(2, inStore.getAdapter().getItemCount());
        View row = inStore.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("睡眠咨询", text(row, R.id.tv_title));
        row.findViewById(R.id.tv_edit).performClick();
        EditServiceActivity edit = (EditServiceActivity) AppRunner.launchNext();
        AppRunner.settle(1500);
        View form = editorStep(edit);
        // Reopening the service loads its title and its chosen tag 焦虑 back into the form.
        assertEquals("睡眠咨询", text(form, R.id.et_title));
        RecyclerView chosen = form.findViewById(R.id.recycler_sort);
        assertEquals("焦虑", text(chosen.findViewHolderForAdapterPosition(0).itemView, R.id.tv_sort_name));
    }

    /** The me tab of the counsellor app, from its launcher. */
    private static View meTab() {
        // A new main activity is built on each call, so the me tab always loads from the current
        // server state.
        DrMainActivity main = Robolectric.buildActivity(DrMainActivity.class).setup().get();
        ((BottomNavigationWidgetDr) main.findViewById(R.id.bottom_navig)).setClickShowPersion(3);
        AppRunner.settle(1500);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return f.requireView();
        }
        // Fails the test if no me tab was attached.
        throw new AssertionError("no me tab");
    }

    /** The resume, opened from the me tab's badge while the resume is still to complete. */
    private static MyResumeActivityTwo openResume() {
        // applyStep is set before meTab builds the screen, so the tab loads with the resume still
        // to complete.
        CounsellorRoutes.table().getAsJsonObject("applyStatus").addProperty("applyStep", 1);
        meTab().findViewById(R.id.iv_complete_info).performClick();
        MyResumeActivityTwo resume = (MyResumeActivityTwo) AppRunner.launchNext();
        AppRunner.settle(500);
        return resume;
    }

    /** Taps the resume's row with this text; the screen it opens. */
    private static Activity openRow(MyResumeActivityTwo resume, String title) {
        // Every row whose text equals title is clicked, and launchNext then returns the screen
        // that was started.
        ViewGroup rows = resume.findViewById(R.id.ll_resume_items);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.contentEquals(((TextView) rows.getChildAt(i)).getText())) rows.getChildAt(i).performClick();
        }
        return AppRunner.launchNext();
    }

    @Test
    public void meTabShowsTheCounsellorsNameAndAvatar() {
        View me = meTab();
        assertEquals("林咨询师", text(me, R.id.tv_name));
        assertNotNull(((com.facebook.drawee.view.SimpleDraweeView) me.findViewById(R.id.sv_head)).getController());
    }

    @Test
    public void aCertificateWithItsUploadedPictureIsSaved() throws Exception {
        MyResumeActivityTwo resume = openResume();
        AddCaseTrainingServiceCertificateActivity form = (AddCaseTrainingServiceCertificateActivity) openRow(resume, "添加资质证书");
        ((TextView) form.findViewById(R.id.ed_certificate_other_name)).setText("心理咨询师");
        ((TextView) form.findViewById(R.id.et_name1)).setText("NO-2024");
        form.findViewById(R.id.iv_add_img).performClick();
        // The picker waits for camera and storage access.
        assertEquals(7, shadowOf(form).getNextStartedActivityForResult().requestCode);
        // Permissions are granted on the shadow application and the result is delivered by hand
        // with the same request code 7. The picker is then started for a result again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        form.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A three-byte temporary PNG file is returned as the picked image's Uri.
        File picture = File.createTempFile("certificate", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        AppRunner.settle(1000);
        ViewGroup pictures = form.findViewById(R.id.ll_certificate);
        assertEquals(1, pictures.getChildCount());
        // The tag of the added picture view holds a path that ends with the temp file's name.
        assertTrue(((String) pictures.getChildAt(0).getTag()).endsWith(picture.getName()));
        form.findViewById(R.id.btn_save).performClick();
        AppRunner.settle(500);
        // No toast means the form passed its checks before saving.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(form.isFinishing());
        assertEquals("NO-2024", CounsellorRoutes.resume().getAsJsonArray("certificates").get(0).getAsJsonObject().get("number").getAsString());

        // On the reopened resume, the saved certificate is a row titled with its number, and
        // opening it shows btn_delete.
        form = (AddCaseTrainingServiceCertificateActivity) openRow(openResume(), "NO-2024");
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_delete).getVisibility());
        form.findViewById(R.id.btn_delete).performClick();
        AppRunner.settle(500);
        assertTrue(form.isFinishing());
        assertEquals(0, CounsellorRoutes.resume().getAsJsonArray("certificates").size());
    }

    @Test
    public void aSupervisionIsStoredAndListedOnTheResume() {
        MyResumeActivityTwo resume = openResume();
        AddPlatformDrSuperviseEduActivity form = (AddPlatformDrSuperviseEduActivity) openRow(resume, "添加督导经历");
        // The five fields are filled in order. The third is stored as planHours and the fifth as
        // mobile.
        int[] fields = {R.id.et_name1, R.id.et_name2, R.id.et_name3, R.id.et_name4, R.id.et_name5};
        String[] values = {"精神分析", "王督导", "100", "40", "13800000000"};
        for (int i = 0; i < fields.length; i++) ((TextView) form.findViewById(fields[i])).setText(values[i]);
        // The start and end dates are accepted as each dialog opens, without changes.
        form.findViewById(R.id.tv_start_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        form.findViewById(R.id.tv_end_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        form.findViewById(R.id.btn_save).performClick();
        AppRunner.settle(500);
        assertTrue(form.isFinishing());
        com.google.gson.JsonObject stored = CounsellorRoutes.resume().getAsJsonArray("supervisoryExperience").get(0).getAsJsonObject();
        assertEquals("100", stored.get("planHours").getAsString());
        assertEquals("13800000000", stored.get("mobile").getAsString());

        // On the reopened resume, the supervision is listed under its first field, and that row
        // opens the same form.
        assertTrue(openRow(openResume(), "精神分析") instanceof AddPlatformDrSuperviseEduActivity);
    }

    @Test
    public void theBasicInfoFormIsStored() {
        MyModifyUserInfoActivity form = (MyModifyUserInfoActivity) openRow(openResume(), "基本信息");
        ((TextView) form.findViewById(R.id.ed_email)).setText("lin@example.com");
        // The work start time is accepted as its dialog opens.
        form.findViewById(R.id.rl_work_start_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ((TextView) form.findViewById(R.id.ed_desc_myself)).setText("十年咨询经验");
        form.findViewById(R.id.btn_save).performClick();
        AppRunner.settle(500);
        assertTrue(form.isFinishing());
        assertEquals("lin@example.com", CounsellorRoutes.resume().get("email").getAsString());
        assertEquals("十年咨询经验", CounsellorRoutes.resume().get("introduction").getAsString());
    }

    @Test
    public void changeByThePhoneOpensThePhoneBinding() {
        MyModifyUserInfoActivity form = (MyModifyUserInfoActivity) openRow(openResume(), "基本信息");
        form.findViewById(R.id.tv_change_phone).performClick();
        // Read from the application's shadow, which records activities started from any context.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The binding screen receives type extra 1; the default of 0 would show here if the extra
        // were missing.
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void contactServiceOnAnOrderOpensCustomerService() {
        DrMainActivity main = Robolectric.buildActivity(DrMainActivity.class).setup().get();
        ((BottomNavigationWidgetDr) main.findViewById(R.id.bottom_navig)).setClickShowPersion(1);
        AppRunner.settle(1500);
        ViewPager pager = main.findViewById(R.id.mViewPager);
        RecyclerView rows = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).requireView().findViewById(R.id.recy_list);
        // Row 2 is scrolled into view so that its view holder is laid out before it is fetched.
        rows.scrollToPosition(2);
        AppRunner.settle(200);
        View row = rows.findViewHolderForAdapterPosition(2).itemView; // 5003, completed
        ViewGroup buttons = row.findViewById(R.id.ll_button);
        // The first button on this completed order's row opens CustomerActivity, and so does the
        // first button in its detail.
        buttons.getChildAt(0).performClick();
        assertTrue(AppRunner.launchNext() instanceof CustomerActivity);
        // Tapping the row's root opens the order detail.
        row.findViewById(R.id.root).performClick();
        NewDrOrderDetailActivity detail = (NewDrOrderDetailActivity) AppRunner.launchNext();
        AppRunner.settle(1000);
        ((ViewGroup) detail.findViewById(R.id.llButton)).getChildAt(0).performClick();
        assertTrue(AppRunner.launchNext() instanceof CustomerActivity);
    }
}
