/*
 * Runs the campaign steps in order: download, clear and recreate the html folder, unzip, find the
 * page, store its path on the message, then display. A failed download, a failed unzip or a
 * missing page ends the run before display.
 */
package unnamed;

import java.io.File;

import app.leap.CampaignMessage;
import app.leap.LeapLog;
import app.leap.MarketingHandler;
import as.leap.utils.StorageFile;

/**
 * Downloads a campaign's creative zip, unpacks it and shows its page (index.html, else the first
 * .html file).
 */
public class DownloadCampaignTask implements Runnable {
  final MarketingHandler handler;
  final CampaignMessage message;

  public DownloadCampaignTask(MarketingHandler handler, CampaignMessage message) {
    this.handler = handler;
    this.message = message;
  }

  private static File findPage(File dir) {
    File index = new File(dir, "index.html");
    if (index.isFile()) {
      return index;
    }
    // listFiles gives null when the directory can't be read, which is treated as holding no page.
    File[] files = dir.listFiles();
    if (files != null) {
      for (File file : files) {
        // The search is depth first in the order listFiles returns, which File does not fix;
        // inside a subdirectory, its own index.html is tried first.
        File page = file.isDirectory() ? findPage(file) : file.getName().endsWith(".html") ? file : null;
        if (page != null) {
          return page;
        }
      }
    }
    return null;
  }

  @Override
  public void run() {
    if (!MarketingHandler.downloadMessage(handler, message)) {
      return;
    }
    StorageFile htmlDir = MarketingHandler.htmlFileOf(handler, message);
    // Clearing first keeps pages from an earlier unpack from being found.
    htmlDir.delete();
    htmlDir.makeDirs();
    if (!MarketingHandler.unzip(MarketingHandler.zipFileOf(handler, message), htmlDir)) {
      return;
    }
    File page = findPage(htmlDir.getFile());
    if (page == null) {
      LeapLog.logError(MarketingHandler.getTag(), "no page in campaign " + message.getCampaignId());
      return;
    }
    message.setHtmlUrl(page.getAbsolutePath());
    handler.displayCampaign(message);
  }
}
