/*
 * A Volley JSON request that decodes the response body as UTF-8 and parses it into a single
 * JSONObject, with cache entries built from the response headers by HttpHeaderParser. It holds the
 * RequestDispatcher that created it. The Command-based constructor fills the method, URL and body
 * from the command.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

class JsonObjectRequest2 extends JsonRequest<JSONObject> {

    final RequestDispatcher manager;

    public JsonObjectRequest2(RequestDispatcher manager,
                              int method,
                              String url,
                              String requestBody,
                              Response.Listener listener,
                              Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.manager = manager;
    }

    public JsonObjectRequest2(RequestDispatcher manager,
                              Command command,
                              Response.Listener listener,
                              Response.ErrorListener errorListener) {
        // The command's name goes out as the request body, matching what RequestLogger prints
        // under [Params].
        this(manager, command.getHttpMethod(), command.getUrl(), command.getName(), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            String jsonString =
                    new String(response.data, "UTF-8");
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A body that is not a JSON object, such as a top-level array, fails in the JSONObject
            // constructor and returns as a ParseError response.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }

        return result;
    }

}
