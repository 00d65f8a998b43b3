/*
 * Uploads to a Box folder as a multipart form POST, built from either a local file or the body
 * fetched from a remote URL, chosen by sourceType. Both paths go through buildMultipartBody, which
 * puts the content part first, with its filename and MIME type, and then the parent_id field. call
 * emits no progress items. It completes when the upload response succeeds and sends any exception,
 * from building the body or from the request, to onError.
 */
package com.bravavo.clouddrive.box;

import rx.Subscriber;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.File;

class FileUpload implements rx.Observable.OnSubscribe<TransferProgress> {

    private UploadSourceType sourceType;
    private OkHttpClient httpClient;
    private String authHeader;
    private String parentId;
    private String url;
    private File file;


    FileUpload(UploadSourceType sourceType, BoxClient client, OkHttpClient httpClient, String url, File file, String parentId) {
        this.sourceType = sourceType;
        this.httpClient = httpClient;
        // The header is read here, when the Observable is built, and reused when it is subscribed.
        this.authHeader = client.authorizationHeader();
        this.parentId = parentId;
        this.url = url;
        this.file = file;
    }


    /**
     * Reads the whole remote response into memory with bytes() before wrapping it. The name comes
     * from TransferUtils.resolveFileName, and an unknown MIME type falls back to
     * application/octet-stream.
     */
    private RequestBody buildUrlBody() throws Exception {
        Response response = TransferUtils.openResponse(this.url);

        if (!response.isSuccessful()) {
            throw new Exception("Network Failed");
        }

        String remoteFilename = TransferUtils.resolveFileName(this.url, response);
        String mimeType = TransferUtils.getMimeType(remoteFilename);
        MediaType mediaType = MediaType.parse(mimeType != null ? mimeType : "application/octet-stream");
        RequestBody body = RequestBody.create(mediaType, response.body().bytes());
        return buildMultipartBody(remoteFilename, body);
    }

    private RequestBody buildMultipartBody(String remoteFilename, RequestBody body) {
        Headers contentDispositionHeader = buildFilenamePart(remoteFilename);
        Headers parentIdFormDataHeader = parentIdPart();
        // With a null media type, the parent_id part gets no Content-Type header and is sent as a
        // plain form field.
        RequestBody parentFolderId = RequestBody.create(null, this.parentId);

        return new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(contentDispositionHeader, body)
                .addPart(parentIdFormDataHeader, parentFolderId)
                .build();
    }

    private Headers buildFilenamePart(String remoteFilename) {
        // The part is named filename, and its filename attribute carries the name passed in, for
        // example filename="notes.txt".
        String format = "form-data; filename=\"%s\"; name=\"filename\"";
        String value = String.format(format, remoteFilename);
        return Headers.of("Content-Disposition", value);
    }

    private RequestBody buildFileBody() throws Exception {
        if (!file.exists()) {
            throw new Exception("File not Exist");
        }

        String fileName = file.getName();
        String mimeType = TransferUtils.getMimeType(fileName);
        MediaType mediaType = MediaType.parse(mimeType != null ? mimeType : "application/octet-stream");
        // The file body is read from disk when the request is written, unlike the URL path, which
        // holds the bytes in memory.
        RequestBody body = RequestBody.create(mediaType, file);
        return buildMultipartBody(fileName, body);
    }

    private Headers parentIdPart() {
        String value = "form-data; name=\"parent_id\"";
        return Headers.of("Content-Disposition", value);
    }


    @Override
    public void call(Subscriber<? super TransferProgress> subscriber) {
        try {

            String uploadUrl = "https://upload.box.com/api/2.0/files/content";
            // The body is built while the request is built, inside the try, so a missing file or a
            // failed fetch reaches onError.
            Request request = new Request.Builder()
                    .url(TransferUtils.driveUrl(uploadUrl))
                    .header("Authorization", authHeader)
                    .post(sourceType == UploadSourceType.FILE ? buildFileBody() : buildUrlBody())
                    .build();

            if (!httpClient.newCall(request).execute().isSuccessful()) {
                throw new Exception("Network Failed");
            }

            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

}
