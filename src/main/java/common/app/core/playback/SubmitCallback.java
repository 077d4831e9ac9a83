package common.app.core.playback;

import com.zendemex.base.view.SubmitButton;

/**
 * The join screen's answer to its pages: send the application (with the reason typed) or the free
 * join; the button shows loading until the answer comes.
 */
public interface SubmitCallback {
    void submitInvite(SubmitButton view, String content);

    void submitApply(SubmitButton view);
}
