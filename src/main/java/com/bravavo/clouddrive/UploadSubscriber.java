/*
 * Uploads a local file into a Live folder under the given name when subscribed, replacing any
 * existing file of that name, and then completes. A missing local file fails the subscription
 * before any request is made.
 */
package com.bravavo.clouddrive;

import rx.Subscriber;

import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.OverwriteOption;
import com.bravavo.clouddrive.transfer.TransferProgress;

import java.io.File;

import org.json.JSONObject;

final class UploadSubscriber implements rx.Observable.OnSubscribe<TransferProgress>{
    final File file;
    final LiveConnectClient client;
    final String folder;
    final String fileName;

    UploadSubscriber(File file, LiveConnectClient client, String folder, String fileName) {
        this.file = file;
        this.client = client;
        this.folder = folder;
        this.fileName = fileName;
    }

    @Override
    public void call(Subscriber<? super TransferProgress> subscriber) {

        try {
            if (!file.exists()){
                throw new Exception("File not Exist");
            }
            // getResult() blocks until the service replies; the result is printed, and no progress
            // item is emitted.
            JSONObject resultObject = client.upload(folder, fileName, file, OverwriteOption.Overwrite).getResult();
            System.out.println(resultObject);
            subscriber.onCompleted();
        }catch (Exception e){
            subscriber.onError(e);
        }
    }
}
