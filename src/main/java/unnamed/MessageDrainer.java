/*
 * Checks once a second until CampaignManager is initialized, going on through interruptions. It
 * then feeds each queued message to the manager's handler on the current thread until the queue is
 * empty.
 */
package unnamed;

import android.os.Message;

import app.leap.CampaignManager;

public final class MessageDrainer implements Runnable {

  @Override
  public void run() {
    while (!CampaignManager.isInitialized()) {
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        // ignore
      }
    }
    while(!CampaignManager.getMessageQueue().isEmpty()) {
      Message msg = (Message) CampaignManager.getMessageQueue().poll();
      if (msg != null) {
        CampaignManager.getHandler().handleMessage(msg);
      }
    }
  }
}
