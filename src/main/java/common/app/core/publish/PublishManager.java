package common.app.core.publish;

import com.google.gson.Gson;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalUploadActuator;
import com.ixrorel.basic.http.internal.InternalUploadTask;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.MyApplication;
import com.norvino.sopan.bean.AppraisalImageBean;
import com.norvino.sopan.bean.AppraisalVideoBean;
import com.norvino.sopan.bean.GroupNewsBean;
import com.norvino.sopan.bean.UploadBean;
import com.norvino.sopan.bean.VoiceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import lib.app.core.task.PublishNewsTask;
import lib.app.core.upload.UploadManager;

/**
 * Sends the posts written on the publish screen after it has closed: each photo, video (with its
 * cover) and voice is uploaded first and its link takes the place of the local path; then the
 * text fields and the media (images, videos, voices as JSON) go to the publish request; when it
 * goes through, the screens listening to UploadManager hear it, else a toast tells the reason.
 */
public class PublishManager {
    private static final PublishManager INSTANCE = new PublishManager();

    public static PublishManager getInstance() {
        return INSTANCE;
    }

    public void submit(UploadBean uploadBean) {
        List<Observable<?>> uploads = new ArrayList<>();
        for (AppraisalImageBean image : orEmpty(uploadBean.images)) {
            uploads.add(upload(image.image, link -> image.image = link));
        }
        for (AppraisalVideoBean video : orEmpty(uploadBean.videos)) {
            uploads.add(upload(video.video, link -> video.video = link));
            if (video.image != null) uploads.add(upload(video.image, link -> video.image = link));
        }
        for (VoiceBean voice : orEmpty(uploadBean.voices)) {
            uploads.add(upload(voice.playUrl, link -> voice.playUrl = link));
        }
        Observable.concat(uploads)
                .ignoreElements()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> publish(uploadBean), e -> UIToast.show(MyApplication.getInstance(), "上传图片失败"));
    }

    /** Uploads the file at path; its link is handed to onLink. */
    private Observable<?> upload(String path, Consumer<String> onLink) {
        return HttpTool.just(null, new InternalUploadTask("40001", new File(path)), null)
                .map(new InternalUploadActuator(null))
                .doOnNext(result -> onLink.accept(result.data().getData().getLinkUrl()));
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    private void publish(UploadBean uploadBean) {
        PublishNewsTask task = new PublishNewsTask();
        for (Map.Entry<String, String> param : uploadBean.params.entrySet()) {
            task.addParams(param.getKey(), param.getValue());
        }
        Gson gson = new Gson();
        task.addParams("images", gson.toJson(uploadBean.images));
        task.addParams("videos", gson.toJson(uploadBean.videos));
        task.addParams("voices", gson.toJson(uploadBean.voices));
        HttpTool.start(task, new Response<GroupNewsBean>() {
            @Override
            public void onSuccess(GroupNewsBean data) {
                UploadManager.getInstance().notifySuccess(uploadBean, data);
            }

            @Override
            public void onFailure(int code, String msg) {
                UIToast.show(MyApplication.getInstance(), msg);
            }
        });
    }
}
