/*
 * Manages marketing campaigns: init builds the main-looper MarketingHandler, the campaign and
 * event stores over one shared MessageDbHelper and the pending message queue, then starts a
 * MessageDrainer thread and requests the campaign list. updateCampaigns takes a network campaign
 * list, merges each campaign with its stored record, settles its visibility and creative, and
 * marks whether it is shown. Session-start messages are posted through the handler only once the
 * initialized flag has been set with setInitialized, and are queued before then. All state is
 * static, so init must run before any other method touches the handler, stores or queue.
 */
package app.leap;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import as.leap.cache.message.Campaign;
import as.leap.cache.message.CampaignRecord;
import as.leap.cache.message.CampaignStore;
import as.leap.cache.message.Creative;
import as.leap.cache.message.Event;
import as.leap.cache.message.EventStore;
import as.leap.cache.message.MessageDbHelper;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import unnamed.CampaignListCallback;
import unnamed.CommandType;
import unnamed.MarketingCommand;
import unnamed.MessageDrainer;

public class CampaignManager {
    private static final String logTag = CampaignManager.class.getName();
    private static List<Campaign> campaignList;
    /**
     * Volatile, so a value written by setInitialized on one thread is seen by startSession on
     * another; init resets it to false.
     */
    private static volatile boolean initialized = false;
    /**
     * Holds session messages built before initialization; it is created in init, so startSession
     * before init has no queue to use.
     */
    private static Queue<Message> messageQueue;

    private static CampaignStore campaignStore;
    private static EventStore targetStore;
    private static MarketingHandler handler;

    static void init(Context context) {
        handler = new MarketingHandler(Looper.getMainLooper());
        MessageDbHelper helper = new MessageDbHelper(context);
        campaignStore = new CampaignStore(context, helper);
        targetStore = new EventStore(context, helper);
        initialized = false;
        messageQueue = new LinkedList<Message>();

        new Thread(new MessageDrainer()).start();
        fetchCampaignList();
    }

    private static void scheduleRefresh(long latestUpdateTime) {
    }

    public static void startSession() {
        LeapLog.logInfo(logTag, "trigger session start");
        // The message is obtained for this handler, with what 1001 and a fixed string as its
        // payload.
        Message msg = Message.obtain(handler);
        msg.obj = "Session Start";
        msg.what = 1001;
        // messages are queued until initialization is done
        if (initialized) {
            handler.post2(msg);
        } else {
            messageQueue.offer(msg);
        }
    }

    static void sendCampaignMessage(CampaignMessage message, int what) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = message;
        handler.post2(msg);
    }

    public static void updateCampaigns(List network) {
        processCampaigns(network);
    }

    private static void processCampaigns(List<Campaign> network) {
        // Stored records are loaded for the incoming campaigns so that earlier visibility, percent
        // and creative choices carry over.
        List<CampaignRecord> local = campaignStore.findByCampaignIds(network);

        // This merge must run before rollPercent: a stored visibility other than 0 is copied in
        // first, so that campaign keeps its earlier result instead of being rolled again.
        matchCampaigns(network, local);

        Random random = new Random();
        long latestUpdateTime = 0;
        for (Campaign campaign : network) {
            rollPercent(campaign);
            assignTarget(random, campaign);
            // visibility 1 means the campaign is to be shown
            if (!isActive(campaign) ||
                campaign.getVisibility() != 1 ||
                !campaign.hasCreativeId()) {
                campaign.setShown(false);
            } else {
                campaign.setShown(true);
            }

            // The latest updatedAt across all campaigns is kept; campaigns without one are
            // skipped, and if none has one the value passed on stays 0.
            if (campaign.getUpdatedAt() != null) {
                long lastUpdatedTime = campaign.getUpdatedAt().getTime();
                if (latestUpdateTime < lastUpdatedTime) {
                    latestUpdateTime = lastUpdatedTime;
                }
            }
        }
        scheduleRefresh(latestUpdateTime);

    }

    private static void matchCampaigns(List<Campaign> network, List<CampaignRecord> local) {
        for (CampaignRecord campaignRecord : local) {
            for (Campaign campaign : network) {
                // Each record is applied to the first network campaign with the same id; records
                // with no match are ignored.
                if (campaignRecord.getCampaignId().equals(campaign.getCampaignId())) {
                    applyRecord(campaignRecord, campaign);
                    break;
                }
            }
        }
    }

    private static void applyRecord(CampaignRecord campaignRecord, Campaign campaign) {
        // The stored creative is restored only if its id is still among the campaign's creatives;
        // otherwise the campaign's creative is left unchanged.
        if (campaignRecord.getCreativeId() != null && campaign.hasCreatives()) {
            List<Creative> targets = campaign.getCreatives();
            String creativeId = campaignRecord.getCreativeId();
            for (Creative target : targets) {
                if (target.getCreativeId().equals(creativeId)) {
                    campaign.setCreative(target);
                    break;
                }
            }
        }
        // A stored visibility of 0 is not copied, so the campaign keeps its own value and may
        // still be rolled.
        if (campaignRecord.getVisibility() != 0) {
            campaign.setVisibility(campaignRecord.getVisibility());
        }
        campaign.setPercent(campaignRecord.getPercent());
        // The record's id is what gets stored through setLastShownAt.
        campaign.setLastShownAt(campaignRecord.getId());
    }

    private static void assignTarget(Random random, Campaign campaign) {
        // With no creative id, a random creative is picked. With an id that matches none of the
        // creatives, a random one replaces it. With an id but no creatives, the creative is
        // cleared.
        if (!campaign.hasCreativeId()) {
            pickRandomTarget(random, campaign);
        } else {
            String creativeId = campaign.getCreativeId();
            if (campaign.hasCreatives()) {
                List<Creative> targets = campaign.getCreatives();
                boolean exists = false;
                for (Creative target : targets) {
                    if (target.getCreativeId().equals(creativeId)) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    pickRandomTarget(random, campaign);
                }
            } else {
                campaign.setCreative((Creative) null);
            }
        }
    }

    private static void pickRandomTarget(Random random, Campaign campaign) {
        if (campaign.hasCreatives()) {
            // The value is an index, not a percent: with 3 creatives it is 0, 1 or 2. With no
            // creatives nothing is picked and the creative is left as it was.
            int percent = random.nextInt(campaign.getCreatives().size());
            campaign.setCreative((Creative) campaign.getCreatives().get(percent));
            LeapLog.logInfo(logTag, "make random target creative: " + percent);
        }
    }

    static Event findTarget(String targetId) {
        return targetStore.findByEventId(targetId);
    }

    static void saveEvent(Event event) {
        targetStore.save(event);
    }

    // visibility 0 is undecided; it becomes 1 (show) or 2 (hide) by the target percentage
    private static void rollPercent(Campaign campaign) {
        if (campaign.getVisibility() == 0) {
            Random random = new Random();
            // Example: with a target percentage of 30, a roll of 25 gives visibility 1 and a roll
            // of 30 gives visibility 2, so about targetPer of every 100 campaigns are shown; the
            // roll is saved as the campaign's percent.
            int percent = random.nextInt(100);
            campaign.setPercent(percent);
            if (percent < campaign.getTargetPer()) {
                campaign.setVisibility(1);
            } else {
                campaign.setVisibility(2);
            }
        }
    }

    private static boolean isActive(Campaign campaign) {
        return campaign.isActiveAt(new Date().getTime());
    }

    public static List<Campaign> getCampaignList() {
        return campaignList;
    }

    public static List getCampaigns() {
        return campaignList;
    }

    public static List setCampaignList(List list) {
        campaignList = list;
        return campaignList;
    }

    static void fetchCampaignList() {
        LeapLog.logger.logInfo(logTag, "fetchNewCampaignList");
        // The list is always requested with a time of 0, and the callback handles the result.
        new MarketingCommand(CommandType.CAMPAIGN_LIST, zeroTime())
                .execute(new CampaignListCallback());
    }

    private static long zeroTime() {
        return 0L;
    }

    public static boolean setInitialized(boolean val) {
        // Returns the value just stored, so callers can chain on it.
        initialized = val;
        return initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Queue getMessageQueue() {
        return messageQueue;
    }

    public static MarketingHandler getHandler() {
        return handler;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static CampaignStore getCampaignStore() {
        return campaignStore;
    }
}
