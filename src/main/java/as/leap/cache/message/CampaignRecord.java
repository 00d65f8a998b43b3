/*
 * Holds one campaign table row as CampaignStore.fromCursor reads it back, as a flat copy of the
 * stored columns, with metaData and targetEvent still held as JSON text.
 */
package as.leap.cache.message;

import as.leap.cache.CacheModel;

public class CampaignRecord extends CacheModel {
    /**
     * The table's autoincrement _id, separate from campaignId.
     */
    private long id;
    private String campaignId;
    private int targetPer;
    private String creativeId;
    private long start;
    private long end;
    private String metaData;
    private String scheduling;
    private String title;
    private String type;
    private int visibility;
    private String targetEvent;
    private int percent;

    /**
     * Parameter order differs from the column order (targetPer comes before creativeId), so
     * arguments must follow this signature.
     */
    public static CampaignRecord create(long id, String campaignId, int targetPer, String creativeId, long start, long end, String metaData, String scheduling, String title, String type, int visibility, String targetEvent, int percent) {
        CampaignRecord record = new CampaignRecord();
        record.id = id;
        record.campaignId = campaignId;
        record.targetPer = targetPer;
        record.creativeId = creativeId;
        record.start = start;
        record.end = end;
        record.metaData = metaData;
        record.scheduling = scheduling;
        record.title = title;
        record.type = type;
        record.visibility = visibility;
        record.targetEvent = targetEvent;
        record.percent = percent;
        return record;
    }

    public int getVisibility() {
        return visibility;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public long getId() {
        return id;
    }

    public int getPercent() {
        return percent;
    }
}
