package lib.app.core.playback;

import com.norvino.sopan.bean.UploadBean;

/**
 * Told when a publish of task type T has gone through; result is what the server made of it.
 */
public interface UploadListener<T, R> {
    void onUploadSuccess(UploadBean uploadBean, R result);
}
