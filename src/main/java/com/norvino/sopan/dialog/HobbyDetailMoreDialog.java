/*
 * Builds a bottom-anchored, full-width action dialog with three buttons: cancel, a task button
 * that shows a cover image, and publish. The builder keeps a context, an optional cover and a
 * DialogInterface.OnClickListener; build reads them once, so both setters must be called before
 * build. Each button gets a HobbyDetailClickListener that receives the new dialog, a fixed index
 * (cancel 0, task 1, publish 2) and the caller's listener, which is how a press is reported back
 * to the caller.
 */
package com.norvino.sopan.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.ixrorel.basic.utils.DeviceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvino.sopan.R;
import com.zendemex.base.bean.CoverBean;

import app.consult.dialog.HobbyDetailClickListener;

public class HobbyDetailMoreDialog extends AppCompatDialog {
    public HobbyDetailMoreDialog(Context context) {
        super(context);
    }

    public HobbyDetailMoreDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static class HobbyDetailMoreBuilder {
        public Context context;
        public CoverBean cover;
        public DialogInterface.OnClickListener clickListener;

        public HobbyDetailMoreBuilder(@NonNull Context context) {
            this.context = context;
        }

        public void setClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setCover(CoverBean cover) {
            this.cover = cover;
        }

        /**
         * Creates the dialog before inflating the view so the same instance can be handed to each
         * button listener.
         */
        public HobbyDetailMoreDialog build(){
            HobbyDetailMoreDialog dialog=new HobbyDetailMoreDialog(context,R.style.Dialog);
            @SuppressLint("InflateParams")
            View dialogView= View.inflate(context,R.layout.dialog_hobby_detail_more,null);

            SimpleDraweeView btnTask=dialogView.findViewById(R.id.btn_task);

            // The indices 0, 1 and 2 identify the pressed button to the caller's listener, so
            // reordering them changes which action the caller sees.
            dialogView.findViewById(com.zendemex.health.health_ui.R.id.btn_cancel).setOnClickListener(new HobbyDetailClickListener(dialog,0,clickListener));
            btnTask.setOnClickListener(new HobbyDetailClickListener(dialog,1,clickListener));
            dialogView.findViewById(R.id.btn_publish).setOnClickListener(new HobbyDetailClickListener(dialog,2,clickListener));

            // 设置封面
            if (cover!=null){
                btnTask.setImageURI(cover.getS());
            }


            // The content is set before the window is adjusted, and the window may be null, which
            // the following check guards.
            dialog.setContentView(dialogView);

            // dialog行为
            Window window=dialog.getWindow();
            if (window!=null){
                window.setWindowAnimations(R.style.DialogBottom);
                WindowManager.LayoutParams params=window.getAttributes();
                // With BOTTOM gravity a y offset of 0 keeps the sheet flush with the bottom edge,
                // and the width is the full screen width in pixels, so for a 1080-pixel-wide
                // screen the sheet is 1080 pixels wide.
                params.y=0;
                params.width=DeviceUtil.getScreenSize(context).widthPixels;
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setAttributes(params);
            }

            return dialog;
        }

    }
}
