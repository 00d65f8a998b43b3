/*
 * Persists a list of strings in the file "mercury_delete_file_manager", keyed by the current
 * delete type: the count sits under one fixed key and item i under "<type>_i". setDeleteType must
 * be called before saveItems, because saving and reading both use the type as the key prefix. An
 * empty type makes saveItems do nothing and getItems return an empty list.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteFileStore extends BasePrefs {

    private SharedPreferences prefs;

    public DeleteFileStore(Context context) {
        super(context);
        prefs = context.getSharedPreferences("mercury_delete_file_manager", Context.MODE_PRIVATE);
    }

    /**
     * Example: prefix "image" and index 2 give "image_2".
     */
    private String buildItemKey(String prefix, int index) {
        return prefix + "_" + index;
    }

    private void setContentSize(int size) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_delete_content_size", size);
        editor.apply();
    }

    private int getContentSize() {
        return prefs.getInt("key_delete_content_size", 0);
    }

    public String getDeleteType() {
        return prefs.getString("key_delete_type", "");
    }

    public void setDeleteType(String deleteType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_delete_type", deleteType);
        editor.apply();
    }

    /**
     * A null or empty list leaves stored items untouched. The count and the items are written in
     * two separate applies.
     */
    public void saveItems(List<String> items) {
        if (items != null && !items.isEmpty()) {
            String deleteType = getDeleteType();
            if (!TextUtils.isEmpty(deleteType)) {
                setContentSize(items.size());
                SharedPreferences.Editor editor = prefs.edit();
                for (int i = 0; i < items.size(); i++) {
                    editor.putString(buildItemKey(deleteType, i), items.get(i));
                }
                editor.apply();
            }
        }
    }

    /**
     * Same as clearAll, which also drops the delete type.
     */
    public void reset() {
        clearAll();
    }

    /**
     * Reads exactly the stored count of keys and skips empty or missing entries, so the result can
     * be shorter than the count.
     */
    public List<String> getItems() {
        List<String> items = new ArrayList<>();

        String deleteType = getDeleteType();
        int contentSize = getContentSize();
        if (!TextUtils.isEmpty(deleteType) && contentSize != 0) {
            for (int i = 0; i < contentSize; i++) {
                String item = prefs.getString(buildItemKey(deleteType, i), "");
                if (!TextUtils.isEmpty(item)) {
                    items.add(item);
                }
            }
        }

        return items;
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }
}
