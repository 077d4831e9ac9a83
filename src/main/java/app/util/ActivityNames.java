/*
 * Holds the runtime class names of the app's screens as public static strings, in a subclass of
 * PageTargets. Each value is taken from Class.getName() on the screen's class. Because each value
 * comes from a class literal, renaming or moving a screen class changes the string with it, and
 * deleting a class breaks compilation rather than leaving a stale name behind. The fields are
 * neither final nor compile-time constants. They are filled in when this class is first
 * initialized, read at run time rather than inlined into callers, and can be reassigned by any
 * code.
 */
package app.util;

import com.norvino.sopan.ui.MainActivity;
import com.norvino.sopan.ui.circle.AdultActivity;
import com.norvino.sopan.ui.circle.GroupNewsDetailsActivity;
import com.norvino.sopan.ui.circle.HobbyDetailActivity;
import com.norvino.sopan.ui.circle.RecordActivity;
import com.norvino.sopan.ui.WebActivity;
import com.norvino.sopan.ui.home.chattalk.ChattalkDetailActivity;
import com.norvino.sopan.ui.home.chattalk.ReserveChatTalkPayActivity;
import com.norvino.sopan.ui.home.consultation.ConsultantHomeActivity;
import com.norvino.sopan.ui.home.consultation.ConsultationDetailActivity;
import com.norvino.sopan.ui.home.consultation.detail.MyConsultDetailActivity;
import com.norvino.sopan.ui.home.consultation.detail.MyLongConsultDetailActivity;
import com.norvino.sopan.ui.course.CourseHomeActivity;
import com.norvino.sopan.ui.course.CourseListActivity;
import com.norvino.sopan.ui.home.consultation.ReserveTimeActivity;
import com.norvino.sopan.ui.home.consultation.list.ConsultantHomeListActivity;
import com.norvino.sopan.ui.home.consultation.mine.MyConsultHomeActivity;
import com.norvino.sopan.ui.home.pay.ConsultPayActivity;
import com.norvino.sopan.ui.home.pay.EvaluationActivity;
import com.norvino.sopan.ui.home.pay.PayActivity;
import com.norvino.sopan.ui.home.news.UniversityDetailActivity;
import com.norvino.sopan.ui.home.school.NewSchoolHomeActivity;
import com.norvino.sopan.ui.home.school.NewSchoolSubjectActivity;
import com.norvino.sopan.ui.me.booked.MackConsultantActivity;
import com.norvino.sopan.ui.me.consultorpour.ConsultOrPourOrderActivity;
import com.norvino.sopan.ui.me.consultorpour.MyConsultOrListenListActivity;
import com.norvino.sopan.ui.more.CommonFragmentActivity;
import com.norvino.sopan.ui.music.CommonMusicListActivity;
import com.norvino.sopan.ui.music.MusicFragActivity;
import com.norvino.sopan.ui.music.MusicPlayActivity;
import com.norvino.sopan.video.list.VideoHomeActivity;
import com.norvino.sopan.video.list.VideoListActivity;

import app.common.PageTargets;

/**
 * 页面别名
 *
 */
public class ActivityNames extends PageTargets {
    /**
     * Unlike the other fields, this one names its screen through a fully qualified class literal
     * rather than an import.
     */
    public static String backMoneyActivityName = com.zendemex.ws.ui.order.BackMoneyActivity.class.getName();

    /**
     * For a top-level class, getName() gives the package followed by the simple name, joined with
     * dots, which is the form Intent.setClassName and ComponentName accept.
     */
    public static String mainActivityName = MainActivity.class.getName();

    public static String commonFragmentActivityName = CommonFragmentActivity.class.getName();

    /**
     * Because the value is a plain string, code that holds it can start or identify this screen
     * without importing the screen class itself.
     */
    public static String webActivityName = WebActivity.class.getName();



    public static String universityDetailActivityName = UniversityDetailActivity.class.getName();

    public static String musicPlayActivityName = MusicPlayActivity.class.getName();
    public static String musicFragActivityName = MusicFragActivity.class.getName();

    public static String consultantHomeActivityName = ConsultantHomeActivity.class.getName();

    public static String chattalkDetailActivityName = ChattalkDetailActivity.class.getName();

    public static String consultationDetailActivityName = ConsultationDetailActivity.class.getName();
    public static String payActivityName = PayActivity.class.getName();
    public static String consultPayActivityName = ConsultPayActivity.class.getName();
    public static String myConsultDetailActivityName = MyConsultDetailActivity.class.getName();
    public static String myLongConsultDetailActivityName = MyLongConsultDetailActivity.class.getName();

    /**
     * Resolves to the same class as commonMusicListActivityName below, so both fields hold an
     * identical string, and comparing a name against either one matches the same screen.
     */
    public static String musicHomeActivityName = CommonMusicListActivity.class.getName();

    public static String commonMusicListActivityName = CommonMusicListActivity.class.getName();

    /**
     * Each assignment runs once, in declaration order, inside the static initializer. None of them
     * reads another field, so reordering the fields changes nothing.
     */
    public static String hobbyDetailActivityName = HobbyDetailActivity.class.getName();
    public static String groupNewsDetailsActivityName = GroupNewsDetailsActivity.class.getName();
    public static String recordActivityName = RecordActivity.class.getName();
    public static String adultActivityName = AdultActivity.class.getName();
    public static String newSchoolHomeActivityName = NewSchoolHomeActivity.class.getName();
    public static String newSchoolSubjectActivityName = NewSchoolSubjectActivity.class.getName();
    public static String reserveTimeActivityName = ReserveTimeActivity.class.getName();
    public static String reserveChatTalkPayActivityName = ReserveChatTalkPayActivity.class.getName();
    public static String evaluationActivityName = EvaluationActivity.class.getName();
    public static String consultOrPourOrderActivityName = ConsultOrPourOrderActivity.class.getName();
    public static String mackConsultantActivityName = MackConsultantActivity.class.getName();
    public static String myConsultOrListenListActivityName = MyConsultOrListenListActivity.class.getName();

    public static String courseHomeActivityName = CourseHomeActivity.class.getName();
    public static String courseListActivityName = CourseListActivity.class.getName();
    public static String myConsultHomeActivityName = MyConsultHomeActivity.class.getName();
    public static String consultantHomeListActivityName = ConsultantHomeListActivity.class.getName();
    public static String videoHomeActivityName = VideoHomeActivity.class.getName();
    public static String videoListActivityName = VideoListActivity.class.getName();
}
