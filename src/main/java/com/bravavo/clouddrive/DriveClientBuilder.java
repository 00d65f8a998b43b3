/*
 * Collects a Live client and builds a DriveClient around it. build() uses whatever client was last
 * set, which is null if none was.
 */
package com.bravavo.clouddrive;

import com.microsoft.live.LiveConnectClient;

public class DriveClientBuilder {
    private LiveConnectClient client;

    public DriveClient build() {
        return new DriveClient(client);
    }

    public DriveClientBuilder setClient(LiveConnectClient client) {
        this.client = client;
        return this;
    }
}
