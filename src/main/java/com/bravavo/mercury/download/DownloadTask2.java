package com.bravavo.mercury.download;

/**
 * Operations and state queries for a single download.
 */
public interface DownloadTask2 {

    public void start();
    /**
     * Pause the current download task
     */
    public void pause();

    public boolean isPaused();

    public boolean isFailed();

    public boolean isCanceled();


    public boolean isCompleted();

    /**
     * Get the file name of current download task
     *
     * @return the file name
     */
    public String getFileName();

    /**
     * Get the download progress of current task
     */
    public double getProgress();

    /**
     * Current transfer speed of the task.
     */
    public double getSpeed();
}
