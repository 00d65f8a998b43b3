package com.bravavo.clouddrive;

import com.bravavo.clouddrive.box.BoxClient;

public class BoxApiBuilder {
    private BoxClient client;

    /**
     * A client that was never set is passed to BoxApi as null.
     */
    public BoxApi build() {
        return new BoxApi(client);
    }

    public BoxApiBuilder setClient(BoxClient client) {
        this.client = client;
        return this;
    }
}
