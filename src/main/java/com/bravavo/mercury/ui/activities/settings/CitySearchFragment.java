/*
 * Lets the user add a weather city, either from a fixed grid of popular cities or by typing a
 * search that queries a local city content provider. filterCityData splits the built-in table into
 * parallel id and name lists, which the grid adapter reads by the same position. onActivityCreated
 * fills those lists, attaches both adapters and registers a text watcher. On each text change the
 * watcher runs a new query, swaps the cursor into the suggestion adapter and shows either the list
 * or the grid.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.bravavo.mercury.providers.WeatherCityDbHelper;

import java.util.ArrayList;
import java.util.Locale;

public class CitySearchFragment extends CityAddBaseFragment {

	// Hot cities as (area id, Chinese name, English name) triples
	private static final String[] CITY_DATA = {
			"101010100", "北京", "beijing",
			"101020100", "上海", "shanghai",
			"101290101", "昆明", "kunming",
			"101210101", "杭州", "hangzhou",
			"101280101", "广州", "guangzhou",
			"101110101", "西安", "xian",
			"101190101", "南京", "nanjing",
			"101190401", "苏州", "suzhou",
			"101280601", "深圳", "shenzhen",
			"101040100", "重庆", "chongqing",
			"101250101", "长沙", "changsha",
			"101070101", "沈阳", "shenyang",
			"101230201", "厦门", "xiamen",
			"101200101", "武汉", "wuhan",
			"101310101", "海口", "haikou",
			"101270101", "成都", "chengdu",
			"101070201", "大连", "dalian",
			"101310201", "三亚", "sanya",
			"101060101", "长春", "changchun",
			"101050101", "哈尔滨", "haerbin",
			"101300101", "南宁", "nanning",
			"101260101", "贵阳", "guiyang",
			"101230101", "福州", "fuzhou",
			"101180101", "郑州", "zhengzhou",
			"101120101", "济南", "jinan",
			"101300501", "桂林", "guilin",
			"101030100", "天津", "tianjin",
			"101100101", "太原", "taiyuan",
			"101240101", "南昌", "nanchang",
			"101140101", "拉萨", "lasa",
			"101150101", "西宁", "xining",
			"101120201", "青岛", "qingdao",
			"101320101", "香港", "hongkong",
			"101330101", "澳门", "macao",
			"101340101", "台北", "taibei"
	};
	
	/**
	 * Walks the flat table once and sorts each entry by its place inside its triple, appending to
	 * the existing lists. Only an exact match with Locale.CHINA picks the Chinese names; any other
	 * default locale gets the English names.
	 */
	public void filterCityData() {
		boolean isChinaLocale = Locale.getDefault().equals(Locale.CHINA);
		for(int ix = 0; ix < CITY_DATA.length; ix++) {
			int pos = ix + 1;
			// pos % 3 is 1 for the id, 2 for the Chinese name and 0 for the English name: ix 0, 1,
			// 2 give pos 1, 2, 3 and ins 1, 2, 0.
			int ins = pos % 3;
			if(ins == 1) {
				cityIds.add(CITY_DATA[ix]);
			}
			if(isChinaLocale) {
				if(ins == 2) {
					cityNames.add(CITY_DATA[ix]);
				}
			} else {
				if(ins == 0) {
					cityNames.add(CITY_DATA[ix]);
				}
			}
		}
		// The grid maps a clicked position straight into cityIds, so unequal lengths empty both
		// lists instead of pairing names with the wrong ids.
		if(cityIds.size() != cityNames.size()) {
			cityNames.clear();
			cityIds.clear();
		}
	}

	private ArrayList<String> cityNames = new ArrayList<String>();
	ArrayList<String> cityIds = new ArrayList<String>();
	SuggestionCursorAdapter suggestionAdapter;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		filterCityData();
		HotCityAdapter hotCityAdapter = new HotCityAdapter(this, getActivity(), cityNames);
		hotCityGrid.setAdapter(hotCityAdapter);
		hotCityGrid.setOnItemClickListener(hotCityAdapter);
		suggestionAdapter = new SuggestionCursorAdapter(this, getActivity());
		suggestionList.setAdapter(suggestionAdapter);
		suggestionList.setOnItemClickListener(suggestionAdapter);
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				Cursor cursor = null;
				// Null or empty text leaves cursor null, which clears the suggestions and brings
				// the grid back.
				if(s != null && s.length() > 0 && suggestionAdapter != null) {
					String keyword = s.toString();
					// One value per placeholder below: prefix matches on area_id and name_cn, an
					// exact match on name_en and an upper-cased prefix on city_jp. Typing bei
					// gives bei%, bei%, bei and BEI%.
					String[] args = new String[] {
							keyword + "%",
							keyword + "%",
							keyword,
							keyword.toUpperCase() + "%"
					};
					// The _ID column is requested because CursorAdapter needs a column named _id.
					cursor = getActivity().getContentResolver().query(
							WeatherCityDbHelper.contentUri,
							new String[] {
							        BaseColumns._ID,
								"area_id",
								"name_cn",
								"name_en",
								"district_cn",
								"district_en",
								"prov_cn",
								"prov_en"
							},
							"area_id like ? " +
                            " or name_cn like ? " +
                            " or name_en = ? " +
                            " or city_jp like ? ",
							args,
							null
						);
					// Suggestions replace the grid only when at least one row came back; a null or
					// empty result keeps the grid.
					if(cursor != null) {
						if(cursor.getCount() > 0) {
							suggestionList.setVisibility(View.VISIBLE);
							hotCityGrid.setVisibility(View.GONE);
						} else {
							suggestionList.setVisibility(View.GONE);
							hotCityGrid.setVisibility(View.VISIBLE);
						}
					} else {
						suggestionList.setVisibility(View.GONE);
						hotCityGrid.setVisibility(View.VISIBLE);
					}
				} else {
					suggestionList.setVisibility(View.GONE);
					hotCityGrid.setVisibility(View.VISIBLE);
				}
				// Runs on every path, so a null cursor empties the list; changeCursor also closes
				// the cursor it held before.
				suggestionAdapter.changeCursor(cursor);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Needs the cursor on a row with name, district and province columns in both languages, and
	 * compares them case-insensitively. If all three are equal, the label is the name alone. If
	 * only the name equals the district, it is name-province. If the name equals the province, or
	 * the district equals the province, it is name-district. Otherwise it is
	 * name-district-province. An empty name turns off both name comparisons.
	 */
	public static String buildCityLabel(boolean isChina, Cursor cursor) {
		String name;
		if(isChina) {
			name = cursor.getString(cursor.getColumnIndex("name_cn"));
		} else {
			name = cursor.getString(cursor.getColumnIndex("name_en"));
		}
		
		String district;
		if(isChina) {
			district = cursor.getString(cursor.getColumnIndex("district_cn"));
		} else {
			district = cursor.getString(cursor.getColumnIndex("district_en"));
		}
		
		String prov;
		if(isChina) {
			prov = cursor.getString(cursor.getColumnIndex("prov_cn"));
		} else {
			prov = cursor.getString(cursor.getColumnIndex("prov_en"));
		}
		
		boolean equalToDistric = false;
		boolean equalToProvince = false;
		if(!TextUtils.isEmpty(name)) {
			equalToDistric = name.equalsIgnoreCase(district);
			equalToProvince = name.equalsIgnoreCase(prov);
		}
		
		boolean districtEqualToProvince = false;
		if(!TextUtils.isEmpty(district)) {
			districtEqualToProvince = district.equalsIgnoreCase(prov);
		}
		
		String result;
		if(equalToDistric) {
			if(equalToProvince) {
				result = name;
			} else {
				result = name + "-" + prov;
			}
		} else {
			if(equalToProvince) {
				result = name + "-" + district;
			} else {
				if(districtEqualToProvince) {
					result = name + "-" + district;
				} else {
					result = name + "-" + district + "-" + prov;
				}	
			}
		}
		return result;
	}
	
	

}
