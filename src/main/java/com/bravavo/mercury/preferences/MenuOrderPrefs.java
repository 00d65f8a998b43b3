/*
 * Keeps the user's menu button order and selection as comma-joined strings in the "menus"
 * preferences file, with default key lists held in public static lists filled once from the arrays
 * above. The constructor stamps version "1.0" on a file holding neither list, so migrateIfNeeded
 * only rewrites older stored data: it rebuilds the order with ensureKeysPresent and the selection
 * with orderedKeys, then stamps the version. getOrder and getSelected return null until something
 * is stored.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravavo.mercury.model.menu.MenuModule.Key;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MenuOrderPrefs extends BasePrefs{

	private final static Key[] defaultOrder = new Key[]{
		Key.files,
		Key.reading_list,
		Key.night,
		Key.share,
		Key.settings,
		Key.home,
		Key.private_mode, 
		Key.exit,
		Key.user_agent,
		Key.no_image,
		Key.brightness,
		Key.lock_rotation,
		Key.font_size,
		Key.add_to_bookmark,
		Key.add_to_reading_list,
		Key.copy_link,
		Key.add_to_speed_dial,
		Key.send_link,
		Key.save_web_page,
		Key.set_as_home_page,
		Key.theme_skin
	};
	
	private final static Key[] defaultSelectable = new Key[]{
		Key.files,
		Key.reading_list,
		Key.night,
		Key.share,
		Key.settings,
		Key.home,
		Key.private_mode, 
		Key.exit,
		Key.user_agent,
		Key.no_image,
		Key.brightness,
		Key.lock_rotation,
		Key.font_size,
		Key.add_to_bookmark,
		Key.add_to_reading_list,
		Key.theme_skin
	};
	
	private final static Key[] defaultPinned = new Key[]{
		Key.theme_skin
	};
	
	/**
	 * These lists are public and mutable, and orderedKeys and ensureKeysPresent read them at call
	 * time, so any change to them alters later migrations.
	 */
	public final static ArrayList<Key> orderKeys = new ArrayList<Key>();
	
	public final static ArrayList<Key> selectableKeys = new ArrayList<Key>();
	
	public final static ArrayList<Key> pinnedKeys = new ArrayList<Key>();
	
	static{
		for(Key k:defaultOrder){
			orderKeys.add(k);
		}
		
		for(Key k:defaultSelectable){
			selectableKeys.add(k);
		}
		
		for(Key k:defaultPinned){
			pinnedKeys.add(k);
		}
	}
	
	private final static String selectKey = "select";//选择的菜单按钮
	
	private final static String orderKey = "order";//选择的菜单按钮的顺序
	
	private final static String menusKey = "menus";//菜单配置的preference name
	
	private SharedPreferences prefs;
	
	private PreferenceEditor writer;
	
	MenuOrderPrefs(Context context){
		super(context);
		prefs = context.getSharedPreferences(menusKey, Context.MODE_PRIVATE);
		writer = new PreferenceEditor(prefs);
		
		// Fresh files get the version first, so the migration below skips them.
		if(!prefs.contains(orderKey) && !prefs.contains(selectKey)){
			writer.putString("version", "1.0");
		}

		migrateIfNeeded();
	}
	
	private void migrateIfNeeded(){
		String ver = prefs.getString("version", "");
		if(!ver.equals("1.0")){
			List<String> ol = getOrder();
			setOrder(ensureKeysPresent(ol));
			List<String> sl = getSelected();
			setSelected(orderedKeys(sl));
			writer.putString("version", "1.0");
		}
	}
	
	private String getPref(String key){
		return prefs.getString(key, null);
	}
	
	private void setPref(String key,String value){
		// Null values are dropped, so setSelected(null) or setOrder(null) leaves the old value
		// stored.
		if(key == null || value == null){
			return;
		}
		writer.putString(key, value);
	}
	
	private String joinList(List<String> sl){
		if(sl == null){
			return null;
		}
		// An empty list stores "", which splitList later reads back as a one-element list holding
		// "", because String.split returns the whole input when no separator is found.
		if(sl.size() == 0){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for(String s:sl){
			sb.append(s).append(',');
		}
		// Removes the trailing comma: ["a","b"] builds "a,b," and returns "a,b".
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();	
	}
	
	private List<String> splitList(String s){
		if(s == null){
			return null;
		}
		// String.split drops trailing empty strings, so "a,b," reads back as ["a","b"].
		String[] ssl = s.split(",");
		List<String> sl = new ArrayList<String>(Arrays.asList(ssl));
		return sl;
	}
	
	/**
	 * Reorders the names into the default order and drops names it does not know. The pinned names
	 * are always appended at the end, even when the input is empty, and a pinned name that is
	 * already present is not added again.
	 */
	private List<String> orderedKeys(List<String> keys){
		List<String> result = new ArrayList<String>();
		if(keys == null || keys.isEmpty()){
		}else{
			// oi collects, in orderKeys order, the index of the first matching name, so duplicates
			// collapse and unknown names are lost; ["night","files","foo"] becomes
			// ["files","night","theme_skin"].
			List<Integer> oi = new ArrayList<Integer>();
			for(Key k:orderKeys){
				for(int i = 0;i < keys.size();i ++){
					String s = keys.get(i);
					if(k.getName().equals(s)){
						oi.add(i);
						break;
					}
				}
			}
			
			for(int i:oi){
				result.add(keys.get(i));
			}
		}
		
		for(Key k:pinnedKeys){
			if(!result.contains(k.getName())){
				result.add(k.getName());
			}
		}
	
		return result;
	}
	
	/**
	 * Appends each missing default name to the caller's own list, then builds a new list in
	 * orderKeys order. Any non-empty input therefore yields every orderKeys name exactly once,
	 * while null or empty input is returned unchanged.
	 */
	private List<String> ensureKeysPresent(List<String> keys){
		List<String> result = keys;
 		if(keys == null || keys.isEmpty()){
		}else{
			List<Integer> oi = new ArrayList<Integer>();
			for(Key k:orderKeys){
				boolean exists = false;
				for(int i = 0;i < keys.size();i ++){
					String s = keys.get(i);
					if(k.getName().equals(s)){
						oi.add(i);
						exists = true;
						break;
					}
				}
				if(!exists){
					keys.add(k.getName());
					oi.add(keys.lastIndexOf(k.getName()));
				}
			}
			
			result = new ArrayList<String>();
			for(int i:oi){
				result.add(keys.get(i));
			}
		}
		return result;
	}

	/**
	 * 清除所有的menu配置
	 *
	 */
	public void clearPrefs(){
		prefs.edit().clear().apply();
	}
	
	/**
	 * 选择的菜单选项按钮
	 * @param selected
	 */
	public void setSelected(List<String> selected){
		String s = joinList(selected);
		setPref(selectKey, s);
	}
	
	/**
	 * 获得选择的菜单选项按钮
	 * @return 返回null,说明没有设置选择的按钮
	 */
	public List<String> getSelected(){
		String s = getPref(selectKey);
		List<String> sl = splitList(s);
		return sl;
	}

	public void setOrder(List<String> order){
		String s = joinList(order);
		setPref(orderKey,s);
	}
	
	public List<String> getOrder(){
		String s = getPref(orderKey);
		List<String> ol = splitList(s);
		return ol;
	}
	
	
}
