/*
 * Wraps each Box API operation as an RxJava Observable built from an OnSubscribe class, so no
 * request is made until something subscribes. The token exchange and refresh, uploads, downloads
 * and the folder listing each delegate to their own class. listItems chains the paged
 * FolderListing with a lookup per entry through fetchItem, which requests the full folder or file
 * record. Entries that are skipped or fail become null and are filtered out, so subscribers see
 * only records that were fetched.
 */
package com.bravavo.clouddrive.box;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.clouddrive.transfer.TransferUtils;

import java.io.File;

import org.json.JSONObject;

class BoxApi {

    static rx.Observable<JSONObject> exchangeCode(OkHttpClient client, String code, String clientId, String clientSecret) {
        rx.Observable.OnSubscribe<JSONObject> action = TokenRequest.create(TokenGrantType.CODE, client, code, clientId, clientSecret);
        return rx.Observable.create(action);
    }

    static rx.Observable<TransferProgress> uploadFile(BoxClient boxClient, OkHttpClient client, File file, String parentId) {
        UploadSourceType sourceType = UploadSourceType.FILE;
        // The url slot is null for a file upload; FileUpload picks its body by sourceType, so the
        // type and the filled argument must agree.
        rx.Observable.OnSubscribe<TransferProgress> action = new FileUpload(sourceType, boxClient, client, null, file, parentId);
        return rx.Observable.create(action);
    }

    static rx.Observable<TransferProgress> downloadFile(BoxClient boxClient, OkHttpClient client, String fileId, File file) {
        rx.Observable.OnSubscribe<TransferProgress> action = new FileDownload(boxClient, client, fileId, file);
        return rx.Observable.create(action);
    }

    static rx.Observable<TransferProgress> uploadFromUrl(BoxClient boxClient, OkHttpClient client, String url, String parentId) {
        UploadSourceType sourceType = UploadSourceType.URL;
        // Here the file slot is null, the mirror of uploadFile.
        rx.Observable.OnSubscribe<TransferProgress> action = new FileUpload(sourceType, boxClient, client, url, null, parentId);
        return rx.Observable.create(action);
    }

    static rx.Observable<JSONObject> listItems(final BoxClient client, final OkHttpClient httpClient, String folderId, final boolean skipFolders) {
        return rx.Observable.create(new FolderListing(client, httpClient, folderId))
                .map(new rx.functions.Func1<JSONObject, JSONObject>() {
                       @Override
                       public JSONObject call(JSONObject entry) {
                           if (entry != null) {
                               String fileId = entry.optString("id");
                               String type = entry.optString("type");
                               // With skipFolders set, folder entries map to null instead of being
                               // fetched; a null listing entry, which optJSONObject yields for a
                               // non-object element, also maps to null.
                               boolean ignored = skipFolders && "folder".equals(type);
                               return ignored ? null : fetchItem(type, client, httpClient, fileId);
                           }
                           return null;
                       }
                   }
                ).filter(new rx.functions.Func1<JSONObject, Boolean>() {
                        @Override
                        public Boolean call(JSONObject jsonObject) {
                            return jsonObject != null;
                        }
                    }
                );
    }

    static rx.Observable<JSONObject> refreshToken(OkHttpClient client, String token, String clientId, String clientSecret) {
        rx.Observable.OnSubscribe<JSONObject> action = TokenRequest.create(TokenGrantType.REFRESH_TOKEN, client, token, clientId, clientSecret);
        return rx.Observable.create(action);
    }

    /**
     * Returns the full JSON record for a single entry. It returns null when the type is neither
     * folder nor file, when the response is unsuccessful, or when any exception occurs; the
     * exception is printed and swallowed.
     */
    private static JSONObject fetchItem(String type, BoxClient client, OkHttpClient httpClient, String fileId) {
        try {

            String url = null;
            if ("folder".equals(type)) {
                url = String.format("https://api.box.com/2.0/folders/%s", fileId);
            } else if ("file".equals(type)) {
                url = String.format("https://api.box.com/2.0/files/%s", fileId);
            } else {
                throw new Exception("Unknown File Type");
            }

            Request request = new Request.Builder().url(TransferUtils.driveUrl(url)).header("Authorization", client.authorizationHeader()).get().build();
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                // Closes the unread body of a failed response before returning null.
                response.body().close();
                return null;
            }
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
