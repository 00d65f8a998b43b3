package unnamed;

/**
 * Per-request record handed to BaseRequest.recordResult, which records nothing yet.
 */
class RequestTracker {
}
