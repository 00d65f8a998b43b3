package com.bravavo.zcloud.callback;

import com.bravavo.zcloud.exception.ZCloudException;

/**
 * A ProgressCallback is used to report the progress of a running operation.
 */
public abstract class ProgressCallback extends ZCloudCallback<Integer> {

    /**
     * The maximum progress of the stuff so far.
     */
    private Integer mMaxProgressSoFar = 0;

    /**
     * Override this function with your desired callback. This function will be called with the
     * progress so far.
     * <p/>
     * The progress of the callback will only be reported as increasing from a previously
     * reported progress.
     */
    public abstract void done(int percentDone);

    /**
     * The exception is ignored. A value equal to or below the highest one reported so far is
     * dropped, so 10, 5, 20 reports only 10 and 20, and 0 is never reported. A null value throws
     * while unboxing.
     */
    @Override
    public final void internalDone(Integer percentDone, ZCloudException e) {
        if (percentDone > mMaxProgressSoFar) {
            mMaxProgressSoFar = percentDone;
            done(percentDone);
        }
    }

}
