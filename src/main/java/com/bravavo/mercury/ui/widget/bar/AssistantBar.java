/*
 * Shows a horizontally scrolling row of tappable text fragments that help type addresses: ":",
 * ".", "-", "/", common domain endings and one or two endings chosen by locale. initViews inflates
 * the assistantbar layout without attaching it, fills its content LinearLayout with one TextView
 * per fragment, and adds that layout as this view's child. A tap posts the fragment's text on the
 * default EventBus as an EventName. onLayout keeps the row centered when it fits and aligned left
 * when it must scroll.
 */
package com.bravavo.mercury.ui.widget.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.events.EventName;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 搜索框输入辅助
 */
public class AssistantBar extends HorizontalScrollView implements
		View.OnClickListener {

    /** 内容布局 */
    private LinearLayout contentLayout;
    
    /** 为了实现居中显示与靠左之间的切换，动态更改内容区域布局的gravity属性 */
    private FrameLayout.LayoutParams contentParams;
    
    public AssistantBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The fragment row is built during construction, so the bar is complete before it is
        // attached.
        initViews();
    }
    
    /**
     * 得到默认的根据特定地区返回的input辅助域名列表
     * 
     * @return list
     */
    private List<String> getDefaultDomainInputHelperList() {
    	List<String> list = new ArrayList<String>(Arrays.asList(
    			":",
    			".",
    			"-", 
    			"/", 
    			".com",
    			".net",
    			".edu",
    			".org"));
    	Locale locale = Locale.getDefault();
    	// The key is language_country, for example "en_GB"; an empty country gives "en_", which
    	// matches only the prefix checks.
    	String name = String.format("%s_%s", locale.getLanguage(), locale.getCountry());
    	// The branches are tried in order, so "zh_TW" and "zh_HK" get their own endings before the
    	// "zh_" catch-all. Any locale not listed, such as "en_AU", gets ".gov".
    	if ("en_US".equals(name)) {
    		list.add(".us");
		} else if ("en_GB".equals(name)) {
			list.addAll(Arrays.asList(".uk", ".co.uk"));
		} else if ("zh_TW".equals(name)) {
			list.add(".com.tw");
		} else if ("zh_HK".equals(name)) {
			list.add(".hk");
		} else if ("zh_CN".equals(name) || name.startsWith("zh_")) {
			list.addAll(Arrays.asList(".cn", ".com.cn")); 
		} else if ("ja_JP".equals(name)) {
			list.add(".co.jp");
		} else if ("pl_PL".equals(name)) {
			list.add(".pl");
		} else if (name.startsWith("ko_")) {
			list.add(".kr");
		} else if (name.startsWith("fr_")) {
			list.add(".fr");
		} else if (name.startsWith("de_")) {
			list.add(".de");
		} else if (name.startsWith("ru_")) {
			list.add(".ru");
		} else {
			list.add(".gov");
		}
    	
    	// Each call builds a new list, returned read-only.
    	return Collections.unmodifiableList(list);
    }
    
	/**
	 * 获取一个显示在布局上的子View
	 */
	private TextView getSubView() {
		return (TextView) LayoutInflater.from(getContext()).inflate(
				R.layout.assistantbar_subview, contentLayout, false);
	}

	protected void initViews() {

		// A zero fading edge length means no faded edges while scrolling.
		setFadingEdgeLength(0);
		View root = LayoutInflater.from(getContext())
				.inflate(R.layout.assistantbar, this, false);
		contentLayout = (LinearLayout) root.findViewById(R.id.content);
		// Any children from the layout are removed, so the row holds only the fragments built
		// here.
		contentLayout.removeAllViews();
        List<String> defausltList = getDefaultDomainInputHelperList();
        for (int i = 0, size = defausltList.size(); i < size; i++) {
            TextView v = getSubView();
            /* 为每个子View分配连续的id */
            v.setId(39321 + i);
            v.setText(defausltList.get(i));
            // onClick reads back the tapped view's text, not its id.
            v.setOnClickListener(this);
            contentLayout.addView(v);
        }

		// The params are kept in a field so onLayout can change the gravity of the same object.
		contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(contentLayout, contentParams);
	}

	/**
	 * 点击辅助项时发送其文字
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		String key = ((TextView) v).getText().toString();
		// The exact text is posted, for example ".co.uk".
		EventBus.getDefault().post(new EventName(key));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 内容超出宽度时靠左，否则居中
		if (contentLayout.getMeasuredWidth() > getMeasuredWidth()) {
            // The params are reset only when the gravity actually changes, because setLayoutParams
            // requests a new layout and would otherwise repeat on every pass.
            if (contentParams.gravity != Gravity.LEFT) {
                contentParams.gravity = Gravity.LEFT;
                contentLayout.setLayoutParams(contentParams);
            }
		} else {
            if (contentParams.gravity != Gravity.CENTER_HORIZONTAL) {
                contentParams.gravity = Gravity.CENTER_HORIZONTAL;
                contentLayout.setLayoutParams(contentParams);
            }
		}
	}
}
