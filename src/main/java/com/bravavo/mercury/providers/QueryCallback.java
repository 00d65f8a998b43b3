/*
 * Declares a callback that runs against a ProviderHandler and returns a Boolean paired with a
 * result of type T.
 */
package com.bravavo.mercury.providers;

import android.support.v4.util.Pair;

interface QueryCallback<T> {
	
	Pair<Boolean, T> execute(ProviderHandler providerHandler);

}
