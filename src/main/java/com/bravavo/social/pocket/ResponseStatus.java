/*
 * Holds one reply's complete and status numbers, shared across its items.
 */
package com.bravavo.social.pocket;

class ResponseStatus {
	int complete;
	int status;

	public ResponseStatus(int complete, int status) {
		this.complete = complete;
		this.status = status;
	}

}
