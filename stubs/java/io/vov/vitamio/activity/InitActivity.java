// Stand-in for Vitamio's InitActivity (the Vitamio player is not served by any registry): only the
// static task handle that the browser clears on exit.
package io.vov.vitamio.activity;

import android.app.Activity;
import android.os.AsyncTask;

public class InitActivity extends Activity {

    public static AsyncTask<Object, Object, Boolean> mAsyncTask;
}
