package com.bravavo.clouddrive;

import b.h_2;

import com.c.a.ai;
import com.c.a.bj;
import com.e.a.ah;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches url and hands the response body, under its resolved file name, to the client for folder.
 * Errors from any step go to subscriber.a.
 */
final class DownloadSubscriber implements b.b_2<TransferProgress>{
    final String url;
    final ai client;
    final String folder;

    DownloadSubscriber(String url, ai client, String folder) {
        this.url = url;
        this.client = client;
        this.folder = folder;
    }

    @Override
    public void a(h_2<? super TransferProgress> subscriber) {

        InputStream inputStream = null;
        try {
            ah response = TransferUtils.openResponse(url);
            // Name comes from Content-Disposition, else the URL tail, else a timestamped Unknown
            // name.
            String filename = TransferUtils.resolveFileName(url, response);
            inputStream = response.h().d();
            client.a(folder,filename,inputStream, bj.Overwrite).a();
            subscriber.b_();
        }catch (Exception e){
            subscriber.a(e);
        }finally {
            // Closed on every path; a close failure is only printed, never passed to the
            // subscriber.
            if (inputStream != null) try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
