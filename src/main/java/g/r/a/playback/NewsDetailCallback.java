package g.r.a.playback;

import com.norvino.sopan.bean.CommentBean;
import com.norvino.sopan.bean.GroupNewsBean;

/**
 * The host of a post's detail page: given the loaded post, and asked to reply to a comment.
 */
public interface NewsDetailCallback {
    void setNews(GroupNewsBean news);

    void replyComment(int position, CommentBean comment);
}
