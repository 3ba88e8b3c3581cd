/*
 * Downloads an image for an ImageView on a new thread per call, sharing one OkHttpClient, and
 * decodes it to a Bitmap. The bitmap is posted to the given handler, which sets it only if the
 * view's tag still equals the URL captured at the start, so a view re-tagged meanwhile keeps its
 * new image. A missing or empty tag starts nothing, and a failed request or decode leaves the view
 * unchanged.
 */
package com.elteza.sdk.inner.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the image whose URL is an ImageView's tag off the main thread and sets it through the
 * handler, unless the view has been given another URL meanwhile.
 */
public class AsynImageLoader {
    private final Handler handler;
    private final OkHttpClient client = new OkHttpClient();

    public AsynImageLoader(Handler handler) {
        this.handler = handler;
    }

    public void loadBitmap(final ImageView imageView) {
        final Object url = imageView.getTag();
        // toString lets tags that are not Strings be used as the URL.
        if (url == null || TextUtils.isEmpty(url.toString())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = client.newCall(new Request.Builder().url(url.toString()).build()).execute();
                    final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    response.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The handler must run on the view's UI thread; equals compares with
                            // the original tag object, so a re-tag with an equal URL still accepts
                            // the image.
                            if (bitmap != null && url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
