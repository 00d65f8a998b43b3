package com.bravavo.clouddrive.transfer;

/**
 * Called by TransferUtils.copyStream after every written chunk.
 */
public interface ProgressListener2 {

    /**
     * @param transferred number of bytes transferred so far
     * @param total       total number of bytes to transfer
     */
    public void onProgress(long transferred, long total);

}
