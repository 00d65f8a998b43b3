package com.bravavo.clouddrive.box;

import b.h_2;

import com.e.a.aa;
import com.e.a.ac;
import com.e.a.ae;
import com.e.a.af;
import com.e.a.ag;
import com.e.a.ah;
import com.e.a.v;
import com.e.a.z;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.File;

/**
 * Posts a multipart upload whose content comes either from a local file or from the body of
 * another URL.
 */
class FileUpload implements b.b_2<TransferProgress> {

    private UploadSourceType sourceType;
    private ac httpClient;
    private String authHeader;
    private String parentId;
    private String url;
    private File file;


    FileUpload(UploadSourceType sourceType, BoxClient client, ac httpClient, String url, File file, String parentId) {
        this.sourceType = sourceType;
        this.httpClient = httpClient;
        // The header is taken when the object is built, so it uses the token stored at that
        // moment.
        this.authHeader = client.authorizationHeader();
        this.parentId = parentId;
        this.url = url;
        this.file = file;
    }


    private ag buildUrlBody() throws Exception {
        ah response = TransferUtils.openResponse(this.url);

        if (!response.d()) {
            throw new Exception("Network Failed");
        }

        String remoteFilename = TransferUtils.resolveFileName(this.url, response);
        String mimeType = TransferUtils.getMimeType(remoteFilename);
        z mediaType = z.a(mimeType);
        // Streams the remote response directly into the upload instead of saving it to disk first.
        ag body = ag.a(mediaType, response.h().e());
        return buildMultipartBody(remoteFilename, body);
    }

    private ag buildMultipartBody(String remoteFilename, ag body) {
        v contentDispositionHeader = buildFilenamePart(remoteFilename);
        v parentIdFormDataHeader = parentIdPart();
        // The parent folder id is sent as a plain form field without a media type.
        ag parentFolderId = ag.a(null, this.parentId);

        return new aa()
                .a(aa.e)
                .a(contentDispositionHeader, body)
                .a(parentIdFormDataHeader, parentFolderId)
                .a();
    }

    private v buildFilenamePart(String remoteFilename) {
        String format = "form-data; filename=\"%s\"; name=\"filename\"";
        String value = String.format(format, remoteFilename);
        return v.a("Content-Disposition", value);
    }

    private ag buildFileBody() throws Exception {
        if (!file.exists()) {
            throw new Exception("File not Exist");
        }

        String fileName = file.getName();
        String mimeType = TransferUtils.getMimeType(fileName);
        z mediaType = z.a(mimeType);
        ag body = ag.a(mediaType, file);
        return buildMultipartBody(fileName, body);
    }

    private v parentIdPart() {
        String value = "form-data; name=\"parent_id\"";
        return v.a("Content-Disposition", value);
    }


    @Override
    public void a(h_2<? super TransferProgress> subscriber) {
        try {

            String uploadUrl = "https://upload.box.com/api/2.0/files/content";
            ae request = new af()
                    .a(uploadUrl)
                    .a("Authorization", authHeader)
                    .a(sourceType == UploadSourceType.FILE ? buildFileBody() : buildUrlBody())
                    .b();

            if (!httpClient.a(request).a().d()) {
                throw new Exception("Network Failed");
            }

            subscriber.b_();
        } catch (Exception e) {
            subscriber.a(e);
        }
    }

}
