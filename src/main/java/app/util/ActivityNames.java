package app.util;

import com.norvino.sopan.ui.MainActivity;
import com.norvino.sopan.ui.WebActivity;
import com.norvino.sopan.ui.home.chattalk.ChattalkDetailActivity;
import com.norvino.sopan.ui.home.consultation.ConsultantHomeActivity;
import com.norvino.sopan.ui.home.consultation.ConsultationDetailActivity;
import com.norvino.sopan.ui.home.consultation.detail.MyConsultDetailActivity;
import com.norvino.sopan.ui.home.consultation.detail.MyLongConsultDetailActivity;
import com.norvino.sopan.ui.home.pay.ConsultPayActivity;
import com.norvino.sopan.ui.home.pay.PayActivity;
import com.norvino.sopan.ui.home.news.UniversityDetailActivity;
import com.norvino.sopan.ui.more.CommonFragmentActivity;
import com.norvino.sopan.ui.music.CommonMusicListActivity;
import com.norvino.sopan.ui.music.MusicFragActivity;
import com.norvino.sopan.ui.music.MusicHomeActivity;
import com.norvino.sopan.ui.music.MusicPlayActivity;

import app.common.PageTargets;

/**
 * 页面别名
 *
 */
public class ActivityNames extends PageTargets {
    public static String mainActivityName = MainActivity.class.getName();

    public static String commonFragmentActivityName = CommonFragmentActivity.class.getName();

    public static String webActivityName = WebActivity.class.getSimpleName();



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

    public static String musicHomeActivityName = MusicHomeActivity.class.getName();

    public static String commonMusicListActivityName = CommonMusicListActivity.class.getName();
}
