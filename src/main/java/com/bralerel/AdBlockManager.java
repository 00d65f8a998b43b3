/*
 * Gives callers one eagerly created filter facade. init must run before anything else: it creates
 * the asset-backed local list and the NetworkFilterManager, each in its own directory, and
 * compiles the tokenizer that shouldBlock uses. shouldBlock splits a URL into tokens and asks
 * either the local list or the network lists, depending on the ad-block preference and on whether
 * the downloaded lists hold rules. update, refreshNetwork and the subscription getters pass
 * through to NetworkFilterManager, which owns downloading and caching.
 */
package com.bralerel;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.filter.FilterCallback;
import com.bravavo.mercury.utils.filter.LanguageFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdBlockManager {

    private static AdBlockManager instance = new AdBlockManager();

    private BundledFilterList localList;
    private NetworkFilterManager netList;
    private File localDir;
    private File netDir;
    /**
     * Null until init runs, so shouldBlock needs init first.
     */
    private Pattern urlPattern = null;

    private AdBlockManager() {
    }

    public static AdBlockManager getInstance() {
        return instance;
    }

    public Pair<Long, Boolean> getSubscriptionInfo(Subscription info) {
        return netList.getSubscriptionInfo(info);
    }

    public void init(Context ctx) {
        File dataDir = ctx.getFilesDir();
        // The bundled and downloaded lists get separate directories under the app's private files
        // directory, created when absent.
        localDir = new File(dataDir, "adblock/local");
        if (!localDir.exists())
            localDir.mkdirs();
        localList = new BundledFilterList(ctx, localDir);
        localList.setPersistEnabled(false);
        localList.setSettings(DefaultSubscriptions.createDefault());

        netDir = new File(dataDir, "adblock/net");
        if (!netDir.exists())
            netDir.mkdirs();
        netList = new NetworkFilterManager(ctx, netDir);

        // Tokens are runs of at least three lowercase letters, digits or percent signs. Uppercase
        // letters and other punctuation split tokens, and the URL is not lowercased first.
        urlPattern = Pattern.compile("[a-z0-9%]{3,}");
    }

    /**
     * The null checks let this run before init, but then the listener is simply dropped.
     */
    public void setListener(FilterMatcher listener) {
        if (localList != null)
            localList.setListener(listener);
        if (netList != null)
            netList.setMatcher(listener);
    }

    /**
     * Unlike setListener, this has no null check, so init must have run.
     */
    public void setUpdateListener(UpdateListener listener) {
        netList.setUpdateListener(listener);
    }

    public boolean shouldBlock(String url, String firstParty) {
        boolean blocked = false;
        if ((TextUtils.isEmpty(url) || TextUtils.isEmpty(firstParty))) {
            return blocked;
        }
        // Only url is trimmed before this comparison; firstParty is compared as given.
        if (!TextUtils.isEmpty(firstParty) && url.trim().equals(firstParty))
            return false;
        Matcher urlMatcher = urlPattern.matcher(url);
        ArrayList<String> tokens = new ArrayList<String>();
        while(urlMatcher.find()){
            String token = urlMatcher.group();
            // Scheme and www tokens, present in most URLs, are left out.
            if(!TextUtils.isEmpty(token) && !"http".equalsIgnoreCase(token) && !"https".equalsIgnoreCase(token) && !"www".equalsIgnoreCase(token))
                tokens.add(token);
        }
        // With no usable token nothing is matched, for example a URL made only of fragments
        // shorter than three characters.
        if(tokens.isEmpty()){
            return blocked;
        }
        if (isEnabled() ) {
            // When ad-block is enabled and the network lists are not loaded yet, only the bundled
            // list is consulted; once they are loaded, the network lists decide. Only a BLOCK
            // result blocks; ALLOW and other results leave the request through.
            if (!netList.isUpToDate()) {
                switch (localList.matchRequest(url, tokens, firstParty)) {
                case FilterRule.BLOCK:
                    blocked = true;
                    break;
                }
            } else {
                blocked = netList.shouldBlock(url, tokens, firstParty);
            }
        } else {
            // With the preference off, the bundled list still decides, and the network lists are
            // never consulted.
            switch (localList.matchRequest(url, tokens, firstParty)) {
            case FilterRule.BLOCK:
                blocked = true;
                break;
            }
        }

        return blocked;
    }

    /**
     * showToast only controls the toast; either way the result is the network manager's updating
     * flag.
     */
    public boolean isUpdating(boolean showToast) {
        if(netList.isUpdating()){
            if(showToast){
                MercuryUtils.showToastId(R.string.toast_adblock_custom_filter_list_updating);
            }
            return true;
        }else
            return false;
    }
    

    /**
     * When enabled, this rebuilds the network lists from their cache files without downloading;
     * when disabled, it reloads only the bundled list.
     */
    public void update() {
        if (isEnabled()) {
            netList.reloadAll();
        } else {
            loadLocalList();
        }
    }

    public void loadLocalList() {
        localList.restoreFromDisk();
    }

    public void saveLocalList() {
        localList.saveLists();
    }

    /**
     * The downloaded default list has rules (FilterList, lists that persist only).
     */
    void onDefaultListLoaded() {
        MercuryUtils.logDebug("adblock:default list loaded");
    }

    /**
     * No downloaded default list yet: ask the backend for the language lists, then download them.
     */
    void onDefaultListEmpty() {
        LanguageFilter.loadFilters(new ManagerCallback(this));
    }

    /**
     * A download starts only when enabled, and NetworkFilterManager ignores the call while one is
     * already running.
     */
    public void refreshNetwork() {
        if (isEnabled()) {
            netList.startUpdate();
        }
    }

    public boolean isEnabled() {
        return PreferenceManager2.getBrowserPreferences().isAdblockEnabled();
    }

    public ArrayList<Subscription> getSubscriptions() {
        return netList.getSubscriptions();
    }
    
    /**
     * The built-in Default entry always comes first, followed by the stored subscriptions; a null
     * or empty stored list yields just Default.
     */
    public ArrayList<Subscription> getAllSubscriptions() {
        ArrayList<Subscription> mAllSubscriptions = new ArrayList<Subscription>();
        mAllSubscriptions.add(DefaultSubscriptions.createDefault());
        
        ArrayList<Subscription> mDownloadedSubscriptions = getSubscriptions();
        if (mDownloadedSubscriptions != null && !mDownloadedSubscriptions.isEmpty()) {
            mAllSubscriptions.addAll(mDownloadedSubscriptions);
        }
        
        return mAllSubscriptions;
    }

    public void reloadInBackground() {
        LanguageFilter.loadFilters(new FilterCallback() {
            @Override
            public void onLoaded(HashMap<Subscription, String> data) {
            }
        });
    }

}
