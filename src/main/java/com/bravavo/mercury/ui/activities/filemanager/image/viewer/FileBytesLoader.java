/*
 * Reads a whole file into one byte array as an RxJava OnSubscribe, so the read runs on whichever
 * scheduler the caller subscribes on. Each subscription reopens the file and then either emits the
 * array once and completes, or passes the failure to onError. The stream is closed in the finally
 * block whether or not the read succeeded.
 */
package com.bravavo.mercury.ui.activities.filemanager.image.viewer;

import rx.Observable;
import rx.Subscriber;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class FileBytesLoader implements Observable.OnSubscribe<byte[]> {

    final String path;

    FileBytesLoader(String path) {
        this.path = path;
    }

    @Override
    public void call(final Subscriber<? super byte[]> sub) {
        FileInputStream mFileInputStream = null;
        try {
            File file = new File(path);
            mFileInputStream = new FileInputStream(file);

            // A file of Integer.MAX_VALUE bytes or more cannot fit in one Java array, so it goes
            // to onError instead.
            if (file.length() >= Integer.MAX_VALUE) {
                throw new Exception("Too Large File");
            }

            int len = (int) file.length();
            byte[] mData = new byte[len];
            // One read call must fill the whole array; a shorter count is reported as an error
            // rather than emitting a partly filled buffer.
            if (len != mFileInputStream.read(mData)) {
                throw new Exception("Read Error");
            }
            sub.onNext(mData);
            sub.onCompleted();
        } catch (Exception e) {
            sub.onError(e);

        } finally {
            if (mFileInputStream != null) {
                try {
                    mFileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
