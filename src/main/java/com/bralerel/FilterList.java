/*
 * Parses a filter list into two token-indexed maps, one for "@@" exception rules and one for
 * blocking rules, and checks request URLs against them. loadRules reads lines from the subclass's
 * openReader on a background thread. It drops headers, comments and element-hiding rules, and
 * files each remaining rule under the token whose bucket is currently smallest; the maps are then
 * serialized to the cache directory. restoreFromDisk reloads those serialized maps on its own
 * thread and falls back to loadRules when nothing comes back. While either job runs, matchRequest
 * answers 0; when a job ends with rules, it calls notifyDefaultListLoaded and the listener.
 */
package com.bralerel;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FilterList.java
 * A list of filter rules, read through {@link #openReader()} and persisted to and from the disk.
 */

abstract class FilterList {
        protected final Context context;
        /**
         * Patterns are compiled once in the constructor. Each paired Matcher field is created on
         * first use and afterwards reset onto the next input, so every parse helper reuses one
         * matcher instance.
         */
        private Pattern headerPattern = null;
        private Pattern elementHidingPattern = null;
        private Matcher elementHidingMatcher = null;
        private Pattern regexRulePattern = null;
        private Matcher regexRuleMatcher = null;
        private Pattern optionPattern = null;
        private Matcher optionMatcher = null;
        private Pattern tokenPattern = null;
        private Matcher tokenMatcher = null;
        /**
         * Exception rules keyed by the token that findBestKey chose. Rules with no usable token,
         * including /regex/ rules, sit under the empty-string key. Readers check values for null
         * because a restored map may hold null lists.
         */
        HashMap<String, ArrayList<FilterRule>> whiteList = new HashMap<String, ArrayList<FilterRule>>();
        /**
         * Blocking rules, keyed the same way as whiteList.
         */
        HashMap<String, ArrayList<FilterRule>> blockingList = new HashMap<String, ArrayList<FilterRule>>();
        /**
         * Number of rules accepted by addRule during loadRules, or after restoreFromDisk the total
         * size of all restored buckets; getStatus reports it.
         */
        long count;
        /**
         * Set while loadRules, or restoring while restoreFromDisk, runs on its background thread.
         * The flag blocks a second start of the same job and makes matchRequest answer 0.
         */
        boolean reading = false;
        boolean restoring = false;
        /**
         * Its name is the suffix of both cache file names. When it is null, saveLists writes
         * nothing and restoreFromDisk skips the disk read.
         */
        Subscription settings;
    FilterMatcher listener;
    /**
     * When false, the manager is never told that the default list loaded or came up empty.
     */
    boolean persistEnabled = true;
    protected final File cacheDirectory;
    FilterList(Context context, File directory) {
        this.context = context;
        this.cacheDirectory = directory;
        try {
            // Matches element-hiding rules such as "example.com##.ad" or "example.com#@#.ad" (the
            // "##selector" form), as well as a tag or "*" followed by parenthesized attribute
            // filters.
            this.elementHidingPattern = Pattern.compile("([^\\/\\*\\|\\@\"!]*?)#(\\@)?(?:([\\w\\-]+|\\*)((?:\\([\\w\\-]+(?:[$^*]?=[^\\(\\)\"]*)?\\))*)|#([^{}]+))");
            // A line counts as a header only when the whole line is wrapped in square brackets,
            // e.g. "[header]".
            this.headerPattern = Pattern.compile("\\[.*\\]");
            // Whole-line match for a /regex/ rule, optionally prefixed by @@ and followed by
            // $options; such rules always get the empty key.
            this.regexRulePattern = Pattern.compile("(@@)?\\/.*\\/(?:\\$~?[\\w\\-]+(?:=[^,\\s]+)?(?:,~?[\\w\\-]+(?:=[^,\\s]+)?)*)?");
            // Group 1 captures the comma-separated option list after "$", where each option may be
            // negated with "~" and may carry "=value".
            this.optionPattern = Pattern.compile("\\$(~?[\\w\\-]+(?:=[^,\\s]+)?(?:,~?[\\w\\-]+(?:=[^,\\s]+)?)*)");
            // A token is a run of three or more of [a-z0-9%], preceded by a character outside
            // [a-z0-9%*] and followed by one. A run at the very start or end of the string
            // therefore never counts. Uppercase letters also act as delimiters.
            this.tokenPattern = Pattern.compile("[^a-z0-9%*][a-z0-9%]{3,}(?=[^a-z0-9%*])");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the bucket key for a rule; type true means blockingList, false whiteList. It returns
     * "" for a null filter, an empty result from removeWhitespace, or a /regex/ rule. Otherwise it
     * takes the token with the fewest rules already filed under it, breaking ties by the longer
     * token. Example for "||ads.example.com^" with empty maps: the tokens are "ads", "example" and
     * "com", all with size 0. "ads" wins first, "example" replaces it as the longer token, "com"
     * loses, so the result is "example".
     */
    private String findBestKey(FilterRule filter, String rule, boolean type) {
        String key = "";
        if(filter==null){
            return key;
        }
        String removeWhitespacesRule = filter.removeWhitespace(rule);
        if(TextUtils.isEmpty(removeWhitespacesRule)){
            return key;
        }
        if(this.regexRuleMatcher == null) {
            this.regexRuleMatcher = this.regexRulePattern.matcher(removeWhitespacesRule);
        } else {
            this.regexRuleMatcher = this.regexRuleMatcher.reset(removeWhitespacesRule);
        }
        if(this.regexRuleMatcher.matches()) {
            return key;
        }
        if(this.tokenMatcher == null) {
            this.tokenMatcher = this.tokenPattern.matcher(removeWhitespacesRule);
        } else {
            this.tokenMatcher = this.tokenMatcher.reset(removeWhitespacesRule);
        }
        Map<String, ArrayList<FilterRule>> currentList = type?this.blockingList:this.whiteList;
        // Starting at Integer.MAX_VALUE makes the first token always win, because any bucket size
        // is smaller.
        int entryCount = 2147483647;
        int keySize = 0;
        while(this.tokenMatcher.find()){
            String token = this.tokenMatcher.group();
            int size = 0;
            if(!TextUtils.isEmpty(token) && token.length()>1){
                // The match includes the leading delimiter character, so it is stripped here.
                token = token.substring(1);
                if(currentList.containsKey(token)){
                    ArrayList<FilterRule> list = currentList.get(token);
                    if(list!=null){
                        size = list.size();
                    }
                }
                // A smaller bucket always wins; on an equal size only a strictly longer token
                // replaces the current key, so the earlier token wins a full tie.
                if(size < entryCount || (entryCount==size && token.length()>keySize)){
                    entryCount = size;
                    keySize = token.length();
                    key = token;
                }
            }
        }
        return key;
    }

    /**
     * A line is counted only when it is non-empty, not a header, comment or element-hiding rule,
     * and addRule accepted it.
     */
    private void countRule(String rule) {
        if(!TextUtils.isEmpty(rule) && !this.isHeaderLine(rule) && !this.isComment(rule) && !this.isElementHiding(rule) && this.addRule(rule)) {
            ++this.count;
        }
    }

    private boolean isHeaderLine(String rule) {
        if(this.headerMatcher == null) {
            this.headerMatcher = this.headerPattern.matcher(rule);
        } else {
            this.headerMatcher = this.headerMatcher.reset(rule);
        }

        return this.headerMatcher.matches();
    }

    /**
     * Only a "!" in the first position marks a comment; a "!" later in the line does not.
     */
    private boolean isComment(String rule) {
        return rule.indexOf("!") == 0;
    }

    /**
     * The cheap "#" check skips the regex for most lines; a line with "#" must match
     * elementHidingPattern in full to be excluded.
     */
    private boolean isElementHiding(String rule) {
        if(rule.indexOf("#") == -1) {
            return false;
        } else {
            if(this.elementHidingMatcher == null) {
                this.elementHidingMatcher = this.elementHidingPattern.matcher(rule);
            } else {
                this.elementHidingMatcher = this.elementHidingMatcher.reset(rule);
            }
            return this.elementHidingMatcher.matches();
        }
    }

    /**
     * Files the rule in whiteList when it starts with "@@" (type 0, prefix stripped), otherwise in
     * blockingList (type 1). It returns false, storing nothing, when the rule has options but none
     * of them mentions "domain".
     */
    private boolean addRule(String rule) {
        int type = 1;
        String domainOptions = "";
        if (rule.indexOf("@@") == 0) {
            type = 0;
            rule = rule.substring(2);
        }
        if (rule.indexOf("$") != -1) {
            if (optionMatcher == null) {
                optionMatcher = optionPattern.matcher(rule);
            } else {
                optionMatcher = optionMatcher.reset(rule);
            }

            // The "$options" suffix is cut off the rule text. For example,
            // "||ads.example^$domain=a.com|b.com" leaves the rule "||ads.example^" with options
            // "domain=a.com|b.com".
            if (optionMatcher.find()) {
                rule = rule.substring(0, optionMatcher.start());
                String options = optionMatcher.group(1);
                if (!TextUtils.isEmpty(options)) {
                    // This is a substring test on the whole option list. "$script" alone drops the
                    // rule. "$script,domain=a.com" is kept, but only its domain value is used and
                    // the other options are ignored.
                    if (!options.toLowerCase(Locale.US).contains("domain")) {
                        return false;
                    }
                    String optionNames[] = options.split(",");

                    if (optionNames != null && optionNames.length > 0) {
                        for (String option : optionNames) {
                            if (TextUtils.isEmpty(option)) {
                                continue;
                            }
                            String optionValue = null;

                            // An option without "=" leaves optionValue null; a bare "domain"
                            // option therefore sets domainOptions to null.
                            int i = option.indexOf("=");
                            if (i != -1) {
                                optionValue = option.substring(i + 1);
                                option = option.substring(0, i);
                            }

                            // Hyphens become underscores before a case-insensitive compare against
                            // "domain". If several domain options appear, the last one wins, and
                            // "~domain" does not match.
                            if (!("domain".equalsIgnoreCase(option.replace("-", "_")))) {
                                continue;
                            }
                            domainOptions = optionValue;
                        }
                    }
                }
            }
        }

        if (type == 1) {
            String key = new String(rule);
            FilterRule filter = new FilterRule(rule, domainOptions);
            key = findBestKey(filter, key, true);
            // Get-or-create: the key is first mapped to null and then replaced by a fresh list, so
            // every stored key ends with a non-null list.
            if (!blockingList.containsKey(key)) {
                blockingList.put(key, null);
            }
            ArrayList<FilterRule> entryList = blockingList.get(key);
            if (entryList == null) {
                entryList = new ArrayList<FilterRule>();
                blockingList.put(key, entryList);
            }
            entryList.add(filter);
        } else {
            String key = new String(rule);
            FilterRule filter = new FilterRule(rule, domainOptions);
            key = findBestKey(filter, key, false);
            if (!whiteList.containsKey(key)) {
                whiteList.put(key, null);
            }
            ArrayList<FilterRule> entryList = whiteList.get(key);
            if (entryList == null) {
                entryList = new ArrayList<FilterRule>();
                whiteList.put(key, entryList);
            }
            entryList.add(filter);
        }
        return true;
    }

    /**
     * Serializes both maps into cacheDirectory as "white_list_2" and "blocking_list_2" followed by
     * the subscription name. Nothing is written when there are no rules. If writing the white list
     * fails, the blocking list is not written.
     */
    final void saveLists() {
        if(!hasNoRules() && settings!=null){
            ObjectOutputStream whiteListOOS = null;
            ObjectOutputStream blockingListOOS = null;
            try {
                whiteListOOS = new ObjectOutputStream(new FileOutputStream(new File(cacheDirectory, "white_list_2"+settings.getName())));
                whiteListOOS.writeObject(whiteList);
                blockingListOOS = new ObjectOutputStream(new FileOutputStream(new File(cacheDirectory, "blocking_list_2"+settings.getName())));
                blockingListOOS.writeObject(blockingList);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (blockingListOOS != null) {
                        blockingListOOS.close();
                    }
                    if (whiteListOOS != null) {
                        whiteListOOS.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void notifyDefaultListLoaded() {
        if(persistEnabled && Subscription.isDefault(settings)) {
            AdBlockManager.getInstance().onDefaultListLoaded();
        }
    }

    /**
     * Returns 1 if an exception rule matches, 2 if a blocking rule matches, and 0 otherwise or
     * while reading or restoring. Only the buckets named in analyseUrls are searched, so rules
     * under "" are consulted only when analyseUrls contains the empty string.
     */
    public int matchRequest(String path, ArrayList<String> analyseUrls, String referer) {
        if(this.restoring) {
            return 0;
        } else if(!this.reading) {
            // All exception buckets are checked before any blocking bucket, so an exception match
            // always overrides a block.
            for(String mUrl : analyseUrls){
                List<FilterRule> ruleList = whiteList.get(mUrl);
                if(ruleList != null) {
                    for(FilterRule rule : ruleList){
                        boolean isMatch = rule.matchesUrl(path, referer);
                        if(isMatch) {
                            return 1;
                        }
                    }
                }
            }
            for(String mUrl : analyseUrls){
                List<FilterRule> ruleList = blockingList.get(mUrl);
                if(ruleList != null) {
                    for(FilterRule rule : ruleList){
                        boolean isMatch = rule.matchesUrl(path, referer);
                        if(isMatch) {
                            return 2;
                        }
                    }
                }
            }
        }
        return 0;
    }

    public Subscription getSettings() {
        return this.settings;
    }

    public void setListener(FilterMatcher listener) {
        this.listener = listener;
    }

    public void setSettings(Subscription settings) {
        this.settings = settings;
    }

    public void setPersistEnabled(boolean persist) {
        this.persistEnabled = persist;
    }
    /**
     * Empties every bucket list before dropping the keys, then asks the JVM to collect garbage.
     */
    public void clear() {
        for(String key : whiteList.keySet()){
            List<FilterRule> rules = whiteList.get(key);
            if(rules!=null){
                rules.clear();
            }
        }
        whiteList.clear();
        for(String key : blockingList.keySet()){
            List<FilterRule> rules = blockingList.get(key);
            if(rules!=null){
                rules.clear();
            }
        }
        blockingList.clear();
        System.gc();
    }

    /**
     * First is the current rule count; second is true while a load or restore is in progress.
     */
    public Pair<Long, Boolean> getStatus() {
        return new Pair<Long, Boolean>(this.count, this.reading || this.restoring);
    }

    /**
     * Does nothing if a restore is already running. Otherwise it clears the maps and resets count
     * on the calling thread before starting the worker, so matchRequest sees restoring=true at
     * once.
     */
    public void restoreFromDisk() {
        if(!this.restoring) {
            this.count = 0L;
            this.restoring = true;
            this.clear();
            (new Thread(new Runnable() {
                public void run() {
                    if(hasNoRules() && settings!= null) {
                        ObjectInputStream whiteListOIS = null;
                        ObjectInputStream blockingListOIS = null;
                        try {
                            // Any IOException here, such as a missing white-list file, skips the
                            // blocking-list read too and leaves both maps empty.
                            whiteListOIS = new ObjectInputStream(new FileInputStream(new File(cacheDirectory, "white_list_2"+settings.getName())));
                            HashMap<String, ArrayList<FilterRule>> whiteListObject = (HashMap<String, ArrayList<FilterRule>>)whiteListOIS.readObject();
                            // An empty or null restored map leaves the current cleared map in
                            // place and adds nothing to count.
                            if(whiteListObject!=null && !whiteListObject.isEmpty()){
                                whiteList = whiteListObject;
                                for(String key : whiteList.keySet()){
                                    ArrayList<FilterRule> rules = whiteList.get(key);
                                    if(rules!=null){
                                        count+=rules.size();
                                    }
                                }
                            }
                            blockingListOIS = new ObjectInputStream(new FileInputStream(new File(cacheDirectory, "blocking_list_2"+settings.getName())));
                            HashMap<String, ArrayList<FilterRule>>  blockingListObject= (HashMap<String, ArrayList<FilterRule>>)blockingListOIS.readObject();
                            if(blockingListObject!=null && !blockingListObject.isEmpty()){
                                blockingList = blockingListObject;
                                for(String key : blockingList.keySet()){
                                    ArrayList<FilterRule> rules = blockingList.get(key);
                                    if(rules!=null){
                                        count+=rules.size();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (blockingListOIS != null) {
                                    blockingListOIS.close();
                                }
                                if (whiteListOIS != null) {
                                    whiteListOIS.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The flag drops before the fallback so that loadRules, which checks only
                    // reading, runs immediately when nothing was restored.
                    FilterList.this.restoring = false;
                    if(hasNoRules()) {
                        FilterList.this.loadRules();
                        System.gc();
                    } else {
                        FilterList.this.notifyDefaultListLoaded();
                        if(FilterList.this.listener != null) {
                            FilterList.this.listener.onFilterMatched();
                        }
                    }

                }
            })).start();
        }
    }

    /**
     * Does nothing while a load is already running. It resets count and clears the maps
     * synchronously, then parses every line from openReader on a new thread.
     */
    public void loadRules() {
        if(!this.reading) {
            this.count = 0L;
            this.reading = true;
            this.clear();
            (new Thread(new Runnable() {
                public void run() {
                    BufferedReader in = null;
                    try {
                        in = openReader();
                        if(in!=null){
                            String line;
                            while (null != (line = in.readLine())) {
                                countRule(line);
                                // Sleeping at least 1 ms per line means a 10,000-line list takes
                                // at least ten seconds to parse.
                                Thread.sleep(1L);
                            }
                        }
                    } catch (Exception e) {
                       e.printStackTrace();
                    } finally {
                        if(in!=null){
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    FilterList.this.reading = false;
                    // Runs after the flag drops, so rules are saved even when reading stopped on
                    // an error.
                    FilterList.this.saveLists();

                    if(hasNoRules()) {
                        // An empty result is reported to the manager only for the default
                        // subscription with persistence enabled; the listener is not called.
                        if(persistEnabled && Subscription.isDefault(settings))
                            AdBlockManager.getInstance().onDefaultListEmpty();
                    } else {
                        FilterList.this.notifyDefaultListLoaded();
                        if(FilterList.this.listener != null) {
                            FilterList.this.listener.onFilterMatched();
                        }
                    }

                    System.gc();
                }
            })).start();
        }
    }

    /**
     * Supplies the raw rule lines; returning null means no lines are read and the list stays
     * empty.
     */
    protected abstract BufferedReader openReader() throws IOException;

    public boolean hasNoRules() {
        return whiteList.isEmpty() && blockingList.isEmpty();
    }

    /**
     * Reused by isHeaderLine in the same create-then-reset way as the other matchers.
     */
    private Matcher headerMatcher = null;
}
