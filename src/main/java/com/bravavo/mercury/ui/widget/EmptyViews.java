/*
 * Factory methods that build a configured EmptyView and return its root view. Each one attaches
 * the placeholder to the parent of the given content view, found by findContainer. The
 * reading-list version picks title, description and image by list type.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.reading.ReadingListType;

public class EmptyViews {

	/**
	 * Uses the reading-list layout but sets only a title and image, with no description.
	 */
	public static View createEmptyView(Context context, View view) {
		EmptyView emptyView = new EmptyView(context, findContainer(view),
				EmptyView.READINGLIST_MODE);
		emptyView
				.setTitle(R.string.text_empty_content_show_filemanager)
				.setImage(
						DrawableHelper.getThemeResourceId(context,
								R.attr.ic_empty_view_image_file));
		return emptyView.getView();
	}

	public static View createEmptyViewWithAddButton(Context context,
			View contentView, View.OnClickListener listener) {
		EmptyView emptyView = new EmptyView(context,
				findContainer(contentView), EmptyView.ADDBUTTON_MODE);
		emptyView.setTitle(R.string.activity_music_playlist_empty_add)
				.setImage(
						DrawableHelper.getThemeResourceId(context,
								R.attr.ic_empty_view_image))
				.setAddButton(R.drawable.bg_btn_add_music_to_playlist,
						R.drawable.ic_action_add, listener)
				.setTextColorActive(true);
		return emptyView.getView();
	}

	public static View createReadingListEmptyView(Context context,
			View contentView, ReadingListType readingListType) {
		EmptyView emptyView = new EmptyView(context,
				findContainer(contentView), EmptyView.READINGLIST_MODE);
		// A null type throws NullPointerException here. The default branch leaves only the
		// inflated layout's own content.
		switch (readingListType) {
		case INBOX:
			emptyView
					.setTitle(R.string.text_empty_content_show_reading_list_inbox)
					.setDescription(
							R.string.text_empty_description_show_reading_list_inbox)
					.setImage(
							DrawableHelper.getThemeResourceId(context,
									R.attr.ic_empty_view_image_inbox));
			break;

		case LATER:
			emptyView
					.setTitle(R.string.text_empty_content_show_reading_list_later)
					.setDescription(
							R.string.text_empty_description_show_reading_list_later)
					.setImage(
							DrawableHelper.getThemeResourceId(context,
									R.attr.ic_empty_view_image_later));
			break;

		case FAVORIATE:
			emptyView
					.setTitle(R.string.text_empty_content_show_reading_list_favor)
					.setDescription(
							R.string.text_empty_description_show_reading_list_favor)
					.setImage(
							DrawableHelper.getThemeResourceId(context,
									R.attr.ic_empty_view_image_favor));
			break;

		case ARCHIVE:
			emptyView
					.setTitle(R.string.text_empty_content_show_reading_list_archive)
					.setDescription(
							R.string.text_empty_description_show_reading_list_archive)
					.setImage(
							DrawableHelper.getThemeResourceId(context,
									R.attr.ic_empty_view_image_archive));
			break;

		case POCKET:
			emptyView
					.setTitle(R.string.text_empty_content_show_reading_list_pocket)
					.setDescription(
							R.string.text_empty_description_show_reading_list_pocket)
					.setImage(
							DrawableHelper.getThemeResourceId(context,
									R.attr.ic_empty_view_image_pocket));
			break;

		default:
			break;
		}
		return emptyView.getView();
	}

	/**
	 * Returns the view's parent when it is a ViewGroup. A SwipeRefreshLayout parent is skipped,
	 * going up one more level each time, so the placeholder becomes its sibling. A null view or a
	 * parent that is not a ViewGroup gives null, and the placeholder is then not attached.
	 */
	private static ViewGroup findContainer(View view) {
		ViewGroup container = null;
		if (view != null) {
			ViewParent parent = view.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				container = (ViewGroup) parent;
				if (container instanceof SwipeRefreshLayout) {
					container = findContainer(container);
				}
			}

		}
		return container;
	}
}
