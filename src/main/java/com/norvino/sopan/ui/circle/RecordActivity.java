/*
 * Records a voice clip from the record button, shows a live waveform and elapsed time, lets the
 * user replay or discard the take, then converts it to an m4a file and returns it as the activity
 * result. Touch events start and stop a VoiceRecorder that writes to a cache file. Its callbacks
 * feed the wave and duration views. When a take stops, takes under three seconds are discarded;
 * longer ones switch the screen to the play, delete and finish buttons and load the file into the
 * VoicePlayer. When Bluetooth SCO is available and ready, recording starts only after a broadcast
 * reports SCO connected. The outputFile and mediaRecorder fields are shared by all these paths,
 * and submitRecording reads outputFile back as SerialRecord frames on a background scheduler.
 */
package com.norvino.sopan.ui.circle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrorel.basic.media.ffmeng.audio.M4aCodec;
import com.ixrorel.basic.rxjava.EmptyOptional;
import com.ixrorel.basic.utils.FileUtil;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.basic.utils.TimeUtils;
import com.ixrorel.basic.view.UIToast;
import com.norvino.sopan.R;
import com.norvino.sopan.base.IActivity;
import com.norvino.sopan.bean.VoiceBean;
import com.norvino.sopan.widget.RecordingWaveView;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.view.dialog.UIAlert;

import lib.app.core.audio.BluetoothScoHelper;
import lib.app.core.audio.VoicePlayer;
import lib.app.core.audio.VoiceRecorder;
import app.serial.SerialRecord;
import app.common.base.widget.sheet.ActionSheetItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RecordActivity extends IActivity {

    /**
     * Five minutes. onProgress stops recording once the reported duration reaches this value, and
     * the duration text shows it as the limit while recording.
     */
    public static final int MAX_DURATION_MS = 300000;


    /**
     * Matched in onRequestPermissionsResult so that only this screen's audio permission request
     * re-attaches the touch listener.
     */
    public static final int REQUEST_RECORD_AUDIO_CODE = 0x11;


    public RecordingWaveView waveView;
    public ImageButton recordButton;
    public ImageButton playButton;
    public ImageButton deleteButton;
    public ImageButton finishButton;
    public TextView durationView;
    public TextView tipsView;


    /**
     * Despite its name, this is the playback object. It is created in onInitView and given the
     * finished take as its data source in the recorder's onStop callback.
     */
    public VoicePlayer recorder;
    public AudioManager audioManager;
    /**
     * A new instance is made for every take and is null before the first one. The touch handler
     * checks isRecording on it to decide whether a press starts a new take.
     */
    public VoiceRecorder mediaRecorder;
    /**
     * Raw take in the external cache "voice" folder, named from the current millis with an .lvm
     * suffix. It is deleted before the next take and by clearRecording, and read by
     * submitRecording.
     */
    public File outputFile;
    /**
     * Pending SCO state receiver, kept until CONNECTED arrives or the screen is destroyed.
     */
    private BroadcastReceiver scoReceiver;


    /**
     * Keeps the screen in place and slides the outgoing view down, to match a sheet-style entry.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_empty, R.anim.anim_bottom_out);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_record;
    }

    @Override
    public int getDefaultStatus() {
        return 0;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public boolean onInitData() {
        // Used later to turn Bluetooth SCO on for recording and off again when the take stops.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    @Override
    public void onInitView() {
        recorder = new VoicePlayer();
    }

    @Override
    public void onFindView() {
        waveView = findViewById(R.id.view_recording_wave);
        recordButton = findViewById(R.id.btn_record);
        durationView = findViewById(R.id.tv_duration);
        playButton = findViewById(R.id.btn_record_play);
        deleteButton = findViewById(R.id.btn_record_delete);
        finishButton = findViewById(R.id.btn_record_finish);
        tipsView = findViewById(com.zendemex.base.R.id.tv_tips);
    }

    @Override
    public void onSetListener() {
        setupRecordTouchListener();
        // The listener keeps the duration from onPlayStart and the last reported position, so
        // onPlayComplete can tell a full play-through from a pause. Delete and finish are dimmed
        // and disabled while playing, so the take cannot be removed or submitted mid-playback.
        recorder.setListener(new VoicePlayer.Listener() {

            private long duration = 0;
            private long position = 0;

            @Override
            public void onPlayStart(long duration) {
                this.duration = duration;
                runOnUiThread(() -> {
                    deleteButton.setEnabled(false);
                    deleteButton.setAlpha(0.7f);
                    finishButton.setEnabled(false);
                    finishButton.setAlpha(0.7f);
                    playButton.setSelected(true);
                });
            }

            @Override
            public void onPlayProgress(float progress, long position) {
                this.position = position;
                waveView.setProgress(progress);

                // The text update is posted with runOnUiThread, so the view changes on the main
                // thread whichever thread reports progress.
                runOnUiThread(() -> updateDurationText(position, duration));
            }

            @Override
            public void onPlayComplete() {
                // The wave is rewound only when playback reached the end. For example, with
                // duration 5000 and last position 5000 it resets to 0, but after a pause at 2300
                // the mark stays at 2300.
                if (position == duration) {
                    waveView.setProgress(0);
                }
                runOnUiThread(() -> {
                    deleteButton.setEnabled(true);
                    deleteButton.setAlpha(1F);
                    finishButton.setEnabled(true);
                    finishButton.setAlpha(1f);
                    playButton.setSelected(false);
                });
            }
        });

    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupRecordTouchListener() {
        // Without the permission, the request is made and no touch listener is attached, so the
        // button does nothing until onRequestPermissionsResult reports a grant and calls this
        // method again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_CODE);
            return;
        }
        // Both timestamps live in the listener, so they persist across presses on the same button.
        recordButton.setOnTouchListener(new View.OnTouchListener() {

            // 按下时间，用于触摸事件识别
            private long downTime = 0;
            // 开始录音时间，用于限制最短时间
            private long recordStartTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录按下时间
                        downTime = System.currentTimeMillis();
                        // 如果没有开始录制，立马响应
                        if (mediaRecorder == null || !mediaRecorder.isRecording()) {
                            recordStartTime = System.currentTimeMillis();
                            startRecording();
                            v.setSelected(true);
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A short tap is ignored on release, so recording keeps running: a 150 ms
                        // press that started recording 150 ms ago returns here. A later press that
                        // lasts 200 ms or more then stops the take, which allows both
                        // tap-to-toggle and press-and-hold.
                        if (System.currentTimeMillis() - downTime < 200 && System.currentTimeMillis() - recordStartTime < 500) {
                            return true;
                        }
                        System.out.println(System.currentTimeMillis() + " " + downTime + " " + (System.currentTimeMillis() - downTime));
                        System.out.println(System.currentTimeMillis() + " " + recordStartTime + " " + (System.currentTimeMillis() - recordStartTime));
                        System.out.println("MotionEvent.ACTION_UP");
                        stopRecording();
                        v.setSelected(false);
                        return true;
                }
                // Moves and other actions are not consumed.
                return false;
            }
        });

    }

    private void startRecording() {
        // Checked again because this method can be reached from the touch handler after the
        // permission was revoked while the screen was open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_CODE);
            return;
        }

        // Only the newest raw take is kept, so the previous one's file is removed before the new
        // file is chosen.
        if (outputFile != null) {
            outputFile.delete();
        }
        outputFile = new FileUtil().getExternalCacheFile(context, "voice", System.currentTimeMillis() + ".lvm");
        // When no cache file can be created, the recorder is not built, and the touch handler
        // still sees the old or null mediaRecorder.
        if (outputFile == null) {
            UIToast.show(context, "获取缓存文件失败");
            return;
        }
        mediaRecorder = new VoiceRecorder();
        mediaRecorder.setOutput(outputFile.getPath());
        mediaRecorder.setCallback(new VoiceRecorder.Callback() {

            // These fields hold per-take state: the start time for the minimum-length check, the
            // last duration for the final readout, and a counter for thinning the waveform.
            private long startTime;
            private long lastDuration;
            private int frameCount;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                tipsView.setAlpha(0);
            }

            @Override
            public void onStop() {
                // Captured before posting because the UI block may run clearRecording, which sets
                // outputFile to null before setDataSource is reached.
                final File take = outputFile;
                runOnUiThread(() -> {
                    tipsView.setAlpha(1);
                    // The three-second minimum is measured from onStart. A take stopped 2500 ms
                    // after it began is deleted and the screen returns to its empty state.
                    if (System.currentTimeMillis() - startTime < 3000) {
                        clearRecording();
                        UIToast.show(context, "录音太短了，没有办法保存哦~”");
                    } else {
                        // 显示结果按钮
                        tipsView.setText("试听");
                        waveView.setProgress(0);
                        updateDurationText(0, lastDuration);
                        recordButton.setVisibility(View.INVISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        finishButton.setVisibility(View.VISIBLE);
                    }
                });
                try {
                    recorder.setDataSource(take.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Releases the SCO link that the broadcast receiver switched on, so audio routing
                // returns to normal after each take.
                if (audioManager.isBluetoothScoOn()) {
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                }
            }

            @Override
            public void onProgress(long duration, float flatten) {
                // Saved so that onStop can show the take's total length as the initial playback
                // readout.
                lastDuration = duration;
                // Only every other amplitude goes into the wave (frames 0, 2, 4, …), which halves
                // how fast the waveform scrolls.
                if (frameCount++ % 2 == 0) {
                    waveView.addAmplitude(flatten);
                }
                runOnUiThread(() -> updateDurationText(duration, MAX_DURATION_MS));
                // At the limit, the recorder is closed, and its onStop runs the normal end-of-take
                // path.
                if (duration >= MAX_DURATION_MS) {
                    stopRecording();
                }
            }
        });
        BluetoothScoHelper scoHelper = new BluetoothScoHelper();
        // On the SCO path, start is deferred until the receiver sees the connected state;
        // otherwise recording begins immediately.
        if (scoHelper.isScoAvailable(audioManager) && scoHelper.isScoReady()) {
            // Drops a receiver still pending from an earlier take, so at most one is registered.
            unregisterScoReceiver();
            scoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    // Other SCO states are ignored, and the receiver stays registered until a
                    // connected state arrives or unregisterScoReceiver runs.
                    if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
                        audioManager.setBluetoothScoOn(true);
                        // Unregisters itself and clears the field so that a later
                        // unregisterScoReceiver does not unregister it a second time.
                        context.unregisterReceiver(this);
                        scoReceiver = null;
                        try {
                            mediaRecorder.start();
                        } catch (IOException e) {
                            stopRecording();
                            showRecordFailedDialog();
                            e.printStackTrace();
                        }
                    }
                }
            };
            context.registerReceiver(scoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
            audioManager.startBluetoothSco();
        } else {
            try {
                // A failed start closes the recorder and tells the user that recording failed,
                // usually because the microphone is blocked.
                mediaRecorder.start();
            } catch (Exception e) {
                stopRecording();
                showRecordFailedDialog();
                e.printStackTrace();
            }
        }

    }

    /**
     * Safe to call repeatedly, because the field is cleared after unregistering.
     */
    private void unregisterScoReceiver() {
        if (scoReceiver != null) {
            context.unregisterReceiver(scoReceiver);
            scoReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // The pending receiver is removed first, so a late SCO connection cannot start a recorder
        // after the screen is gone.
        unregisterScoReceiver();
        stopRecording();
        // The play button's selected state mirrors playback, so it shows whether the player needs
        // pausing.
        if (playButton != null && playButton.isSelected()) {
            recorder.pause();
        }
        super.onDestroy();
    }

    private void stopRecording() {
        if (mediaRecorder != null) {
            // The instance is closed but kept, so the touch handler can still query isRecording on
            // it.
            mediaRecorder.close();
        }
    }

    /**
     * Returns the screen to its initial state: no file, empty wave, only the record button
     * visible, and 0 out of the five-minute limit.
     */
    private void clearRecording() {
        if (outputFile != null) {
            outputFile.delete();
            outputFile = null;
        }
        waveView.reset();
        recordButton.setVisibility(View.VISIBLE);
        updateDurationText(0, MAX_DURATION_MS);
        playButton.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        finishButton.setVisibility(View.INVISIBLE);
        tipsView.setText("点击录制");
    }

    private void showDeleteConfirmDialog() {
        UIAlert.Builder builder = new UIAlert.Builder(context);
        builder.setMessage(new ActionSheetItem("确定删除音频？"));
        builder.setNegativeButton(new ActionSheetItem("取消"));
        // Only the positive button discards the take; cancel leaves the file and buttons as they
        // are.
        builder.setPositiveButton(new ActionSheetItem("确定"), (dialog, which) -> {
            dialog.dismiss();
            clearRecording();
        });
        builder.create().show();
    }

    private void showRecordFailedDialog() {
        UIAlert.Builder builder = new UIAlert.Builder(context);
        builder.setTitle(new ActionSheetItem("录音失败"));
        builder.setMessage(new ActionSheetItem("检查到当前录音失败，可能由于手机的录音权限被系统或者其他软件禁止所致。"));
        builder.setPositiveButton(new ActionSheetItem("确定"), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as returned when the request is interrupted, is ignored. A denial
        // leaves the record button without a listener.
        if (requestCode == REQUEST_RECORD_AUDIO_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 再次启动监听
                setupRecordTouchListener();
            }
        }
    }

    @Override
    public void onRequestData() {

    }

    private void updateDurationText(long duration, long maxDuration) {
        // Formats both values with TimeUtils and joins them with a slash, for example elapsed time
        // over the limit while recording, or position over take length while playing.
        durationView.setText(String.format("%s/%s", TimeUtils.formatDuration(duration), TimeUtils.formatDuration(maxDuration)));
    }

    private void togglePlayback() {
        // The selected state is set by the playback listener, so a tap pauses while playing and
        // plays otherwise.
        if (playButton.isSelected()) {
            recorder.pause();
        } else {
            recorder.play();
        }
    }

    private void submitRecording() {
        // The take can be gone after a delete or a too-short recording; the screen is reset so the
        // user records again.
        if (outputFile == null) {
            UIToast.show(context, "系统错误，请重新录制");
            clearRecording();
            return;
        }

        // 禁止的按钮
        recordButton.setEnabled(false);
        recordButton.setAlpha(0.7F);
        playButton.setEnabled(false);
        playButton.setAlpha(0.7F);
        deleteButton.setEnabled(false);
        deleteButton.setAlpha(0.7F);
        finishButton.startLoading();

        // 对输出数据进行m4a
        disposables.add(Observable.just(1)
                .observeOn(Schedulers.from(ThreadOffice.getDefault()))
                .map(integer -> {
                    // Conversion runs off the main thread. A missing m4a cache file produces an
                    // empty result, which the subscriber reports as a save failure.
                    File file = new FileUtil().getExternalCacheFile(getApplicationContext(), "voice", System.currentTimeMillis() + ".m4a");
                    if (file == null) {
                        return new EmptyOptional<VoiceBean>(null);
                    }
                    VoiceBean voiceBean = new VoiceBean();
                    voiceBean.setPlayUrl(file.getPath());
                    final M4aCodec m4aCodec = new M4aCodec(VoiceRecorder.SAMPLE_RATE, VoiceRecorder.CHANNELS, 128000);
                    m4aCodec.setOutput(file.getPath());
                    m4aCodec.start();
                    RandomAccessFile randomAccessFile = null;
                    try {
                        randomAccessFile = new RandomAccessFile(outputFile, "r");
                        // Frames are fed to the encoder until a record with a non-positive length
                        // appears. That terminator's time becomes the voice duration, and the
                        // encoder is closed.
                        for (; ; ) {
                            SerialRecord serialRecord = new SerialRecord();
                            // 获取数据
                            serialRecord.readFrom((DataInput) randomAccessFile);
                            // 判断数据是否结束
                            if (serialRecord.getLength() <= 0) {
                                voiceBean.setDuration(serialRecord.getTime());
                                m4aCodec.close();
                                break;
                            }
                            // 投递数据
                            m4aCodec.offer(serialRecord.getPayload(),
                                    serialRecord.getLength(), 0.0F, 0);
                        }
                        return new EmptyOptional<>(voiceBean);
                    } catch (Exception e) {
                        // Any exception while reading or encoding closes the encoder, ignoring
                        // close errors, and yields an empty result.
                        try {
                            m4aCodec.close();
                        } catch (Exception ignored) {
                        }
                        return new EmptyOptional<VoiceBean>(null);
                    } finally {
                        if (randomAccessFile != null) {
                            try {
                                randomAccessFile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(voiceBeanEmptyOptional -> {
                    finishButton.stopLoading();
                    // An empty result or a zero duration counts as a failure. The controls are
                    // re-enabled and the user stays on the screen with the take intact.
                    if (voiceBeanEmptyOptional.isEmpty() || voiceBeanEmptyOptional.get().getDuration() == 0) {
                        UIToast.show(context, "保存录音文件失败");
                        recordButton.setEnabled(true);
                        recordButton.setAlpha(1F);
                        playButton.setEnabled(true);
                        playButton.setAlpha(1F);
                        deleteButton.setEnabled(true);
                        deleteButton.setAlpha(1F);
                        return;
                    }
                    Intent intent = new Intent();
                    // The caller receives the VoiceBean under the "voice" key, with its play URL
                    // pointing at the converted m4a file.
                    intent.putExtra("voice", voiceBeanEmptyOptional.get());
                    setResult(RESULT_OK, intent);
                    finish();
                }));
    }

    @Override
    public void onClick(View v) {
        // The cancel id comes from another module's resources. Every other case acts on the
        // current take.
        switch (v.getId()) {
            case com.zendemex.health.health_ui.R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_record_play:
                togglePlayback();
                break;
            case R.id.btn_record_delete:
                showDeleteConfirmDialog();
                break;
            case R.id.btn_record_finish:
                submitRecording();
                break;
        }
    }
}
