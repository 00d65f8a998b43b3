package com.bravavo.mercury.external.wfm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.bravavo.mercury.CloudAccount;
import com.bravavo.mercury.R;
import com.bravavo.mercury.external.wfm.service.WFMService;
import com.bravavo.mercury.utils.AppSettings;
import com.bravavo.mercury.utils.MercuryStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/** The Wi-Fi file manager screen starts WFMService, whose HTTP server a PC browser uses for real. */
@RunWith(RobolectricTestRunner.class)
public class WFMActivity2Test {

    @Test
    public void pcBrowserListsDownloadsAndUploads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Mounted state makes external storage count as available, so the server can list and
        // serve files from it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = MercuryStorage.externalStorageDir;
        File docs = new File(root, "docs");
        docs.mkdirs();
        // The space in the name means the listing must escape it, as a%20b.txt at 161, and the
        // download must decode it again.
        write(new File(docs, "a b.txt"), "hello");
        // the app copies the pages at its first start, on a thread of its own
        CloudAccount.await(() -> new File(AppSettings.rootDir, "index.html").isFile());
        // the port is fixed: a second test run on this machine may hold it
        CloudAccount.await(() -> {
            // Binding succeeds only while no other socket holds the port, and try-with-resources
            // closes it at once so the service can take the port.
            try (ServerSocket taken = new ServerSocket(AppSettings.serverPort)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        // Android creates the bound service and hands its binder to the screen's connection
        ServiceController<WFMService> service = Robolectric.buildService(WFMService.class).create();
        // This is done before the screen is built, so whatever binding the screen makes finds this
        // service's binder already registered.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WFMService.class),
                service.get().onBind(new Intent(app, WFMService.class)));
        ActivityController<WFMActivity2> screen = Robolectric.buildActivity(WFMActivity2.class).setup();
        // A second of idling runs posted main-thread work, such as a connection callback that
        // fills in the step texts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView step2 = (TextView) screen.get().findViewById(R.id.tv_step_2);
        // The text itself is the failure message, so a failing run shows what step 2 read; it must
        // contain ":port/" as in the server's URL.
        assertTrue(step2.getText().toString(), step2.getText().toString().contains(":" + AppSettings.serverPort + "/"));

        String base = "http://127.0.0.1:" + AppSettings.serverPort;
        assertTrue(get(base + "/").contains("docs"));
        assertTrue(get(base + "/?path=docs").contains("a%20b.txt"));
        assertEquals("hello", get(base + "/download?path=docs/a%20b.txt"));

        HttpURLConnection upload = (HttpURLConnection) new URL(base + "/upload?path=docs").openConnection();
        // With redirects off, the 303 the upload answers with is seen as it is, not followed.
        upload.setInstanceFollowRedirects(false);
        upload.setDoOutput(true);
        // The boundary XyZ must match the delimiters in the body; the closing delimiter is
        // --XyZ--.
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        OutputStream out = upload.getOutputStream();
        // The CRLF before the closing delimiter belongs to the delimiter, so the stored file holds
        // "line1\r\nline2", as 173 checks.
        out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"up.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nline1\r\nline2\r\n--XyZ--\r\n").getBytes("UTF-8"));
        out.close();
        assertEquals(303, upload.getResponseCode());
        assertEquals("line1\r\nline2", get(base + "/download?path=docs/up.txt"));

        // A status of 400 or more makes openStream throw, so get cannot be used here and the code
        // is read with getResponseCode instead.
        HttpURLConnection outside = (HttpURLConnection) new URL(base + "/?path=../").openConnection();
        assertEquals(403, outside.getResponseCode());

        // The screen goes through pause, stop and destroy in lifecycle order before the service is
        // told that its client left.
        screen.pause().stop().destroy();
        service.get().onUnbind(new Intent(app, WFMService.class));
    }

    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Reads the whole body in 4096-byte chunks until read returns -1 and decodes it as UTF-8; it
     * only works for successful responses.
     */
    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
