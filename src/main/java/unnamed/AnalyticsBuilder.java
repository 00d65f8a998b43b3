package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Builds a page-view event: the step from the previous session span to the next one. A missing
 * previous span is the start mark, a missing next span the end mark.
 */
class AnalyticsBuilder extends AnalyticsBase {

  static final String START_MARK = "21a9dc9376034b8a9326aae32dd99e6e";
  static final String END_MARK = "8cf1f64d97224f6eba3867b57822f528";

  Map<String, Object> build(String uuid, Context context, long startTime, Boolean upgrade, Boolean push,
                            SessionSpan next, SessionSpan previous, String sessionId, String channel) {
    // The duration comes from previous when present, else from next; if both are null this throws.
    SessionSpan span = previous != null ? previous : next;
    Map<String, Object> params = buildParams(uuid, context, startTime, span.getDuration(), upgrade, push, channel);
    params.put("sessionId", sessionId);
    // url is the span being left and referer the span entered; either is replaced by its mark when
    // missing.
    params.put("url", previous != null ? previous.getSessionId() : START_MARK);
    params.put("referer", next != null ? next.getSessionId() : END_MARK);
    return params;
  }
}
