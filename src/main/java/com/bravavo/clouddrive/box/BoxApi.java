package com.bravavo.clouddrive.box;

import com.e.a.ac;
import com.e.a.ae;
import com.e.a.af;
import com.e.a.ah;
import com.bravavo.clouddrive.transfer.TransferProgress;

import java.io.File;

import org.json.JSONObject;

class BoxApi {

    /**
     * Trades the authorization code from the redirect for access and refresh tokens.
     */
    static b.a_2<JSONObject> exchangeCode(ac client, String code, String clientId, String clientSecret) {
        b.b_2<JSONObject> action = TokenRequest.create(TokenGrantType.CODE, client, code, clientId, clientSecret);
        return b.a_2.a(action);
    }

    static b.a_2<TransferProgress> uploadFile(BoxClient boxClient, ac client, File file, String parentId) {
        UploadSourceType sourceType = UploadSourceType.FILE;
        b.b_2<TransferProgress> action = new FileUpload(sourceType, boxClient, client, null, file, parentId);
        return b.a_2.a(action);
    }

    static b.a_2<TransferProgress> downloadFile(BoxClient boxClient, ac client, String fileId, File file) {
        b.b_2<TransferProgress> action = new FileDownload(boxClient, client, fileId, file);
        return b.a_2.a(action);
    }

    static b.a_2<TransferProgress> uploadFromUrl(BoxClient boxClient, ac client, String url, String parentId) {
        UploadSourceType sourceType = UploadSourceType.URL;
        b.b_2<TransferProgress> action = new FileUpload(sourceType, boxClient, client, url, null, parentId);
        return b.a_2.a(action);
    }

    /**
     * Emits one full item object per folder entry. Entries that are skipped or fail to load become
     * null and are filtered out, so the stream only holds loaded items.
     */
    static b.a_2<JSONObject> listItems(final BoxClient client, final ac httpClient, String folderId, final boolean skipFolders) {
        return b.a_2.a(new FolderListing(client, httpClient, folderId))
                .c(new b.c.f<JSONObject, JSONObject>() {
                       @Override
                       public JSONObject a(JSONObject entry) {
                           if (entry != null) {
                               String fileId = entry.optString("id");
                               String type = entry.optString("type");
                               // With skipFolders set, folders are dropped before any request is
                               // made for them.
                               boolean ignored = skipFolders && "folder".equals(type);
                               return ignored ? null : fetchItem(type, client, httpClient, fileId);
                           }
                           return null;
                       }
                   }
                ).a(new b.c.f<JSONObject, Boolean>() {
                        @Override
                        public Boolean a(JSONObject jsonObject) {
                            return jsonObject != null;
                        }
                    }
                );
    }

    static b.a_2<JSONObject> refreshToken(ac client, String token, String clientId, String clientSecret) {
        b.b_2<JSONObject> action = TokenRequest.create(TokenGrantType.REFRESH_TOKEN, client, token, clientId, clientSecret);
        return b.a_2.a(action);
    }

    /**
     * Makes one blocking request per entry. Any failure, including an unknown type or bad JSON, is
     * printed and returns null instead of ending the listing.
     */
    private static JSONObject fetchItem(String type, BoxClient client, ac httpClient, String fileId) {
        try {

            String url = null;
            if ("folder".equals(type)) {
                url = String.format("https://api.box.com/2.0/folders/%s", fileId);
            } else if ("file".equals(type)) {
                url = String.format("https://api.box.com/2.0/files/%s", fileId);
            } else {
                throw new Exception("Unknown File Type");
            }

            ae request = new af().a(url).a("Authorization", client.authorizationHeader()).a().b();
            ah response = httpClient.a(request).a();
            return new JSONObject(response.h().f());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
