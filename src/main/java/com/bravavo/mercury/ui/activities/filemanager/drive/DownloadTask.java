/*
 * Tracks one cloud download as an Rx observer of TransferProgress events and exposes it through
 * the DownloadTask2 interface. Progress and speed are recomputed on every event. The first event
 * reports onTransferStarted and later ones report onProgress. Completion or error reports
 * onFinished with a hash of the remote path. The listener and subscription are held weakly, so
 * callbacks are skipped silently once they are collected, and start can only cancel a subscription
 * handed in through setSubscription.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

import android.text.TextUtils;

import rx.Observer;
import rx.Subscription;

import com.bravavo.clouddrive.transfer.TransferProgress;
import com.bravavo.mercury.R;
import com.bravavo.mercury.download.DownloadTask2;
import com.bravavo.mercury.utils.HashUtils;
import com.bravavo.mercury.utils.MercuryUtils;

import java.io.File;
import java.lang.ref.WeakReference;

class DownloadTask implements Observer<TransferProgress>, DownloadTask2 {
	private final String remotePath;
	private final String partialPath;
	private final String successPath;
	private final String failurePath;
	/**
	 * Weak, so the listening screen can be collected; every callback checks for null first.
	 */
	private final WeakReference<TransferListener> listener;
	/**
	 * Construction time is the base of the speed calculation, so any wait before the first byte
	 * lowers the reported speed.
	 */
	private final long startTime;
	private WeakReference<Subscription> subscription;
	private double speed = 0;
	private double progress = 0;
	/**
	 * Makes only the first progress event report onTransferStarted.
	 */
	private boolean firstUpdate = true;
	private boolean active = true;
	private boolean failed = false;

	DownloadTask(String remotePath, String partialPath, String successPath,
			String failurePath, TransferListener listener) {
		this.remotePath = remotePath;
		this.partialPath = partialPath;
		this.successPath = successPath;
		this.failurePath = failurePath;
		this.startTime = System.currentTimeMillis();
		this.listener = new WeakReference<TransferListener>(listener);
	}

	public void setSubscription(Subscription subscription) {
		this.subscription = new WeakReference<Subscription>(subscription);
	}

	@Override
	public void onNext(TransferProgress progress) {
		// Percentage from 0 to 100: 5,000,000 of 20,000,000 bytes gives 25.0. A total of 0 bytes
		// yields NaN or Infinity, because double division does not throw.
		this.progress = progress.getTransferredBytes() / (double) progress.getTotalBytes() * 100;
		// Bytes per millisecond since construction: 5,000,000 bytes after 2,000 ms gives 2,500.
		this.speed = (double) progress.getTransferredBytes()
				/ (double) (System.currentTimeMillis() - startTime);
		TransferListener listener = this.listener.get();
		if (listener != null) {
			if (firstUpdate) {
				firstUpdate = false;
				listener.onTransferStarted();
			} else {
				listener.onProgress();
			}
		}
	}

	@Override
	public void onError(Throwable error) {
		this.active = false;
		this.failed = true;
		// The failure text is shown as a toast only when it is non-empty.
		if (!TextUtils.isEmpty(failurePath)) {
			MercuryUtils.showToastMessage(failurePath);
		}
		TransferListener listener = this.listener.get();
		if (listener != null) {
			// The identifier is the hash of the remote path, the same value onCompleted and start
			// report.
			listener.onFinished(HashUtils.hash(remotePath));
		}
	}

	@Override
	public void onCompleted() {
		this.active = false;
		if (!TextUtils.isEmpty(successPath)) {
			MercuryUtils.showToastMessage(successPath);
		}
		TransferListener listener = this.listener.get();
		if (listener != null) {
			listener.onFinished(HashUtils.hash(remotePath));
		}
	}

	@Override
	public String getFileName() {
		// The remote path doubles as the file name, which FileListLoader compares against
		// DriveFile paths to attach this task.
		return remotePath;
	}

	@Override
	public double getProgress() {
		return progress;
	}

	@Override
	public double getSpeed() {
		return speed;
	}

	@Override
	public void start() {
		// start cancels any live subscription, removes the partial file and reports the task as
		// deleted; it does not begin a transfer. Cancelling first stops further progress events
		// from arriving after the file is gone.
		if (subscription != null) {
			Subscription sub = subscription.get();
			if (sub != null && !sub.isUnsubscribed()) {
				subscription.get().unsubscribe();
			}
		}
		// A null partialPath skips the file removal.
		File partial = partialPath != null ? new File(partialPath) : null;
		if (partial != null && partial.exists()) {
			if (partial.delete()) {

			}
		}
		TransferListener listener = this.listener.get();
		if (listener != null) {
			listener.onDeleted(HashUtils.hash(remotePath));
		}
	}

	@Override
	public void pause() {
		// The transfer cannot be paused. The user only sees a toast, and isPaused keeps returning
		// false.
		MercuryUtils.showToastId(R.string.drive_toast_uncancelable);
	}

	@Override
	public boolean isPaused() {
		return false;
	}

	@Override
	public boolean isFailed() {
		return failed;
	}

	@Override
	public boolean isCanceled() {
		return false;
	}

	@Override
	public boolean isCompleted() {
		return false;
	}
}
