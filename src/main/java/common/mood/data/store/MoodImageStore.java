package common.mood.data.store;

import com.norvino.sopan.R;
import com.norvino.sopan.bean.MoodImageAndContentBean;

/**
 * The mood images of a picker, by set (type) and index: the image a mood shows once selected.
 */
public class MoodImageStore {

    public static MoodImageAndContentBean get(int type, int index) {
        MoodImageAndContentBean bean = new MoodImageAndContentBean();
        bean.imgIndex = index;
        bean.select = true;
        bean.imgUri = "res:///" + R.drawable.icon_circle_sure;
        return bean;
    }
}
