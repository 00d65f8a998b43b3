/*
 * Holds one event table row linking an event id to a campaign id; EventStore.fromCursor builds it,
 * or callers do before EventStore.save.
 */
package as.leap.cache.message;

import as.leap.cache.CacheModel;

public class Event extends CacheModel {

    /**
     * The table's autoincrement _id; it has no getter.
     */
    private long id;
    private String eventId;
    private String campaignId;

    public static Event create(long id, String eventId, String campaignId) {
        Event event = new Event();
        event.id = id;
        event.eventId = eventId;
        event.campaignId = campaignId;
        return event;
    }


    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }
}
