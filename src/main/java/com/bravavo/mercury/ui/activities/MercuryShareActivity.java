/*
 * Lets the user edit a text and share it, together with a URL from the launching intent, to any of
 * five social accounts picked from a grid. Five boolean flags hold each account's on/off state.
 * onCreate loads the flags from ShareAccountManager, onResume clears any whose client is not
 * authorized and copies them into selectedTargets for the adapter, and grid clicks toggle them,
 * starting authorization when needed. A character counter is redrawn on every text change and
 * whenever the flags change, with a limit of 140 while the Twitter or Weibo flag is on. The send
 * menu action stores the selection back in ShareAccountManager and hands a ShareRequest to each
 * selected client.
 */
package com.bravavo.mercury.ui.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapters.ShareTargetAdapter;
import com.bravavo.mercury.ui.activities.base.BaseActivity;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.share.ShareAccountManager;
import com.bravavo.social.common.model.ShareRequest;
import com.bravavo.social.facebook.FacebookShareClient;
import com.bravavo.social.pocket.PocketShareClient;
import com.bravavo.social.qq.QqShareClient;
import com.bravavo.social.twitter.TwitterShareClient;
import com.bravavo.social.weibo.WeiboShareClient;

public class MercuryShareActivity extends BaseActivity implements 
																			AdapterView.OnItemClickListener, 
																			TextWatcher{

	//账号是否已开启分享
	private boolean twitterEnabled = false;
	private boolean facebookEnabled = false;
	private boolean pocketEnabled = false;
	private boolean qqEnabled = false;
	private boolean weiboEnabled = false;
	
	private RequestQueue requestQueue;
	private ShareTargetAdapter shareAdapter;
	
	private String url;
	private String title;
	private TextView urlText;
	private EditText contentEdit;
	
	//字数统计
	private TextView countText;
	//字数上限
	private int charLimit = Integer.MAX_VALUE;
	/**
	 * Counted length divided by charLimit; it is set only while the limit is 140, and sendShare
	 * reads it to block oversized text.
	 */
	private float lengthRatio;
	
	/**
	 * Selection per grid position, with indices 0 to 4 for Twitter, Facebook, Pocket, QQ and
	 * Weibo; it stays null until getTargetStates runs in onResume.
	 */
	private boolean[] selectedTargets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mercury_share);
		
		title = getIntent().getStringExtra("title");
		// url is forced to non-null because onTextChanged adds url.length() to every count.
		url = getIntent().getStringExtra("url") == null ? "" : getIntent().getStringExtra("url") ;
		
		// Must run after title and url are read, because initViews puts title in the editor, and
		// that already fires onTextChanged.
		initViews();
		
		//加载账号开启状态
		loadAccountStates();
		
	}
	
	/**
	 * 切换分享账号状态，返回该账号是否可用于分享（需要授权时返回 false）
	 * @param accountIndex 账号索引（0~4）
	 * @return 该账号是否可用于分享
	 */
	private boolean toggleTarget(int accountIndex){
		
		boolean accountEnabled = false;
		
		switch (accountIndex) {
		case 0:
			twitterEnabled = !twitterEnabled;
			if(twitterEnabled){
				
				TwitterShareClient twitterClient = ShareAccountManager.getTwitterClient(this);
				if(!twitterClient.isAuthorized()){
					//开启账号，同时转入账号授权页
					twitterClient.authorize();
					// Leaves twitterEnabled true while returning false; if authorization has not
					// succeeded by the next onResume, getTargetStates sets the flag back to false.
					// The other four cases follow the same pattern.
					break;
				}
			}
			accountEnabled = twitterEnabled;
			break;
		case 1:
			facebookEnabled = !facebookEnabled;
			if(facebookEnabled){
				
				FacebookShareClient facebookClient = ShareAccountManager.getFacebookClient(this);
				if(!facebookClient.isAuthorized()){
					//开启账号，同时转入账号授权页
					facebookClient.authorize();
					break;
				}
			}
			accountEnabled = facebookEnabled;
			break;
		case 2:
			pocketEnabled = !pocketEnabled;
			if(pocketEnabled){
				
				PocketShareClient pocketClient = ShareAccountManager.getPocketClient(this);
				if(!pocketClient.isAuthorized()){
					//开启账号，同时转入账号授权页
					pocketClient.authorize();
					break;
				}
			}
			accountEnabled = pocketEnabled;
			break;
		case 3:
			qqEnabled = !qqEnabled;
			if(qqEnabled){
				
				QqShareClient qqClient = ShareAccountManager.getQqClient(this);
				if(!qqClient.isAuthorized()){
					//开启账号，同时转入账号授权页
					qqClient.authorize();
					break;
				}
			}
			accountEnabled = qqEnabled;
			break;
		case 4:
			weiboEnabled = !weiboEnabled;
			if(weiboEnabled){
				
				WeiboShareClient weiboClient = ShareAccountManager.getWeiboClient(this);
				if(!weiboClient.isAuthorized()){
					//开启账号，同时转入账号授权页
					weiboClient.authorize();
					break;
				}
			}
			accountEnabled = weiboEnabled;
			break;
		}
		
		
		return accountEnabled;
	}
	
	@Override
	public void onItemClick(AdapterView<?> view, View v, int position, long id) {
		
		// The grid position is used directly as the account index for toggleTarget and
		// selectedTargets.
		selectedTargets[position] = toggleTarget(position);
		
		shareAdapter.notifyDataSetChanged();
		
		// Toggling Twitter or Weibo can switch the limit between 140 and unlimited, so the counter
		// is redrawn.
		updateCharLimit();
		
	}
	
	private void initViews() {
		
		urlText = (TextView) findViewById(R.id.tv_url);
		urlText.setText(url == null ? "" : url);
		
		// countText has to be found before the listener is added and setText is called, since
		// setText triggers onTextChanged, which writes to countText.
		countText = (TextView) findViewById(R.id.tv_count);
		
		contentEdit = (EditText) findViewById(R.id.et_summary);
		contentEdit.addTextChangedListener(this);
		contentEdit.setText(title == null ? "" : title);
		
		GridView lv = (GridView) findViewById(R.id.gv_share);
		shareAdapter = new ShareTargetAdapter(this);
		lv.setAdapter(shareAdapter);
		lv.setOnItemClickListener(this);
	}
	
	private void disableAllAccounts() {

		ShareAccountManager.setTwitterEnabled(false);
		ShareAccountManager.setFacebookEnabled(false);
		ShareAccountManager.setPocketEnabled(false);
		ShareAccountManager.setQqEnabled(false);
		ShareAccountManager.setWeiboEnabled(false);
	}
	
	private void loadAccountStates() {
        
        twitterEnabled = ShareAccountManager.isTwitterEnabled();
        facebookEnabled  = ShareAccountManager.isFacebookEnabled();
        pocketEnabled  = ShareAccountManager.isPocketEnabled();
        qqEnabled  = ShareAccountManager.isQqEnabled();
        weiboEnabled  = ShareAccountManager.isWeiboEnabled();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilds selectedTargets on each resume, including the return from an authorization
		// screen opened by toggleTarget.
		shareAdapter.setTargetStates(getTargetStates());
		shareAdapter.notifyDataSetChanged();
		
		updateCharLimit();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// The count covers the text, the URL and a fixed 11 more. Example: 100 characters of text
		// and a 20-character URL give 131.
		int currentLength = s.length() + url.length() + 11;
		
		switch (charLimit) {
		case Integer.MAX_VALUE:
			countText.setText(String.format("%d / %s", currentLength, "∞"));
			if(MercuryUtils.isSettingFourEnabled()) {
				countText.setTextColor(0xff808080);
			} else {
				countText.setTextColor(0xff404040);
			}
			break;
		case 140:
			countText.setText(String.format("%d / %d", currentLength, charLimit));
			
			//设置字数统计数字颜色
			lengthRatio = (float)currentLength / charLimit;
			// With 131 of 140 the ratio is about 0.936, so the last color applies; below 0.7 (a
			// count under 98) the color depends on MercuryUtils.isSettingFourEnabled().
			if(lengthRatio < 0.7){
				if(MercuryUtils.isSettingFourEnabled()){
					countText.setTextColor(0xff808080);
				} else {
					countText.setTextColor(0xff404040);
				}
				
			} else if(lengthRatio < 0.9) {
				countText.setTextColor(0xffffcc00);
			} else {
				countText.setTextColor(0xffcc0000);
			}
			break;

		}

		
	}

	@Override 
	public void afterTextChanged(Editable s) {
		
	}
	
	private void updateCharLimit(){
		
		// Reads the flags rather than selectedTargets, so a flag turned on while authorization is
		// pending already applies the 140 limit.
		if(twitterEnabled || weiboEnabled){
			charLimit = 140;
			
		} else {
			charLimit = Integer.MAX_VALUE;
			
		}
		//更新字数统计视图
		onTextChanged(contentEdit.getText(), 0, 0, 0);
		
	}
	
	private boolean[] getTargetStates(){
		
		selectedTargets = new boolean[5];
		
		//check authorized, if not clear local share status
		
		if(!ShareAccountManager.getTwitterClient(this).isAuthorized()){
			twitterEnabled = false; 
		}
		selectedTargets[0] = twitterEnabled;
		
		if(!ShareAccountManager.getFacebookClient(this).isAuthorized()){
			facebookEnabled = false;
		}
		selectedTargets[1] = facebookEnabled;
		
		if(!ShareAccountManager.getPocketClient(this).isAuthorized()){
			pocketEnabled = false;
		}
		selectedTargets[2] = pocketEnabled;
		
		if(!ShareAccountManager.getQqClient(this).isAuthorized()){
			qqEnabled = false;
		}
		selectedTargets[3] = qqEnabled;
		
		if(!ShareAccountManager.getWeiboClient(this).isAuthorized()){
			weiboEnabled = false;
		}
		selectedTargets[4] = weiboEnabled;
		
		return selectedTargets;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.send_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean optionHandled;
		
		switch (item.getItemId()) {
		case R.id.action_send:
			//点击了发送按钮					
			sendShare();
			
			optionHandled = true;
			break;

		default:
			optionHandled = super.onOptionsItemSelected(item);
			break;
		}
		return optionHandled;
	}
	
	private void sendShare() {
		
		//字数超出上限时，提示超出字数限制
		if(lengthRatio > 1 && charLimit != Integer.MAX_VALUE) {
			MercuryUtils.showToastId(R.string.activity_mercury_share_toast_content_too_long);
			return;
		}
		
		//先关闭所有账号，发送时再开启选中的账号
		disableAllAccounts();

		boolean accountExisted = false;
		
		String content = contentEdit.getText().toString();
		
		for(int i=0; i<selectedTargets.length; i++){

			
			if(selectedTargets[i]){
				
				accountExisted = accountExisted || selectedTargets[i];
				
				switch (i) {
				case 0:
					
					ShareAccountManager.setTwitterEnabled(true);
					TwitterShareClient twitterClient = ShareAccountManager.getTwitterClient(this);
					twitterClient.send(new ShareRequest(null, url, content, "MercuryBrowser"));
					break;
				case 1:
					
					ShareAccountManager.setFacebookEnabled(true);
					FacebookShareClient facebookClient = ShareAccountManager.getFacebookClient(this);
					facebookClient.send(new ShareRequest(null, url, content, "MercuryBrowser"));
					break;
				case 2:
					
					ShareAccountManager.setPocketEnabled(true);
					PocketShareClient pocketClient = ShareAccountManager.getPocketClient(this);
					// Pocket gets only the URL, without the edited text; Pocket, QQ and Weibo send
					// through the shared Volley queue, while Twitter and Facebook take no queue.
					pocketClient.send(getRequestQueue(), new ShareRequest(null, url, null, "MercuryBrowser"));
					break;
				case 3:
					
					ShareAccountManager.setQqEnabled(true);
					QqShareClient qqClient = ShareAccountManager.getQqClient(this);
					// Unlike the other targets, QQ receives the intent's title, and null in the
					// last field where the others pass "MercuryBrowser".
					qqClient.send(getRequestQueue(), new ShareRequest(title, url, content, null));
					
					break;
				case 4:
					
					ShareAccountManager.setWeiboEnabled(true);
					WeiboShareClient weiboClient = ShareAccountManager.getWeiboClient(this);
					weiboClient.send(getRequestQueue(), new ShareRequest(null, url, content, "MercuryBrowser"));
					break;

				}
			}
		}
		
		// The activity closes only when at least one target was selected; otherwise it stays open
		// and shows a toast.
		if(accountExisted){
			finish();
		} else {
			//显示Toast
			MercuryUtils.showToastId(R.string.activity_mercury_share_toast_no_account_enabled);
		}
	}
	
	private RequestQueue getRequestQueue() {
        // Created on first use and reused for every later send from this activity.
        if (requestQueue == null) {
        	requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
	
}
