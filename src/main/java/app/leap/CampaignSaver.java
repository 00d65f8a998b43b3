/*
 * Queues marketing JSON in a file cache and uploads it when the command runner fires.
 * saveMarketing wraps the JSON in an EventData record named "marketing" and stores it. onEvent
 * takes the first 50 files the cache lists, parses each back to JSON and sends it as a
 * MarketingCommand. The single listener instance is registered in the static initializer, so it
 * exists as soon as the class is first used.
 */
package app.leap;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import as.leap.utils.FileFactory;
import unnamed.Command;
import unnamed.FileCache;
import unnamed.MarketingCommand;
import unnamed.RequestDispatcher;
import unnamed.UploadErrorListener;
import unnamed.UploadSuccessListener;

public class CampaignSaver
  extends ListenerAdapter
{
  private final static String tag = CampaignSaver.class.getName();
  /**
   * Shared by saveMarketing and onEvent; the cache directory is opened through LeapSdk when the
   * class initializes.
   */
  private static FileCache cache = new FileCache(LeapSdk.openCache("MarketingCache"), 2097152, 500);

  static {
    CampaignSaver saver = new CampaignSaver();
    LeapSdk.getCommandRunner().runWith(saver);
  }

  private CampaignSaver() {
  }

  private static File cacheFileFor(String eventName, JSONObject cacheContent) {
    EventData eventData = buildRecord(eventName, cacheContent);
    return cache.put(eventData);
  }

  public static String getTag() {
    return tag;
  }

  /**
   * Returns null when the file is null, missing, empty or not valid JSON; onEvent skips such
   * files.
   */
  private static JSONObject readCachedJson(File cacheFile) {
    JSONObject result = null;
    if (cacheFile != null && cacheFile.exists()) {
      LeapLog.logger.logInfo(tag, "[Load]" + cacheFile.getName());
      String fileJson = FileFactory.fromFile(cacheFile).read();
      if (!TextUtils.isEmpty(fileJson)) {
        try {
          result = new JSONObject(fileJson);
        } catch (JSONException e) {
          LeapLog.logError(tag, "encode json error");
        }
      }
    }
    return result;
  }

  static void saveMarketing(JSONObject content) {
    cacheFileFor("marketing", content);
  }

  private static EventData buildRecord(String eventName, JSONObject cacheContent) {
    // The JSON is kept as its string form in the action field.
    EventData eventData = EventData.create(eventName, "2.0");
    eventData.action = cacheContent.toString();
    return eventData;
  }

  public static FileCache getCache() {
    return cache;
  }

  @Override
  public void onEvent(Object watcher) {
    List<File> cachedFiles = cache.listFirst(50);

    if ( cachedFiles == null || cachedFiles.isEmpty() ) {
      return;
    }

    for ( File eventFile : cachedFiles ) {
      if ( eventFile == null || !eventFile.exists() ) {
        continue;
      }

      JSONObject cachedJson = readCachedJson(eventFile);
      if ( cachedJson == null ) {
        continue;
      }

      Command updateCampaignCommand = new MarketingCommand(cachedJson);
      updateCampaignCommand.withLongTimeout();
      // Each file gets its own command and listeners; the success listener is given this saver,
      // the command and the source file.
      RequestDispatcher.getInstance()
        .executeForObject(
          updateCampaignCommand,
          new UploadSuccessListener(this, updateCampaignCommand, eventFile),
          new UploadErrorListener(this));
    }
  }

}
