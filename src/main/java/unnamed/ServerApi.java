package unnamed;

import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import app.leap.SessionHeaders;

/**
 * Array request whose headers are built by the signer command, then get auth headers added.
 */
class ServerApi extends JsonArrayRequest2 {
  final Command signer;

  ServerApi(RequestDispatcher queue,
            Command requestData,
            Response.Listener listener,
            Response.ErrorListener errorListener,
            Command signer) {
    // The signer builds on the request's base headers. Auth headers are added afterwards, to
    // whatever map the signer returns.
    super(queue, requestData, listener, errorListener);
    this.signer = signer;
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    Map<String, String> headers = signer.buildHeaders(super.getHeaders());
    SessionHeaders.addAuthHeaders(headers);
    return headers;
  }
}
