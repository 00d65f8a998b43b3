package com.bravavo.zcloud;

import unnamed.BackgroundTask;

/**
 * Creates the task that saves a single object.
 */
public interface ZCloudDataManager$SaveStrategy<T extends ZCloudObject> {
	/**
	 * Lets saveBatch save a single object with a task that fits the caller's kind of save.
	 */
	BackgroundTask toSaveTask(T object);
}
