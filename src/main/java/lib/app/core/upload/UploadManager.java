/*
 * Holds one shared registry of UploadListener objects; notifySuccess hands every registered
 * listener the upload and the server's result.
 */
package lib.app.core.upload;

import com.norvino.sopan.bean.UploadBean;

import java.util.ArrayList;
import java.util.List;

import lib.app.core.playback.UploadListener;

/**
 * The screens waiting for publishes to go through; PublishManager tells them.
 */
public class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();
    private final List<UploadListener<?, ?>> listeners = new ArrayList<>();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void addListener(UploadListener<?, ?> listener) {
        listeners.add(listener);
    }

    public void removeListener(UploadListener<?, ?> listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public void notifySuccess(UploadBean uploadBean, Object result) {
        // Iterating over a copy lets a listener remove itself during its callback without a
        // ConcurrentModificationException. The cast only gets past the wildcard types. A listener
        // that was added twice is told twice.
        for (UploadListener<?, ?> listener : new ArrayList<>(listeners)) {
            ((UploadListener<Object, Object>) listener).onUploadSuccess(uploadBean, result);
        }
    }
}
