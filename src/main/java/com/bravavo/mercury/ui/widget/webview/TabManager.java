/*
 * Keeps the browser's tabs as ContentView children of a TabContainer, with a list holding the same
 * views in the same order, and tracks which index is displayed. attachActivity has to run before
 * other methods, since it supplies the activity, finds the container and creates the list. Adding,
 * closing, selecting and restoring tabs change the container and list together, then call back the
 * activity and the TabListener. Several of them also persist each tab's URL and the current index
 * through the app preferences. Loading resolves typed text to a normalized URL, an external intent
 * or a search URL.
 */
package com.bravavo.mercury.ui.widget.webview;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;

import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.model.searchengine.SearchEngineManager;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.TabContainer;
import com.bravavo.mercury.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class TabManager {
    /**
     * Created eagerly; its container, list and activity stay null until attachActivity is called.
     */
    private static TabManager instance = new TabManager();
    private TabContainer tabContainer;
    private ArrayList<ContentView> tabs;
    /**
     * -1 while no tab is displayed; otherwise read back from the container after most changes.
     */
    private int currentIndex = -1;
    MainActivity activity;

    private TabListener tabListener;
    private TabDataChangeListener tabDataChangeListener;

    
    private TabManager(){
    	
    }

    public static TabManager getInstance() {
        return instance;
    }

    private void notifyTabMoved(int from, int to){
        if(tabListener != null){
            tabListener.onTabMoved(from, to);
        }
        updateActivityTabState(true);
    }

    private void loadUrlInTab(CustomWebView tab, String url){
        // A null tab means the current tab; empty text or no web view leaves everything unchanged.
        final CustomWebView webView = tab == null ? getCurrentWebView() : tab;
        if(TextUtils.isEmpty(url) || webView == null){
            return;
        }
        url = url.trim();
        // Text is handled three ways. A URL is normalized and loaded, and an external scheme is
        // handed to an ACTION_VIEW intent without touching the tab. Anything else becomes a search
        // URL for the default engine, whose use is reported.
        if (UrlUtils.isUrl(url)) {
            url = UrlUtils.normalizeUrl(url);
        } else {
            if(UrlUtils.isExternalUrl(url)){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return;
            }else{
                url = UrlUtils.buildSearchUrl(activity, url);
                if(TextUtils.isEmpty(url)){
                    return;
                }
                UsageEvents.reportSearchEngineUse(SearchEngineManager.getInstance(activity).getDefaultItem());
            }
        }
        // The empty dashboard is not loaded again; the tab's loading is stopped and its web view
        // hidden instead.
        if(CustomWebView.isEmptyDashboardUrl(url)){
            webView.stopLoading();
            setWebViewVisible(webView, false);
        }else{
            setWebViewVisible(webView, true);
            // Old content is cleared and a paused web view resumed before the new load starts.
            webView.clearView();
            webView.onResume();
            webView.loadUrl(url);
        }
    }

    private void notifyTabSwapped(int from, int to){
        if(tabListener != null){
            tabListener.onTabSwapped(from, to);
        }
        updateActivityTabState(true);
    }

    private void setupWebView(CustomWebView tab){
        // Each newly set up tab starts on the bundled empty dashboard page.
        tab.loadUrl("file:///android_asset/dashboard/mercury_empty_dashboard.html");
        tab.setWebViewClient(new TabWebViewClient(activity));
        tab.setWebChromeClient(new CustomWebChromeClient(activity));
        tab.setLongClickable(true);
        tab.setOnLongClickListener(activity.getContextMenu());
        tab.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                UsageEvents.reportClickEvent();
                activity.onDownloadStarted(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });
    }
    
    private void updateActivityTabState(boolean updateFab) {
    	// Skipped while no activity is attached.
    	if (activity != null) {
    		activity.updateTabCount();
		}
    }

    private void notifyTabCloseableChanged(int index, boolean closeable){
        if(tabListener != null){
            tabListener.onTabCloseableChanged(index, closeable);
        }
        updateActivityTabState(true);
    }

    private void notifyTabSelected(int index){
        if(tabListener != null){
            tabListener.onTabClosed(index);
        }
        updateActivityTabState(true);
    }

    private void notifyTabAdded(int index){
        if(tabListener != null){
            tabListener.onTabDisplayed(index);
        }
        updateActivityTabState(true);
    }

    private void notifyTabDisplayed(int index){
        if(tabListener != null){
            tabListener.onTabAdded(index);
        }
        updateActivityTabState(true);
    }

    /**
     * The data listener is captured when the view is built, so tabs created before
     * setTabDataChangeListener is called keep the earlier value.
     */
    private ContentView createContentView(){
        ContentView contentView = new ContentView(activity);
        contentView.setOnHeaderChangedListener(activity);
        contentView.setFABListener(activity);
        ((CustomWebView)contentView.getWebView()).setTabBarDataChangeListener(tabDataChangeListener);
        return contentView;
    }

    private void pauseTabSwitching(){
        ActiveWebView.resumeCurrent();
    }

    private void resumeTabSwitching(){
        ActiveWebView.pauseCurrent();
    }

    public int indexOfWebView(CustomWebView webView){
        // Compares by identity and returns -1 when the web view belongs to no tab.
        for(int i = 0; i < getTabCount(); i++){
            if(webView == getWebView(i)){
                return i;
            }
        }
        return -1;
    }

    public ContentView getContentView(int index){
        // Out-of-range indices, including -1, give null rather than an exception.
        if(index < 0 || index >= tabs.size()){
            return null;
        }
        return tabs.get(index);
    }

    public void addNewTab(int curIndex, boolean closable){
        int nextIndex;
        // -1 appends at the end; otherwise the new tab goes right after the given one, so index 2
        // gives position 3.
        if(curIndex == -1){
            nextIndex = getTabCount();
        }else{
            nextIndex = curIndex + 1;
        }

        ContentView contentView = createContentView();
        CustomWebView webView = (CustomWebView) contentView.getWebView();
        webView.setTabCloseableOnBar(closable);
        webView.setTabBarDataChangeListener(tabDataChangeListener);

        // Passing the same index for view and display makes the new tab the displayed one, and
        // setup false makes it load the dashboard page.
        insertContentView(contentView, nextIndex, nextIndex, false);
    }

    public void attachActivity(MainActivity activity) {
    	this.activity = activity;
    	
    	tabContainer = (TabContainer) activity.findViewById(R.id.ViewFlipper);
        // Any previous list is replaced with an empty one.
        tabs = new ArrayList<ContentView>();
	}

    public void removeContentView(ContentView contentView){
        if(contentView != null){
            // Uses the container's position, which matches the list's as long as both are changed
            // together.
            int index = tabContainer.indexOfChild(contentView);
            if(index != -1){
                closeTab(index);
            }
        }
    }

    public void insertContentView(ContentView contentView, int viewIndex, int displayIndex, boolean setup){
        // Both indices are clamped to the range 0 through the current count; with 3 tabs, 7
        // becomes 3 and appends.
        if(viewIndex < 0){
            viewIndex = 0;
        }
        if(viewIndex >= getTabCount()){
            viewIndex = getTabCount();
        }

        if(displayIndex < 0){
            displayIndex = 0;
        }
        if(displayIndex >= getTabCount()){
            displayIndex = getTabCount();
        }

        boolean visible;
        CustomWebView webView = (CustomWebView) contentView.getWebView();
        // The display flag is read first because making the view visible below sets it to true; it
        // is restored once setup is done.
        visible = webView.isWebViewDisplay();

        tabContainer.addView(contentView, viewIndex);
        tabContainer.setDisplayedChild(displayIndex);
        // The list is inserted at the same position as the container so the two stay aligned.
        tabs.add(viewIndex, contentView);

        currentIndex = displayIndex;

        setContentViewVisible(contentView, true);
        if(!setup){
            setupWebView(webView);
        }
        setContentViewVisible(contentView, visible);
        activity.onTabUpdated();
        notifyTabMoved(currentIndex, currentIndex);
    }

    public void setContentViewVisible(ContentView contentView, boolean show){
        if(contentView != null){
            setWebViewVisible((CustomWebView) contentView.getWebView(), show);
        }
    }

    public void setWebViewVisible(CustomWebView webView, boolean show){
        if(webView != null){
            // A hidden web view is paused first, and its visibility and display flag are changed
            // together.
            if(!show){
                webView.pauseWebView();
            }
            webView.setVisibility(show ? View.VISIBLE : View.GONE);
            webView.setWebViewDisplay(show);
        }
        // Only a web view that belongs to a tab triggers the closeable callback.
        int index = indexOfWebView(webView);
        if(index != -1){
            notifyTabCloseableChanged(index, show);
        }
    }

    public void setTabListener(TabListener listener){
        tabListener = listener;
    }

    public void setTabDataChangeListener(TabDataChangeListener tabDataChangeListener){
        this.tabDataChangeListener = tabDataChangeListener;
    }

    public void loadUrlInCurrentTab(String url){
        loadUrlInTab(null, url);
    }

    /**
     * insertContentView makes the new tab current, so the URL is then loaded into the new tab, not
     * the one that was showing.
     */
    public void addTab(String data, boolean closable) {
        setCurrentTabVisible(closable);
        loadUrlInCurrentTab(data);
    }

    public void restoreTabs(List<ContentView> tabList, int selectedIndex){
        // Null or empty input leaves existing tabs untouched; otherwise all current tabs are
        // dropped first.
        if(tabList == null || tabList.isEmpty()){
            return;
        }

    	clearTabs();
    	
    	for (ContentView tab : tabList) {
            tabContainer.addView(tab);
            tabs.add(tab);
		}
    	
    	// An out-of-range selection falls back to the first tab.
    	if (selectedIndex >= tabList.size() || selectedIndex < 0) {
    		selectedIndex = 0;
		}
    	
    	tabContainer.setDisplayedChild(selectedIndex);
    	currentIndex = tabContainer.getDisplayedChild();

    	ActiveWebView.focus();
    	
    	activity.onTabRestored();
    	saveTabs();
    	
    	notifyTabAdded(currentIndex);
    }
    

    public void setCurrentTabVisible(boolean closable) {
        int curIndex = currentIndex;
        addNewTab(curIndex, closable);
    }

    public CustomWebView getWebView(int index){
        ContentView contentView = getContentView(index);
        return contentView != null ? (CustomWebView) contentView.getWebView() : null;
    }

    public void clearTabs(){
    	tabContainer.removeAllViews();
        tabs.clear();
    	currentIndex = -1;
    }

    public void saveTabUrl(CustomWebView webView) {
        if(webView != null) {
            int index = indexOfWebView(webView);
            // Stores the URL at the tab's position in the list.
            PreferenceManager2.getAppPrefs().replaceTab(webView.getStoreUrl(), index);
        }
    }
    
    public void addTabWithUrl(String data, boolean closable){
    	// Unlike addNewTab, this leaves the displayed child and currentIndex as they are, so the
    	// tab opens next to the current one without being shown.
    	int curIndex = currentIndex;
    	int nextIndex;
    	if(curIndex == -1){
    		nextIndex = getTabCount();
    	}else{
    		nextIndex = curIndex + 1;
    	}

        ContentView contentView = createContentView();
        CustomWebView webView = (CustomWebView) contentView.getWebView();
        webView.setTabCloseableOnBar(closable);
        // Marked displayed before setup, so saveTabs stores its URL rather than the dashboard
        // page.
        webView.setWebViewDisplay(true);

        tabContainer.addView(contentView, nextIndex);
        tabs.add(nextIndex, contentView);

    	setupWebView(webView);
    	loadUrlInTab(webView, data);

        activity.updateTabCount();
        notifyTabMoved(nextIndex, curIndex);
    }

    public void setCurrentTabCloseable(boolean visible) {
        setTabCloseable(currentIndex, visible);
    }

    public void removeTab(int index, boolean removeWebView) {
        // Invalid indices are ignored.
        if(index >= 0 && index < getTabCount()){
            CustomWebView webView = getWebView(index);
            if(webView != null){
                webView.pauseWebView();
                // Without removeWebView the web view is only paused, not destroyed.
                if(removeWebView){
                    webView.destroy();
                }
            }

            tabContainer.removeViewAt(index);
            tabs.remove(index);
            if(getTabCount() == 0){
                currentIndex = -1;
            }else{
                currentIndex = tabContainer.getDisplayedChild();
            }
            notifyTabSwapped(index, currentIndex);
            // Closing the last tab adds a fresh non-closable one, so the list is not left empty
            // here.
            if(getTabCount() == 0){
                addNewTab(-1, false);
            }
            // Re-read because addNewTab may have changed the displayed child.
            currentIndex = tabContainer.getDisplayedChild();
            ActiveWebView.focus();
            activity.onTabClosed();
            saveTabs();
        }
    }

    public TabContainer getTabContainer() {
        return tabContainer;
    }

    public void closeOtherTabs(int index) {
    	// Nothing happens with one tab or none; an invalid index clears every tab without adding a
    	// replacement.
    	if (getTabCount() > 1) {
            CustomWebView webView = getWebView(index);
            if(webView == null){
                clearTabs();
            }else{
                // Iterates a copy because each removal shrinks the live list.
                ArrayList<ContentView> closedTabs = new ArrayList<>(tabs);
                for (ContentView tab : closedTabs) {
                    if(webView != tab.getWebView()){
                        removeContentView(tab);
                    }
                }
            }
        }
    }

    public void setTabCloseable(int index, boolean closable) {
        ContentView contentView = getContentView(index);
        setContentViewVisible(contentView, closable);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void closeTab(int index) {
        removeTab(index, false);
    }

    public ContentView getCurrentContentView(){
        return getContentView(currentIndex);
    }

    public void selectTab(int index){
        // An invalid index skips the switch but still notifies the activity and saves.
        CustomWebView webView = getWebView(index);
        if(webView != null){
            pauseTabSwitching();
            tabContainer.setDisplayedChild(index);
            currentIndex = tabContainer.getDisplayedChild();
            resumeTabSwitching();
            webView.requestFocus();
        }
        activity.onTabSwitched();
        saveTabs();
        notifyTabDisplayed(currentIndex);
    }

    public CustomWebView getCurrentWebView() {
        return getWebView(currentIndex);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void hideCurrentTab() {
        setCurrentTabVisible(false);
    }

    public void reloadCurrentTab() {
        closeTab(getCurrentIndex());
    }

    public void closeAllTabs() {
    	if(getTabCount() > 0){
    		// The count is fixed first and index 0 is closed each time since the list shrinks; the
    		// last close adds a new tab, so one tab remains.
    		int curCount = getTabCount();
    		for(int i = 0; i < curCount; i++){
    			closeTab(0);
    		}
    	}
	}

    public ArrayList<ContentView> getTabsCopy(){
        // Shallow copy; getTabList returns the live list, and changes made through it do not reach
        // the container.
        return new ArrayList<>(tabs);
    }
    
    public ArrayList<ContentView> getTabList() {
		return tabs;
	}

    public void showNextTab() {
        // With one tab or none nothing changes.
        if(getTabCount() > 1){
            pauseTabSwitching();
            tabContainer.showNext();
            currentIndex = tabContainer.getDisplayedChild();
            resumeTabSwitching();
            activity.onTabSwitched();
            saveTabs();
            notifyTabSelected(getCurrentIndex());
        }
    }

    public void showPreviousTab() {
    	if(getTabCount() > 1){
    		pauseTabSwitching();
            tabContainer.showPrevious();
            currentIndex = tabContainer.getDisplayedChild();
            resumeTabSwitching();
            activity.onTabSwitched();
            saveTabs();
            notifyTabSelected(getCurrentIndex());
    	}
    }

    public void pauseAllWebViews(){
    	for(int i = 0; i < getTabCount(); i++){
    		CustomWebView webView = getWebView(i);
    		if(webView != null){
                webView.applySettings();
    		}
    	}
    }

    public void saveTabs(){
        // One entry per tab, in order, with hidden tabs stored as the dashboard page, so saved
        // positions match tab positions and the current index.
        ArrayList<String> urls = new ArrayList<>();
        CustomWebView webView;
        for(int i = 0; i < getTabCount(); i++){
            webView = getWebView(i);
            if(webView != null && webView.isWebViewDisplay()){
                urls.add(webView.getStoreUrl());
            }else{
                urls.add("file:///android_asset/dashboard/mercury_empty_dashboard.html");
            }
        }
        PreferenceManager2.getAppPrefs().saveTabs(urls);
        PreferenceManager2.getAppPrefs().setCurrentTabIndex(getInstance().getCurrentIndex());
    }

    public void restoreSavedTabs(){
        try {
            // With restore disabled, null is saved as the tab list before it is read back.
            if(!PreferenceManager2.getBrowserPreferences().isRestoreLastPage()){
                PreferenceManager2.getAppPrefs().saveTabs(null);
            }
            Pair<Integer, ArrayList<String>> savedTabs = PreferenceManager2.getAppPrefs().getRestoredTabs();
            if(savedTabs != null){
                int selectIndex = savedTabs.first;
                ArrayList<String> urls = savedTabs.second;
                if(urls != null && !urls.isEmpty()){
                    // A lone dashboard tab is restored as not closable.
                    if(urls.size() == 1){
                        String url = urls.get(0);
                        if(CustomWebView.isEmptyDashboardUrl(url)){
                            addTab(url, false);
                        }else{
                            addTab(url, true);
                        }
                    }else{
                        // Each addTab inserts after the current tab and makes the new one current,
                        // so starting from no tabs the URLs keep their saved order.
                        for(int i = 0; i < urls.size(); i++){
                            addTab(urls.get(i), true);
                        }
                    }
                    if(selectIndex < 0 || selectIndex >= urls.size()){
                        selectIndex = 0;
                    }
                    selectTab(selectIndex);
                }else{
                    // With no saved URLs, one non-closable tab is opened.
                    hideCurrentTab();
                }
            }else{
                hideCurrentTab();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void loadStartPage() {
        CustomWebView webView = getCurrentWebView();
        if (webView != null) {
            String homepageUrl = PreferenceManager2.getBrowserPreferences().getHomepage();

            // An empty homepage setting falls back to the dashboard page.
            if (homepageUrl.equals("")) {
                homepageUrl = "file:///android_asset/dashboard/mercury_empty_dashboard.html";
            }

            boolean isEmptyPage = homepageUrl.equals("file:///android_asset/dashboard/mercury_empty_dashboard.html");

            // The home-page flag is set before loading, and the tab is then marked not closable.
            ActiveWebView.setHomePage(webView, isEmptyPage);

            loadUrlInCurrentTab(homepageUrl);
            webView.setTabCloseableOnBar(false);
            activity.refreshNavigation(isEmptyPage);
        }
    }
}
