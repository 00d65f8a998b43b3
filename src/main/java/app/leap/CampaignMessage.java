/*
 * Holds what one campaign needs for display: its Campaign, id, position key, zip and html URLs and
 * two timing values, set through setters and read back through getters.
 */
package app.leap;

import as.leap.cache.message.Campaign;

import java.util.Locale;

public class CampaignMessage {
   private String key;
   private String zipUrl;
   private String htmlUrl;
   private int delay;
   private int duration;
   private String campaignId;
   private Campaign campaign;

   public String getKey() {
      return this.key;
   }

   public void setDelay(int delay) {
      this.delay = delay;
   }

   public void setCampaign(Campaign campaign) {
      this.campaign = campaign;
   }

   /**
    * Lowercased with Locale.ENGLISH so the result does not depend on the device locale; HomeTop
    * becomes hometop, and a null key throws NullPointerException.
    */
   public void setKey(String key) {
      this.key = key.toLowerCase(Locale.ENGLISH);
   }

   public String getZipUrl() {
      return this.zipUrl;
   }

   public void setDuration(int duration) {
      this.duration = duration;
   }

   public void setZipUrl(String zipUrl) {
      this.zipUrl = zipUrl;
   }

   public String getHtmlUrl() {
      return this.htmlUrl;
   }

   public void setHtmlUrl(String htmlUrl) {
      this.htmlUrl = htmlUrl;
   }

   public int getDelay() {
      return this.delay;
   }

   public void setCampaignId(String id) {
      this.campaignId = id;
   }

   public int getDuration() {
      return this.duration;
   }

   public String getCampaignId() {
      return this.campaignId;
   }

   public Campaign getCampaign() {
      return this.campaign;
   }

   @Override
   public String toString() {
      // Shows title ~ creativeId when both the campaign and its creative are set, and otherwise
      // Object's default text.
      return this.campaign != null && this.campaign.getCreative() != null?this.campaign.getTitle() + " ~ " + this.campaign.getCreative().getCreativeId():super.toString();
   }
}
