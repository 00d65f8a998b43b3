package com.bravavo.clouddrive.box;

import b.h_2;

import com.e.a.ac;
import com.e.a.ae;
import com.e.a.af;
import com.e.a.ah;
import com.bravavo.clouddrive.transfer.TransferListener;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Streams one file's content to a local file and emits progress updates along the way.
 */
class FileDownload implements b.b_2<TransferProgress> {

    private File destination;
    private String authHeader;
    private String fileId;
    private ac httpClient;

    FileDownload(BoxClient boxClient, ac client, String fileId, File file) {
        this.httpClient = client;
        // The header is read when the object is built, so a token saved later is not used by this
        // download.
        this.authHeader = boxClient.authorizationHeader();
        this.fileId = fileId;
        this.destination = file;
    }


    @Override
    public void a(final h_2<? super TransferProgress> subscriber) {
        InputStream source = null;
        FileOutputStream output = null;

        try {

            // Refuses to overwrite an existing file; the error goes to the subscriber.
            if (destination.exists()) {
                throw new Exception("File  Exist");
            }

            String url = String.format("https://api.box.com/2.0/files/%s/content", fileId);
            ae request = new af().a(url).a("Authorization", authHeader).a().b();
            ah response = httpClient.a(request).a();

            if (!response.d()) {
                throw new Exception("Network Failed");
            }

            source = response.h().d();
            output = new FileOutputStream(destination);

            TransferListener listener = new TransferListener() {
                @Override
                public void onProgress(long received, long total) {
                    TransferProgress progress = new TransferProgress(received, total);
                    subscriber.a(progress);
                }
            };

            // Passes the body length as the total for progress.
            TransferUtils.copyStream(source, output, response.h().b(), listener);

            subscriber.b_();
        } catch (Exception e) {
            subscriber.a(e);
        } finally {

            // Both streams are closed on every path, and close errors are only printed.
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
