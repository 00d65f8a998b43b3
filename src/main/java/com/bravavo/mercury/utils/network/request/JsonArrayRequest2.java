/*
 * Volley request that sends an already serialized string body and parses the reply as a JSON
 * array.
 */
package com.bravavo.mercury.utils.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONArray;

public class JsonArrayRequest2 extends JsonRequest<JSONArray> {
  
    public JsonArrayRequest2(int method, String url, String requestBody, Response.Listener<JSONArray> listener,
            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    /**
     * The reply is always decoded as UTF-8, whatever charset the headers name. Bad JSON becomes a
     * ParseError for the error listener, and a good parse carries a cache entry built from the
     * reply headers.
     */
    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {  
            String jsonString = new String(response.data,   
                    "UTF-8");  
            return Response.success(new JSONArray(jsonString),  
                    HttpHeaderParser.parseCacheHeaders(response));  
        } catch (Exception e) {  
            return Response.error(new ParseError(e));  
        }  
    }  
  
}
