/*
 * JSON request whose headers come from the signing command applied to the parent's headers, with
 * session auth headers added to that map before it is returned.
 */
package unnamed;

import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import app.leap.SessionHeaders;

class SignedRequest extends JsonObjectRequest2 {
  final RequestDispatcher queue;
  final Command signer;

  SignedRequest(RequestDispatcher queue,
                Command requestData,
                Response.Listener listener,
                Response.ErrorListener errorListener,
                Command signer) {
    super(queue, requestData, listener, errorListener);
    this.queue = queue;
    this.signer = signer;
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    Map<String, String> headers = signer.buildHeaders(super.getHeaders());
    // Auth headers are added after buildHeaders returns, so the signer never sees them.
    SessionHeaders.addAuthHeaders(headers);
    return headers;
  }
}
