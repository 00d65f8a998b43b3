// Stand-in for the Microsoft Live SDK (not served by any registry): the sign-in states its callers test.
package com.microsoft.live;

public enum LiveStatus {
    CONNECTED, NOT_CONNECTED
}
