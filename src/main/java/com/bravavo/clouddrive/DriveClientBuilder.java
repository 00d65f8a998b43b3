package com.bravavo.clouddrive;

import com.c.a.ai;

public class DriveClientBuilder {
    private ai client;

    /**
     * If setClient was never called, the built client holds null.
     */
    public DriveClient build() {
        return new DriveClient(client);
    }

    public DriveClientBuilder setClient(ai client) {
        this.client = client;
        return this;
    }
}
