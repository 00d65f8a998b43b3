/*
 * Queries the platform video table for entries under a volume path, optionally matching a keyword,
 * and returns them as VideoItems. Every query goes through queryVideos, which keeps only rows
 * whose file exists and which isExcluded, inherited from ScanFilterBase, does not reject.
 * getAllVideos and isInSettingsList narrow to one path with default order; searchVideos adds a
 * keyword filter and a row limit.
 */
package com.bravavo.mercury.utils.filecategory;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bravavo.mercury.model.VideoItem;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.MercuryStorage;

import java.util.ArrayList;

class VideoQuery extends ScanFilterBase {

    public static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    public VideoQuery(Context context, ScanSettings settings) {
        super(context, settings);
    }

    /**
     * Column 0 of the projection is read as the file path for the existence and exclusion checks.
     * Each kept row fills a copy of one template VideoItem, and a null cursor yields an empty
     * list.
     */
    private ArrayList<BaseItem> queryVideos(Uri uri, String[] item, String select, String[] selectArg, String order) {
       

    	Cursor cur = context.getContentResolver().query(uri, item, select, selectArg, order);
    
    	ArrayList<BaseItem> result = new ArrayList<BaseItem>();

        if (cur != null) {

            VideoItem log = new VideoItem(context);
            try {
                while (cur.moveToNext()) {
                    String realPath = cur.getString(0);
                    if (FileUtils.fileExists(realPath) && !isExcluded(realPath)) {
                        VideoItem result1 = log.copy();
                        result1.fromCursor(cur);
                        result.add(result1);
                    }
                }
            } finally {
                cur.close();
            }
        }
        return result;
    }

    public ArrayList<BaseItem> getAllVideos() {
        return isInSettingsList(MercuryStorage.externalStoragePath);
    }

    /**
     * An empty or null volume returns all videos. Otherwise only rows whose _data starts with the
     * separator-appended volume prefix are returned. A null order leaves sorting to the provider.
     */
    public ArrayList<BaseItem> filterVideos(String volume, String order) {
       
    	ArrayList<BaseItem> mediaVideos = null;
        if (TextUtils.isEmpty(volume)) {
         
        	mediaVideos = queryVideos(VIDEO_URI, VideoItem.projection, null, null, order);
        } else {
        	
        	String prefix = FileUtils.appendSeparator(volume);
            
        	String select = "_data LIKE ? ";
            
        	String[] args = new String[] { prefix + "%" };
            
        	mediaVideos = queryVideos(VIDEO_URI, VideoItem.projection, select, args, order);
        }
       
        return mediaVideos;
    }

    /**
     * Returns an empty list when the volume or keyword is empty. A '%' or '_' in the keyword acts
     * as a LIKE wildcard.
     */
    public ArrayList<BaseItem> searchVideos(String volume, String keyword, int limit) {
    	
        ArrayList<BaseItem> result = new ArrayList<BaseItem>();
        
        if (TextUtils.isEmpty(volume) || TextUtils.isEmpty(keyword)) {
            return result;
        }

        String prefix = FileUtils.appendSeparator(volume);
        
        String select = "_data LIKE ? AND _data LIKE ? ";
        
        String[] args = new String[] { prefix + "%", "%" + keyword + "%" };
        
        // The limit rides in the sort-order clause; a limit of 20 gives "date_modified DESC LIMIT
        // 20".
        String order = "date_modified DESC LIMIT " + limit;
        
        result = queryVideos(VIDEO_URI, VideoItem.projection, select, args, order);
        
        return result;
    }

    public ArrayList<BaseItem> isInSettingsList(String filterPath) {
        return filterVideos(filterPath, null);
    }

}
