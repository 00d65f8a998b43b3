/*
 * Tests how resolveFileName picks a name for a downloaded URL, using OkHttp responses that differ
 * only in their Content-Disposition header.
 */
package com.bravavo.clouddrive.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The name a saved URL gets: Content-Disposition first, then the URL's tail, then Unknown<ms>.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferUtilsTest {

    /**
     * Builds a 200 HTTP/1.1 response for url, adding Content-Disposition only when disposition is
     * not null.
     */
    private static Response response(String url, String disposition) {
        Response.Builder builder = new Response.Builder().request(new Request.Builder().url(url).build())
                .protocol(Protocol.HTTP_1_1).code(200);
        if (disposition != null) {
            builder.header("Content-Disposition", disposition);
        }
        return builder.build();
    }

    @Test
    public void headerNameWinsOverTheUrl() {
        String url = "http://example.com/files/other.bin";
        // The header's filename is percent-decoded, so report%20v2.pdf becomes report v2.pdf, and
        // the URL's own tail other.bin is ignored.
        assertEquals("report v2.pdf", TransferUtils.resolveFileName(url, response(url, "attachment; filename=report%20v2.pdf")));
    }

    @Test
    public void withoutHeaderTheUrlTailAfterSlashOrEqualsIsUsed() {
        String query = "http://example.com/get?name=a.pdf";
        assertEquals("a.pdf", TransferUtils.resolveFileName(query, response(query, null)));
        String path = "http://example.com/files/b+c.txt";
        // A plus in the tail decodes to a space: b+c.txt becomes b c.txt.
        assertEquals("b c.txt", TransferUtils.resolveFileName(path, response(path, null)));
        String folder = "http://example.com/dir/";
        // A URL ending in a slash has an empty tail, so the Unknown fallback is used; its suffix
        // varies, so only the prefix is checked.
        assertTrue(TransferUtils.resolveFileName(folder, response(folder, null)).startsWith("Unknown"));
    }
}
