/*
 * Sends Command-described HTTP calls through one shared Volley queue, held by a process-wide
 * singleton that init must set up with a Context before any execute call. Each execute logs the
 * command and builds a request: ServerApi for arrays, SignedRequest for objects. It then sets the
 * retry policy and queues the request unless sessions are paused. A timeout of zero or more makes
 * the call blocking, with the caller's thread waiting on a RequestFuture. A negative timeout hands
 * the listeners straight to Volley.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import app.leap.LeapLog;
import app.leap.SessionHeaders;

public class RequestDispatcher {
    final static String logTag = RequestDispatcher.class.getName();
    private final static RequestDispatcher INSTANCE = new RequestDispatcher();
    /**
     * Created once by initQueue and reused for every later request.
     */
    private RequestQueue queue;
    private RequestLogger logger = new RequestLogger();

    RequestDispatcher() {
    }

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * While session headers report a pause the request is not queued; a blocking call gets an
     * error on its future instead of waiting.
     */
    private void addToQueue(Request<?> request) {
        // An asynchronous request dropped while paused reaches neither listener, because only a
        // RequestFuture is given the error.
        if (!SessionHeaders.isPaused()) {
            queue.add(request);
        } else if (request.getErrorListener() instanceof RequestFuture) {
            request.deliverError(new VolleyError("Session paused"));
        }
    }

    /**
     * Volley grows the timeout by the current timeout times the multiplier on each retry, so 1.0
     * doubles it. For example, readTimeout 5000 with retryCount 2 gives attempts of 5, 10 and 20
     * seconds.
     */
    private void setRetryPolicy(Request<?> request, int readTimeout, int retryCount) {
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                readTimeout,
                retryCount,
                1.0F);

        request.setRetryPolicy(retryPolicy);
    }

    /**
     * ServerError causes that carry response data, or causes that are VolleyErrors, reach the
     * error listener as is; interrupts, timeouts and anything else are logged and wrapped.
     */
    private void handleError(Exception e, Response.ErrorListener errorListener) {
        if (e.getCause() instanceof ServerError) {
            ServerError ex = (ServerError) e.getCause();
            if (ex.networkResponse.data != null) {
                NetworkResponse networkResponse = ex.networkResponse;
                if (errorListener != null) {
                    errorListener.onErrorResponse(new VolleyError(networkResponse));
                }
            }

        } else if (e.getCause() instanceof VolleyError) {
            if (errorListener != null) {
                errorListener.onErrorResponse((VolleyError)e.getCause());
            }
        } else {
            LeapLog.logError(logTag, "", e);
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that catching InterruptedException cleared, so later
                // blocking code on this thread still sees the interruption.
                Thread.currentThread().interrupt();
            }
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
        }
    }

    public static void init(Context context) {
        RequestDispatcher.getInstance().initQueue(context);
    }

    void initQueue(Context context) {
        // Repeated init calls keep the first queue, so Volley uses the Context from the first
        // call.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
    }

    /**
     * Returns true in every case; results and failures arrive only through the listeners. In
     * blocking mode, the listener runs on the caller's thread once future.get returns.
     */
    public boolean executeForObject(Command command,
                                    Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        JsonObjectRequest2 request;
        RequestFuture<JSONObject> future = null;
        logger.logRequest(command);

        // In blocking mode the future serves as both listener and error listener, so Volley's
        // callbacks complete the future instead of calling the caller's listeners.
        if (command.getTimeout() >= 0) {
            future = RequestFuture.newFuture();
            request = createObjectRequest(command, future, future);
        } else {
            request = createObjectRequest(command, listener, errorListener);
        }

        setRetryPolicy(request, command.getReadTimeout(), command.getRetryCount());
        addToQueue(request);

        if (future != null) {
            // Zero waits without limit; a positive value caps the wait in milliseconds. For
            // example, 3000 gives up after three seconds and passes the TimeoutException to
            // handleError.
            if (command.getTimeout() == 0) {
                try {
                    listener.onResponse(future.get());
                } catch (ExecutionException e) {
                    handleError(e, errorListener);
                } catch (InterruptedException ie) {
                    handleError(ie, errorListener);
                }

            } else {
                try {
                    listener.onResponse(future.get(command.getTimeout(), TimeUnit.MILLISECONDS));
                } catch (ExecutionException e) {
                    handleError(e, errorListener);
                } catch (InterruptedException e) {
                    handleError(e, errorListener);
                } catch (TimeoutException e) {
                    handleError(e, errorListener);
                }
            }
        }
        return true;
    }

    /**
     * Follows the same flow as executeForObject, but builds the request with createArrayRequest
     * and parses a JSON array.
     */
    public boolean executeForArray(Command command,
                                   Response.Listener<JSONArray> listener,
                                   Response.ErrorListener errorListener) {
        JsonArrayRequest2 request;
        RequestFuture<JSONArray> future = null;
        logger.logRequest(command);

        if (command.getTimeout() >= 0) {
            future = RequestFuture.newFuture();
            request = createArrayRequest(command, future, future);
        } else {
            request = createArrayRequest(command, listener, errorListener);
        }

        setRetryPolicy(request, command.getReadTimeout(), command.getRetryCount());
        addToQueue(request);

        if (future != null) {
            if (command.getTimeout() == 0) {
                try {
                    listener.onResponse(future.get());
                } catch (ExecutionException e) {
                    handleError(e, errorListener);
                } catch (InterruptedException e) {
                    handleError(e, errorListener);
                }

            } else {
                try {
                    listener.onResponse(future.get(command.getTimeout(), TimeUnit.MILLISECONDS));
                } catch (ExecutionException e) {
                    handleError(e, errorListener);
                } catch (InterruptedException e) {
                    handleError(e, errorListener);
                } catch (TimeoutException e) {
                    handleError(e, errorListener);
                }
            }
        }
        return true;
    }

    /**
     * For this return to compile, ServerApi must be a JsonArrayRequest2; the command fills two of
     * its constructor arguments.
     */
    JsonArrayRequest2 createArrayRequest(Command command,
                                        Response.Listener<JSONArray> listener,
                                        Response.ErrorListener errorListener) {
        return new ServerApi(this, command, listener, errorListener, command);
    }

    /**
     * For this return to compile, SignedRequest must be a JsonObjectRequest2; the command fills
     * two of its constructor arguments.
     */
    JsonObjectRequest2 createObjectRequest(Command command,
                                        Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener) {
        return new SignedRequest(this, command, listener, errorListener, command);
    }
}
