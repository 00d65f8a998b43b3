package com.bravavo.mercury.ui.activities.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.utils.MercuryStorage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {
    @Test
    public void confirmedLinkDownloadWritesTheServedFileToTheDownloadsFolder() throws Exception {
        final byte[] body = "a served file\n".repeat(400).getBytes(StandardCharsets.UTF_8);
        // the download's stand-in: a local HTTP server serving one file, 404 for anything else
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean known = "/files/report.txt".equals(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (known) {
                    out.write(body);
                }
            }
        });
        server.start();
        try {
            MainActivity main = (MainActivity) MercuryStart.launch();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            main.onDownloadStarted("http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.txt",
                    null, null, null, 0L);
            main.getSupportFragmentManager().executePendingTransactions();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            File written = null;
            for (int i = 0; i < 100 && written == null; i++) {
                Thread.sleep(100);
                for (File file : MercuryStorage.getDownloadsDir().listFiles()) {
                    if (file.getName().startsWith("report") && file.length() == body.length) {
                        written = file;
                    }
                }
            }
            assertNotNull(written);
            assertArrayEquals(body, Files.readAllBytes(written.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
