package com.bravavo.zcloud;

import android.text.TextUtils;

import com.bravavo.zcloud.callback.DeleteCallback;
import com.bravavo.zcloud.callback.FindCallback;
import com.bravavo.zcloud.callback.GetCallback;
import com.bravavo.zcloud.callback.SaveCallback;
import com.bravavo.zcloud.exception.ExceptionHandler;
import com.bravavo.zcloud.utils.Validator;

import java.util.ArrayList;
import java.util.List;

import unnamed.BatchSaveCallback;
import unnamed.FileSaveCallback;
import unnamed.ObjectTask;
import unnamed.Operation;
import unnamed.SaveAllStrategy;
import unnamed.SaveObjectStrategy;

public final class ZCloudDataManager {

	public final static <T extends ZCloudObject> void deleteAllInBackground(List<T> objects) {
		deleteAllInBackground(objects, null);
	}

	/**
	 * Batch delete skips the checkObjectType call made for single deletes.
	 */
	public final static <T extends ZCloudObject> void deleteAllInBackground(List<T> objects, DeleteCallback callback) {
		new ObjectTask<>(Operation.BATCH_DELETE, objects).execute(callback);
	}

	public final static void deleteInBackground(ZCloudObject object) {
		deleteInBackground(object, null);
	}

	public final static <T extends ZCloudObject> void deleteInBackground(ZCloudObject object, DeleteCallback callback) {
		checkObjectType(object);
		new ObjectTask<>(Operation.DELETE, object).execute(callback);
	}

	/**
	 * Fetches a list of ZCloudObjects with the current data from the server in
	 * the background.
	 *
	 * @param objects
	 *            The list of objects to fetch.
	 * @param callback
	 *            The FindCallback to invoke when the fetch is complete.
	 */
	public final static <T extends ZCloudObject> void fetchAllInBackground(List<T> objects,
			FindCallback<T> callback) {
		// Every object must share one class and carry an objectId, because one query by objectId
		// is sent for the whole list. An empty list leaves className null when the query is built.
		Validator.assertNotNull(objects, "Objects", false);
		String className = null;
		List<String> objectIds = new ArrayList<String>();
		for (T object : objects) {
			if (className == null) {
				className = object.getClassName();
			} else if (!className.equals(object.getClassName())) {
				throw new RuntimeException("All objects should have the same class.");
			}

			if (TextUtils.isEmpty(object.getObjectId())) {
				throw ExceptionHandler.missingObjectId();
			}

			objectIds.add(object.getObjectId());
		}
		ZCloudQuery query = ZCloudQuery.getQuery(className);
		query.whereContainedIn("objectId", objectIds);

		ZCloudQueryManager.findAllInBackground(query, callback);
	}

	/**
	 * Fetches this {@link com.bravavo.zcloud.ZCloudObject} with the current
	 * data from the server in a background thread.
	 */
	public final static void fetchInBackground(ZCloudObject object) {
		fetchInBackground(object, null);
	}

	/**
	 * Fetches this {@link com.bravavo.zcloud.ZCloudObject} with the current
	 * data from the server and calls the callback when finished.
	 *
	 * @param callback
	 *            The callback to execute when fetch has completed. May be
	 *            {@code null} if no callback is needed.
	 */
	public final static <T extends ZCloudObject> void fetchInBackground(ZCloudObject object, GetCallback<T> callback) {
		checkObjectType(object);
		new ObjectTask<T>(Operation.FETCH, object).execute(callback);
	}

	/**
	 * Saves the ZCloudOBject and its pointed ZCloudFiles.
	 *
	 * @param object
	 *            the object to save
	 */
	public final static void saveInBackground(ZCloudObject object) {
		saveInBackground(object, null);
	}

	/**
	 * Files are uploaded first, one at a time from index 0, and the object batch is saved after
	 * them. This lets objects refer to the saved files.
	 */
	private static <T extends ZCloudObject> void saveObject(T object, final SaveCallback callback) {
		final List<ZCloudObject> objects = new ArrayList<ZCloudObject>();
		final List<ZCloudFile> files = new ArrayList<ZCloudFile>();
		ZCloudObject.collectSaveTargets(object, objects, files);

		SaveObjectStrategy strategy = new SaveObjectStrategy();
		if (files.isEmpty()) {
			saveBatch(objects, callback, strategy);
		} else {
			saveFileAt(strategy, files, objects, 0, callback);
		}
	}

	/**
	 * Saves the ZCloudOBject and its pointed ZCloudFiles.
	 *
	 * @param object
	 *            the object to save
	 */
	static <T extends ZCloudObject, M extends ZCloudObject> void saveObjectWith(T object, final SaveCallback callback,
			ZCloudDataManager$SaveStrategy<M> strategy) {
		final List<ZCloudObject> objects = new ArrayList<ZCloudObject>();
		final List<ZCloudFile> files = new ArrayList<ZCloudFile>();
		ZCloudObject.collectSaveTargets(object, objects, files);

		if (files.isEmpty()) {
			saveBatch(objects, callback, strategy);
		} else {
			saveFileAt(strategy, files, objects, 0, callback);
		}
	}

	/**
	 * Every branch is empty, so this accepts any object and throws for none.
	 */
	private static void checkObjectType(Object object) {
		if (object instanceof ZCloudRole) {
		} else if (object instanceof AbstractUser) {
		} else if (object instanceof ZCloudInstallation) {
		} else if (object instanceof ZCloudParam) {
		}
	}

	public final static void saveAll(final List objects, SaveCallback callback, ZCloudDataManager$SaveStrategy strategy) {
		saveBatch(objects, callback, strategy);
	}

	/**
	 * Continues saving the files starting at the given index.
	 */
	public static void saveFilesFrom(ZCloudDataManager$SaveStrategy strategy, List files, List objects, int index,
			SaveCallback callback) {
		saveFileAt(strategy, files, objects, index, callback);
	}

	/**
	 * Uploads only the file at index. FileSaveCallback carries the index and lists, so the chain
	 * can continue from the next file.
	 */
	private static <T extends ZCloudObject> void saveFileAt(ZCloudDataManager$SaveStrategy<T> strategy,
			final List<ZCloudFile> files, final List<ZCloudObject> objects, final int index,
			final SaveCallback callback) {
		ZCloudFileManager.saveInBackground(files.get(index), new FileSaveCallback(index, files, strategy,
				objects, callback));
	}

	/**
	 * At most 50 dirty objects go into one request. Clean objects and dirty ones past position 50
	 * are handed to BatchSaveCallback as nextObjects. For example, 120 dirty objects give a first
	 * batch of 50 and 70 passed on.
	 */
	private static <M extends ZCloudObject> void saveBatch(List<ZCloudObject> objects, SaveCallback callback,
			ZCloudDataManager$SaveStrategy<M> strategy) {
		List<ZCloudObject> savedObjects = new ArrayList<ZCloudObject>();
		List<ZCloudObject> nextObjects = new ArrayList<ZCloudObject>();
		int position = 0;
		for (ZCloudObject object : objects) {
			// only the first 50 dirty objects go into this batch, the rest are passed on
			if (object.needsSave() && position < 50) {
				savedObjects.add(object);
				position++;
			} else {
				nextObjects.add(object);
			}
		}
		// A lone dirty object with nothing left over uses the strategy's single-object save task
		// instead of a batch.
		if (nextObjects.isEmpty() && savedObjects.size() == 1) {
			((ZCloudDataManager$SaveStrategy) strategy).toSaveTask(savedObjects.get(0)).execute(callback);
		} else if (savedObjects.isEmpty()) {
			// Nothing needs saving, so the callback completes at once with nulls.
			if (null != callback) {
				callback.internalDone(null, null);
			}
		} else {
			// At least one dirty object is present here, so a batch is always started.
			if (!savedObjects.isEmpty()) {
				new ObjectTask<>(Operation.BATCH_SAVE, savedObjects).execute(new BatchSaveCallback(nextObjects,
						callback, strategy));
			}
		}
	}

	/**
	 * Saves this object to the server in a background thread.
	 * 
	 * @param object
	 *            the object to save
	 * @param callback
	 *            callback
	 */
	public final static <T extends ZCloudObject> void saveInBackground(ZCloudObject object, SaveCallback callback) {
		checkObjectType(object);
		saveObject(object, callback);
	}

	public final static <T extends ZCloudObject> void saveAllInBackground(List<T> objects) {
		saveAllInBackground(objects, null);
	}

	/**
	 * Saves the data for the list of ZCloudObjects to the server in a background thread.
	 *
	 * @param objects
	 *            The list of objects to save.
	 * @param callback
	 *            The callback to execute when save has completed. May be
	 *            {@code null} if no callback is needed.
	 */
	public final static <T extends ZCloudObject> void saveAllInBackground(List<T> objects, final SaveCallback callback) {
		final List<ZCloudObject> savedObjects = new ArrayList<ZCloudObject>();
		final List<ZCloudFile> files = new ArrayList<ZCloudFile>();
		// The lists are flattened together, so files from all objects upload before any object
		// batch.
		ZCloudObject.collectAllSaveTargets(objects, savedObjects, files);
		SaveAllStrategy strategy = new SaveAllStrategy();
		if (files.isEmpty()) {
			saveBatch(savedObjects, callback, strategy);
		} else {
			saveFileAt(strategy, files, savedObjects, 0, callback);
		}
	}

	private ZCloudDataManager() {

	}
}
