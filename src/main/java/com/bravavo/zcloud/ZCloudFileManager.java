package com.bravavo.zcloud;

import com.bravavo.zcloud.callback.DeleteCallback;
import com.bravavo.zcloud.callback.GetDataCallback;
import com.bravavo.zcloud.callback.ProgressCallback;
import com.bravavo.zcloud.callback.SaveCallback;
import com.bravavo.zcloud.utils.ZCloudUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.CancellableTask;
import unnamed.FileTask;
import unnamed.Operation;

/**
 * Provides utility functions for managing files.
 */
public final class ZCloudFileManager {

	/**
	 * Container to maintain all running tasks to support task cancel.
	 */
	private final static Map<String, CancellableTask> tasks;
	/**
	 * Guards compound steps on tasks, such as cancel-all followed by clear, which the concurrent
	 * map alone does not make atomic.
	 */
	private final static Object lock;

	static {
		tasks = new ConcurrentHashMap<String, CancellableTask>();
		lock = new Object();
	}

	/**
	 * Register a task to the {@link com.bravavo.zcloud.ZCloudFileManager}.
	 *
	 * @param task
	 *            A {@link CancellableTask} to register.
	 * @return A string taskIdentity for the given task.
	 */
	public static String register(CancellableTask task) {
		synchronized (lock) {
			// Each registration gets a fresh random id, so several tasks can be tracked at once.
			String taskId = ZCloudUtils.getUUID();
			tasks.put(taskId, task);
			return taskId;
		}
	}

	/**
	 * Unregister a task.
	 *
	 * @param taskId
	 *            The id of task to be unregistered.
	 */
	public static void unregister(String taskId) {
		synchronized (lock) {
			// A null id is ignored, because ConcurrentHashMap does not accept null keys.
			if (taskId != null) {
				tasks.remove(taskId);
			}
		}
	}

	/**
	 * Cancel all running tasks.
	 */
	public static void cancel() {
		synchronized (lock) {
			// Cancels every task, then clears the map, so tasks that unregister themselves later
			// find nothing to remove.
			for (Map.Entry<String, CancellableTask> entry : tasks.entrySet()) {
				entry.getValue().cancel();
			}
			tasks.clear();
		}
	}

	/**
	 * Cancel a running task.
	 *
	 * @param file
	 *            The {@link com.bravavo.zcloud.ZCloudFile} to cancel.
	 */
	public static void cancel(ZCloudFile file) {
		synchronized (lock) {
			String taskId = file.getTaskId();
			// A file that never had a task, or whose task has already ended, is ignored.
			if (taskId != null) {
				CancellableTask task = tasks.get(taskId);
				if (task != null) {
					task.cancel();
					tasks.remove(taskId);
				}
			}
		}
	}

	public final static void deleteInBackground(ZCloudFile file, DeleteCallback callback) {
		// Deletes by name, so a file known only by url passes a null name.
		deleteInBackground(file.getName(), callback);
	}

	public final static void deleteInBackground(String fileObjectName, DeleteCallback callback) {
		new FileTask<Void>(Operation.DELETE, fileObjectName).execute(callback);
	}

	public final static void getDataInBackground(ZCloudFile file, GetDataCallback callback) {
		getDataInBackground(file, callback, null);
	}

	/**
	 * Get the data in a file from remote server in the background.
	 * 
	 * @param file
	 *            ZCloudFile
	 * @param progressCallback
	 *            The callback to invoke for progress for downloading.
	 */
	public final static void getDataInBackground(ZCloudFile file, GetDataCallback callback,
			ProgressCallback progressCallback) {
		new FileTask<byte[]>(Operation.DOWNLOAD, file, progressCallback).execute(callback);
	}

	public final static void saveInBackground(ZCloudFile file, SaveCallback callback) {
		saveInBackground(file, callback, null);
	}

	/**
	 * Upload the ZCloudFile to the remote server in the background.
	 *
	 * @param file
	 *            ZCloudFile
	 * @param callback
	 *            The callback to invoke when upload is complete.
	 * @param progressCallback
	 *            The callback to invoke for progress for uploading.
	 */
	public final static void saveInBackground(ZCloudFile file, final SaveCallback callback,
			final ProgressCallback progressCallback) {
		new FileTask<ZCloudFile>(Operation.UPLOAD, file, progressCallback).execute(callback);
	}

	private ZCloudFileManager() {
	}
}
