/*
 * Exercises FileCache over a per-test TemporaryFolder. In the first test, five puts with a count
 * limit of 3 keep the three newest files, listFirst returns no more than the number asked for, and
 * deleteFiles removes the files it is given. In the second, two PageView events with the same URL
 * leave a single file, which holds the later event's action.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.leap.EventData;
import as.leap.utils.FileFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The timestamp set here becomes the start of the stored file's name, which the first test
     * reads back.
     */
    private static EventData event(String type, String url, String action, long time) {
        EventData event = EventData.create(type, "2.0", url, null);
        event.action = action;
        event.timestamp = time;
        return event;
    }

    @Test
    public void eventsPastTheCountLimitDropTheOldestAndBatchesAreCapped() {
        // The second argument is 1 << 20 = 1048576, large beside five tiny events; the third
        // argument, 3, is the count limit under test.
        FileCache cache = new FileCache(FileFactory.fromFile(folder.getRoot()), 1 << 20, 3);
        for (int i = 0; i < 5; i++) {
            File file = cache.put(event("Session", null, "{\"n\":" + i + "}", 1000 + i));
            // The modification times are (i + 1) million milliseconds apart, so each file's age
            // follows put order without relying on how finely the file system records time.
            file.setLastModified(1000000L * (i + 1));
        }

        Set<String> kept = new TreeSet<>();
        for (File file : folder.getRoot().listFiles()) {
            // The first four characters are the event timestamp, for example 1002 for i = 2.
            kept.add(file.getName().substring(0, 4));
        }
        // The events with timestamps 1000 and 1001 (i = 0 and 1) are expected to be dropped as the
        // oldest.
        assertEquals(new TreeSet<>(Arrays.asList("1002", "1003", "1004")), kept);
        List<File> batch = cache.listFirst(2);
        assertEquals(2, batch.size());
        cache.deleteFiles(batch);
        // Three files remain after eviction; deleting the batch of two leaves 3 - 2 = 1.
        assertEquals(1, cache.listFirst(50).size());
    }

    @Test
    public void anEventWithTheSameUrlReplacesTheEarlierOne() {
        // A count limit of 500 keeps eviction out of the way, so only replacement by URL is
        // tested.
        FileCache cache = new FileCache(FileFactory.fromFile(folder.getRoot()), 1 << 20, 500);
        cache.put(event("PageView", "http://a/", "first", 1000));
        cache.put(event("PageView", "http://a/", "second", 2000));

        List<File> files = cache.listFirst(50);
        assertEquals(1, files.size());
        // The surviving file's text is the action of the second put.
        assertEquals("second", FileFactory.fromFile(files.get(0)).readText());
    }
}
