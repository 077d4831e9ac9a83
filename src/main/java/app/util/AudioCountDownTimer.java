/*
 * Runs one shared audio countdown on top of Android's CountDownTimer: startCountdown replaces the
 * static currentTimer, and obtainTimer reuses it or lazily creates it. A TextView set through
 * setTextView receives the display. onTick writes the remaining time into that view and sets the
 * static running flag. onFinish clears the flag, blanks the view and stores 0 under
 * "AudioTime_Update" in UserDefaults. Since running is static, isRunning reports whichever
 * instance ticked or finished last.
 */
package app.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.ixrorel.basic.cache.UserDefaults;

import java.util.Locale;

import app.common.TimeFormatter;

/**
 * 音频倒计时器，全局共用一个当前实例
 */
public class AudioCountDownTimer extends CountDownTimer {

    /**
     * 以非正时长创建倒计时器时传入的时长
     */
    public static long zeroDuration;

    /**
     * 当前音频是否在倒计时
     */
    public static boolean running = false;

    /**
     * 当前要使用的倒记时器
     */
    public static AudioCountDownTimer currentTimer;

    /**
     * 显示倒计时的TextView
     */
    public TextView textView;

    /**
     * 总时长
     */
    public long totalMillis;

    /**
     * 剩余时长
     */
    public long remainingMillis;

    public AudioCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        totalMillis = millisInFuture;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }


    /**
     * 取消当前倒计时器并创建新的倒计时器作为当前实例
     */
    public static AudioCountDownTimer startCountdown(long millisInFuture) {
        // Cancelling first stops the old timer's ticks before the static reference moves, so it no
        // longer writes to running or its view.
        if (currentTimer != null) {
            currentTimer.cancel();
        }
        // A zero or negative duration also blanks and detaches the old timer's view and records
        // the value in zeroDuration, yet a timer with that duration is still created and returned.
        if (millisInFuture <= 0) {
            if (currentTimer != null) {
                currentTimer.clearTextView();
            }
            zeroDuration = millisInFuture;
        }
        currentTimer = new AudioCountDownTimer(millisInFuture, 1000);
        return currentTimer;
    }

    /**
     * 取消当前倒计时器
     */
    public void cancelCurrent() {
        if (currentTimer != null) {
            currentTimer.cancel();
        }
    }

    /**
     * 清除textView
     */
    public void clearTextView() {
        if (textView != null) {
            textView.setText("");
        }
        textView = null;
    }

    @Override
    public void onFinish() {
        running = false;
        remainingMillis = 0;
        //存储音频完成状态
        UserDefaults.getInstance().setValue("AudioTime_Update", 0);
        if (textView != null) {
            textView.setText("");
        }
        // This clears the view of the static currentTimer, which can be a different instance from
        // the one finishing.
        currentTimer.clearTextView();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        remainingMillis = millisUntilFinished;
        running = true;
        if (textView != null) {
            // Example: 3725000 ms gives 3725 s, which is at least 3600, so the text is "01:02:05";
            // under an hour the milliseconds go to TimeFormatter with the "mm:ss" pattern.
            long seconds = millisUntilFinished / 1000;
            String cacheString = seconds >= 3600
                    ? String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                    : TimeFormatter.format("mm:ss", millisUntilFinished);
            textView.setText(cacheString);
        }
    }


    /**
     * 获取当前倒计时器，isDispose为true时取消它；没有时新建一个
     */
    public static AudioCountDownTimer obtainTimer(boolean isDispose) {
        if (currentTimer != null) {
            // cancel does not call onFinish, so running is lowered here by hand.
            if (isDispose) {
                running = false;
                currentTimer.cancel();
            }
        } else {
            // This is a 1 ms placeholder that is returned without being started.
            currentTimer = new AudioCountDownTimer(1, 1000);
        }
        return currentTimer;
    }

    public boolean isRunning() {
        return running;
    }

}
