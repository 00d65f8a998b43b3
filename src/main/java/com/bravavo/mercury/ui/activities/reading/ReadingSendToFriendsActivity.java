/*
 * Collects friends' e-mail addresses and a comment for a shared page, and hands them to
 * FriendShareClient when the send action is picked. onCreate reads the url and title from the
 * share intent and loads address suggestions from accounts stored under the signed-in user.
 * sendToFriends refuses an empty address list, packs the share into a ReadingItemInfo, then stores
 * each address under the sender for later suggestions. The screen closes only after a send.
 */
package com.bravavo.mercury.ui.activities.reading;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.SendToFriendAutoTextAdapter;
import com.bravavo.mercury.model.items.AccountItem;
import com.bravavo.mercury.model.items.ReadingItemInfo;
import com.bravavo.mercury.ui.activities.base.BaseActivity;
import com.bravavo.mercury.ui.widget.ChipMultiAutoCompleteTextView;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.cloud.CloudApi;
import com.bravavo.mercury.utils.cloud.FriendShareClient;
import com.bravavo.mercury.utils.db.AccountDao;

import java.util.ArrayList;

/**
 * Share target "Send to friends": sends the shared page (EXTRA_TEXT its url, EXTRA_SUBJECT its
 * title) with a comment to the reading lists of the friends whose e-mail addresses are typed in.
 * Addresses sent to before are suggested, most used first, and counted again on each send.
 */
public class ReadingSendToFriendsActivity extends BaseActivity {

	private ChipMultiAutoCompleteTextView mailsView;
	private EditText commentView;
	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reading_sendtofriends);
		setActionBarTitle(R.string.activity_reading_sendtofriends);

		url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		title = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
		// A share without a subject shows the url and sends it as the name.
		if (TextUtils.isEmpty(title)) {
			title = url;
		}
		((TextView) findViewById(R.id.tv_sendtofriends_title)).setText(title);
		((TextView) findViewById(R.id.tv_sendtofriends_url)).setText(url);

		mailsView = (ChipMultiAutoCompleteTextView) findViewById(R.id.et_sendtofriends_mails);
		commentView = (EditText) findViewById(R.id.et_sendtofriends_comment);
		// Suggestions are the addresses saved under the current user's e-mail by earlier sends.
		mailsView.setAdapter(new SendToFriendAutoTextAdapter(this,
				AccountDao.listAccounts(this, CloudApi.getUserEmail())));
	}

	private boolean sendToFriends() {
		// Only addresses the field accepts as valid count; with none, the screen stays open with a
		// toast.
		String[] mails = mailsView.getValidMails();
		if (mails == null || mails.length == 0) {
			MercuryUtils.showToastId(R.string.reading_sendtofriends_toast_no_mail);
			return false;
		}
		String sender = CloudApi.getUserEmail();
		// ReadingItemInfo carries the share: uuid holds the sender, name the title, parent uuid
		// the url, tags the addresses and local path the comment.
		ReadingItemInfo info = new ReadingItemInfo();
		info.setUuid(sender);
		info.setName(title);
		info.setParentUuid(url);
		info.setTags(mails);
		info.setLocalPath(commentView.getText().toString());
		FriendShareClient.getInstance().share(info);

		ArrayList<AccountItem> friends = new ArrayList<AccountItem>();
		// One account row per address, owned by the sender, so the next send suggests it.
		for (String mail : mails) {
			AccountItem friend = new AccountItem();
			friend.setAccount(sender);
			friend.setEmail(mail);
			friends.add(friend);
		}
		AccountDao.saveAccounts(this, friends);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.send_actions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_send) {
			// The screen stays open when nothing was sent, so the user can add an address.
			if (sendToFriends()) {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
