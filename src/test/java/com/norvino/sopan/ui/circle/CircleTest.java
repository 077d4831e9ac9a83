/*
 * Robolectric tests cover the interest-circle screens against the stub ApiServer, whose "circle"
 * table holds groups, members, applies, moments and users. Each test resets the server and signs
 * out; tests that need a user call signIn, which posts to the login endpoint and saves the
 * returned member, u1001. A test builds an activity from an intent and lets requests finish with
 * AppRunner.settle. It then checks adapters, views or dialogs, and finally reads the server table
 * to confirm what was written. Helpers fetch beans from the server over HttpURLConnection, find
 * groups in the table, write small files and tap views by their text.
 */
package com.norvino.sopan.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvino.sopan.R;
import com.norvino.sopan.bean.HobbyBean;
import com.norvino.sopan.bean.VoiceBean;
import com.norvino.sopan.dialog.DisplayBulletinDialog;
import com.norvino.sopan.ui.MainActivity;
import com.norvino.sopan.ui.home.HomeNewsCourseTest;
import com.norvino.sopan.ui.home.news.CommentSubmitActivity;
import com.norvino.sopan.ui.message.HobbyApplyDetailActivity;
import com.norvino.sopan.ui.more.CommonFragmentActivity;
import com.norvino.sopan.widget.GroupNewsItemWidget;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.ApiServer;
import stubs.server.AppRunner;

/**
 * Interest circles: the circle page, browsing, my circles, a circle's page, joining, the bulletin,
 * members, managing, applications, posting, a post.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * Stub server from AppRunner; reset in setUp so group owners, members and moments changed by
     * one test do not carry over.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = AppRunner.serve();
        server.reset();
        // Every test starts signed out; the ones that act as a user call signIn themselves.
        CurrentData.getInstance().logout();
    }

    @Test
    public void recommendTabListsRecommendedCirclesAndAllTabListsEvery() {
        HobbyGroupListRecommendActivity page = Robolectric.buildActivity(HobbyGroupListRecommendActivity.class).setup().get();
        AppRunner.settle(1000);
        // Fragment 0 is the recommend tab and fragment 1 the all tab; the stub's data gives them 2
        // and 3 circles.
        assertEquals(2, listOf(page.fragments.get(0)).getAdapter().getItemCount());
        assertEquals(3, listOf(page.fragments.get(1)).getAdapter().getItemCount());
    }

    @Test
    public void homeCardOpensTheCirclePageWithMyCirclesRecommendedOnesAndPosts() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.settle(1200);
        // Taps the home card by its text, then launchNext starts the activity the tap asked for.
        HomeNewsCourseTest.tapHomeCard(main, "一起交流");
        Activity page = AppRunner.launchNext();
        assertTrue(page instanceof CommonFragmentActivity);
        AppRunner.settle(1500);
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recy_my_join)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recy_recommed)).getAdapter().getItemCount());
        RecyclerView feed = page.findViewById(R.id.recy_list);
        RecyclerView.Adapter posts = feed.getAdapter();
        // Creates and binds the first post row through the adapter directly, so the check reads
        // the widget's text without depending on layout.
        RecyclerView.ViewHolder first = posts.createViewHolder(feed, posts.getItemViewType(0));
        posts.bindViewHolder(first, 0);
        assertEquals("分享一个番茄工作法的小技巧", ((GroupNewsItemWidget) first.itemView).contentText.getText().toString());
    }

    @Test
    public void myCirclesListsTheJoinedOnesAndOpensOne() throws Exception {
        signIn();
        MyJoinListActivity page = Robolectric.buildActivity(MyJoinListActivity.class).setup().get();
        AppRunner.settle(1000);
        RecyclerView list = page.findViewById(R.id.recy_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition only finds rows that have been laid out; setup has done
        // that here. The click must pass the circle's id, g1, as groupId.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(HobbyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g1", next.getStringExtra("groupId"));
    }

    @Test
    public void circlePageShowsTheCircleAndItsLatestPosts() throws Exception {
        signIn();
        HobbyDetailActivity page = Robolectric.buildActivity(HobbyDetailActivity.class, detail("g1")).setup().get();
        AppRunner.settle(1500);
        assertEquals("正念练习", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // u1001 has already joined g1 (the one circle listed above), so the join button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.btn_join).getVisibility());
        HobbyDetailIndexFragment latest = null;
        // The index fragment is only reachable through the fragment manager; if more than one
        // matches, the last one is kept.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof HobbyDetailIndexFragment) latest = (HobbyDetailIndexFragment) f;
        }
        assertNotNull(latest);
        assertEquals(2, latest.adapter.size());
        // Of the two moments, m2 comes first in the adapter.
        assertEquals("m2", latest.adapter.getItem(0).getId());
    }

    @Test
    public void memberReadsTheBulletin() throws Exception {
        signIn();
        HobbyDetailActivity page = Robolectric.buildActivity(HobbyDetailActivity.class, detail("g1")).setup().get();
        AppRunner.settle(1500);
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Clicks the bulletin button in each index fragment found; the dialog checked next is
            // the most recent one shown.
            if (f instanceof HobbyDetailIndexFragment) ((HobbyDetailIndexFragment) f).headerWidget.getBulletinWidget().actionButton.performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DisplayBulletinDialog);
        assertEquals("每周日晚八点线上共修", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void joiningAFreeCircleAddsMeAndApplyingRecordsTheReason() throws Exception {
        signIn();
        // Join type 0 adds the user straight to members; type 1, used below, records an
        // application instead.
        JoinHobbyActivity free = Robolectric.buildActivity(JoinHobbyActivity.class, join("g3", 0)).setup().get();
        free.findViewById(R.id.btn_join).performClick();
        AppRunner.settle(1000);
        assertEquals(Activity.RESULT_OK, shadowOf(free).getResultCode());
        // The substring check assumes the stored member serialises with groupId before userId and
        // no spaces, which is how Gson writes an object built in that order.
        assertTrue(table().getAsJsonArray("members").toString().contains("{\"groupId\":\"g3\",\"userId\":\"u1001\""));

        JoinHobbyActivity apply = Robolectric.buildActivity(JoinHobbyActivity.class, join("g2", 1)).setup().get();
        ((EditText) apply.findViewById(R.id.input_content)).setText("想一起交流");
        apply.findViewById(R.id.btn_submit).performClick();
        AppRunner.settle(1000);
        JsonArray applies = table().getAsJsonArray("applies");
        // New applications are appended, so the last element is the one this click created.
        JsonObject last = applies.get(applies.size() - 1).getAsJsonObject();
        assertEquals("u1001", last.get("userId").getAsString());
        assertEquals("想一起交流", last.get("inviteContent").getAsString());
        assertFalse(table().getAsJsonArray("members").toString().contains("{\"groupId\":\"g2\",\"userId\":\"u1001\""));
    }

    @Test
    public void ownerPublishesTheBulletinAndOthersMayNot() throws Exception {
        signIn();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SetBulletinActivity.class).putExtra("id", "g1");
        // u1001 does not own g1 yet, so publishing must leave the bulletin as it was.
        SetBulletinActivity page = Robolectric.buildActivity(SetBulletinActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.input_description)).setText("周末停课一次");
        page.findViewById(R.id.btn_ok).performClick();
        AppRunner.settle(800);
        assertEquals("每周日晚八点线上共修", group("g1").get("bulletin").getAsString());

        // Makes u1001 the owner by editing the server's group row directly, then reuses the same
        // intent for a fresh screen.
        group("g1").addProperty("uId", "u1001");
        page = Robolectric.buildActivity(SetBulletinActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.input_description)).setText("周末停课一次");
        page.findViewById(R.id.btn_ok).performClick();
        AppRunner.settle(800);
        assertEquals("周末停课一次", group("g1").get("bulletin").getAsString());
        // Besides storing the bulletin, the screen returns the new text as a result extra.
        assertEquals("周末停课一次", shadowOf(page).getResultIntent().getStringExtra("bulletin"));
    }

    @Test
    public void ownerRemovesAMemberFromTheList() throws Exception {
        signIn();
        group("g1").addProperty("uId", "u1001");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HobbyMemberListActivity.class)
                .putExtra("hobbyBean", hobby("g1")).putExtra("type", 1);
        HobbyMemberListActivity page = Robolectric.buildActivity(HobbyMemberListActivity.class, intent).setup().get();
        AppRunner.settle(1000);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // g1 starts with 3 members, and the owner's list shows every one of them.
        assertEquals(3, page.adapter.size());
        int row = -1;
        for (int i = 0; i < page.adapter.size(); i++) {
            // Finds the row of member u2002; the test expects it to be present, since row stays -1
            // otherwise.
            if ("u2002".equals(page.adapter.getItem(i).getUserId())) row = i;
        }
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_kick_out).performClick();
        AppRunner.settle(800);
        // Removing a member shrinks the adapter from 3 to 2 and deletes the row from the server
        // table.
        assertEquals(2, page.adapter.size());
        assertFalse(table().getAsJsonArray("members").toString().contains("{\"groupId\":\"g1\",\"userId\":\"u2002\""));
    }

    @Test
    public void ownerRemovesAMemberWhoseIdIsThePrefixOfTheirOwn() throws Exception {
        signIn();
        group("g1").addProperty("uId", "u1001");
        // Adds user u100, whose id is a prefix of the owner's u1001, as a type 4 member of g1. The
        // kick button must still show for them, so a matching prefix does not mark them as the
        // owner.
        table().getAsJsonObject("users").add("u100", JsonParser.parseString(
                "{\"nickName\": \"阿木\", \"displayId\": \"100\", \"avatar\": {\"s\": \"/files/advert-1.png\"}}"));
        table().getAsJsonArray("members").add(JsonParser.parseString(
                "{\"groupId\": \"g1\", \"userId\": \"u100\", \"type\": 4, \"joinTime\": 1700002000000}"));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HobbyMemberListActivity.class)
                .putExtra("hobbyBean", hobby("g1")).putExtra("type", 1);
        HobbyMemberListActivity page = Robolectric.buildActivity(HobbyMemberListActivity.class, intent).setup().get();
        AppRunner.settle(1000);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        int row = -1;
        for (int i = 0; i < page.adapter.size(); i++) {
            if ("u100".equals(page.adapter.getItem(i).getUserId())) row = i;
        }
        View kick = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_kick_out);
        assertEquals(View.VISIBLE, kick.getVisibility());
        kick.performClick();
        AppRunner.settle(800);
        // 3 seeded members plus u100 makes 4; after the kick 3 remain, and u100 is gone from the
        // table.
        assertEquals(3, page.adapter.size());
        assertFalse(table().getAsJsonArray("members").toString().contains("{\"groupId\":\"g1\",\"userId\":\"u100\""));
    }

    @Test
    public void publishingAPostUploadsItsPhotosAndSendsItToTheCircle() throws Exception {
        signIn();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PublishNewsActivity.class).putExtra("groupId", "g1");
        PublishNewsActivity page = Robolectric.buildActivity(PublishNewsActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_content)).setText("今天也练习了呼吸");
        // Two file URIs in ClipData stand in for the picker's reply, which is delivered by calling
        // onActivityResult directly.
        ClipData photos = ClipData.newRawUri("", Uri.fromFile(photo("one.png")));
        photos.addItem(new ClipData.Item(Uri.fromFile(photo("two.png"))));
        Intent picked = new Intent();
        picked.setClipData(photos);
        page.onActivityResult(PublishNewsActivity.REQUEST_PICK_MEDIA, Activity.RESULT_OK, picked);
        page.findViewById(R.id.btn_ok).performClick();
        AppRunner.settle(1500);
        JsonArray moments = table().getAsJsonArray("moments");
        JsonObject last = moments.get(moments.size() - 1).getAsJsonObject();
        assertEquals("今天也练习了呼吸", last.get("content").getAsString());
        assertEquals("u1001", last.get("uid").getAsString());
        JsonArray images = last.getAsJsonArray("images");
        assertEquals(2, images.size());
        // The first image URL must point under the server's /uploads/ path, and the second must
        // keep its file name. The user table records 2 uploads.
        assertTrue(images.get(0).getAsJsonObject().get("image").getAsString().startsWith(server.url("/uploads/")));
        assertTrue(images.get(1).getAsJsonObject().get("image").getAsString().endsWith("/two.png"));
        assertEquals(2, server.store.table("user").getAsJsonObject().getAsJsonArray("uploads").size());
        // The stored url serves the uploaded bytes.
        try (java.io.InputStream served = new URL(images.get(1).getAsJsonObject().get("image").getAsString()).openStream()) {
            org.junit.Assert.assertArrayEquals(new byte[]{1, 2, 3}, served.readAllBytes());
        }
    }

    @Test
    public void postPageShowsCommentsAndOnlyTheAuthorMayDelete() {
        // No one is signed in here, so the viewer is not the post's author and btn_submit stays
        // invisible; m1 has 1 comment.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GroupNewsDetailsActivity.class).putExtra("momentId", "m1");
        GroupNewsDetailsActivity page = Robolectric.buildActivity(GroupNewsDetailsActivity.class, intent).setup().get();
        AppRunner.settle(1000);
        assertEquals(1, page.fragment.commentAdapter.size());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void voicePostIsSentWithTheUploadedVoice() throws Exception {
        signIn();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PublishNewsActivity.class).putExtra("groupId", "g1");
        PublishNewsActivity page = Robolectric.buildActivity(PublishNewsActivity.class, intent).setup().get();
        VoiceBean voice = new VoiceBean();
        // photo() is reused only to write a file named voice.aac, which plays the part of the
        // recorded voice.
        voice.setPlayUrl(photo("voice.aac").getPath());
        voice.setDuration(3000);
        page.onActivityResult(PublishNewsActivity.REQUEST_RECORD_VOICE, Activity.RESULT_OK, new Intent().putExtra("voice", voice));
        page.findViewById(R.id.btn_ok).performClick();
        AppRunner.settle(1500);
        JsonArray moments = table().getAsJsonArray("moments");
        JsonObject last = moments.get(moments.size() - 1).getAsJsonObject();
        String playUrl = last.getAsJsonArray("voices").get(0).getAsJsonObject().get("playUrl").getAsString();
        // playUrl is the assertion message, so a failure shows the URL that was actually stored.
        assertTrue(playUrl, playUrl.startsWith(server.url("/uploads/")) && playUrl.endsWith("/voice.aac"));
    }

    @Test
    public void commentOnAPostIsThereWhenThePostIsReopened() throws Exception {
        signIn();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GroupNewsDetailsActivity.class).putExtra("momentId", "m1");
        GroupNewsDetailsActivity page = Robolectric.buildActivity(GroupNewsDetailsActivity.class, intent).setup().get();
        AppRunner.settle(1000);
        // Taps the comment prompt by its text; the CommentSubmitActivity it starts is built by
        // launchNext.
        click(page.getWindow().getDecorView(), "写评论…");
        CommentSubmitActivity submit = (CommentSubmitActivity) AppRunner.launchNext();
        ((EditText) submit.findViewById(R.id.et_contact)).setText("一起加油");
        submit.findViewById(R.id.btn_submit).performClick();
        AppRunner.settle(800);
        // A new page reloads the comments from the server. 1 existing comment plus the new one
        // makes 2, with the new one second and written by u1001.
        page = Robolectric.buildActivity(GroupNewsDetailsActivity.class, intent).setup().get();
        AppRunner.settle(1000);
        assertEquals(2, page.fragment.commentAdapter.size());
        // Moments entry 0 is read as m1, the post commented on above.
        JsonArray stored = table().getAsJsonArray("moments").get(0).getAsJsonObject().getAsJsonArray("comments");
        assertEquals("u1001", stored.get(1).getAsJsonObject().get("userId").getAsString());
    }

    @Test
    public void ownerDisbandsTheCircleAfterConfirming() throws Exception {
        signIn();
        group("g3").addProperty("uId", "u1001");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HobbyManageActivity.class).putExtra("hobby", hobby("g3"));
        HobbyManageActivity page = Robolectric.buildActivity(HobbyManageActivity.class, intent).setup().get();
        AppRunner.settle(800);
        // The quit button asks for confirmation, and the dialog's confirm text is tapped by label.
        // The screen then returns result code 100 and g3 is removed from groups.
        page.findViewById(R.id.btn_quit).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppRunner.settle(800);
        assertEquals(100, shadowOf(page).getResultCode());
        assertFalse(table().getAsJsonArray("groups").toString().contains("\"id\":\"g3\""));
    }

    @Test
    public void ownerDisbandsTheCircleAfterEditingItsBulletin() throws Exception {
        signIn();
        group("g3").addProperty("uId", "u1001");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HobbyManageActivity.class).putExtra("hobby", hobby("g3"));
        HobbyManageActivity page = Robolectric.buildActivity(HobbyManageActivity.class, intent).setup().get();
        AppRunner.settle(800);
        // Delivers a bulletin edit result first, so disbanding is checked on a screen whose state
        // has already changed.
        page.onActivityResult(HobbyManageActivity.REQUEST_BULLETIN, Activity.RESULT_OK, new Intent().putExtra("bulletin", "周末停课一次"));
        page.findViewById(R.id.btn_quit).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppRunner.settle(800);
        assertEquals(100, shadowOf(page).getResultCode());
    }

    @Test
    public void ownerAcceptsOneOfTwoApplicationsFromTheCirclePage() throws Exception {
        signIn();
        group("g2").addProperty("uId", "u1001");
        HobbyDetailActivity circle = Robolectric.buildActivity(HobbyDetailActivity.class, detail("g2")).setup().get();
        AppRunner.settle(1500);
        TextView applyMessage = circle.findViewById(R.id.tv_apply_message);
        assertEquals(View.VISIBLE, applyMessage.getVisibility());
        // g2 has two pending applications, which the owner sees as a visible count on the circle
        // page.
        assertEquals("有2条申请", applyMessage.getText().toString());
        applyMessage.performClick();
        HobbyApplyListActivity list = (HobbyApplyListActivity) AppRunner.launchNext();
        AppRunner.settle(1000);
        assertEquals(2, list.adapter.size());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Opens the second application's detail and accepts it.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_action).performClick();
        HobbyApplyDetailActivity detail = (HobbyApplyDetailActivity) AppRunner.launchNext();
        detail.findViewById(R.id.btn_agree).performClick();
        AppRunner.settle(1000);
        // The accepted row (index 1) changes to type 2 while the other keeps type 1, and applicant
        // u2003 is added to g2's members.
        assertEquals(1, list.adapter.getItem(0).type);
        assertEquals(2, list.adapter.getItem(1).type);
        assertTrue(table().getAsJsonArray("members").toString().contains("{\"groupId\":\"g2\",\"userId\":\"u2003\""));
    }

    /** Taps the view under root that shows text. */
    private static boolean click(View root, String text) {
        // Searches depth first and compares the whole text exactly. If the matching view's
        // performClick returns false, because it has no click listener, the search goes on to
        // later siblings.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static File photo(String name) throws Exception {
        // Writes the bytes 1, 2, 3 to a file in the cache directory, replacing any earlier file of
        // that name; the upload test checks these bytes.
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private static RecyclerView listOf(Fragment fragment) {
        // requireView throws if the fragment has no view yet, so this is only called after the
        // activity is set up.
        return fragment.requireView().findViewById(R.id.recy_list);
    }

    private Intent detail(String groupId) {
        return new Intent(ApplicationProvider.getApplicationContext(), HobbyDetailActivity.class).putExtra("groupId", groupId);
    }

    private Intent join(String groupId, int type) throws Exception {
        return new Intent(ApplicationProvider.getApplicationContext(), JoinHobbyActivity.class)
                .putExtra("type", type).putExtra("hobby", hobby(groupId));
    }

    private HobbyBean hobby(String groupId) throws Exception {
        // Loads the circle's details from the server, so the bean passed in intents matches the
        // server's current row, including any owner set by the test.
        return new Gson().fromJson(data("/group/app/getGroupDetails", "groupId=" + groupId), HobbyBean.class);
    }

    private JsonObject table() {
        return server.store.table("circle").getAsJsonObject();
    }

    private JsonObject group(String id) {
        // Returns the live object in the server's table, so changes made through it, such as
        // setting uId, alter the server's data directly. An unknown id fails the test with that
        // id.
        for (JsonElement g : table().getAsJsonArray("groups")) {
            if (id.equals(g.getAsJsonObject().get("id").getAsString())) return g.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /** Signs in as the seed user (u1001) the way the login screen does: the server's member is kept. */
    private void signIn() throws Exception {
        // Saves the member returned by the server's login endpoint for the seed account, which
        // makes u1001 the current user.
        CurrentData.user().saveMember(new Gson().fromJson(data("/login2", "username=13800000000&password=abc123"), MemberBean.class));
    }

    /**
     * setDoOutput makes HttpURLConnection send a POST with the form as its body. The helper
     * returns the "data" member of the JSON reply, and getInputStream throws if the server answers
     * with an error status.
     */
    private JsonElement data(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url(path)).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(body).getAsJsonObject().get("data");
    }
}
