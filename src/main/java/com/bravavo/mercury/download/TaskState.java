package com.bravavo.mercury.download;

/**
 * Download task state
 * 
 */
public enum TaskState {
	/**
	 * for starting
	 */
	UNKOWN,
	/**
	 * download completed
	 */
	FINISH,
	/**
	 * delete
	 */
	ABANDON,
	/**
	 * download paused
	 */
	PAUSED,
	/**
	 * fail
	 */
	FAIL,
	/**
	 * Also delete, but delay before delete true motion
	 */
	FAKE_ABANDON,
	/**
	 * Also a pause, but as the ABANDON, delay receiving real pause operation
	 */
	FAKE_PAUSED;
}
