/*
 * Slides a floating window sideways through WindowManager.updateViewLayout. fling records how far
 * the window sits from the right screen edge, sets flinging and starts a background thread that
 * posts screenWidth / 2 messages, one about every millisecond. The handler runs step for each
 * message, which moves layoutParams.x left by 20 pixels until it reaches 0. When flinging is
 * false, each step moves x right by one pixel, up to the screen width.
 */
package app.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.common.AppConfig;

public class FloatWindowController {
    public WindowManager.LayoutParams layoutParams;
    public View view;
    public int flingDistance = 0;
    public WindowManager windowManager;
    public boolean flinging;
    /**
     * A Handler built with no arguments uses the looper of the thread that creates this
     * controller, so step and updateViewLayout run on that thread, not on the sender thread.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            step();
        }
    };

    public FloatWindowController(Context context, WindowManager wm, WindowManager.LayoutParams lp, View view){
        layoutParams = lp;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager = wm;
        this.view = view;
    }



    private void step(){
        if(flinging){
            // While flinging, x moves toward 0 in 20-pixel steps and stops there: 45 becomes 25,
            // then 5, then 0, and later messages leave it at 0.
            if(layoutParams.x > 0){
                if(layoutParams.x - 20 > 0){
                    layoutParams.x -= 20;
                }else {
                    layoutParams.x = 0;
                }
            }
        }else {
            if(layoutParams.x < AppConfig.getInstance().screenWidth){
                layoutParams.x += 1;
            }
        }
        windowManager.updateViewLayout(view, layoutParams);
    }

    private void startFling(){
        setFlingDistance(flingDistance);
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    int i = 0;
                    while (i < AppConfig.getInstance().screenWidth / 2){
                                Thread.sleep(1);
                        handler.sendEmptyMessage(i);
                        i ++;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    public void setFlingDistance(int flingDistance){
        if(flingDistance < 0){
            this.flingDistance = -flingDistance;
        }
    }

    /**
     * 触发 fling
     * */
    public void fling(){
        // With x = 300 and width 1080 this gives -780, and setFlingDistance in startFling stores
        // it as 780.
        this.flingDistance = layoutParams.x - AppConfig.getInstance().screenWidth ;
        flinging = true;
        startFling();
    }

}
