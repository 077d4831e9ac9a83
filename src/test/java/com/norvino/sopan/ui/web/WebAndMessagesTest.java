/*
 * Exercises the WebActivity JS bridge, URLs taken from config by scheme routing and the login
 * screen, the message list with clear-all, scheme routing by role, and the comment message list,
 * all against the local ApiServer. setUp resets the server and logs out the current user, so each
 * test starts signed out. The web view's handle method is called directly with a command name, a
 * JSON string and a callback, in the place of the page's JavaScript calling in.
 */
package com.norvino.sopan.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ixrorel.basic.cache.UserDefaults;
import com.norvino.sopan.R;
import com.norvino.sopan.ui.SplashActivity;
import com.norvino.sopan.ui.WebActivity;
import com.norvino.sopan.ui.login.LoginActivity;
import com.norvino.sopan.ui.message.CommentMessageActivity;
import com.norvino.sopan.ui.message.MessageDetailListActivity;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.ws.ui.DrMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import app.util.SchemeRouter;

import stubs.server.ApiServer;
import stubs.server.AppRunner;

/** The in-app browser's JS bridge on a scale page, reading and clearing a kind of messages, comment messages. */
@RunWith(RobolectricTestRunner.class)
public class WebAndMessagesTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = AppRunner.serve();
        server.reset();
        // Logging out here makes GET_USERINFO in the scale test find no user, because a sign-in
        // made by another test would otherwise carry over through CurrentData.
        CurrentData.getInstance().logout();
    }

    @Test
    public void scalePageShowsPriceBarAndUserInfoOnlyWhenSignedIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", server.url("/files/customer.html")).putExtra("title", "测评");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The value starts as "unset", so the assertNull below proves that the callback ran and
        // passed null, not that it was never called.
        AtomicReference<String> answer = new AtomicReference<>("unset");
        web.webView.handle("GET_USERINFO", "", answer::set);
        assertNull(answer.get());

        // The payload sets discountStatus 1, so 19.9 is shown as the price and the original-price
        // line stays visible. testNum 12000 is shown as 1.2万 next to the 20 subjects, and the
        // button reads 立即购买.
        web.webView.handle("SHOW_SCALE_BTN", "{\"scaleId\":\"s1\",\"status\":1,\"info\":{\"price\":29.9,"
                + "\"discountStatus\":1,\"discountPrice\":19.9,\"payType\":1,\"testNum\":12000,\"scaleSubjectNum\":20}}", null);
        assertEquals(View.VISIBLE, web.scaleBar.getVisibility());
        assertEquals("¥19.9", web.priceText.getText().toString());
        assertEquals(View.VISIBLE, web.originalPriceText.getVisibility());
        assertEquals("20道精选问题・1.2万人进行测试", web.subjectNumText.getText().toString());
        assertEquals("立即购买", web.actionButton.getText().toString());
    }

    @Test
    public void configNamesTheScaleTestPageTheAgreementAndTheThirdPartyLogins() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppRunner.settle(1500);
        // The activity that the splash started next is taken here and serves only as the Context
        // the router starts from.
        Activity main = AppRunner.launchNext();
        SchemeRouter.getInstance().openScheme(main, "zdhealth://scale/scale_detail?scaleId=s1");
        Intent scale = shadowOf(main).getNextStartedActivity();
        // The scale page URL is built from config served by the local server. The empty orderId
        // and page parameters are still kept in the query.
        assertEquals(server.url("/files/scale.html?scaleId=s1&style=common&orderId=&page="), scale.getStringExtra("url"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, scale).setup().get();
        AppRunner.settle(300);
        // The web view loads exactly the URL that the intent carried, with nothing added or
        // dropped.
        assertEquals(scale.getStringExtra("url"), shadowOf(page.webView).getLastLoadedUrl());
        assertNotNull("the app's own host gets its headers", shadowOf(page.webView).getLastAdditionalHttpHeaders());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // ll_other_type holds the third-party login options, and config makes it visible.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_other_type).getVisibility());
        login.onClick(login.findViewById(R.id.tv_use_protecl));
        assertEquals(server.url("/files/agreement-register.html"), shadowOf(login).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void messageListShowsOneKindAndClearAllEmptiesIt() {
        // msgType 6 selects one kind of message, and the server holds two messages of that kind
        // for the user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailListActivity.class)
                .putExtra(MessageDetailListActivity.MSG_TYPE_KEY, "6").putExtra(MessageDetailListActivity.TITLE_KEY, "评论");
        MessageDetailListActivity list = Robolectric.buildActivity(MessageDetailListActivity.class, intent).setup().get();
        AppRunner.settle(800);
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        assertEquals(2, recycler.getAdapter().getItemCount());

        // Clear all first shows a confirmation dialog, and btn_right from the base library's
        // dialog layout accepts it.
        list.onClick(list.findViewById(R.id.tv_clear_all));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认删除全部消息吗？", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(com.zendemex.base.R.id.btn_right).performClick();
        AppRunner.settle(800);
        assertEquals(0, recycler.getAdapter().getItemCount());
        // The check also runs on the server's user table, so it proves that every msgType 6
        // message was deleted there and not only dropped from the list.
        assertTrue(server.store.table("user").getAsJsonObject().getAsJsonArray("messages").toString().indexOf("\"msgType\":6") < 0);
    }

    @Test
    public void messageTabSchemeOpensNothingForACounsellorRole() {
        // roletype 1 is the counsellor role. For it, the msg scheme starts nothing, while
        // doctor/home opens DrMainActivity.
        UserDefaults.getInstance().setValue("roletype", 1);
        // A bare Activity is enough as the host, because the test only reads which intents it was
        // asked to start.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeRouter.getInstance().openScheme(host, "zdhealth://msg");
        assertNull(shadowOf(host).getNextStartedActivity());
        SchemeRouter.getInstance().openScheme(host, "zdhealth://doctor/home");
        assertEquals(DrMainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentMessagesShowWhoCommentedAndWhat() {
        CommentMessageActivity page = Robolectric.buildActivity(CommentMessageActivity.class).setup().get();
        AppRunner.settle(800);
        // The first comment row is laid out after settle, so findViewHolderForAdapterPosition
        // returns it rather than null.
        View row = ((RecyclerView) page.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("山风", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("说得真好", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
    }
}
