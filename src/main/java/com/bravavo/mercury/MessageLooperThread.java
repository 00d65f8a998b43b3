/*
 * Thread that prepares a Looper, installs a Handler on it and loops until the process ends.
 * MercuryApplication exposes that handler so other code can send a bitmap together with its URL.
 * The handler stores the bitmap in the application's image cache, keyed by a hash of the URL.
 */
package com.bravavo.mercury;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravavo.mercury.utils.HashUtils;

class MessageLooperThread extends Thread {

    public Handler handler;
    final MercuryApplication application;

    MessageLooperThread(MercuryApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        super.run();

        Looper.prepare();
        // The no-argument Handler binds to this thread's Looper, which is why Looper.prepare must
        // run first.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                Bitmap bitmap = null;
                switch (message.what) {
                    // caches the bitmap under the hash of its url
                    case 26881:
                        // A message with this code is dropped if it has no "url" entry, or if the
                        // url or obj is null.
                        if (message.getData() != null && message.getData().containsKey("url")) {
                            String url = message.getData().getString("url");
                            String key = (url == null ? null : HashUtils.hash(url));
                            bitmap = (Bitmap) message.obj;

                            if (key != null && bitmap != null) {
                                application.getImageCache().put(key, bitmap);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        Looper.loop();
    }
}
