package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 为了便于存储，该类为文件路径进行索引化
 */
public final class MusicFilePathStore extends BasePrefs {

	/**
	 * Each indexed path is held as two entries, path to int and index text to path, so the file
	 * always holds two keys per path.
	 */
	private SharedPreferences prefs;
	
	public MusicFilePathStore(Context context) {
		super(context);
		prefs = context.getSharedPreferences("music_filepath_store", Context.MODE_PRIVATE);
	}
	
	/**
	 * 由文件路径得到索引值，不存在时新建索引
	 */
	public int getOrAddIndex(String path) {
		// An empty or null path yields -1 and stores nothing.
		int index = -1;
		if (!TextUtils.isEmpty(path)) {
			if (prefs.contains(path)) {
				index = prefs.getInt(path, -1);
			} else {
				// New index starts at half the entry count: with 3 paths stored (6 keys) the next index
				// is 3. If removeIndex has freed a lower index and that count is still in use by
				// another path, the next unused index is taken instead.
				index = prefs.getAll().size()/2;
				while (prefs.contains(index + "")) {
					index++;
				}
				Editor editor = prefs.edit();
				editor.putInt(path, index);
				editor.putString(index + "", path);
				editor.apply();
			}
		}
		return index;
	}

    /**
     * Removes both entries of a path and returns its old index, or -1 if the path was not stored.
     */
    public int removeIndex(String path){
        int index = -1;
        if (!TextUtils.isEmpty(path) && prefs.contains(path)) {
            index = prefs.getInt(path, -1);
            Editor editor = prefs.edit();
            editor.remove(path);
            editor.remove(index+"");
            editor.apply();
        }
        return  index;
    }
	
	/**
	 * 根据一个索引值，得到该索引所指向的文件路径
	 */
	public String getPathByIndex(int index) {
		// Missing index gives "", which getPathsByIndexes filters out.
		return prefs.getString(index + "", "");
	}
	
	/**
	 * 根据索引值集合，得到文件路径集合
	 */
	public ArrayList<String> getPathsByIndexes(ArrayList<Integer> indexes) {
		ArrayList<String> paths = new ArrayList<String>();
		if (indexes != null && !indexes.isEmpty()) {
			String path;
			for (int index : indexes) {
				path = getPathByIndex(index);
				if (!TextUtils.isEmpty(path)) {
					paths.add(path);
				}
			}
		}
		return paths;
	}
	
	/**
	 * 根据文件路径集合，得到索引值集合
	 */
	public ArrayList<Integer> getIndexesByPaths(String[] paths) {
		// May create new indexes as a side effect; null or empty paths are left out of the result.
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		if (paths != null && paths.length > 0) {
			int index;
			for (String path : paths) {
				index = getOrAddIndex(path);
				if (index != -1) {
					indexes.add(index);
				}
			}
		}
		return indexes;
	}
	
	public void clear14(){
		prefs.edit().clear().apply();
	}

}
