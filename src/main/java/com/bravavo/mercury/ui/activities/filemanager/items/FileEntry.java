/*
 * Adds an entry type, an optional download task, a new-file flag and a position to FileItem. An
 * attached unfinished task blocks selection through checkTask, which also detaches a task once it
 * has completed. Clearing the new-file flag marks the download record for this path as canceled.
 */
package com.bravavo.mercury.ui.activities.filemanager.items;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.download.DownloadItemStore;
import com.bravavo.mercury.download.DownloadTask2;
import com.bravavo.mercury.utils.DateUtils;
import com.bravavo.mercury.utils.FileUtils;

import java.util.Date;

public class FileEntry extends FileItem{

	private FileType type;
	private DownloadTask2 task;
	private boolean newFile = false;
	private long position;

	public void setTask(DownloadTask2 task) {
		this.task = task;
	}

	public void setType(FileType type) {
		this.type = type;
	}

	@Override
	public void setSelected(boolean selected) {
		// Selection is ignored while an unfinished download is attached. checkTask also drops a
		// completed one.
		if(!checkTask()){
			this.selected = selected;
		}
	}

	public void setNewFile(boolean newFile) {
		this.newFile = newFile;
		if(!newFile){
			// The store lookup uses path, so the path must be set before setNewFile(false) is
			// called.
			DownloadItemStore.markCanceledByFileName(MercuryApplication.getAppContext(), path);
		}
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public String getDate() {
		// lastModified is treated as milliseconds since the epoch.
		return DateUtils.formatDateTime(new Date(lastModified));
	}

	public String getSizeText() {
		// size is passed to FileUtils for display formatting.
		return FileUtils.formatFileSize(size);
	}

	public long getPosition() {
		return position;
	}

	public FileType getType() {
		return type;
	}

	public DownloadTask2 getTask() {
		return task;
	}

	public boolean isNewFile() {
		return newFile;
	}

	/**
	 * Returns true while an unfinished download is attached. A completed one is detached as a side
	 * effect.
	 */
	public boolean checkTask(){
		if(task != null){
			if(task.isCompleted()){
				task = null;
				return false;
			}else{
				return true;
			}
		}else{
			return false;
		}
	}

	@Override
	public String toString() {
		return " path: " + path + " " + " newFile: " + newFile + " ";
	}

}
