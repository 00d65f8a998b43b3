/*
 * Queues toasts and shows them one at a time on a single Handler. enqueue adds a toast and
 * showNext posts a show message for the head of the queue if it is attached and not yet visible.
 * handleShow plays the entry animation and schedules a delayed dismiss. handleDismiss plays the
 * exit, removes the head, and calls showNext again when the exit animation ends, which moves the
 * queue forward.
 */
package com.bravavo.mercury.ui.widget.toast;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

import com.bravavo.mercury.ui.widget.toast.listeners.AnimationListenerAdapter;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Created with Handler's no-argument constructor, so messages run on the looper of the thread that
 * first calls getInstance.
 */
public class ToastManager extends Handler {

    private static ToastManager instance;

    /**
     * The two what codes only need to differ from each other so that removeMessages can target
     * each kind for a given toast.
     */
    private static final int MSG_SHOW = 0x44534154;
    private static final int MSG_DISMISS = 0x52534154;

    /**
     * The head is the toast currently shown or about to be shown; the rest wait in arrival order.
     */
    private final LinkedList<ToastBase> queue = new LinkedList<ToastBase>();

    private ToastManager() {

    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public synchronized static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }

        return instance;
    }

    /**
     * Does nothing for an empty queue or a head whose activity is finishing; that head then stays
     * at the front.
     */
    final void showNext() {
        final ToastBase toast = queue.peek();
        if (!queue.isEmpty()) {
            if (toast == null) {
                return;
            }

            if (!toast.isAttached()) {
                return;
            }

            // Posting instead of calling handleShow directly defers attaching the view to the
            // handler's looper.
            if (!toast.isShowing()) {
                Message message = obtainMessage(MSG_SHOW);
                message.obj = toast;
                sendMessage(message);
            }

        }
    }

    /**
     * The isShowing check stops a second show message for the same toast from adding its view
     * twice.
     */
    private void handleShow(final ToastBase toast) {
        if (!toast.isShowing()) {
            Animation anim = toast.animateIn();

            if (!toast.isPersistent()) {
                final Message message = obtainMessage(MSG_DISMISS);
                message.obj = toast;
                long duration = toast.getDuration();

                // Delay is the toast duration plus the entry animation length, e.g. 2500 + 800 =
                // 3300 ms for a BOUNCE_Y toast.
                sendMessageDelayed(message, duration + (anim == null ? 0 : anim
                        .getDuration()));
            }
        }
    }

    /**
     * Used when an activity goes away, so its toasts do not outlive it.
     */
    public void removeToastsFor(Activity activity) {
        Iterator<ToastBase> iterator = queue.iterator();
        while (iterator.hasNext()) {
            ToastBase toast = iterator.next();
            if ((toast.getActivity() != null) && (toast.getActivity().equals(activity))) {
                toast.hideView(false);
                // Pending show and dismiss messages are removed by toast object, so messages for
                // other toasts remain.
                removeMessages(MSG_SHOW, toast);
                removeMessages(MSG_DISMISS, toast);
                iterator.remove();
            }
        }
    }

    /**
     * Adding a toast while another is showing only queues it; the visible one is not replaced.
     */
    void enqueue(ToastBase toast) {
        queue.add(toast);
        showNext();
    }

    /**
     * Reached both from the timed dismiss message and from a direct cancel.
     */
    void handleDismiss(final ToastBase toast) {
        // A toast that is not visible is removed without an exit animation, and the queue is left
        // as it is.
        if (!toast.isShowing()) {
            toast.hideView(true);
        } else {
            // Dropping the pending timed dismiss stops a later second dismiss after a manual
            // cancel.
            removeMessages(MSG_DISMISS, toast);

            toast.dismiss(new AnimationListenerAdapter() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    showNext();
                }
            });
            // The head is removed at once, before the exit animation ends, so showNext at the end
            // sees the following toast.
            queue.poll();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages whose obj is not a toast are ignored.
        if ((msg.obj == null) || (!(msg.obj instanceof ToastBase))) {
            return;
        }

        switch (msg.what) {
            case MSG_SHOW:
                handleShow((ToastBase) msg.obj);
                break;
            case MSG_DISMISS:
                handleDismiss((ToastBase) msg.obj);
                break;
        }
    }
}
