/*
 * Drives the sign-in screens under Robolectric against a stub API server, and reads the server's
 * JSON store back to check what the app sent. Each test starts from a reset server and a
 * signed-out CurrentData. It clicks real views and waits with AppRunner.settle so the server
 * replies are handled before anything is asserted. Password sign-in is shared through
 * passwordLogin. The SMS path runs from the phone screen to the code screen, and the later tests
 * sign in first and then work on the profile, feedback and finished-test screens.
 */
package com.norvino.sopan.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.norvino.sopan.R;
import com.norvino.sopan.ui.me.EditUserInfoActivity;
import com.norvino.sopan.ui.me.FeedBackActivity;
import com.norvino.sopan.ui.me.mypsycholog.MyPsychologListActivity;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.EditTextWithVerification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;
import stubs.server.AppRunner;

/** Signing in with a password or an SMS code, and the signed-in user's profile and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Shared by every test; setUp fetches and resets it before each one.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = AppRunner.serve();
        server.reset();
        // Signing out here means a sign-in left by an earlier test cannot make isLogin true before
        // this test acts.
        CurrentData.getInstance().logout();
    }

    private JsonObject table() {
        // The "user" table of the stub store; the tests read its smsCodes, users and feedback
        // entries.
        return server.store.table("user").getAsJsonObject();
    }

    /**
     * Builds a fresh login screen, types a fixed phone number and the given password, taps login
     * and waits 800 ms for the reply; callers get the activity back to check whether it finished.
     */
    private LoginActivity passwordLogin(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        AppRunner.settle(800);
        return login;
    }

    @Test
    public void passwordLoginSignsInAndClosesWrongPasswordDoesNot() {
        // A wrong password must leave the user signed out, keep the login screen open and show the
        // error toast; the right password then signs in, loads the seeded nickname and closes the
        // screen.
        LoginActivity failed = passwordLogin("wrong");
        assertFalse(CurrentData.getInstance().isLogin());
        assertFalse(failed.isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        LoginActivity login = passwordLogin("abc123");
        assertTrue(CurrentData.getInstance().isLogin());
        assertEquals("晴天", CurrentData.user().getMemberBean().getNickName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void weiboLoginAnswersNotSignedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.btn_wb).getVisibility());
        ((android.widget.CheckBox) login.findViewById(R.id.cb_select)).setChecked(true);
        // With the agreement box ticked, this tap ends in the failure toast and the user stays
        // signed out.
        login.findViewById(R.id.btn_wb).performClick();
        assertEquals("登录失败，请尝试其他登录方式", ShadowToast.getTextOfLatestToast());
        assertFalse(CurrentData.getInstance().isLogin());
    }

    @Test
    public void smsCodeLoginCreatesNewUserAndWrongCodeKeepsSignedOut() {
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_input)).setText("13900000001");
        // On this screen the iv_clear view sends the code request for the typed number, after
        // which the store holds an issued code for it.
        bind.findViewById(R.id.iv_clear).performClick();
        AppRunner.settle(600);
        // The issued code is read back from the server store, so the test does not depend on how
        // codes are made.
        String code = table().getAsJsonObject("smsCodes").get("13900000001").getAsString();
        VerifyCodeActivity verify = (VerifyCodeActivity) AppRunner.launchNext();
        assertEquals("13900000001", verify.phoneNumber);

        // The first entry is sure to differ from the issued code: if the issued code is 000000 the
        // test types 111111, otherwise it types 000000.
        EditTextWithVerification input = verify.findViewById(R.id.et_input);
        ((EditText) input.getChildAt(0)).setText(code.equals("000000") ? "111111" : "000000");
        AppRunner.settle(600);
        assertFalse(CurrentData.getInstance().isLogin());

        ((EditText) input.getChildAt(0)).setText("");
        ((EditText) input.getChildAt(0)).setText(code);
        // The field was emptied and then given the issued code, so it goes from empty to a full
        // entry again, as it did for the wrong code.
        AppRunner.settle(800);
        assertTrue(CurrentData.getInstance().isLogin());
        assertEquals("13900000001", CurrentData.user().getMemberBean().getMobile());
        // The new account must not yet be listed among the users of the circle table.
        assertFalse(server.store.table("circle").getAsJsonObject().getAsJsonObject("users").has(CurrentData.getInstance().getUserId()));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void profileEditSavesOnlyChangedFieldsAndFeedbackIsStored() {
        passwordLogin("abc123");
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        // Saving with no edits only shows the nothing-changed toast; after the nickname changes,
        // the save updates both the signed-in member and the first stored user.
        edit.onClick(edit.findViewById(com.zendemex.health.health_ui.R.id.btn_save));
        assertEquals("没有修改任何信息", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("雨天");
        edit.onClick(edit.findViewById(com.zendemex.health.health_ui.R.id.btn_save));
        AppRunner.settle(800);
        assertEquals("雨天", CurrentData.user().getMemberBean().getNickName());
        assertEquals("雨天", table().getAsJsonArray("users").get(0).getAsJsonObject()
                .getAsJsonObject("member").get("nickName").getAsString());

        // The feedback screen is started with an explicit intent on the application context; its
        // save must store the text as the first feedback entry and close the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("播放时会卡");
        feedback.onClick(feedback.findViewById(com.zendemex.health.health_ui.R.id.btn_save));
        AppRunner.settle(800);
        assertEquals("播放时会卡", table().getAsJsonArray("feedback").get(0).getAsJsonObject().get("content").getAsString());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void myFinishedTestShowsItsFinishDate() {
        passwordLogin("abc123");
        org.robolectric.android.controller.ActivityController<MyPsychologListActivity> controller =
                Robolectric.buildActivity(MyPsychologListActivity.class).setup();
        AppRunner.settle(1500);
        // The tabs come back from their saved state when the screen is recreated.
        MyPsychologListActivity page = controller.recreate().get();
        AppRunner.settle(1500);
        StringBuilder times = new StringBuilder();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Each fragment's view must exist by now, since requireView is called on every
            // fragment the manager holds.
            RecyclerView list = f.requireView().findViewById(R.id.recy_list);
            for (int i = 0; i < list.getChildCount(); i++) {
                times.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_time)).getText()).append('|');
            }
        }
        // All finish times are joined with '|' and used as the failure message; the pattern asks
        // that some row shows the seeded finish day, a clock time and the completion text.
        assertTrue(times.toString(), times.toString().matches(".*2025\\.12\\.08 [0-9:]+ 完成测试.*"));
    }
}
