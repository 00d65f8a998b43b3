/*
 * Static helpers that connect screens to the music playback service and act on its queue and album
 * art. bindToService starts and binds MediaPlaybackService, records a ServiceConnectionWrapper per
 * ContextWrapper and returns a MediaScanner token, which unbindFromService needs later. The
 * wrapper fills the shared service field once connected, and most queue methods return quietly
 * while it is null. Album art comes from the media provider, first by album, then by song, then
 * from a bundled default cover. makeTimeString reuses one static buffer and argument array for
 * every call.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.MainActivity;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

public class MediaLoader {

	/**
	 * Set in ServiceConnectionWrapper once a bind completes; cleared on disconnect or when the
	 * last recorded connection is unbound.
	 */
	public static MediaPlaybackService service = null;
	/**
	 * Keyed by the very ContextWrapper instance that the returned MediaScanner holds, so
	 * unbindFromService can find the matching connection.
	 */
	private static HashMap<Context, ServiceConnectionWrapper> serviceConnections = new HashMap<Context, ServiceConnectionWrapper>();
	private static final long[] emptyIds = new long[0];
	private static ContentValues[] cachedValues = null;

	private static StringBuilder formatBuilder = new StringBuilder();
	 /**
	  * Writes into formatBuilder; makeTimeString resets its length first, because Formatter only
	  * appends.
	  */
	 private static Formatter formatter = new Formatter(formatBuilder,
	 Locale.getDefault());
	/**
	 * Five slots, filled by makeTimeString in a fixed order for the duration format strings.
	 */
	private static final Object[] formatArgs = new Object[5];

	private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	private static final BitmapFactory.Options albumArtOptions = new BitmapFactory.Options();
	private static final Uri albumArtUri = Uri
			.parse("content://media/external/audio/albumart");
	private static final HashMap<Long, Drawable> albumArtCache = new HashMap<Long, Drawable>();

	/**
	 * Starts at -1, so the first check after connecting clears the cache whenever the service
	 * reports any other queue id.
	 */
	private static int lastQueueId = -1;

	static {
		// Both option sets decode to RGB_565, two bytes per pixel with no alpha, and skip
		// dithering.
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOptions.inDither = false;

		albumArtOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		albumArtOptions.inDither = false;
	}

	/**
	 * Falls back to the bundled default cover when no art is found.
	 */
	public static Bitmap getAlbumArt(Context context, long audio_id, long album_id) {

		return getAlbumArt(context, audio_id,album_id, true);
	}

	/**
	 * A negative album_id means look up by song id, then use the default if allowed. Otherwise the
	 * album's art is read through the provider stream, and only a FileNotFoundException leads to
	 * loadAlbumArt and then the default. May return null when defaultartwork is false.
	 */
	public static Bitmap getAlbumArt(Context context, long audio_id,long album_id, boolean defaultartwork) {
		InputStream in = null;
		Bitmap albumArt = null;

		if (album_id < 0) {
			// No album id, so look the art up by the song id.
			if (audio_id >= 0) {
				albumArt = loadAlbumArt(context, audio_id, -1);
				if (albumArt != null)
					return albumArt;
			}

			if (defaultartwork)
				albumArt = loadDefaultAlbumArt(context);

		} else {

			ContentResolver res = context.getContentResolver();
			Uri uri = ContentUris.withAppendedId(albumArtUri, album_id);
			if (uri != null) {
				try {
					in = res.openInputStream(uri);
					albumArt = BitmapFactory.decodeStream(in, null,albumArtOptions);

				} catch (FileNotFoundException ex) {

					albumArt = loadAlbumArt(context, audio_id, album_id);

					if (albumArt != null) {

						// getConfig is null for pixel formats outside Bitmap.Config; copying to
						// RGB_565 gives the caller a known format.
						if (albumArt.getConfig() == null)
							albumArt = albumArt.copy(Bitmap.Config.RGB_565,false);
							if (albumArt == null && defaultartwork) {
								albumArt = loadDefaultAlbumArt(context);
							}

					} else if (defaultartwork) {
						albumArt = loadDefaultAlbumArt(context);

					}
				} finally {
					// Runs on success and failure alike, so the provider stream is always closed;
					// an IOException on close is ignored.
					try {
						if (in != null) {
							in.close();
							in = null;
						}
					} catch (IOException ex) {
					}
				}
			}
		}
		return albumArt;

	}

	/**
	 * Binds an activity to the music service
	 * 
	 * @param context
	 *            The Context to use
	 * @return The new MediaScanner token, or null if binding failed
	 */
	public static MediaScanner bindToService(Activity context) {
		return bindToService(context, null);
	}

	/**
	 * Binds an activity to the music service
	 * 
	 * @param context
	 *            The Activity to bind to
	 * @param callback
	 *            The ServiceConnection to use
	 * 
	 * @return The new MediaScanner token, or null if binding failed
	 */
	public static MediaScanner bindToService(Activity context,
			ServiceConnection callback) {
		// A child activity binds through its parent, so the connection belongs to the outer
		// activity.
		Activity realActivity = context.getParent();
		if (realActivity == null) {
			realActivity = context;
		}
		ContextWrapper contextWrapper = new ContextWrapper(realActivity);
		// Binding below passes flags 0, which does not create the service, so it is started
		// explicitly first; a started service also keeps running after unbinding.
		contextWrapper.startService(new Intent(contextWrapper,
				MediaPlaybackService.class));
		ServiceConnectionWrapper cw = new ServiceConnectionWrapper(callback);
		MediaScanner scanResultHolder = null;
		// Only a successful bind is recorded and returns a token. The service field is filled
		// later by onServiceConnected, so it is still null right after this returns.
		if (contextWrapper.bindService((new Intent()).setClass(contextWrapper,
				MediaPlaybackService.class), cw, 0)) {
			serviceConnections.put(contextWrapper, cw);
			scanResultHolder = new MediaScanner(contextWrapper);
		} else {
			Log.e("Music", "Failed to bind to service");
		}
		
		return scanResultHolder;
	}

	/**
	 * Under an hour uses the short format. For secs = 3725 the arguments are 1 (hours), 62 (total
	 * minutes), 2 (minutes within the hour), 3725 and 5 (seconds within the minute).
	 */
	public static String makeTimeString(Context context, long secs) {
		String durationformat = context
				.getString(secs < 3600 ? R.string.durationformatshort
						: R.string.durationformatlong);

		formatBuilder.setLength(0);

		formatArgs[0] = secs / 3600;
		formatArgs[1] = secs / 60;
		formatArgs[2] = (secs / 60) % 60;
		formatArgs[3] = secs;
		formatArgs[4] = secs % 60;

		return formatter.format(durationformat, formatArgs).toString();
	}

	private static void startPlayerActivity(Context context) {
		startActivitySafely(context, new Intent(context,MusicPlayerActivity.class));
	}

	public static void startActivitySafely(Context context, Intent intent) {
	
			// With no MainActivity.instance the context is cast to Activity, so callers must then
			// pass an Activity.
			if (MainActivity.instance == null) {
				((Activity) context).startActivity(intent);
			} else {
				MainActivity.instance.startActivity(intent);
			}
	}

	/**
	 * Enqueues each path one call at a time; does nothing when not bound.
	 */
	public static void addToQueue(Context context, ArrayList<String> list) {
		if (service == null)
			return;

		for (String file : list)
			service.enqueueFile(file);
	}

	public static void addToPlaylist(Context context, String[] sIds) {
		if (service != null) {
	
			service.enqueueFiles(sIds, 3);
		}

	}

	/**
	 * Invalid input or no service returns before the try block, so no player screen opens.
	 * Otherwise the finally block opens the player even after the early return that only resumes.
	 */
	public static void playAll(Context context, String[] list, int position) {
		if (list == null || list.length == 0 || position < 0
				|| position >= list.length || service == null) {

			Log.d("MusicUtils", "attempt to play empty song list");
			return;
		}

		try {

			String currentfile = service.getCurrentPath();
			int queue_index = service.getQueuePosition();

			// Resumes only when the same file sits at the same queue position and the whole queue
			// matches the list.
			if (position != -1 && queue_index == position
					&& TextUtils.equals(currentfile, list[position])) {

				ArrayList<String> favoritesarray = service.getQueue();
				String[] favoriteslist = favoritesarray.toArray(new String[favoritesarray.size()]);

				// Arrays.equals compares element by element, so the same files in another order
				// count as a new queue.
				if (Arrays.equals(favoriteslist, list)) {
					service.play();
					return;
				}
			}

			// queue them all
			int new_position = position < 0 ? 0 : position;
			// Replaces the queue with the list and starts at the chosen position.
			service.openFiles(list, new_position);
			service.play();
		} finally {
			
				context.startActivity(new Intent(context,MusicPlayerActivity.class));
			
		}
	}

	/**
	 * A null token or a wrapper with no recorded connection is logged and ignored. The service
	 * field is cleared only when no other context is still bound.
	 */
	public static void unbindFromService(MediaScanner scanResultHolder) {
		if (scanResultHolder == null) {
			Log.e("MusicUtils", "Trying to unbind with null token");
			return;
		}
		ContextWrapper contextWrapper = scanResultHolder.wrapper;
		ServiceConnectionWrapper cw = serviceConnections
				.remove(contextWrapper);
		if (cw == null) {
			Log.e("MusicUtils", "Trying to unbind for unknown Context");
			return;
		}
		contextWrapper.unbindService(cw);
		if (serviceConnections.isEmpty()) {
			service = null;
		}

	}

	/**
	 * Appends to the current queue, unlike playAll, which replaces it.
	 */
	public static void enqueue(String[] list) {

		if (list == null || list.length == 0 || service == null)
			return;

		service.appendFiles(list);
	}

	/**
	 * Empty also covers not bound and a null queue.
	 */
	public static boolean isQueueEmpty() {

		if (service == null || service.getQueue() == null||service.getQueue().size() <= 0)
			return true;
		
		return false;
	}

	/**
	 * Uses fresh ARGB_8888 options rather than the shared RGB_565 ones.
	 */
	private static Bitmap loadDefaultAlbumArt(Context context) {
		Bitmap bm = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bm = BitmapFactory.decodeStream(context.getResources()
				.openRawResource(R.drawable.bg_music_default_album_cover), null,
				opts);

		return bm;
	}

	static Bitmap loadAlbumArt(Context context, long audio_id,
			long album_id) {
		Bitmap bm = null;

		if (album_id < 0 && audio_id < 0) {

			throw new IllegalArgumentException(
					"Must specify an album or a song id");
		}

		try {

			if (album_id < 0) {
				Uri uri = Uri.parse("content://media/external/audio/media/"
						+ audio_id + "/albumart");
				ParcelFileDescriptor pfd = context.getContentResolver()
						.openFileDescriptor(uri, "r");
				if (pfd != null) {
					FileDescriptor fd = pfd.getFileDescriptor();
					bm = BitmapFactory.decodeFileDescriptor(fd);
					// Closed only after decoding, since the decoder reads through this descriptor.
					pfd.close();
				}
			} else {
				Uri uri = ContentUris.withAppendedId(albumArtUri, album_id);
				ParcelFileDescriptor pfd = context.getContentResolver()
						.openFileDescriptor(uri, "r");
				if (pfd != null) {
					FileDescriptor fd = pfd.getFileDescriptor();
					bm = BitmapFactory.decodeFileDescriptor(fd);
					pfd.close();
				}
			}
		} catch (IllegalStateException ex) {
		} catch (FileNotFoundException ex) {
		} catch (IOException ex) {
		}

		return bm;
	}

	/**
	 * Dereferences service, so it must only run while bound, as onServiceConnected does right
	 * after setting it.
	 */
	public static void clearCacheIfQueueChanged() {
		int queue_id = service.getQueueId();

		if (queue_id != lastQueueId) {

			clearAlbumArtCache();

			lastQueueId = queue_id;
		}

	}

	/**
	 * The player screen opens in the finally block, even if the removal throws.
	 */
	public static void removeFromPlaylist(Context context, String[] sIds) {

		if (sIds == null || sIds.length == 0 || service == null)
			return;

		try {

			service.removeFiles(sIds);

		} finally {
	
			startPlayerActivity(context);
	
		}

	}

	public static void clearAlbumArtCache() {
		// Clearing happens under the map's own lock.
		synchronized (albumArtCache) {
			albumArtCache.clear();
		}
	}

}
