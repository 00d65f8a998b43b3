/*
 * Reads media data through the platform content resolver. It gives a filesystem id, finds one
 * audio entry by file path or content URI, reads an audio entry's duration, and wraps the audio
 * items known to FileCategoryManager in CardItems.
 */
package com.bravavo.mercury.utils.filecategory;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravavo.mercury.model.AudioItem;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;
import com.bravavo.mercury.utils.db.ItemDao;

import java.util.ArrayList;

public class MediaStoreUtils {
    
   
    /**
     * Returns the first column of the first row of the fs_id query, or -1 when the resolver
     * returns no cursor.
     */
    public static int getFsId(Context context) {
        int result = -1;
        Cursor c = context.getContentResolver().query(Uri.parse("content://media/external/fs_id"), null, null, null,
                null);
        if (c != null) {
            c.moveToFirst();
            result = c.getInt(0);
            c.close();
        }
        return result;
    }
    
    /**
     * Returns 0 when no audio entry matches the path.
     */
    public static long getAudioDuration(Marker marker,Context context,String path) {
    	
    	long result = 0;
    	
    	// The cast holds because getAudioByPath only ever builds AudioItem instances.
    	AudioItem server = (AudioItem) getAudioByPath(marker,context, path);
    	if (server != null) {
			result = server.getDuration();
		}
    	
    	return result;
    }
    
    /**
     * Gives one CardItem per audio item from FileCategoryManager, in the same order.
     */
    public static ArrayList<CardItem<BaseItem>> getAudioFiles(Marker marker){
    	
    	ArrayList<BaseItem> item = FileCategoryManager.getInstance().getByType(FileType.TYPE_AUDIO);
    	
    	ArrayList<CardItem<BaseItem>> list = new ArrayList<CardItem<BaseItem>>(item.size());
		
    	
    	for (BaseItem baseItem : item) {
			list.add(new CardItem<BaseItem>(baseItem));
		}
    
    	return list;
    
    }
    
	/**
	 * A path that is already a media content URI is queried directly. Any other path is treated as
	 * a file path and matched against the _data column of the audio table chosen for it. Only the
	 * first matching row is used, and null means no match.
	 */
	public static BaseItem getAudioByPath(Marker marker,Context context, String path) {
	    Uri uri = null;
	    String selection = null;
	    String[] selectionArgs = null;
	    if (path.startsWith("content://media/")) {
	        uri = Uri.parse(path);
	    } else {
	        uri = MediaStore.Audio.Media.getContentUriForPath(path);
	        selection = "_data=?";
	        selectionArgs = new String[] { path };
	    }
	    BaseItem result = null;
	    Cursor cursor = context.getContentResolver().query(uri, AudioItem.projection, selection,
	            selectionArgs, null);
	        // A null cursor means the query could not run, so null is returned.
	        if (cursor == null) {
	            ItemDao.closeCursor(cursor);
	            return result;
	        }
	        try {
	            if (cursor.moveToNext()) {
	                result = new AudioItem(context, cursor);
	            }
	        } finally {
	            ItemDao.closeCursor(cursor);
	        }
	    return result;
	}



}
