/*
 * Builds the browser's address bar from the addressbar layout and keeps its search text, buttons,
 * progress bar and colors in step with the current page and theme. setUrl reduces a URL to its
 * host and shows a security mark only for https, while empty-page URLs leave only the hint. A
 * click on the search text or any button is posted on the default EventBus as a Count carrying the
 * view id, and refresh is reported as stop while the page is marked not refreshable. applyTheme
 * redraws every part from the current Theme, with built-in resources used when no theme is set.
 * slideIn and slideOut move the whole bar along translationY.
 */
package com.bravavo.mercury.ui.widget.bar;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.events.Count;
import com.bravavo.mercury.preferences.BrowserPreferences;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.theme.ThemeNames;
import com.bravavo.mercury.ui.widget.TabMode;
import com.bravavo.mercury.ui.widget.webview.CustomWebView;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.ScreenUtils;
import com.bravavo.mercury.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

/**
 * 地址栏，包含：
 * <li>搜索框</li>
 * <li>溢出菜单、刷新、二维码、语音搜索等按钮</li>
 * <li>加载进度条</li>
 * @see android.widget.FrameLayout
 */
public class AddressBar extends FrameLayout implements View.OnClickListener {
	
	/** 地址栏背景 */
	private View background;
	
	/** 搜索栏，显示当前URL或者提示文字 */
	private TextView searchText;
	
	/** 快捷菜单列表按钮 */
	private ImageView overflowButton;
	
	/** 刷新当前页面按钮 */
	private ImageView refreshButton;
	
	/** 二维码扫描按钮 */
	private ImageView qrCodeButton;
	
	/** 语音搜索按钮 */
	private ImageView voiceButton;
	
	/** 加载进度条 */
	private ProgressBar progressBar;
	
	/** 当前页面可刷新状态（否则显示“停止”图标） */
	private boolean pageRefreshable = true;
	
	/** 当前显示的URL */
	private String url = "";
	
	/** 为true时显示二维码/语音按钮，隐藏溢出/刷新按钮 */
	private boolean controlsVisible = true;
	
	/** 二维码扫描功能允许状态，默认启用 */
	private boolean qrCodeAllowed = true;
	
	/** 语音搜索功能允许状态，默认启用 */
	private boolean voiceAllowed = true;
	
	/** 当前显示的URL的安全状态：0 无，1 安全 */
	private int securityState = 0;
	
	/** 标签页容器 */
	private FrameLayout tabHolder;

	/** 工具栏区域holder */
	private View barHolder;
	
	/** 地址栏滑入/滑出的动画 */
	private ObjectAnimator translationAnimator;
	
	/** 地址栏当前是否显示 */
	private boolean barVisible = true;
	
	/**
	 * Each constructor calls initViews, so every view field is bound before any other method can
	 * run.
	 */
	public AddressBar(Context context) {
        super(context);
        initViews();
    }

    public AddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AddressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
    
    /**
     * 创建一个带边框的圆角矩形背景
     * @param startColor 填充颜色
     * @param endColor 边框颜色
     */
    private GradientDrawable createRoundedBackground(final int startColor, final int endColor) {
    	
  		// Both gradient colors are startColor, so the fill is solid; endColor is used only for the
  		// 1 px stroke.
  		final GradientDrawable d = new GradientDrawable(
  				GradientDrawable.Orientation.LEFT_RIGHT, new int[] { startColor, 
  						startColor });
  		d.setStroke(1, endColor);
  		// A 2 dp corner radius, converted to pixels for the screen density.
  		d.setCornerRadius(ScreenUtils.dpToPx(getContext(), 2.0F));
  		return d;

    }

    /**
     * 从给定的URL分离Scheme和Host，没有Host时返回原URL
     * @param url 给定的URL
     * @return &ltscheme, host&gt
     */
    private Pair<String, String> splitSchemeAndHost(final String url){
    	
    	String scheme = null;
    	// host starts as the whole input, so a URL with no host, or one that fails to parse, comes
    	// back unchanged as the second value.
    	String host = url;
    	try {
			
    		URI uri = new URI(url);
			scheme = uri.getScheme();
			final String uriHost = uri.getHost();
			if (!TextUtils.isEmpty(uriHost)) {
				if (uriHost.startsWith("www.")) {
					host = uriHost.substring(4);
				} else {
					host = uriHost;
				}
			}
		} catch (URISyntaxException e) {
			// A string that java.net.URI rejects, such as one containing a space, leaves scheme
			// null and host equal to the input.
			e.printStackTrace();
		}
    	
    	return Pair.create(scheme, host);
    	
    }
    
    /**
     * 更新url显示
     * @param isSecure 当前url是否安全
     * @param hideText 是否隐藏文字（只显示提示文字）
     * @param text 要显示的文字
     */
    private void updateDisplayText(final boolean isSecure, final boolean hideText, final String text) {
    	// The first argument comes from MercuryUtils.isSettingFourEnabled(), not from a theme
    	// flag. State 1 shows the security mark and 0 clears it.
    	setSecurityIconState(MercuryUtils.isSettingFourEnabled(), isSecure ? 1 : 0);
    	// When hideText is true the text is emptied so the TextView hint shows; text may then be
    	// null.
    	searchText.setText(hideText ? "" : text);
    }
    
	
	/**
	 * 检测系统是否为语音搜索提供支持
	 * @param context
	 */
	public static boolean isVoiceSearchAvailable(final Context context) {
		final PackageManager pm = context.getPackageManager();
        // Voice search counts as available only if at least one activity can handle
        // ACTION_RECOGNIZE_SPEECH with the default category.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), PackageManager.MATCH_DEFAULT_ONLY);
        return activities != null && activities.size() > 0;
	}
	
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void cancelAnimation() {
		if (translationAnimator != null) {
			// Cancelling leaves translationY wherever the animation stopped. Clearing the field
			// makes the next slide build a new animator from that position.
			translationAnimator.cancel();			
			translationAnimator = null;
		}
	}
	
	/**
	 * Built-in hint and text colors are set first, dark or normal by controlsInverted. If a theme
	 * is active, its colors then replace both, so controlsInverted only matters without a theme.
	 */
	private void applyOmniboxTextColors(final boolean controlsInverted){
    	
        if (controlsInverted) {
        	searchText.setHintTextColor(getResources().getColor(R.color.text_color_hint_inverse));
        	searchText.setTextColor(getResources().getColor(R.color.omnibox_text_color_dark));
		} else {
			searchText.setHintTextColor(getResources().getColor(R.color.text_color_hint));
			searchText.setTextColor(getResources().getColor(R.color.omnibox_text_color));
		}
        
        final Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (ThemeManager.getInstance().hasNoTheme() || theme == null) {
        	return;
        }
        
        searchText.setHintTextColor(theme.getColor(R.color.text_color_hint, "omnibox_hint_color"));
        searchText.setTextColor(
        		theme.getColor(R.color.omnibox_text_color, "omnibox_text_color"));
    	

    }
    
    /**
     * Without a theme this picks the dark or normal built-in overflow icon. With a theme it builds
     * a state list from the theme's selected and normal images.
     */
    private void applyOverflowIcon(final boolean controlsInverted) {
    	
        final Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (ThemeManager.getInstance().hasNoTheme() || theme == null) {
        	
			if (controlsInverted) {
				overflowButton.setImageResource(R.drawable.ic_control_overflow_dark);
			} else {
				overflowButton.setImageResource(R.drawable.ic_control_overflow);
			}
			
			return;
        }
        StateListDrawable overflowDrawable = new StateListDrawable();
        Drawable selectedDrawable = theme.getDrawable(R.drawable.ic_control_overflow_selected, 
        		"ic_control_overflow_selected", "ic_control_overflow_selected.png");
        // The selected image is used both when the button is disabled (the minus sign means
        // state_enabled is false) and when it is pressed, so setOverflowDisabled changes the
        // themed icon too.
        int[] selectedState = new int[] { -android.R.attr.state_enabled };
        overflowDrawable.addState(selectedState, selectedDrawable);
        int[] selectedStatePressed = new int[] { android.R.attr.state_pressed };
        overflowDrawable.addState(selectedStatePressed, selectedDrawable);
        
        Drawable normalDrawable = theme.getDrawable(R.drawable.ic_control_overflow_normal, 
        		"ic_control_overflow_normal", "ic_control_overflow_normal.png");
        // An empty state set matches every state. It must be added last, because StateListDrawable
        // uses the first entry that matches.
        int[] normalState = new int[] {  };
        overflowDrawable.addState(normalState, normalDrawable);
        overflowButton.setImageDrawable(overflowDrawable);
    	
    }
    
    /**
     * 根据主题设置二维码和语音搜索按钮
     * @param controlsInverted 
     */
    private void setButtonsTheme(final boolean controlsInverted) {
    	
        // The built-in QR and voice icons are set from controlsInverted first. With an active
        // theme they are set again, using the dark icons exactly when
        // ThemeNames.isBuiltinAssetTheme accepts the theme name.
        setQRCodeButtonRes(controlsInverted);
        setVoiceButtonRes(controlsInverted);
        final Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (ThemeManager.getInstance().hasNoTheme() ||theme == null) {
        	return;
        }
        setQRCodeButtonRes(ThemeNames.isBuiltinAssetTheme(theme.getThemeName()));
        setVoiceButtonRes(ThemeNames.isBuiltinAssetTheme(theme.getThemeName()));
    	
    }
    
    /**
     * 根据主题设置二维码按钮
     * @param controlsInverted
     */
    private void setQRCodeButtonRes(final boolean controlsInverted) {

        if (controlsInverted) {
			qrCodeButton.setImageResource(R.drawable.btn_qr_code_dark);
		} else {
			qrCodeButton.setImageResource(R.drawable.btn_qr_code);
		}
    }
    
    /**
     * 根据主题设置刷新/取消按钮
     * @param controlsInverted
     */
    private void setRefresButtonTheme(final boolean controlsInverted) {
    	// The built-in icon is used whenever no theme is active; otherwise it is replaced by the
    	// level list below.
    	if (controlsInverted) {
			refreshButton.setImageResource(R.drawable.ic_control_refresh_clear_dark);
		} else {
			refreshButton.setImageResource(R.drawable.ic_control_refresh_clear);
		}
    	
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (ThemeManager.getInstance().hasNoTheme() || theme == null) {
        	return;
        }
        // Level 0 holds the reload images and level 1 the stop images, each with a pressed
        // variant; setPageRefreshable picks between them with setImageLevel.
        LevelListDrawable drawable = new LevelListDrawable();
        StateListDrawable reload = new StateListDrawable();
        int[] states = new int[] { android.R.attr.state_pressed };
        Drawable pressed = theme.getDrawable(R.drawable.ic_control_refresh_selected, 
                "ic_control_refresh_selected", "ic_control_refresh_selected.png");
        reload.addState(states, pressed);
        Drawable normal = theme.getDrawable(R.drawable.ic_control_refresh_normal, 
                "ic_control_refresh_normal", "ic_control_refresh_normal.png");
        reload.addState(new int[] {}, normal);
        
        StateListDrawable stop = new StateListDrawable();
        pressed = theme.getDrawable(R.drawable.ic_control_stop_selected, 
                "ic_control_stop_selected", "ic_control_stop_selected.png");
        stop.addState(states, pressed);
        normal = theme.getDrawable(R.drawable.ic_control_stop_normal, 
                "ic_control_stop_normal", "ic_control_stop_normal.png");
        stop.addState(new int[] {}, normal);
        
        drawable.addLevel(0, 0, reload);
        drawable.addLevel(1, 1, stop);
        refreshButton.setImageDrawable(drawable); 
    }
    
    /**
     * 根据主题设置语音搜索按钮
     * @param controlsInverted
     */
    private void setVoiceButtonRes(final boolean controlsInverted) {
    	
        if (controlsInverted) {
			voiceButton.setImageResource(R.drawable.btn_voice_search_dark);
		} else {
			voiceButton.setImageResource(R.drawable.btn_voice_search);
		}
    }
    
    /**
     * 初始化地址栏的子View
     */
    protected void initViews(){
    	
    	// Passing true attaches the inflated layout to this FrameLayout. Every findViewById below
    	// depends on the addressbar layout containing these ids.
    	LayoutInflater.from(getContext()).inflate(R.layout.addressbar, this, true);
    	
    	background = findViewById(R.id.background);
    	
    	searchText = (TextView) findViewById(R.id.control_display_search);
    	// All five clickable views share this class's onClick, which reports the view's id.
    	searchText.setOnClickListener(this);
    	
    	overflowButton = (ImageView) findViewById(R.id.control_overflow);
    	overflowButton.setOnClickListener(this);

    	refreshButton =  (ImageView) findViewById(R.id.control_refresh);
    	refreshButton.setOnClickListener(this);

    	qrCodeButton = (ImageView) findViewById(R.id.control_qr_code);
    	qrCodeButton.setOnClickListener(this);

    	voiceButton = (ImageView) findViewById(R.id.control_voice_search);
    	voiceButton.setOnClickListener(this);

    	progressBar = (ProgressBar) findViewById(R.id.progress);
    	
    	tabHolder = (FrameLayout) findViewById(R.id.tab_holder);
    	
    	barHolder = findViewById(R.id.bar_holder);
    	
    }
    
    /**
     * 设置“溢出”按钮可用/不可用
     * @param disabled
     */
    public void setOverflowDisabled(boolean disabled){
    	// In the themed overflow icon, a disabled button shows the selected image.
    	overflowButton.setEnabled(!disabled);
    }

    /**
     * 根据url的安全状态设置搜索框中的安全图标状态
     * @param controlsInverted 表示主题
     * @param securityState 0 无，1 安全
     */
    public void setSecurityIconState(final boolean controlsInverted, 
    		int securityState){

    	// State 0 removes the left compound drawable and state 1 sets a security mark there. Any
    	// other value leaves the icon unchanged but is still stored.
    	switch (securityState) {
		case 0:
			searchText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		    break;
			
		case 1:
		    final Theme theme = ThemeManager.getInstance().getCurrentTheme();
		    if (ThemeManager.getInstance().hasNoTheme() || theme == null) {
		    	searchText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_security_mark, 0, 0, 0);
		    	break;
		    }
			// With a theme the mark is looked up by name: "ic_security_mark" with the base theme's
			// variant appended and the harvest suffix removed. An id of 0 means nothing was found,
			// so the built-in mark is used.
			int id = DrawableHelper.getResourceIdByName(getContext(), 
					ThemeNames.removeHarvestSuffix(
							ThemeNames.appendVariant("ic_security_mark", theme.getBaseTheme())));
	    	if (id != 0) {
	    		searchText.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
	    	} else {
	    		searchText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_security_mark, 0, 0, 0);
	    	}
		    break;
	
		default:
			break;
		}
        
       
    	// The stored state lets applyTheme redraw the same icon after a theme change.
    	this.securityState = securityState;
    }
    
    /**
     * 根据主题和隐私模式设置地址栏背景
     * @param isPrivateMode 是否为隐私模式
     * @param hasControlsInverted 表示主题
     */
    public void applyBarBackground(final boolean isPrivateMode, 
    		final boolean hasControlsInverted){
    	
        // Colors are chosen in layers. The dark built-ins come first, then classic-tab variants
        // when the tab mode is CLASSIC, then lighter built-ins when controls are not inverted, and
        // finally theme colors that replace them all. Private colors have no classic-tab variant.
        int defaultColor = getResources().getColor(R.color.bg_omniboxbar_area_noraml_default_dark);
        int strokeColor = getResources().getColor(R.color.bg_omniboxbar_area_outside_noraml_default_dark);
        int defualtPrivateColor = getResources().getColor(R.color.bg_omniboxbar_area_private_default_dark);
        int strokePrivateColor = getResources().getColor(R.color.bg_omniboxbar_area_outside_private_default_dark);
        // Every tab mode other than CLASSIC counts as the modern style.
        boolean modernTabStyle = PreferenceManager2.getBrowserPreferences().getTabMode() != TabMode.CLASSIC;
        if (!modernTabStyle) {
			defaultColor = getResources().getColor(R.color.bg_omniboxbar_area_noraml_default_classic_tab_dark);
			strokeColor = getResources().getColor(R.color.bg_omniboxbar_area_outside_noraml_default_classic_tab_dark);
		}

        if (!hasControlsInverted) {
			defaultColor = getResources().getColor(R.color.bg_omniboxbar_area_noraml_default);
	        strokeColor = getResources().getColor(R.color.bg_omniboxbar_area_outside_noraml_default);
	        if (!modernTabStyle) {
				defaultColor = getResources().getColor(R.color.bg_omniboxbar_area_noraml_default_classic_tab);
				strokeColor = getResources().getColor(R.color.bg_omniboxbar_area_outside_noraml_default_classic_tab);
			}
	        defualtPrivateColor = getResources().getColor(R.color.bg_omniboxbar_area_private_default);
	        strokePrivateColor = getResources().getColor(R.color.bg_omniboxbar_area_outside_private_default);
		}

        final Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (ThemeManager.getInstance().hasNoTheme() || theme == null) {
        	// Private mode takes both the private fill and the private stroke; otherwise the
        	// normal pair is used.
        	ViewUtils.setBackground(background, 
                    createRoundedBackground(isPrivateMode?defualtPrivateColor:defaultColor, isPrivateMode?strokePrivateColor:strokeColor));
        	return;
        }
        // With a theme, the inverted or normal choice made above is discarded, and only the tab
        // style and private mode still matter.
        defaultColor = theme.getColor(R.color.bg_omniboxbar_area_noraml_default, 
        		"bg_omniboxbar_area_noraml_default");
        strokeColor = theme.getColor( R.color.bg_omniboxbar_area_outside_noraml_default, 
        		"bg_omniboxbar_area_outside_noraml_default");
        if (!modernTabStyle) {
			defaultColor = theme.getColor(R.color.bg_omniboxbar_area_noraml_default_classic_tab, 
					"bg_omniboxbar_area_noraml_default_classic_tab");
			strokeColor = theme.getColor(R.color.bg_omniboxbar_area_outside_noraml_default_classic_tab, 
					"bg_omniboxbar_area_outside_noraml_default_classic_tab");
		}
        defualtPrivateColor = theme.getColor(R.color.bg_omniboxbar_area_private_default, 
        		"bg_omniboxbar_area_private_default");
        strokePrivateColor = theme.getColor( R.color.bg_omniboxbar_area_outside_private_default, 
        		"bg_omniboxbar_area_outside_private_default");
    	
        ViewUtils.setBackground(background, 
                createRoundedBackground(isPrivateMode?defualtPrivateColor:defaultColor, isPrivateMode?strokePrivateColor:strokeColor));
    }

    /**
     * 根据设置更新二维码扫描和语音搜索按钮的可见性
     */ 
    public void updateFeatureVisibility(){
    	
    	BrowserPreferences prefs = PreferenceManager2.getBrowserPreferences();

        qrCodeAllowed = prefs.isShowQrScanner();
        // Voice needs both the preference and a speech recognizer on the device, so a device
        // without one never shows the button.
        voiceAllowed = prefs.isShowVoiceSearch() && isVoiceSearchAvailable(getContext());
    	
        // While the controls are hidden, the flags are only saved. The next
        // setControlsHidden(false) applies them.
        if (controlsVisible) {
        	
            qrCodeButton.setVisibility(qrCodeAllowed ? VISIBLE : GONE);
            voiceButton.setVisibility(voiceAllowed ? VISIBLE : GONE);
            
        }

    }

    /**
     * 切换地址栏上控制按钮的显示
     * @param hidden 为false时显示溢出/刷新按钮，隐藏二维码/语音按钮
     */
	public void setControlsHidden(boolean hidden){
		
		// Overflow and refresh show exactly when controlsVisible is false. hidden=true shows
		// overflow and refresh and hides QR and voice. hidden=false hides overflow and refresh and
		// shows QR and voice only if they are allowed.
		controlsVisible = !hidden;
		
		overflowButton.setVisibility(controlsVisible ? GONE : VISIBLE);
		refreshButton.setVisibility(controlsVisible ? GONE : VISIBLE);
		qrCodeButton.setVisibility(controlsVisible && qrCodeAllowed ? VISIBLE : GONE);
		voiceButton.setVisibility(controlsVisible && voiceAllowed ? VISIBLE : GONE);
		
	}
	
    /**
     * 根据主题应用地址栏上所有的元素
     * @param hasControlsInverted 表示主题
     */
    public void applyTheme(final boolean hasControlsInverted){
    	
    	// Private mode is read from preferences here. The security icon is redrawn with the stored
    	// securityState, so the mark survives theme changes.
    	applyOverflowIcon(hasControlsInverted);
    	applyBarBackground(PreferenceManager2.getBrowserPreferences().isPrivateMode(), hasControlsInverted);
    	setSecurityIconState(hasControlsInverted, securityState);
    	setButtonsTheme(hasControlsInverted);
    	setRefresButtonTheme(hasControlsInverted);
    	applyOmniboxTextColors(hasControlsInverted);
    }

    
    /**
     * 地址栏是否显示
     */
    public boolean isBarVisible(){
    	return barVisible;
    }
    
    /**
     * 以动画滑出（隐藏）地址栏
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void slideOut() {
    	
		// barVisible changes at once, before the animation finishes, so isBarVisible reports where
		// the bar is heading.
		barVisible = false;
		cancelAnimation();
		// Starting from the current translationY lets a cancelled slideIn continue smoothly. The
		// target is minus the measured height, so before the first measure (height 0) the bar does
		// not move.
		translationAnimator = ObjectAnimator.ofFloat(this, "translationY",
				getTranslationY(), -this.getMeasuredHeight());
		translationAnimator.start();
	}

    /**
     * Without a theme, controlsInverted picks the dark or normal built-in toolbar color. With a
     * theme, the color comes from the key "bg_omniboxbar_default" with bg_mtoolbar_default as the
     * resource.
     */
    public void applyToolbarBackground(final boolean controlsInverted) {
        final Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (ThemeManager.getInstance().hasNoTheme() || theme == null) {
			if (controlsInverted) {
				barHolder.setBackgroundColor(getResources().getColor(R.color.bg_mtoolbar_default_dark));
			} else {
				barHolder.setBackgroundColor(getResources().getColor(R.color.bg_mtoolbar_default));
			}
            
            return;
        }
    	
        barHolder.setBackgroundColor(theme.getColor(R.color.bg_mtoolbar_default, 
        		"bg_omniboxbar_default"));
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void slideIn(final boolean animated) {
		
    	barVisible = true;
		// The running slide is cancelled even when not animating; otherwise it would keep
		// overwriting translationY after the jump to 0.
		cancelAnimation();
		if (animated) {
			translationAnimator = ObjectAnimator.ofFloat(this,
					"translationY", getTranslationY(), 0);
			translationAnimator.start();
		} else {
			setTranslationY(0);
		}
		
	}
    
    /**
     * 返回用于动画的地址栏位置和尺寸信息
     */
    public Bundle getAnimationBundle(){
    	Bundle bundle = new Bundle();

        // The bundle holds the second value of ViewUtils.getLocation for the bar holder, the first
        // value for the search text, the background width and the screen orientation. Before
        // layout the width is 0.
        bundle.putInt("animate_bar_y", 
                ViewUtils.getLocation(barHolder).second);
        bundle.putInt("animate_text_x", 
                ViewUtils.getLocation(searchText).first);
        bundle.putInt("animate_omnibox_width", 
                background.getWidth());
        bundle.putInt("animate_screen_orientation", 
                getResources().getConfiguration().orientation);
        return bundle;
    }
    
    /**
     * 返回标签页容器
     */
	public ViewGroup getTabHolder() {
		return tabHolder;
	}
	
	/**
	 * 返回当前URL
	 */
	public String getUrl(){
		return url;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// A refresh click while pageRefreshable is false is reported as R.id.control_stop, so
		// listeners can tell stop from reload without asking the bar.
		if (id == R.id.control_refresh && !pageRefreshable) {
			id = R.id.control_stop;
		}
		
		// Every click is posted, the search text included, as a Count holding the possibly
		// replaced id.
		EventBus.getDefault().post(new Count(id));
	} 

    /**
     * 设置页面是否可刷新（否则刷新按钮显示为“停止”）
     * @param refreshable
     */
    public void setPageRefreshable(boolean refreshable){
    	this.pageRefreshable = refreshable;
    	// In the themed LevelListDrawable built by setRefresButtonTheme, level 0 shows reload and
    	// level 1 shows stop.
    	refreshButton.setImageLevel(pageRefreshable ? 0 : 1);
    }
    
    public void setProgress(int progress){
        // A fixed 5 is added so the bar is never empty once shown: progress 0 displays 5 and 60
        // displays 65. ProgressBar clamps values above its maximum.
        int actualProgress = 5;
        actualProgress += progress;
        progressBar.setProgress(actualProgress);
    }
    
    public void setProgressVisibility(boolean visible){
    	progressBar.setVisibility(visible ? VISIBLE : GONE);
    }
    
    /**
     * 更新显示的URL状态
     * @param url
     */
    public void setUrl(final String url){
    	
    	String host = null; 
    	// The raw URL is stored even for empty pages, so getUrl returns exactly what was set.
    	this.url = url;
    	if (CustomWebView.isEmptyPageUrl(this.url)) {
    		// An empty page shows only the hint and clears the security mark.
    		updateDisplayText(false, true, null);
    		return;
    	}
		Pair<String, String> splitResult = splitSchemeAndHost(this.url);
    	String scheme = splitResult.first;
    	host = splitResult.second;

		// The scheme is compared in lower case with Locale.US, so "HTTPS" counts as secure. A null
		// scheme, from an unparsable or relative URL, does not.
		final boolean isHttps = !TextUtils.isEmpty(scheme) && scheme.toLowerCase(Locale.US).equals("https");
		updateDisplayText(isHttps, false, host);

    }
    
}
