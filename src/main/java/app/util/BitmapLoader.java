package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.common.Logger;
import g.i.e.j.a;

public class BitmapLoader {
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
    public static void load(String url, Context context, BitmapCallback callback) {
        ImageRequest imageRequest = ImageRequestBuilder.b(Uri.parse(url)).c(true).a();
        g.i.h.b.a.d_2.b().a(imageRequest, context).a(new g.i.l.h.b() {
            @Override
            public void a(Bitmap temp) {

                //此处获取到返回的位图
                Logger.e("somao--", "bitmap  " + temp);

                callback.onBitmapLoaded(temp.copy(Bitmap.Config.ARGB_8888, true));
            }

            @Override
            public void onFailureImpl(g.i.f.d_2<a<g.i.l.m.c_2>> temp) {

                Logger.e("somao--", "temp  " + temp.toString());
            }
        }, g.i.e.c.a.a());
    }
}
