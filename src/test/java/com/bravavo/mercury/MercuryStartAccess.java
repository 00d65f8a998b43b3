package com.bravavo.mercury;

import android.app.Activity;

/** Opens MercuryStart.launch() to the tests of other packages. */
public class MercuryStartAccess {
    public static Activity launch() throws Exception {
        return MercuryStart.launch();
    }
}
