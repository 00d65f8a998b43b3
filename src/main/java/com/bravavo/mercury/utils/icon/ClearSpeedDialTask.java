/*
 * Background task that blanks stored speed-dial slot values; SpeedDialManager runs it with an
 * action code and a slot count.
 */
package com.bravavo.mercury.utils.icon;

import android.os.AsyncTask;

class ClearSpeedDialTask extends AsyncTask<Integer, Void, Void> {
    @Override
    protected Void doInBackground(Integer... params) {
        int action = params[0];
        switch (action) {
            // Only action 14 does anything: params[1] is the slot count, and max plus the id,
            // title, url and background keys of slots 0 to count minus one are set to empty.
            case 14:
                int maxItems = params[1];
                SpeedDialManager.savePrefValue("max", "");
                int i = 0;
                while (i < maxItems) {
                    SpeedDialManager.savePrefValue("id" + i, "");
                    SpeedDialManager.savePrefValue("title" + i, "");
                    SpeedDialManager.savePrefValue("url" + i, "");
                    SpeedDialManager.savePrefValue("background" + i, "");
                    i++;
                }
        }
        return null;
    }
}
