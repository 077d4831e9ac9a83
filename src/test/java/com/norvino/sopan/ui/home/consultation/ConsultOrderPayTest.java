/*
 * Drives the app's consultation, talk and checkout screens under Robolectric against a stub
 * ApiServer, checking both what the screens show and what the stub records. Each test starts from
 * a reset server and opens a screen by intent, by fragment transaction or by scheme URL through
 * SchemeRouter. It then clicks views and waits with AppRunner.settle before reading view text,
 * request counts in server.hits and stored orders from ConsultRoutes, such as o1. Screens started
 * by other screens are taken with AppRunner.launchNext, and lists are forced through a fixed
 * layout so their view holders exist. Shared helpers fill the order form, pick a coupon, tap a
 * consult banner and collect the order list tabs.
 */
package com.norvino.sopan.ui.home.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvino.sopan.R;
import com.norvino.sopan.ui.evaluation.EvaluationDetailActivity;
import com.norvino.sopan.ui.home.chattalk.ChattalkDetailActivity;
import com.norvino.sopan.ui.home.chattalk.ReserveChatTalkPayActivity;
import com.norvino.sopan.ui.home.consultation.list.ConsultantHomeListActivity;
import com.norvino.sopan.ui.home.consultation.detail.MyLongConsultDetailActivity;
import com.norvino.sopan.ui.home.pay.ConsultPayActivity;
import com.norvino.sopan.ui.home.pay.ConsultPayResultActivity;
import com.norvino.sopan.ui.home.pay.PayActivity;
import com.norvino.sopan.ui.home.pay.PayResultActivity;
import com.norvino.sopan.ui.me.consultorpour.ConsultOrListenListFragment;
import com.norvino.sopan.ui.me.consultorpour.ConsultOrPourOrderActivity;
import com.norvino.sopan.ui.me.consultorpour.MyConsultOrListenListActivity;
import com.norvino.sopan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zendemex.base.constant.AppConstants;
import com.zendemex.base.constant.Constant;
import com.zendemex.health.health_ui.base.HealthRefreshFragment;
import com.to.aboomy.pager2banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.SchemeRouter;
import stubs.server.ApiServer;
import stubs.server.AppRunner;
import stubs.server.routes.ConsultRoutes;

/** The consult tab, ordering a consultation and paying it, and the generic checkout with a coupon. */
@RunWith(RobolectricTestRunner.class)
public class ConsultOrderPayTest {

    /**
     * Scheme URL the order form is opened with; its servicePrice=300 is the per-session price, so
     * one plus tap gives the 600 order price asserted later (300 × 2).
     */
    private static final String FORM = "zdhealth://custom/consult/order?doctorId=101&consultType=1"
            + "&serviceType=audio&superPosition=1&servicePrice=300&serviceId=21&longServiceId=11&timeStandby=1&serviceDuration=3000000";

    /**
     * Stub backend: hits maps a request path to its count, store holds the tables one test edits
     * directly.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        // A fresh server each time, reset so that assertions on exact hit counts and on the first
        // order being o1 don't carry over from an earlier test.
        server = AppRunner.serve();
        server.reset();
    }

    /**
     * Builds ConsultOrderActivity with FORM as its originUrl extra, runs it through setup, then
     * settles so server-loaded fields such as the consultant name are filled before the caller
     * reads them.
     */
    private ConsultOrderActivity openForm() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ConsultOrderActivity.class)
                .putExtra("originUrl", FORM);
        ConsultOrderActivity form = Robolectric.buildActivity(ConsultOrderActivity.class, intent).setup().get();
        AppRunner.settle(600);
        return form;
    }

    /**
     * Fills all six required fields; only the name varies, so passing " " leaves just the name
     * blank for the incomplete-form test.
     */
    private static void fill(Activity form, String name) {
        ((EditText) form.findViewById(R.id.et_custom_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_custom_age)).setText("30");
        ((EditText) form.findViewById(R.id.et_custom_contact)).setText("王五");
        ((EditText) form.findViewById(R.id.et_custom_phone)).setText("13800138000");
        ((EditText) form.findViewById(R.id.et_custom_relationship)).setText("朋友");
        ((EditText) form.findViewById(R.id.et_problem)).setText("最近睡不好");
    }

    @Test
    public void consultTabShowsOneListPageForEachServerTab() {
        // A bare FragmentActivity hosts the consult tab fragment; commitNow attaches it at once so
        // its views exist before the settle.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ConsultationChatTalkFragment.Companion.newInstance(0)).commitNow();
        AppRunner.settle(800);
        ViewPager pager = host.findViewById(R.id.view_pager);
        // One pager page per tab the stub server returns, built from a single request to the focus
        // endpoint.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Integer.valueOf(1), server.hits.get("/zendemex/consulting/consultingHomeFocus"));
        RecyclerView recommended = host.findViewById(R.id.recy_list);
        assertEquals(3, recommended.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null until the list has been laid out, so layout
        // runs before any row is read.
        layout(recommended);
        assertEquals("咨询次数：86", ((TextView) recommended.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void specialtyPageListsItsConsultantsAndSortsByPrice() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ConsultationDetailActivity.class)
                .putExtra("title", "情绪困扰").putExtra("key", "goodAt").putExtra("value", "emotion");
        // The title, key and value extras select one specialty (goodAt=emotion) for the consultant
        // list.
        ConsultationDetailActivity page = Robolectric.buildActivity(ConsultationDetailActivity.class, intent).setup().get();
        AppRunner.settle(1200);
        RecyclerView list = page.findViewById(R.id.recy_list);
        assertEquals(2, list.getAdapter().getItemCount());
        page.findViewById(R.id.ll_price).performClick();
        AppRunner.settle(800);
        // Tapping the price sort asks the server again, so the list endpoint's count is the first
        // load plus at least one sorted reload.
        assertTrue(server.hits.get("/zendemex/consulting/getConsultantList") >= 2);
    }

    @Test
    public void talkListPagesTalkers() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ChattalkDetailActivity.class)
                .putExtra("title", "倾诉");
        ChattalkDetailActivity page = Robolectric.buildActivity(ChattalkDetailActivity.class, intent).setup().get();
        AppRunner.settle(1200);
        RecyclerView list = page.findViewById(R.id.recy_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // After the price sort the first row must be 青青, which checks the new order reached the
        // list, not only the request.
        page.findViewById(R.id.ll_price).performClick();
        AppRunner.settle(800);
        layout(list);
        assertEquals("青青", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void orderFormCreatesOrderAndCashierLeavesItUnpaid() throws Exception {
        ConsultOrderActivity form = openForm();
        assertEquals("林静", ((TextView) form.findViewById(R.id.tv_consult_name)).getText().toString());
        // One tap on the plus button raises the session count shown on the form to 2.
        form.findViewById(R.id.fl_plus).performClick();
        AppRunner.settle(400);
        assertEquals("2", ((TextView) form.findViewById(R.id.tv_order_num)).getText().toString());

        fill(form, "张三");
        form.findViewById(R.id.btn_operate).performClick();
        AppRunner.settle(800);
        // Worked price: servicePrice 300 from FORM times 2 sessions gives the 600 stored on order
        // o1.
        JsonObject order = ConsultRoutes.order("o1");
        assertEquals(600.0, order.get("price").getAsDouble(), 0.001);

        // launchNext returns the screen the form started after creating the order, which must be
        // the consult cashier.
        Activity cashier = AppRunner.launchNext();
        assertTrue(cashier instanceof ConsultPayActivity);
        AppRunner.settle(600);
        cashier.findViewById(R.id.btn_goto_pay).performClick();
        AppRunner.settle(800);
        // The cashier sends exactly one doPay request, yet o1 keeps status 0, so the order stays
        // unpaid after the tap.
        assertEquals(Integer.valueOf(1), server.hits.get("/zendemex/doctorOrder/doPay"));
        assertEquals(0, ConsultRoutes.order("o1").get("status").getAsInt());
    }

    @Test
    public void consultantPageBooksTwoSessionsWithARateCouponAtTheShownPrice() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The consultant page is reached through its scheme, routed from a plain Activity host.
        SchemeRouter.getInstance().openScheme(host, "zdhealth://doctor/consult_detail?doctorId=101");
        Activity page = AppRunner.launchNext();
        AppRunner.settle(800);
        page.findViewById(R.id.btn_reserve).performClick();
        Activity form = AppRunner.launchNext();
        AppRunner.settle(600);
        form.findViewById(R.id.fl_plus).performClick();
        AppRunner.settle(600);
        // Opens the coupon dialog; the list is laid out so its second row, the rate coupon, can be
        // read and clicked.
        form.findViewById(R.id.tv_pay_discount).performClick();
        AppRunner.settle(600);
        Dialog coupons = ShadowDialog.getLatestDialog();
        RecyclerView list = coupons.findViewById(R.id.recycler_list);
        layout(list);
        // Position 1 is the second coupon; its validity range is checked as it is shown on the
        // row.
        assertEquals("2026.12.01-2027.01.31", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_time)).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_root).performClick();
        coupons.dismiss();
        // With 2 sessions at 300 the total is 600, and the picked rate coupon brings it to 540.00,
        // i.e. 600 × 0.9.
        assertEquals("￥ 540.00", ((TextView) form.findViewById(R.id.tv_pay_real_price)).getText().toString());
        // Reopening the coupons and closing them keeps the chosen one.
        form.findViewById(R.id.tv_pay_discount).performClick();
        AppRunner.settle(600);
        // The latest dialog is now the reopened one; closing it without a pick must leave 540.00
        // unchanged.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("￥ 540.00", ((TextView) form.findViewById(R.id.tv_pay_real_price)).getText().toString());

        fill(form, "张三");
        form.findViewById(R.id.btn_operate).performClick();
        AppRunner.settle(800);
        // The created order carries the shown 540 as payPrice, not the undiscounted 600.
        assertEquals(540.0, ConsultRoutes.order("o1").get("payPrice").getAsDouble(), 0.001);
        Activity cashier = AppRunner.launchNext();
        // The cashier formats the same amount with one decimal, "540.0", where the form shows
        // "540.00".
        assertEquals("确认支付 ￥ 540.0", ((TextView) cashier.findViewById(R.id.btn_goto_pay)).getText().toString());
    }

    @Test
    public void switchingTheServiceTypeAfterARateCouponChargesTheShownPrice() throws Exception {
        ConsultOrderActivity form = openForm();
        form.findViewById(R.id.fl_plus).performClick();
        AppRunner.settle(400);
        form.findViewById(R.id.tv_pay_discount).performClick();
        AppRunner.settle(600);
        // Applies the rate coupon before the service type changes, so the switch has to recompute
        // the discounted price.
        pickSecondCoupon();
        form.findViewById(R.id.tv_service_type).performClick();
        AppRunner.settle(600);
        // The service type dialog is walked by index: the content's first child, then its second
        // option, whose title tap picks 视频咨询.
        android.view.ViewGroup types = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((android.view.ViewGroup) types.getChildAt(0)).getChildAt(1).findViewById(R.id.tv_title).performClick();
        AppRunner.settle(600);
        assertEquals("视频咨询", ((TextView) form.findViewById(R.id.tv_service_type)).getText().toString());
        // Strips "￥" and spaces from text such as "￥ 540.00" to get the shown price, whatever the
        // switch made it.
        double shown = Double.parseDouble(((TextView) form.findViewById(R.id.tv_pay_real_price)).getText().toString().replace("￥", "").trim());

        fill(form, "张三");
        form.findViewById(R.id.btn_operate).performClick();
        AppRunner.settle(800);
        // The order's payPrice must equal the price shown after the switch, with the coupon still
        // applied.
        assertEquals(shown, ConsultRoutes.order("o1").get("payPrice").getAsDouble(), 0.001);
    }

    @Test
    public void paidPackageOffersToBookItsNextSessionOnceOneIsDone() throws Exception {
        ConsultOrderActivity form = openForm();
        form.findViewById(R.id.fl_plus).performClick();
        AppRunner.settle(400);
        fill(form, "张三");
        form.findViewById(R.id.btn_operate).performClick();
        AppRunner.settle(800);
        // Takes the cashier's start off the application's queue of started activities so it isn't
        // mistaken for a later screen.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        // o1 becomes a paid two-session package; o2 stands for its first session.
        ConsultRoutes.markPaid(ConsultRoutes.order("o1"));
        // Its first session (o2) was held.
        ConsultRoutes.order("o2").addProperty("appointmentTime", "12-16 09:00");
        // Status 3 with an appointment time marks that session as held, which is what lets the
        // detail offer the next booking.
        ConsultRoutes.order("o2").addProperty("orderStatus", 3);

        // The scheme opens the consult home for one container, where the paid package should
        // appear as a voice consult row.
        SchemeRouter.getInstance().openScheme(form, "zdhealth://my/consult/home?containerId=20106");
        Activity home = AppRunner.launchNext();
        AppRunner.settle(1500);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        layout(list);
        assertEquals("语音咨询", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_desc)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppRunner.launchNext();
        AppRunner.settle(800);
        assertTrue(detail instanceof MyLongConsultDetailActivity);
        TextView next = detail.findViewById(R.id.btn_operate);
        // With one session held, the detail's main button offers a new booking.
        assertEquals("立即预约", next.getText().toString());
        next.performClick();
        // The booking opens the form for the package's next session, whose order id o3 rides in
        // the originUrl extra.
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("originUrl").contains("orderId=o3"));
    }

    @Test
    public void incompleteFormSendsNoOrder() {
        ConsultOrderActivity form = openForm();
        // A name of just a space counts as blank; the form must not send any create request.
        fill(form, " ");
        form.findViewById(R.id.btn_operate).performClick();
        AppRunner.settle(400);
        assertFalse(server.hits.containsKey("/zendemex/doctorOrder/createServiceOrder"));
    }

    @Test
    public void checkoutTakesFirstCouponAndOrdersWithIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Generic checkout for a course with id a1.
        PayActivity.Companion.launchPay(host, "a1", Constant.TYPE_COURSE);
        Activity pay = AppRunner.launchNext();
        assertNotNull(pay);
        AppRunner.settle(800);
        // The pay button shows 79, the price after the first coupon is applied without the user
        // picking one.
        assertTrue(((TextView) pay.findViewById(R.id.btn_goto_pay)).getText().toString().contains("79"));
        pay.findViewById(R.id.btn_goto_pay).performClick();
        AppRunner.settle(800);
        JsonObject order = ConsultRoutes.order("o1");
        // The order records that coupon's id, c3, and the price it produced.
        assertEquals("c3", order.get("recordId").getAsString());
        assertEquals(79.0, order.get("payPrice").getAsDouble(), 0.001);
    }

    @Test
    public void checkoutKeepsThePickedCouponAfterTheScreenComesBack() throws Exception {
        // Opens PayActivity directly with the extras a consult checkout needs: consultant, service
        // type, plan and the consult tag.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PayActivity.class)
                .putExtra("contentId", "101").putExtra("mDoctorId", "101").putExtra("mServiceType", "audio")
                .putExtra("planIdStr", "p1").putExtra("tag", Constant.TYPE_CONSULT);
        org.robolectric.android.controller.ActivityController<PayActivity> controller =
                Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayActivity pay = controller.get();
        AppRunner.settle(800);
        pay.findViewById(R.id.rl_coupon).performClick();
        AppRunner.settle(400);
        pickSecondCoupon();
        // A full pause, stop, restart, start and resume cycle; the coupon picked before it must
        // still be applied after it.
        controller.pause().stop().restart().start().resume();
        AppRunner.settle(800);
        pay.findViewById(R.id.btn_goto_pay).performClick();
        AppRunner.settle(800);
        // The second coupon, c2, gives a payPrice of 270 for this plan.
        assertEquals("c2", ConsultRoutes.order("o1").get("recordId").getAsString());
        assertEquals(270.0, ConsultRoutes.order("o1").get("payPrice").getAsDouble(), 0.001);
    }

    @Test
    public void weChatPayAnswerOpensTheResultOfTheCheckoutThatPaid() {
        // WXPayEntryActivity reads these global fields to decide which result screen follows;
        // order o1 in scene 1 is a consult payment.
        AppConstants.orderId = "o1";
        AppConstants.payScene = 1;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        // A PayResp with its errCode left as constructed opens the consult result with pay_start 0
        // and finishes the entry screen.
        entry.onResp(paid);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(ConsultPayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("pay_start", -1));
        assertTrue(entry.isFinishing());

        // Scene 0 with a user cancel instead opens the generic result screen with pay_start 1.
        AppConstants.payScene = 0;
        entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        paid.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(paid);
        next = shadowOf(entry).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("pay_start", -1));
    }

    /** Opens the consult tab and taps its banner at INDEX; the page it opens. */
    @SuppressWarnings("unchecked")
    private static Activity tapConsultBanner(int index) {
        // Same host setup as the consult tab test, so the banner is bound from the stub server's
        // data.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ConsultationChatTalkFragment.Companion.newInstance(0)).commitNow();
        AppRunner.settle(800);
        // The banner's adapter is reached through the Banner view and cast to a concrete holder
        // type, hence the suppressed unchecked warning.
        RecyclerView.Adapter<RecyclerView.ViewHolder> banners = (RecyclerView.Adapter<RecyclerView.ViewHolder>)
                ((Banner) host.findViewById(R.id.banner1)).getAdapter();
        // Creates and binds a holder for the given index by hand instead of scrolling the banner,
        // then clicks its item view.
        RecyclerView.ViewHolder banner = banners.createViewHolder(host.findViewById(R.id.banner1), banners.getItemViewType(index));
        banners.bindViewHolder(banner, index);
        banner.itemView.performClick();
        return AppRunner.launchNext();
    }

    /** The me tab's 咨询订单 page, opened from FROM: its status tabs' lists. */
    private static java.util.List<RecyclerView> consultOrderLists(Activity from) {
        // Opens the orders page by scheme and lays out its whole decor view so every tab fragment
        // has a view.
        SchemeRouter.getInstance().openScheme(from, "zdhealth://my/consult");
        Activity orders = AppRunner.launchNext();
        AppRunner.settle(800);
        layout(orders.getWindow().getDecorView());
        java.util.List<RecyclerView> lists = new java.util.ArrayList<>();
        // Collects only ConsultOrListenListFragment tabs, in fragment manager order, so index 0 is
        // 全部 and index 1 is 待支付.
        for (Fragment tab : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
            if (tab instanceof ConsultOrListenListFragment) lists.add(tab.requireView().findViewById(R.id.recy_list));
        }
        return lists;
    }

    /** Picks the second coupon in the open coupon dialog and closes it. */
    private static void pickSecondCoupon() {
        // Uses the latest dialog, so a coupon dialog must have been opened just before this is
        // called.
        Dialog coupons = ShadowDialog.getLatestDialog();
        RecyclerView list = coupons.findViewById(R.id.recycler_list);
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_root).performClick();
        coupons.dismiss();
    }

    private static void layout(View view) {
        // An exact 1000 × 2000 measure and layout gives a list room to create holders for the
        // first rows the tests read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
    }

    @Test
    public void videoSlotsBookedFromTheConsultBannerAreShownAndChargedAsVideo() throws Exception {
        // The consult tab's second banner books 林老师's video slots.
        Activity time = tapConsultBanner(1);
        // Banner index 1 must open the slot picker for that consultant.
        assertTrue(time instanceof ReserveTimeActivity);
        AppRunner.settle(600);
        RecyclerView slots = time.findViewById(R.id.recycler_list);
        layout(slots);
        // Picks the first and third slot rows by child index, then moves on to the confirm screen.
        slots.getChildAt(0).performClick();
        slots.getChildAt(2).performClick();
        time.findViewById(R.id.btn_next).performClick();
        Activity confirm = AppRunner.launchNext();
        assertEquals("视频咨询", ((TextView) confirm.findViewById(R.id.tv_style)).getText().toString());
        // The confirm screen's price text has no currency sign, so it parses directly; two video
        // slots show 720.
        double shown = Double.parseDouble(((TextView) confirm.findViewById(R.id.tv_price)).getText().toString());
        confirm.findViewById(R.id.btn_next).performClick();
        Activity pay = AppRunner.launchNext();
        AppRunner.settle(800);
        pay.findViewById(R.id.btn_goto_pay).performClick();
        AppRunner.settle(800);
        assertEquals(720.0, shown, 0.001);
        // The created order's price must equal the 720 shown on the confirm screen.
        assertEquals(shown, ConsultRoutes.order("o1").get("price").getAsDouble(), 0.001);
        // The order keeps the booked slots' day and time, shown with its service in the detail.
        SchemeRouter.getInstance().openScheme(pay, "zdhealth://my/consult/detail?orderId=o1");
        Activity detail = AppRunner.launchNext();
        AppRunner.settle(800);
        // Both booked slots come back joined with 、, in the order they were picked.
        assertEquals("12-16 09:00、12-16 14:00", ((TextView) detail.findViewById(R.id.tv_service_time)).getText().toString());
        assertEquals("视频咨询", ((TextView) detail.findViewById(R.id.tv_service_type)).getText().toString());
        // The order's row in the 全部 tab shows the same two slots after the 预约时间： label.
        View row = consultOrderLists(detail).get(0).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("预约时间：12-16 09:00、12-16 14:00", ((TextView) row.findViewById(R.id.txt_yu_time)).getText().toString());

        // With no open days left the slot screen hides its slot list for the empty view.
        server.store.table("consult").getAsJsonObject().getAsJsonObject("schedules").getAsJsonObject("101")
                .add("planList", new JsonArray());
        // The new screen loads the empty schedule, so its slot list must be GONE.
        Activity none = Robolectric.buildActivity(ReserveTimeActivity.class, time.getIntent()).setup().get();
        AppRunner.settle(600);
        assertEquals(View.GONE, none.findViewById(R.id.recycler_list).getVisibility());
    }

    @Test
    public void talkMinutesBoughtAtTheShownPrice() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ChattalkDetailActivity.class)
                .putExtra("title", "倾诉");
        ChattalkDetailActivity page = Robolectric.buildActivity(ChattalkDetailActivity.class, intent).setup().get();
        AppRunner.settle(1200);
        RecyclerView list = page.findViewById(R.id.recy_list);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity talk = AppRunner.launchNext();
        assertTrue(talk instanceof ReserveChatTalkPayActivity);
        AppRunner.settle(600);
        // Adds to the talk purchase, which changes the price before it is read.
        talk.findViewById(R.id.btn_add).performClick();
        String shown = ((TextView) talk.findViewById(R.id.tv_price)).getText().toString();
        talk.findViewById(R.id.btn_pay).performClick();
        Activity pay = AppRunner.launchNext();
        AppRunner.settle(800);
        pay.findViewById(R.id.btn_goto_pay).performClick();
        AppRunner.settle(800);
        // The order's price must equal the talk screen's price as shown after the add.
        assertEquals(Double.parseDouble(shown), ConsultRoutes.order("o1").get("price").getAsDouble(), 0.001);
    }

    @Test
    public void reviewRowOnTheConsultantPageOpensTheWholeReview() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeRouter.getInstance().openScheme(host, "zdhealth://doctor/consult_detail?doctorId=101");
        Activity page = AppRunner.launchNext();
        AppRunner.settle(800);
        ((RecyclerView) page.findViewById(R.id.recycler_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity review = AppRunner.launchNext();
        assertTrue(review instanceof EvaluationDetailActivity);
        assertEquals("很专业，很耐心", ((TextView) review.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void consultantSearchFromTheConsultBannerListsOnlyTheMatchingConsultants() {
        // Banner index 2 must open the consultant search list.
        Activity page = tapConsultBanner(2);
        assertTrue(page instanceof ConsultantHomeListActivity);
        AppRunner.settle(1500);
        EditText input = page.findViewById(R.id.edit_input);
        // The search runs on an Enter key-up dispatched to the input, not on a button.
        input.setText("周");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppRunner.settle(800);
        // A tab a city: 北京 has no 周, 上海 has 周老师 alone.
        java.util.List<Fragment> tabs = ((FragmentActivity) page).getSupportFragmentManager().getFragments();
        // The first city tab has no match for 周 and the second has one.
        assertEquals(0, ((HealthRefreshFragment<?>) tabs.get(0)).getAdapter().getItemCount());
        assertEquals(1, ((HealthRefreshFragment<?>) tabs.get(1)).getAdapter().getItemCount());
        // A name no consultant has clears the second tab's list, so a new search replaces the old
        // results instead of adding to them.
        input.setText("无此人");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppRunner.settle(800);
        assertEquals(0, ((HealthRefreshFragment<?>) tabs.get(1)).getAdapter().getItemCount());
    }

    @Test
    public void myConsultOrdersListByStatusAndARowOpensItsDetail() {
        ConsultOrderActivity form = openForm();
        fill(form, "张三");
        form.findViewById(R.id.btn_operate).performClick();
        AppRunner.settle(800);
        // Takes the cashier's start off the queue, as in the package test, before the orders page
        // is opened.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();

        java.util.List<RecyclerView> lists = consultOrderLists(form);
        // 全部, 待支付, 待咨询, 待评价, 已完成: the one unpaid order under 全部 and 待支付.
        assertEquals(5, lists.size());
        // Expected rows per tab, in tab order.
        int[] counts = {1, 1, 0, 0, 0};
        for (int i = 0; i < counts.length; i++) assertEquals(counts[i], lists.get(i).getAdapter().getItemCount());
        // Recreated, the page's tabs come back from their saved state, each with its status.
        org.robolectric.android.controller.ActivityController<MyConsultOrListenListActivity> orders = Robolectric.buildActivity(
                MyConsultOrListenListActivity.class, new Intent(form, MyConsultOrListenListActivity.class).putExtra("start", 1)).setup();
        AppRunner.settle(800);
        orders.recreate();
        AppRunner.settle(800);
        // Summing rows over all restored tabs gives 1 + 1 + 0 + 0 + 0 = 2 only if each tab kept
        // its own status.
        int listed = 0;
        for (Fragment tab : orders.get().getSupportFragmentManager().getFragments()) {
            listed += ((RecyclerView) tab.requireView().findViewById(R.id.recy_list)).getAdapter().getItemCount();
        }
        assertEquals(2, listed);
        // The unpaid order's row in the 待支付 tab shows its service type and opens the order detail.
        View row = lists.get(1).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("语音咨询", ((TextView) row.findViewById(R.id.txt_ask_type)).getText().toString());
        row.performClick();
        Activity detail = AppRunner.launchNext();
        assertTrue(detail instanceof ConsultOrPourOrderActivity);
        AppRunner.settle(800);
        // The detail of an unpaid order shows the auto-cancel notice and the consultant's consult
        // count.
        assertEquals("15分钟内未支付，系统将自动取消订单", ((TextView) detail.findViewById(R.id.txt_time)).getText().toString());
        assertEquals("86人咨询过", ((TextView) detail.findViewById(R.id.txt_desc2)).getText().toString());
    }
}
