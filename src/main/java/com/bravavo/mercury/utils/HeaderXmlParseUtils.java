/*
 * Builds objects from the header tags of an XML resource by reflection, filling each declared
 * field of the target class with the android-namespace resource attribute of the same name.
 */
package com.bravavo.mercury.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The util class to parse XML following PreferenceHeader Standard to Header ArrayList
 *
 */
public class HeaderXmlParseUtils {

	/**
	 * The field names match the attribute names read by loadHeaders, and all four are int so
	 * setInt can fill each one.
	 */
	@SuppressWarnings("unused")
	static public class Header{
		public int id;
		public int icon;
		public int title;
		public int summary;
		
		public String toString(){
			return " id:" + id + " icon:" + icon + " title:" + title;
		}
	}
	
	static public <T> ArrayList<T> loadHeaders(Context context, int resId, Class<T> c) {
		ArrayList<T> headers = new ArrayList<T>();
		
		try {
			Field[] fields = c.getDeclaredFields();
			if(fields != null && fields.length > 0){
				XmlResourceParser parser = context.getResources().getXml(resId);

				int event;
				while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
					if (event == XmlResourceParser.START_TAG
							&& "header".equals(parser.getName())) {
						// The class needs an accessible no-argument constructor, and every
						// declared field must be an int, otherwise setInt throws.
						T header = c.newInstance();
						for(int i=0; i<fields.length; i++){
							String name = fields[i].getName();
							if(!TextUtils.isEmpty(name)){
								// An absent attribute leaves the field at 0.
								int value = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", name, 0);
								fields[i].setInt(header, value);
							}
						}
						headers.add(header);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			headers.clear();
		}

		return headers;
	}
}
