/*
 * Chooses marketing campaigns for trigger events, fetches their content and records campaign
 * events, driven by messages on the Looper it is built with. A 1001 message carrying a target
 * string picks a campaign from CampaignManager's list, saves the choice as an Event and queues a
 * DownloadCampaignTask on a one-thread executor. Messages 0 and 2 carrying a CampaignMessage save
 * a campaign event whose type is that number. The static accessors let the download and display
 * tasks reach the files, the FragmentManager and the downloader, and displayCampaign posts a
 * ShowCampaignTask back onto this handler.
 */
package app.leap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import as.leap.cache.message.Campaign;
import as.leap.cache.message.Creative;
import as.leap.cache.message.Event;
import as.leap.exception.ErrorFactory;
import as.leap.exception.CloudException;
import as.leap.utils.CommonUtils;
import as.leap.utils.DeviceUtils;
import as.leap.utils.FileFactory;
import as.leap.utils.FileUtils;
import as.leap.utils.PackageUtils;
import as.leap.utils.StorageFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DownloadCampaignTask;
import unnamed.ShowCampaignTask;

public class MarketingHandler extends Handler {
   private static final String LOG_TAG = MarketingHandler.class.getName();
   private FragmentManager fragmentManager;
   private String lastCampaignId;
   private int connectTimeout = 15000;
   private int readTimeout = 15000;
   /**
    * One thread, so campaign downloads run one at a time in the order they were queued.
    */
   private ExecutorService downloadExecutor = Executors.newFixedThreadPool(1);
   /**
    * Each campaign gets one zip entry and one html entry, both named by its campaign id, in these
    * two separate caches.
    */
   private StorageFile zipStorage = LeapSdk.openNamedCache("marketing_zip");
   private StorageFile htmlStorage = LeapSdk.openNamedCache("marketing_html");

   public MarketingHandler(Looper looper) {
      super(looper);
   }

   // Accessors used by the background download and display tasks.
   public static FragmentManager fragmentManagerOf(MarketingHandler handler) {
      return handler.fragmentManager;
   }

   public static boolean downloadMessage(MarketingHandler handler, CampaignMessage message) {
      return handler.downloadMessageIfNeeded(message);
   }

   public static StorageFile zipFileOf(MarketingHandler handler, CampaignMessage message) {
      return handler.getZipFile(message);
   }

   public static StorageFile htmlFileOf(MarketingHandler handler, CampaignMessage message) {
      return handler.getHtmlFile(message);
   }

   private StorageFile getHtmlFile(CampaignMessage msg) {
      return FileFactory.fromParent(this.htmlStorage, msg.getCampaignId());
   }

   /**
    * Copies the campaign and its id and uses the creative's position as the key. It then takes the
    * tablet or phone URL and sizing values, depending on DeviceUtils.isTablet, and leaves the html
    * URL unset.
    */
   private CampaignMessage buildCampaignMessage(Campaign c, Creative creative) {
      CampaignMessage msg = new CampaignMessage();
      msg.setCampaign(c);
      msg.setCampaignId(c.getCampaignId());
      msg.setKey(creative.getPosition());
      if (DeviceUtils.isTablet(LeapSdk.getContext())) {
         msg.setZipUrl(creative.getTabletUrl());
         msg.setDelay(creative.getTabletWidth());
         msg.setDuration(creative.getTabletHeight());
      } else {
         msg.setZipUrl(creative.getPhoneUrl());
         msg.setDelay(creative.getPhoneWidth());
         msg.setDuration(creative.getPhoneHeight());
      }

      return msg;
   }

   public static String getTag() {
      return LOG_TAG;
   }

   /**
    * Builds the event record field by field, turning any JSONException into an encode error that
    * propagates to the caller. It then hands the record to CampaignSaver and clears the command
    * runner; each call gets a fresh uuid.
    */
   private void saveCampaignEvent(Campaign campaign, String eventType) {
      JSONObject object = new JSONObject();
      try {
         object.put("uuid", CommonUtils.randomUuid());
      } catch (JSONException e) {
         throw ErrorFactory.encodeError("uuid", e);
      }
      try {
         object.put("campaignId", campaign.getCampaignId());
      } catch (JSONException e) {
         throw ErrorFactory.encodeError("campaignId", e);
      }
      try {
         object.put("appVersion", PackageUtils.getAppVersion(LeapSdk.getContext()));
      } catch (JSONException e) {
         throw ErrorFactory.encodeError("appVersion", e);
      }
      try {
         object.put("osVersion", DeviceUtils.getOsVersion());
      } catch (JSONException e) {
         throw ErrorFactory.encodeError("osVersion", e);
      }
      try {
         object.put("title", campaign.getTitle());
      } catch (JSONException e) {
         throw ErrorFactory.encodeError("title", e);
      }
      try {
         object.put("appUserId", User.getCurrentUserId());
      } catch (JSONException e) {
         throw ErrorFactory.encodeError("campaignId", e);
      }
      try {
         object.put("creative", campaign.getCreativeId());
      } catch (JSONException e) {
         throw ErrorFactory.encodeError("creative", e);
      }
      try {
         object.put("campaignType", campaign.getType());
      } catch (JSONException e) {
         throw ErrorFactory.encodeError("creative", e);
      }
      try {
         object.put("eventType", eventType);
      } catch (JSONException e) {
         throw ErrorFactory.encodeError("eventType", e);
      }
      LeapLog.logger.logDebug(LOG_TAG, "save campaign " + object.toString());
      CampaignSaver.saveMarketing(object);
      LeapSdk.getCommandRunner().clear();
   }

   /**
    * Extracts every entry of zipFile into targetDir. Returns false when the zip is missing, when
    * any entry fails to read, copy or resolve inside targetDir, or when closing the stream fails,
    * even after all entries were written. Files written before a failure stay on disk.
    */
   public static boolean unzip(StorageFile zipFile, StorageFile targetDir) {
      if (!zipFile.exists()) {
         return false;
      }
      boolean success = false;
      ZipInputStream stream = null;
      try {
         stream = new ZipInputStream(zipFile.openInputStream());
         while (true) {
            ZipEntry nextEntry = stream.getNextEntry();
            if (nextEntry == null) {
               break;
            }
            File dir = new File(targetDir.getFile().getAbsolutePath());
            // Resolved before the directory check, so directory entries are validated too; an
            // entry outside the target throws and ends the whole extraction.
            File entryFile = resolveEntry(dir, nextEntry.getName());
            if (nextEntry.isDirectory()) {
               FileFactory.fromParent(targetDir, nextEntry.getName()).mkdirs();
               continue;
            }
            dir.mkdirs();
            FileUtils.copy(stream, FileFactory.fromFile(entryFile).openOutputStream());
            stream.closeEntry();
         }
         success = true;
      } catch (IOException e) {
         LeapLog.logger.logException(LOG_TAG, e);
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               return false;
            }
         }
      }
      return success;
   }

   /**
    * Compares canonical paths, so .. segments and symbolic links are resolved first. With dir
    * /data/t, the entry a/b.html maps to /data/t/a/b.html and passes, while ../x maps to /data/x
    * and throws IOException.
    */
   private static File resolveEntry(File dir, String name) throws IOException {
      File file = new File(dir, name);
      String base = dir.getCanonicalPath();
      String path = file.getCanonicalPath();
      if (!path.equals(base) && !path.startsWith(base + File.separator)) {
         throw new IOException("Zip entry outside target directory: " + name);
      }
      return file;
   }

   /**
    * Downloads url into target with 15-second connect and read timeouts. Any status other than 200
    * reads the error body, parses it into a CloudException tagged with the status code and logs
    * it; that case and any IOException return false. The stream is closed and the connection
    * disconnected on every path.
    */
   private boolean downloadFile(String url, StorageFile target) {
      InputStream stream = null;
      HttpURLConnection connection = null;
      try {
         String fullUrl = !url.startsWith("http") ? "http://" + url : url;
         connection = (HttpURLConnection) new URL(fullUrl).openConnection();
         connection.setConnectTimeout(this.connectTimeout);
         connection.setReadTimeout(this.readTimeout);
         connection.connect();
         if (connection.getResponseCode() != 200) {
            stream = connection.getErrorStream();
            byte[] buffer = new byte[1024];
            StringBuilder builder = new StringBuilder();
            while (stream != null) {
               int read = stream.read(buffer);
               if (read <= 0) {
                  break;
               }
               builder.append(new String(buffer, 0, read));
            }
            CloudException exception = ErrorFactory.parseError(builder.toString());
            exception.setCode(connection.getResponseCode());
            LeapLog.logger.logError(LOG_TAG, exception.getMessage());
            return false;
         }
         stream = connection.getInputStream();
         FileUtils.copy(stream, target.openOutputStream());
         return true;
      } catch (IOException e) {
         LeapLog.logger.logError(LOG_TAG, e.getMessage());
         return false;
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               // ignored
            }
         }
         if (connection != null) {
            connection.disconnect();
         }
      }
   }

   /**
    * Downloads on every call, with no check for an existing file, and returns whether the download
    * succeeded.
    */
   private boolean downloadMessageIfNeeded(CampaignMessage message) {
      LeapLog.logger.logDebug(LOG_TAG, "downloadMessageIfNeeded");
      StorageFile zipFile = getZipFile(message);
      return downloadFile(message.getZipUrl(), zipFile);
   }

   private StorageFile getZipFile(CampaignMessage msg) {
      return FileFactory.fromParent(this.zipStorage, msg.getCampaignId());
   }

   public void post2(Message message) {
      this.sendMessage(message);
   }

   /**
    * Posts the display task only when a FragmentManager is set and no fragment tagged
    * las_marketing_dialog exists, so no second dialog is started while one is present.
    */
   public void displayCampaign(CampaignMessage message) {
      LeapLog.logger.logDebug(LOG_TAG, "displayCampaign " + message.getCampaign().getCreativeId());
      if (this.fragmentManager != null && this.fragmentManager.findFragmentByTag("las_marketing_dialog") == null) {
         this.post(new ShowCampaignTask(this, message));
      }

   }

   /**
    * Ignores every message while the campaign list is null or empty. For codes 0 and 2, obj must
    * be a CampaignMessage; for 1001, it must be a target event string.
    */
   @Override
   public void handleMessage(Message msg) {
      LeapLog.logInfo(LOG_TAG, "handle message " + msg.what + " - " + msg.obj);
      List<Campaign> campaigns = CampaignManager.getCampaignList();
      if (campaigns != null && !campaigns.isEmpty()) {
         switch (msg.what) {
            case 0:
            case 2:
               // The event type is the message code as text, so what 2 records eventType 2.
               this.saveCampaignEvent(((CampaignMessage)msg.obj).getCampaign(), "" + msg.what);
               return;
            case 1001:
               this.selectCampaign(campaigns, (String)msg.obj);
            default:
         }
      }
   }

   void downloadAsync(CampaignMessage message) {
      this.downloadExecutor.execute(new DownloadCampaignTask(this, message));
   }

   /**
    * Keeps the campaigns that are shown and list target as a trigger. If the campaign chosen
    * earlier for this target is still among them, it alone is kept; otherwise one is picked at
    * random. The choice is saved as this target's Event, and its content download is queued.
    */
   private void selectCampaign(List<Campaign> campaigns, String target) {
      Event event = CampaignManager.findTarget(target);
      String previousMatchedCampaignId = null;
      if (event != null) {
         previousMatchedCampaignId = event.getCampaignId();
      }

      LeapLog.logInfo(LOG_TAG, "previousMatchedCampaignId is " + previousMatchedCampaignId);
      List<Campaign> matchedCampaigns = new ArrayList<>();
      Iterator<Campaign> iterator = campaigns.iterator();

      while(iterator.hasNext()) {
         Campaign campaign = iterator.next();
         if (campaign.isShown() && campaign.hasTargetEvent(target)) {
            matchedCampaigns.add(campaign);
            // Example: A, B and C match and B was chosen before. The loop adds A, reaches B,
            // clears the list and keeps only B, so B is picked again; with no earlier choice, the
            // pick is among all three.
            if (previousMatchedCampaignId != null && previousMatchedCampaignId.equals(campaign.getCampaignId())) {
               matchedCampaigns.clear();
               matchedCampaigns.add(campaign);
               break;
            }
         }
      }

      if (!matchedCampaigns.isEmpty()) {
         Campaign selectedCampaign = matchedCampaigns.get((new Random()).nextInt(matchedCampaigns.size()));
         if (selectedCampaign != null) {
            if (event == null) {
               event = new Event();
            }

            event.setCampaignId(selectedCampaign.getCampaignId());
            event.setEventId(target);
            CampaignManager.saveEvent(event);
            this.lastCampaignId = selectedCampaign.getCampaignId();
            this.downloadAsync(this.buildCampaignMessage(selectedCampaign, selectedCampaign.getCreative()));
         }

      }
   }
}
