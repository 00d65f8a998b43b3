/*
 * Shows browsing history rows from a cursor as an expandable list grouped by date bucket. Rows are
 * expected newest first, and the constructor counts them per DateSorter bucket into sectionCounts
 * and groupCount. Every later lookup relies on those counts matching the cursor, so reload
 * requeries and recounts together. A visible group is mapped to a bucket by skipping empty
 * buckets, and a child is found by moving the cursor to the sum of the earlier buckets' counts
 * plus the child index. Group and child views are built fresh on every call.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.BitmapItem;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.Locale;

public class HistoryExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Row count per DateSorter bucket, indexed 0 to 4; empty buckets stay at 0.
	 */
	private int[] sectionCounts;
	private Context context;
	private Cursor cursor;
	/**
	 * Looked up once; getColumnIndexOrThrow makes construction fail if the cursor has no _id
	 * column.
	 */
	private int idColumn;
	private LayoutInflater inflater = null;
	private DateSorter dateSorter;
	/**
	 * Number of non-empty buckets, which is the number of groups shown.
	 */
	private int groupCount;
	private int defaultFavicon;
	
	public HistoryExpandableAdapter(Context context, Cursor cursor) {
		this.context = context;
		this.cursor = cursor;
		this.dateSorter = new DateSorter(this.context);
		this.idColumn = this.cursor.getColumnIndexOrThrow("_id");
		this.inflater = LayoutInflater.from(context);
		this.defaultFavicon = DrawableHelper.getThemeResourceId(this.context, R.attr.defaultFavicon);
		// Counts must exist before the list first asks for groups or children.
		loadSections();
	}

	// Counts the rows of each DateSorter bucket; every row from the oldest bucket on is counted there.
	private void loadSections(){
		// One slot per DateSorter bucket, with 0 for the newest bucket and 4 for the oldest.
		int[] buckets = new int[5];
		for (int i = 0; i < buckets.length; i++) {
			buckets[i] = 0;
		}
		groupCount = 0;
		// Starts below every bucket, so the first row always opens a group.
		int lastBucket = -1;
		int columnIndex;
		long currentDate;
		int currentBucket;
		if((cursor != null) && cursor.moveToFirst()){
			columnIndex = cursor.getColumnIndex("date");
			do {
				currentDate = cursor.getLong(columnIndex);
				currentBucket = dateSorter.getIndex(currentDate);
				// The bucket index only rises on newest-first rows. Any row whose bucket is not
				// above lastBucket is counted into lastBucket.
				if (currentBucket > lastBucket) {
					groupCount++;
					if (currentBucket == 4) {
						// All remaining rows belong to the oldest bucket, so they are counted in
						// one step. For example, 120 rows with the first oldest row at position
						// 100 gives 20.
						buckets[currentBucket] = cursor.getCount()
								- cursor.getPosition();
						break;
					}
					lastBucket = currentBucket;
				}
				buckets[lastBucket]++;
			} while (cursor.moveToNext());
		}
		sectionCounts = buckets;
	}
	
	public void reload() {
		// The cursor is re-read so that the counts and groups follow the current history data.
		this.cursor.requery();
		loadSections();
		// Sent after the recount so the list reads the new counts.
		notifyDataSetChanged();
	}

	/**
	 * Turns a group and child into an absolute cursor position and moves there. Returns false when
	 * the cursor is closed or the move fails. With counts {3,0,5,0,0}, visible group 1 resolves to
	 * bucket 2, and child 1 lands on 3+0+1 = 4.
	 */
	private boolean moveToChild(int groupPosition, int childPosition) {
		boolean moveSuccess = false;
		if (!cursor.isClosed()) {
			try {
				groupPosition = resolveGroup(groupPosition);
			} catch (Exception e) {
				e.printStackTrace();
				return moveSuccess;
			}
			// Adds the counts of all buckets before the resolved one; empty buckets add 0.
			for (int i = 0; i < groupPosition; i++) {
				childPosition += sectionCounts[i];
			}
			moveSuccess = cursor.moveToPosition(childPosition);
		}
		return moveSuccess;
	}

	// Maps a visible group position to its date bucket, skipping empty buckets.
	private int resolveGroup(int group) {
		// Only five buckets exist, so any other position throws an AssertionError.
		if ((group < 0) || (group >= 5))
			throw new AssertionError("group position out of range");

		// When every bucket has rows, or there are no groups, positions map straight to buckets.
		if ((DateSorter.DAY_COUNT != groupCount)  && (groupCount != 0)) {
			int size = group;
			group = -1;
			// Walks the buckets, counting down only the non-empty ones. With counts {2,0,0,4,1}
			// and group 1, bucket 0 takes size to 0, buckets 1 and 2 are skipped, and bucket 3
			// takes it to -1, so 3 is returned.
			while (size > -1) {
				group++;
				if (sectionCounts[group] != 0)
					size--;
			}
		}
		return group;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions the cursor; the fields below are read from the row it is then on.
		moveToChild(groupPosition, childPosition);
		return new BitmapItem(
				cursor.getLong(cursor.getColumnIndex("_id")), 
				cursor.getString(cursor.getColumnIndex("title")), 
				cursor.getString(cursor.getColumnIndex("url")),
				cursor.getBlob(cursor.getColumnIndex("favicon")));
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Falls back to 0 when the cursor cannot be positioned.
		return moveToChild(groupPosition, childPosition) ? cursor.getLong(idColumn) : 0;
	}
	
	private View createChildView(){
		// Inflated without a parent, so the layout root's own layout params are not applied.
		return inflater.inflate(R.layout.list_item_history, null, false);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A new row is inflated on each call; convertView is not reused.
		View view = createChildView();
		try {
			View tv=view.findViewById(R.id.tv_title);
			BitmapItem item=(BitmapItem) getChild(groupPosition, childPosition);
			((TextView)tv).setText(item.getTitle());
			tv =view.findViewById(R.id.tv_url);
			((TextView)tv).setText(item.getUrl());
			// Text colours follow isSettingFourEnabled: a white title and light grey url when it
			// is on, otherwise a dark grey title and mid grey url.
			boolean isNightMode = MercuryUtils.isSettingFourEnabled();
			if(isNightMode){
				((TextView)tv).setTextColor(0xFF858585);
				((TextView)view.findViewById(R.id.tv_title)).setTextColor(0xFFFFFFFF);
			}else{
				((TextView)tv).setTextColor(0xFF999999);
				((TextView)view.findViewById(R.id.tv_title)).setTextColor(0xFF4D4D4D);
			}
			tv =view.findViewById(R.id.iv_thumbnail);
			// Only a default locale equal to Locale.CHINA uses the favicon bytes stored in the
			// row. Other locales load "favicon:" plus the url through the app's Picasso, tagged
			// "tag:favicon", with the default icon as placeholder.
			if(Locale.CHINA.equals(Locale.getDefault())){
				Bitmap bitmap = item.getBitmap();
				if(bitmap != null){
					((ImageView)tv).setImageBitmap(bitmap);
				} else {
					((ImageView)tv).setImageResource(defaultFavicon);
				}
				
			} else {
				MercuryApplication.getInstance().getPicasso()
					.load("favicon:" + item.getUrl())
					.placeholder(defaultFavicon)
					.tag("tag:favicon")
					.into((ImageView)tv);
			}
		} catch (Exception e) {
			// Any exception while binding still returns the view, filled only as far as binding
			// got.
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		try {
			// The count comes from the bucket that the visible group maps to.
			count = sectionCounts[resolveGroup(groupPosition)];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		int currentGroup = 0;
		try {
			currentGroup = resolveGroup(groupPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String str=null;
		// Bucket 0 is today, 1 yesterday, 2 the last seven days and 3 the last month; anything
		// else is labelled older.
		switch (currentGroup) {
		case 0: {
			str = context.getResources()
			.getString(R.string.history_expandable_list_adapter_today);
		break;
		}
		case 1: {
			str = context.getResources()
			.getString(R.string.history_expandable_list_adapter_yesterday);
		break;
		}
		case 2: {
			str = context.getResources()
			.getString(R.string.history_expandable_list_adapter_last_seven_days);
		break;
		}
		case 3: {
			str = context.getResources()
			.getString(R.string.history_expandable_list_adapter_last_month);
		break;
		}
		default: {
			str = context.getResources()
			.getString(R.string.history_expandable_list_adapter_older);
		}
		}
		return str;
	}

	@Override
	public int getGroupCount() {
		return groupCount;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	private TextView createGroupView()
	{
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, 
				(int)(context.getResources().getDisplayMetrics().density * 45));
		TextView result=new TextView(context);
		result.setLayoutParams(layoutParams);
		result.setGravity(19);
		// Indents the label by 35dp, scaled the same way.
		result.setPadding((int)(35.0F * context.getResources().getDisplayMetrics().density), 0, 0, 0);
		return result;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		TextView textView = createGroupView();
		textView.setText(getGroup(groupPosition).toString());
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		// Child ids come from the _id column and group ids are their positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
