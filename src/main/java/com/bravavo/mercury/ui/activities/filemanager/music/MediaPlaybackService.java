package com.bravavo.mercury.ui.activities.filemanager.music;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The music queue service that MediaLoader binds to. It keeps the queue in PlaybackStateStore,
 * plays it through PlaybackEngine (gapless next track), follows the shuffle and repeat modes and
 * saves its state, so the queue comes back after a restart.
 */
public class MediaPlaybackService extends Service {

	/** Repeat modes: none, the current track, the whole queue. */
	static final int REPEAT_NONE = 0;
	static final int REPEAT_CURRENT = 1;
	static final int REPEAT_ALL = 2;

	/** Set once the saved state is restored; no state is saved before. */
	boolean ready = false;
	int shuffleMode = 0;
	int repeatMode = REPEAT_NONE;
	int currentIndex = -1;
	int nextIndex = -1;
	/** How many unplayable tracks refreshPlayback may skip before it gives up. */
	int pendingSkips = 0;
	/** True while the saved queue is reopened: the track is prepared but not started. */
	boolean restoring = false;
	PlaybackEngine engine;
	PowerManager.WakeLock wakeLock;

	private PlaybackStateStore store;
	private final Shuffler shuffler = new Shuffler();
	private boolean playing = false;
	/** Changes whenever the queue's content changes. */
	private int queueId = 0;
	private final IBinder binder = new ServiceBinder(this);

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				// The engine switched to the queued next player.
				moveTo(nextIndex);
				queueNextTrack();
				store.saveState(false);
				break;
			case 1:
				// The track ended and no next player was queued.
				if (repeatMode == REPEAT_CURRENT) {
					seekTo(0);
					play();
				} else if (nextIndex >= 0) {
					moveTo(nextIndex);
					refreshPlayback();
				} else {
					playing = false;
					store.saveState(false);
				}
				break;
			case 2:
				wakeLock.release();
				break;
			case 3:
				// The media server died: the engine has a fresh player, open the track again.
				if (playing) {
					refreshPlayback();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		wakeLock.setReferenceCounted(false);
		engine = new PlaybackEngine(this);
		engine.setHandler(handler);
		store = new PlaybackStateStore(this);
		store.restoreState();
		ready = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// MediaLoader starts the service, so it outlives its clients only while it plays.
		if (!playing) {
			stopSelf();
		}
		return true;
	}

	@Override
	public void onDestroy() {
		store.saveState(true);
		engine.release();
		handler.removeCallbacksAndMessages(null);
		wakeLock.release();
		super.onDestroy();
	}

	private void moveTo(int index) {
		if (shuffleMode != 0 && currentIndex >= 0) {
			store.history.add(currentIndex);
		}
		currentIndex = index;
	}

	/**
	 * The track after the current one: the same track for repeat-current, a random one in shuffle
	 * mode, else the following one (wrapping only for repeat-all); -1 when there is none.
	 */
	private int computeNextIndex() {
		int size = store.getQueueSize();
		if (size == 0) {
			return -1;
		}
		if (repeatMode == REPEAT_CURRENT) {
			return currentIndex;
		}
		if (shuffleMode != 0) {
			return shuffler.nextIndex(size);
		}
		if (currentIndex + 1 < size) {
			return currentIndex + 1;
		}
		return repeatMode == REPEAT_ALL ? 0 : -1;
	}

	private void queueNextTrack() {
		nextIndex = computeNextIndex();
		if (nextIndex >= 0 && repeatMode != REPEAT_CURRENT) {
			engine.queueNext(store.getNextName());
		} else {
			engine.queueNext(null);
		}
	}

	/**
	 * Opens the track at currentIndex, skipping up to pendingSkips tracks that can't be played,
	 * and starts it unless the saved state is being restored.
	 */
	void refreshPlayback() {
		int size = store.getQueueSize();
		if (currentIndex < 0 || currentIndex >= size) {
			stop();
			return;
		}
		engine.open(store.getCurrentName());
		while (!engine.isPrepared() && pendingSkips > 0 && size > 1) {
			pendingSkips--;
			currentIndex = (currentIndex + 1) % size;
			engine.open(store.getCurrentName());
		}
		pendingSkips = 0;
		if (!engine.isPrepared()) {
			stop();
			return;
		}
		queueNextTrack();
		if (!restoring) {
			engine.start();
			playing = true;
			store.saveState(false);
		}
	}

	private void stop() {
		engine.reset();
		playing = false;
	}

	public void enqueueFile(String path) {
		appendFiles(new String[] { path });
	}

	/**
	 * Action 2 puts the files right after the current track; any other action appends them.
	 */
	public void enqueueFiles(String[] files, int action) {
		int position = action == 2 ? currentIndex + 1 : store.getQueueSize();
		store.insert(files, position);
		queueId++;
		if (currentIndex < 0) {
			currentIndex = 0;
			refreshPlayback();
		} else if (engine.isPrepared()) {
			queueNextTrack();
		}
		store.saveState(true);
	}

	public void appendFiles(String[] files) {
		enqueueFiles(files, 3);
	}

	/**
	 * Replaces the queue with the files (unless it already holds them in that order) and opens the
	 * track at position.
	 */
	public void openFiles(String[] files, int position) {
		if (store.hasChanged(files)) {
			store.insert(files, -1);
			store.history.clear();
			queueId++;
		}
		currentIndex = position;
		pendingSkips = 0;
		refreshPlayback();
		store.saveState(true);
	}

	public void removeFiles(String[] files) {
		ArrayList<Integer> ids = store.idsOf(files);
		boolean currentRemoved = false;
		int position = 0;
		int removedBefore = 0;
		Iterator<Integer> it = store.iterator();
		while (it.hasNext()) {
			Integer id = it.next();
			if (ids.contains(id)) {
				it.remove();
				if (position < currentIndex) {
					removedBefore++;
				} else if (position == currentIndex) {
					currentRemoved = true;
				}
			}
			position++;
		}
		currentIndex -= removedBefore;
		store.history.clear();
		queueId++;
		if (currentRemoved) {
			boolean wasPlaying = playing;
			if (currentIndex >= store.getQueueSize()) {
				currentIndex = store.getQueueSize() > 0 ? 0 : -1;
			}
			restoring = !wasPlaying;
			refreshPlayback();
			restoring = false;
		} else if (engine.isPrepared()) {
			queueNextTrack();
		}
		store.saveState(true);
	}

	public void play() {
		if (!engine.isPrepared()) {
			refreshPlayback();
			return;
		}
		engine.start();
		playing = true;
	}

	public void pause() {
		if (playing) {
			engine.pause();
			playing = false;
			store.saveState(false);
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public void next() {
		int next = computeNextIndex();
		if (next < 0 || repeatMode == REPEAT_CURRENT) {
			next = (currentIndex + 1) % Math.max(store.getQueueSize(), 1);
		}
		moveTo(next);
		refreshPlayback();
	}

	public void prev() {
		int size = store.getHistorySize();
		if (shuffleMode != 0 && size > 0) {
			currentIndex = store.history.remove(size - 1);
		} else if (currentIndex > 0) {
			currentIndex--;
		}
		refreshPlayback();
	}

	public int getQueuePosition() {
		return currentIndex;
	}

	public void setQueuePosition(int position) {
		moveTo(position);
		refreshPlayback();
	}

	public ArrayList<String> getQueue() {
		return store.getQueueNames();
	}

	public int getQueueId() {
		return queueId;
	}

	public String getCurrentPath() {
		return store.getCurrentName();
	}

	public long seekTo(long position) {
		if (!engine.isPrepared()) {
			return -1;
		}
		return engine.seek(position);
	}

	public long getDuration() {
		return engine.isPrepared() ? engine.getDuration() : -1;
	}

	public long getPosition() {
		return engine.isPrepared() ? engine.getPosition() : -1;
	}
}
