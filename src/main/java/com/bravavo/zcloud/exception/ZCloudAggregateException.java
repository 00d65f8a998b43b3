package com.bravavo.zcloud.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * The ZCloudAggregateException is used to summarize multiple ZCloudExceptions into
 * a single exception.
 */
public class ZCloudAggregateException extends ZCloudException {

    private static final long serialVersionUID = -632228759251521895L;

    /**
     * A list of {@link com.bravavo.zcloud.exception.ZCloudException}s stored in this aggregate exception.
     */
    private List<ZCloudException> exceptions;

    /**
     * Create a new AggregateException with no internal ZCloudExceptions.
     */
    public ZCloudAggregateException() {
        // Uses the generic -1 code. Details of individual failures belong in the exceptions list,
        // which starts empty.
        super(-1, "aggregate exception");
        exceptions = new ArrayList<>();
    }
}
