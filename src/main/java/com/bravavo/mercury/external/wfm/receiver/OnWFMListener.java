package com.bravavo.mercury.external.wfm.receiver;

/**
 * What a Wi-Fi file manager screen hears from WFMReceiver: the server's state, and whether
 * serving is possible (network and storage) at all.
 */
public interface OnWFMListener {

    void onStarted();

    void onStopped();

    /**
     * ecode: WFMService.ERROR_PORT_IN_USE (258), ERROR_FILE_NOT_FOUND (259) or ERROR_UNEXPECTED.
     */
    void onError(int ecode);

    /**
     * Both a network and mounted storage are present.
     */
    void onServAvailable();

    /**
     * The network or the storage is missing.
     */
    void onServUnavailable();
}
