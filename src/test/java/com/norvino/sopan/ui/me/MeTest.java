/*
 * Exercises the "mine" tab of the main screen and the account screens it opens, against a reset
 * stub server whose store the tests read and edit. signInFromMineTab is the common start. It
 * builds MainActivity, taps the tab while signed out, signs in on the login screen that opens,
 * taps the tab again and returns the MeFragment view. The tests then click rows of rv_me_rows
 * (through openRow), the header items and the function grid. They check the started intent, the
 * activity AppRunner.launchNext returns, or what the server stored after AppRunner.settle. The
 * main field is set by signInFromMineTab and read by later checks of started activities.
 */
package com.norvino.sopan.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.ixrorel.basic.cache.UserDefaults;
import com.norvino.sopan.R;
import com.norvino.sopan.ui.MainActivity;
import com.norvino.sopan.ui.circle.AdultActivity;
import com.norvino.sopan.ui.circle.GroupNewsDetailsActivity;
import com.norvino.sopan.ui.home.consultation.mine.MyConsultHomeActivity;
import com.norvino.sopan.ui.login.VerifyCodeActivity;
import com.norvino.sopan.ui.me.consultorpour.MyConsultOrListenListActivity;
import com.norvino.sopan.ui.music.CommonMusicListActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.dialog.ShareDialog;
import com.zendemex.base.view.EditTextWithVerification;
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.server.ApiServer;
import stubs.server.AppRunner;

/** The "mine" tab: signing in from it, what it shows, and the account screens it opens and their jobs. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Reset before each test in setUp.
     */
    private ApiServer server;
    /**
     * Set by signInFromMineTab; tests that read started intents from it must call that helper
     * first.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = AppRunner.serve();
        server.reset();
        // Both notice keys are stored as 1 before any screen is built, so each test starts from
        // the same saved values.
        UserDefaults.getInstance().setValue("privateNotice", 1);
        UserDefaults.getInstance().setValue("notificationNotice", 1);
        CurrentData.getInstance().logout();
    }

    private JsonObject member() {
        // The member object of the first stored user, the account the tests sign in as; tests read
        // its mobile, avatar and birthday after saving.
        return server.store.table("user").getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("member");
    }

    /** From the main screen, taps "mine" signed out, signs in on the login page, taps "mine" again. */
    private View signInFromMineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(400);
        // The bottom tab layout's first child holds the tab buttons; index 4 is the mine tab.
        LinearLayout tabs = (LinearLayout) ((RainTabBottomLayout) main.findViewById(R.id.tab_view)).getChildAt(0);
        tabs.getChildAt(4).performClick();
        // Signed out, the tab tap opens the login screen, which is filled with the seeded
        // account's phone and password.
        Activity login = AppRunner.launchNext();
        ((EditText) login.findViewById(R.id.et_input_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_input_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        AppRunner.settle(800);
        // Drains every activity start the main screen has queued, so checks after the second tab
        // tap see only what the tab itself starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what signing in started besides
        }
        tabs.getChildAt(4).performClick();
        AppRunner.settle(800);
        // The tab's fragment is found by type among the main screen's fragments; if there is none,
        // the helper throws an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return f.requireView();
        }
        throw new AssertionError("no mine tab");
    }

    /**
     * Clicks a settings row by position and returns the activity it started; in these tests row 0
     * opens the password screen and row 1 the phone binding screen.
     */
    private Activity openRow(View me, int row) {
        ((RecyclerView) me.findViewById(R.id.rv_me_rows)).getChildAt(row).performClick();
        return AppRunner.launchNext();
    }

    @Test
    public void signedInTabShowsProfileAndCountsAndMyPostsListMine() {
        // A copy of the third seeded moment gets a new id, the signed-in user's uid and new
        // content, and is added to the store; deepCopy leaves the seeded moment as it was, so the
        // posts list shows only this one.
        JsonObject post = server.store.table("circle").getAsJsonObject().getAsJsonArray("moments").get(2).getAsJsonObject().deepCopy();
        post.addProperty("id", "m9");
        post.addProperty("uid", "u1001");
        post.addProperty("content", "今天也好好吃饭了");
        server.store.table("circle").getAsJsonObject().getAsJsonArray("moments").add(post);

        View me = signInFromMineTab();
        assertEquals("晴天", ((TextView) me.findViewById(R.id.tv_me_name)).getText().toString());
        assertNotNull(((SimpleDraweeView) me.findViewById(R.id.iv_me_avatar)).getController());
        // The counts come from the server: 2 follows and 1 course from the seeded data, and 1
        // post, the one added above.
        assertEquals("2", ((TextView) me.findViewById(R.id.tv_follow_num)).getText().toString());
        assertEquals("1", ((TextView) me.findViewById(R.id.tv_moment_num)).getText().toString());
        assertEquals("1", ((TextView) me.findViewById(R.id.tv_course_num)).getText().toString());

        me.findViewById(R.id.ll_me_moment).performClick();
        MyDynamicActivity posts = (MyDynamicActivity) AppRunner.launchNext();
        AppRunner.settle(800);
        assertEquals(1, posts.adapter.size());
        assertEquals("今天也好好吃饭了", posts.adapter.getItem(0).getContent());
    }

    @Test
    public void myPostIsNotMarkedEssenceAndOpensItsDetail() {
        // Here the third moment itself is changed in place, so it keeps its id m3, which the
        // detail intent must carry.
        JsonObject post = server.store.table("circle").getAsJsonObject().getAsJsonArray("moments").get(2).getAsJsonObject();
        post.addProperty("uid", "u1001");
        signInFromMineTab().findViewById(R.id.ll_me_moment).performClick();
        MyDynamicActivity posts = (MyDynamicActivity) AppRunner.launchNext();
        AppRunner.settle(800);
        View row = posts.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // A row for the user's own post hides the essence marker and labels its button with the
        // view-detail text.
        assertEquals(View.GONE, row.findViewById(R.id.tv_essence).getVisibility());
        assertEquals("查看详情", ((TextView) row.findViewById(R.id.btn_go_circle)).getText().toString());
        row.findViewById(R.id.btn_go_circle).performClick();
        Intent detail = shadowOf(posts).getNextStartedActivity();
        assertEquals(GroupNewsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m3", detail.getStringExtra("momentId"));
    }

    @Test
    public void passwordIsChangedWithTheOldOne() {
        Activity pw = openRow(signInFromMineTab(), 0);
        AppRunner.settle(300);
        ((EditText) pw.findViewById(R.id.edit_input_old)).setText("abc123");
        ((EditText) pw.findViewById(R.id.edit_input_new)).setText("xyz789");
        // The old password plus a new one must replace the first stored user's password with the
        // new one.
        pw.findViewById(R.id.tv_submit).performClick();
        AppRunner.settle(800);
        assertEquals("xyz789", server.store.table("user").getAsJsonObject().getAsJsonArray("users").get(0)
                .getAsJsonObject().get("password").getAsString());
    }

    @Test
    public void newPhoneIsBoundWithTheIssuedCode() {
        Activity bind = openRow(signInFromMineTab(), 1);
        ((EditText) bind.findViewById(R.id.et_input)).setText("13900000002");
        // As on the login path, iv_clear asks the server to send a code to the typed number, which
        // the test then reads back.
        bind.findViewById(R.id.iv_clear).performClick();
        AppRunner.settle(600);
        String code = server.store.table("user").getAsJsonObject().getAsJsonObject("smsCodes").get("13900000002").getAsString();
        VerifyCodeActivity verify = (VerifyCodeActivity) AppRunner.launchNext();
        EditTextWithVerification input = verify.findViewById(R.id.et_input);
        ((EditText) input.getChildAt(0)).setText(code);
        AppRunner.settle(800);
        assertEquals("13900000002", member().get("mobile").getAsString());
        // Binding the new number changes the stored mobile but keeps the same signed-in user id.
        assertEquals("u1001", CurrentData.getInstance().getUserId());
    }

    @Test
    public void pickedAvatarIsCroppedUploadedAndSaved() throws IOException {
        View me = signInFromMineTab();
        // Writes a 40 by 20 pixel PNG to the cache directory; its file Uri is returned below as
        // the pick result.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Camera and storage permissions are granted before the avatar row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        me.findViewById(R.id.iv_me_avatar).performClick();
        EditUserInfoActivity edit = (EditUserInfoActivity) AppRunner.launchNext();
        edit.onClick(edit.findViewById(R.id.avatar_item));
        // Content view of the latest dialog, the bottom sheet; its third child is the option that
        // starts the picture pick.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(2).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // Returning the file Uri as the pick result makes the screen start the crop activity next.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        // A cancelled crop leaves no avatar to upload.
        edit.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_CANCELED, new Intent());
        // hasPendingAvatar must stay false after the cancelled crop result.
        assertFalse(edit.hasPendingAvatar);
        // The crop activity is built from the crop intent and must finish with RESULT_OK; its
        // result intent is then handed back to the edit screen.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        edit.onClick(edit.findViewById(com.zendemex.health.health_ui.R.id.btn_save));
        AppRunner.settle(1000);
        // Saving uploads once, and the avatar path stored for the member ends in .jpg.
        assertEquals(1, server.store.table("user").getAsJsonObject().getAsJsonArray("uploads").size());
        assertTrue(member().getAsJsonObject("avatar").get("s").getAsString().endsWith(".jpg"));
    }

    @Test
    public void birthdayBefore1970IsSavedAsPicked() {
        signInFromMineTab().findViewById(R.id.iv_me_avatar).performClick();
        EditUserInfoActivity edit = (EditUserInfoActivity) AppRunner.launchNext();
        edit.onClick(edit.findViewById(R.id.btn_change_birthday));
        // In the date dialog the second child holds the number pickers, the first being the year,
        // and the third child holds the buttons; its second button accepts the pick.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setValue(1965);
        ((ViewGroup) picker.getChildAt(2)).getChildAt(1).performClick();
        edit.onClick(edit.findViewById(com.zendemex.health.health_ui.R.id.btn_save));
        AppRunner.settle(800);
        java.util.Calendar saved = java.util.Calendar.getInstance();
        // A birthday year before the Unix epoch is stored as a negative number of milliseconds,
        // and reading it back through Calendar must still give the picked year.
        saved.setTimeInMillis(member().get("birthday").getAsLong());
        assertEquals(1965, saved.get(java.util.Calendar.YEAR));
    }

    @Test
    public void tabOpensTheOtherScreensAndItsServerEntries() {
        View me = signInFromMineTab();
        me.findViewById(R.id.ll_me_course).performClick();
        // The course header item opens MySchoolActivity.
        assertEquals(MySchoolActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Class<?>[] screens = {FeedBackActivity.class, CustomerActivity.class, ContactUsActivity.class,
                CounselorCheckInActivity.class, ChangeConsultantActivity.class};
        // Rows 2 to 6 open these screens in order, from row 2 for FeedBackActivity to row 6 for
        // ChangeConsultantActivity.
        for (int i = 0; i < screens.length; i++) {
            ((RecyclerView) me.findViewById(R.id.rv_me_rows)).getChildAt(2 + i).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        ((RecyclerView) me.findViewById(R.id.rv_me_rows)).getChildAt(2 + screens.length).performClick();
        AppRunner.settle(600);
        // The row after them, index 2 + 5 = 7, shows the share dialog instead of starting a
        // screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        RecyclerView functions = me.findViewById(R.id.rv_me_function);
        Class<?>[] routes = {MyConsultHomeActivity.class, MyConsultOrListenListActivity.class,
                MyConsultOrListenListActivity.class, CommonMusicListActivity.class};
        // The function grid holds exactly four entries; the second and third both open
        // MyConsultOrListenListActivity, and only the third carries start = 2.
        assertEquals(routes.length, functions.getAdapter().getItemCount());
        for (int i = 0; i < routes.length; i++) {
            functions.getChildAt(i).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(routes[i].getName(), next.getComponent().getClassName());
            // getIntExtra falls back to 0 here, so a missing extra fails this check.
            if (i == 2) assertEquals(2, next.getIntExtra("start", 0));
            AppRunner.settle(600); // the screen starts no same page twice within 500 ms
        }

        // The authors I follow, each row opening that user's page.
        me.findViewById(R.id.ll_me_follow).performClick();
        Activity follows = AppRunner.launchNext();
        AppRunner.settle(800);
        ((RecyclerView) follows.findViewById(R.id.recy_list)).getChildAt(0).performClick();
        // The first followed author's row must open AdultActivity for user 101, and the page built
        // from that intent shows a single tab title.
        Intent author = shadowOf(follows).getNextStartedActivity();
        assertEquals(AdultActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("101", author.getStringExtra("userId"));
        AdultActivity page = Robolectric.buildActivity(AdultActivity.class, author).setup().get();
        AppRunner.settle(1000);
        assertEquals("[文章]", page.titles.toString());
    }
}
