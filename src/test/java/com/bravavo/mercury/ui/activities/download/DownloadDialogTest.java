/*
 * Runs the app's link-download flow end to end under Robolectric against a loopback HTTP server.
 * serve() sends half the body at once, or everything from a requested offset, and then trickles
 * single bytes until a latch opens. download() hands a URL to the main activity and confirms its
 * dialog. downloaded() finds the written file by name prefix, and downloadsPage() with tap() opens
 * the file manager's Downloads list and clicks a row. The tests poll the download manager's
 * running and waiting task lists through await to tell when a transfer has paused or finished,
 * then compare the file on disk with the served bytes.
 */
package com.bravavo.mercury.ui.activities.download;

import static com.bravavo.mercury.CloudAccount.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.bravavo.mercury.MercuryStart;
import com.bravavo.mercury.R;
import com.bravavo.mercury.download.DownloadManager;
import com.bravavo.mercury.model.menu.FunctionMenuTest;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.filemanager.DownloadFilesFragment;
import com.bravavo.mercury.ui.activities.filemanager.FileManagerActivity;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.bravavo.mercury.utils.MercuryStorage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {

    /**
     * The download's stand-in: a local HTTP server serving body at /files/NAME (with ranges, a Range request gets
     * the rest; without, every request gets the whole file).
     */
    static HttpServer serve(final String name, final byte[] body, final CountDownLatch rest, final boolean ranges)
            throws Exception {
        // Port 0 lets the system pick a free port, which download() reads back through
        // getAddress(); a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the exact path of the served name counts; any other path gets a 404 and,
            // through the -1 length, no body.
            boolean known = ("/files/" + name).equals(exchange.getRequestURI().getPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            // The regex keeps the first run of digits before the dash, so "bytes=1234-" gives
            // 1234; when ranges is false the header is ignored and every request starts at 0.
            int from = range == null || !ranges ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            if (ranges) {
                exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            }
            // A 206 goes out only for a nonzero offset, with a length of what is left, e.g. 409600
            // - 1234 = 408366 bytes.
            exchange.sendResponseHeaders(known ? (from > 0 ? 206 : 200) : 404, known ? body.length - from : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (known) {
                    // A fresh request sends its first half at once, e.g. 2800 of 5600 bytes; a
                    // resumed request has half equal to from, so the first write is empty and the
                    // trickle starts at the offset.
                    int half = from > 0 ? from : body.length / 2;
                    out.write(body, from, half - from);
                    out.flush();
                    // a byte now and then until the test says so (the app's client gives up on a server silent for
                    // 10 s), however long the machine takes to get there; then the rest
                    while (half < body.length && !rest.await(200, TimeUnit.MILLISECONDS)) {
                        out.write(body[half++]);
                        out.flush();
                    }
                    // Writes whatever the trickle left; once half has reached body.length this
                    // writes nothing.
                    out.write(body, half, body.length - half);
                }
            } catch (InterruptedException e) {
                // HttpHandler.handle may only throw IOException, so the latch's
                // InterruptedException is wrapped.
                throw new RuntimeException(e);
            }
        });
        server.start();
        return server;
    }

    /** Starts a link download as the browser does and confirms its dialog. */
    static void download(MainActivity main, HttpServer server, String name) {
        // the start's check for downloads to resume comes first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Storage is reported mounted before the download is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The URL uses the port the server actually got; the remaining arguments are left null and
        // zero.
        main.onDownloadStarted("http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name, null, null, null, 0L);
        // Pending fragment transactions are run so the confirmation dialog exists before it is
        // looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirmation run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first file in the downloads directory whose name starts with prefix, or null
     * when there is none; the tests then use the returned file's own name instead of the served
     * one.
     */
    static File downloaded(String prefix) {
        for (File file : MercuryStorage.getDownloadsDir().listFiles()) {
            if (file.getName().startsWith(prefix)) {
                return file;
            }
        }
        return null;
    }

    /** The Downloads page as the function menu's Files item opens it: its list, once the page is up. */
    static ListView downloadsPage(MainActivity main) throws Exception {
        // Opens the function menu and picks its Files item, then builds the file manager from the
        // intent the main activity started, since Robolectric does not launch the next activity by
        // itself.
        main.findViewById(R.id.control_menu).performClick();
        FunctionMenuTest.pick(main, "files");
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // A one-element array lets the polling lambda hand its result out.
        ListView[] list = {null};
        // Polls until a Downloads fragment has a view, so the list returned is already inflated.
        await(() -> {
            for (Fragment page : files.getSupportFragmentManager().getFragments()) {
                if (page instanceof DownloadFilesFragment && page.getView() != null) {
                    list[0] = (ListView) page.getView().findViewById(R.id.lv_all_files);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    /** The position of the row of the file named name, -1 while the list has none. */
    static int row(ListView list, String name) {
        // Linear scan comparing names; every adapter item must be a FileEntry for the cast to
        // hold.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((FileEntry) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row of the file named name as the user does, once the list has it; its row view is drawn first. */
    static void tap(ListView list, String name) throws Exception {
        // Waits until the row exists, then measures and lays out the list at 720 by 1280 so it has
        // a size before a row view is made and clicked.
        await(() -> row(list, name) >= 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The position is looked up again after layout rather than reused from the wait.
        int i = row(list, name);
        // Passes the row index as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void confirmedLinkDownloadWritesTheServedFileAndTheDownloadsPageListsIt() throws Exception {
        // 14 bytes repeated 400 times gives a 5600-byte body.
        final byte[] body = "a served file\n".repeat(400).getBytes(StandardCharsets.UTF_8);
        // A latch at zero means no trickle, so the server answers in full at once.
        HttpServer server = serve("report.txt", body, new CountDownLatch(0), true);
        try {
            MainActivity main = (MainActivity) MercuryStart.launch();
            download(main, server, "report.txt");
            // Done means the file has the full length and no task is still running.
            await(() -> downloaded("report") != null && downloaded("report").length() == body.length
                    && DownloadManager.getInstance().getTasks().isEmpty());
            File written = downloaded("report");
            assertArrayEquals(body, Files.readAllBytes(written.toPath()));

            // the finished download is a row of the Downloads page; tapped, it opens
            tap(downloadsPage(main), written.getName());
            // Tapping a finished row must start some activity to open it.
            assertNotNull(shadowOf(main.getApplication()).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void runningDownloadPausesAndResumesFromTheDownloadsPage() throws Exception {
        // 400 KiB is 409600 bytes: 204800 are sent at once, then one byte every 200 ms until the
        // latch opens.
        final byte[] body = new byte[400 * 1024];
        Arrays.fill(body, (byte) 'x');
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer server = serve("big.txt", body, rest, true);
        try {
            MainActivity main = (MainActivity) MercuryStart.launch();
            download(main, server, "big.txt");
            // Waits only for some bytes on disk, so the download is still running when its row is
            // tapped.
            await(() -> downloaded("big") != null && downloaded("big").length() > 0);
            String name = downloaded("big").getName();
            ListView list = downloadsPage(main);

            tap(list, name);
            ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            // For a running download the tap's choice list offers pause first.
            assertEquals(main.getString(R.string.dialog_pause_download_task), choice.getItems()[0]);
            choice.clickOnItem(0);
            // The latch opens after the pause so the server's handler can finish instead of
            // trickling on.
            rest.countDown();
            // Paused means nothing running and exactly one task waiting.
            await(() -> DownloadManager.getInstance().getTasks().isEmpty()
                    && DownloadManager.getInstance().getWaitingTasks().size() == 1);
            // A file shorter than the body shows the pause stopped the writing.
            assertTrue(downloaded("big").length() < body.length);

            tap(list, name);
            choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(main.getString(R.string.dialog_resume_download_task), choice.getItems()[0]);
            choice.clickOnItem(0);
            // Resuming moves the task back to the running list before the click returns.
            assertEquals(1, DownloadManager.getInstance().getTasks().size());
            await(() -> DownloadManager.getInstance().getTasks().isEmpty());
            // The finished file must equal the body byte for byte, so the resumed range request
            // has to append exactly the missing part.
            assertArrayEquals(body, Files.readAllBytes(downloaded("big").toPath()));
        } finally {
            // Opened again here in case the test failed before its own countDown; counting down at
            // zero does nothing.
            rest.countDown();
            server.stop(0);
        }
    }

    @Test
    public void pausedDownloadFromAServerWithoutRangesResumesIntoAnIntactFile() throws Exception {
        final byte[] body = new byte[400 * 1024];
        Arrays.fill(body, (byte) 'x');
        CountDownLatch rest = new CountDownLatch(1);
        // With ranges off the server ignores any Range header and answers 200 with the whole body
        // from byte 0.
        HttpServer server = serve("plain.txt", body, rest, false);
        try {
            MainActivity main = (MainActivity) MercuryStart.launch();
            download(main, server, "plain.txt");
            await(() -> downloaded("plain") != null && downloaded("plain").length() > 0);
            String name = downloaded("plain").getName();
            ListView list = downloadsPage(main);

            tap(list, name);
            // The first item is pause, as the test above checks for a running download.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            rest.countDown();
            await(() -> DownloadManager.getInstance().getTasks().isEmpty()
                    && DownloadManager.getInstance().getWaitingTasks().size() == 1);

            tap(list, name);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            // Finished means both task lists are empty.
            await(() -> DownloadManager.getInstance().getTasks().isEmpty()
                    && DownloadManager.getInstance().getWaitingTasks().isEmpty());
            // The file must equal the body exactly, so a full 200 response written after the
            // partial bytes would fail this check.
            assertArrayEquals(body, Files.readAllBytes(downloaded("plain").toPath()));
        } finally {
            rest.countDown();
            server.stop(0);
        }
    }
}
