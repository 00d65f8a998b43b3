/*
 * Downloads one Box file's content into a local file as an RxJava OnSubscribe. It emits a
 * TransferProgress for each progress callback from TransferUtils.copyStream and completes once the
 * copy returns. The authorization header is captured at construction. Every failure goes to
 * onError, including an existing destination or a non-success response, and a partly written file
 * is deleted first.
 */
package com.bravavo.clouddrive.box;

import rx.Subscriber;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.bravavo.clouddrive.transfer.ProgressListener2;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class FileDownload implements rx.Observable.OnSubscribe<TransferProgress> {

    private File destination;
    private String authHeader;
    private String fileId;
    private OkHttpClient httpClient;

    FileDownload(BoxClient boxClient, OkHttpClient client, String fileId, File file) {
        this.httpClient = client;
        this.authHeader = boxClient.authorizationHeader();
        this.fileId = fileId;
        this.destination = file;
    }


    @Override
    public void call(final Subscriber<? super TransferProgress> subscriber) {
        InputStream source = null;
        FileOutputStream output = null;
        boolean copied = false;

        try {

            // Refuses to overwrite: the existing file is left untouched and the error goes to the
            // subscriber.
            if (destination.exists()) {
                throw new Exception("File  Exist");
            }

            String url = TransferUtils.driveUrl(String.format("https://api.box.com/2.0/files/%s/content", fileId));
            Request request = new Request.Builder().url(url).header("Authorization", authHeader).get().build();
            Response response = httpClient.newCall(request).execute();

            if (!response.isSuccessful()) {
                throw new Exception("Network Failed");
            }

            source = response.body().byteStream();
            output = new FileOutputStream(destination);

            ProgressListener2 listener = new ProgressListener2() {
                @Override
                public void onProgress(long received, long total) {
                    TransferProgress progress = new TransferProgress(received, total);
                    subscriber.onNext(progress);
                }
            };

            // The response's content length is passed as the total. copied is set only after this
            // returns, and it tells the catch block whether a partial file must be removed.
            TransferUtils.copyStream(source, output, response.body().contentLength(), listener);
            copied = true;

            subscriber.onCompleted();
        } catch (Exception e) {
            // Output is closed before the delete so the file handle is released; if the error came
            // from the request, output is still null and no file was created.
            if (output != null && !copied) {
                try {
                    output.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                destination.delete();
            }
            subscriber.onError(e);
        } finally {

            // Runs on every path, and output may already have been closed by the catch block.
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
