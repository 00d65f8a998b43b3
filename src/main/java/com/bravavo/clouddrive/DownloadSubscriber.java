/*
 * Fetches a URL with a blocking HTTP GET and streams the response body straight into a Live upload
 * in the given folder, replacing any file of the same name. The upload name comes from
 * TransferUtils.resolveFileName. No progress items are emitted, so subscribers see only completion
 * or an error.
 */
package com.bravavo.clouddrive;

import rx.Subscriber;

import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.OverwriteOption;
import com.squareup.okhttp.Response;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.IOException;
import java.io.InputStream;

final class DownloadSubscriber implements rx.Observable.OnSubscribe<TransferProgress>{
    final String url;
    final LiveConnectClient client;
    final String folder;

    DownloadSubscriber(String url, LiveConnectClient client, String folder) {
        this.url = url;
        this.client = client;
        this.folder = folder;
    }

    @Override
    public void call(Subscriber<? super TransferProgress> subscriber) {

        InputStream inputStream = null;
        try {
            Response response = TransferUtils.openResponse(url);
            String filename = TransferUtils.resolveFileName(url, response);
            inputStream = response.body().byteStream();
            // getResult() blocks until the upload finishes, so onCompleted only follows a finished
            // upload.
            client.upload(folder,filename,inputStream, OverwriteOption.Overwrite).getResult();
            subscriber.onCompleted();
        }catch (Exception e){
            subscriber.onError(e);
        }finally {
            // The body stream is closed whether or not the upload succeeded.
            if (inputStream != null) try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
