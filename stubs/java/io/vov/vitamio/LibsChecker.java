// Stand-in for Vitamio's LibsChecker (the Vitamio video SDK is not served by any registry). This
// stand-in plays through the platform's MediaPlayer, so there are no native libraries to check.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	/** Always true: the stand-in needs no native decoder libraries. */
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
