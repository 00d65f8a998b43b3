package unnamed;

import java.util.Map;

import app.leap.SessionHeaders;
import as.leap.external.volley.u;
import as.leap.external.volley.v;

/**
 * Request whose headers are built by the signer command, then get auth headers added.
 */
class SignedRequest extends JsonObjectRequest2 {
  final RequestDispatcher queue;
  final Command signer;

  SignedRequest(RequestDispatcher queue,
                Command requestData,
                v listener,
                u errorListener,
                Command signer) {
    super(queue, requestData, listener, errorListener);
    this.queue = queue;
    this.signer = signer;
  }

  @Override
  public Map<String, String> a() {
    // The signer builds from the base headers first, so auth headers are added last and win on key
    // clashes.
    Map<String, String> headers = signer.buildHeaders(super.a());
    SessionHeaders.addAuthHeaders(headers);
    return headers;
  }
}
