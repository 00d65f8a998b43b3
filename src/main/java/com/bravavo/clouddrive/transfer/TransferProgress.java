package com.bravavo.clouddrive.transfer;

/**
 * One progress report of a transfer: the bytes moved so far and the total expected.
 */
public class TransferProgress {
    private final long transferredBytes;
    private final long totalBytes;

    /**
     * Both counts are kept exactly as given; nothing is checked or clamped here.
     */
    public TransferProgress(long transferredBytes, long totalBytes) {
        this.transferredBytes = transferredBytes;
        this.totalBytes = totalBytes;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
