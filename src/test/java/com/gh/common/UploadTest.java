/*
 * Checks Upload against a temporary resource root: accepted files are copied under the folder with
 * a suffixed name, refused names get null and write nothing, and generated names carry the year.
 */
package com.gh.common;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.servlet.ServletContext;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UploadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ServletContext context(File root) {
        ServletContextHandler handler = new ServletContextHandler();
        handler.setResourceBase(root.getPath());
        return handler.getServletContext();
    }

    private File item(String content) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    @Test
    public void uploadCopiesIntoTheFolder() throws Exception {
        File root = tmp.newFolder();
        String photo = Upload.upload(item("jpg"), "photo.jpg", "/upload", context(root));
        String again = Upload.upload(item("again"), "photo.jpg", "/upload", context(root));
        String report = Upload.upload(item("pdf"), "report.v2.pdf", "/upload", context(root));
        // Expected form: base name, a tilde and digits, then the last extension, so report.v2.pdf
        // keeps report.v2 as its base.
        assertTrue(photo, photo.matches("/upload/photo~\\d+\\.jpg"));
        assertNotEquals(photo, again);
        assertTrue(report, report.matches("/upload/report\\.v2~\\d+\\.pdf"));
        // The returned path is relative to root and must hold the first upload's bytes.
        assertEquals("jpg", new String(Files.readAllBytes(new File(root, photo).toPath())));
        assertEquals("pdf", new String(Files.readAllBytes(new File(root, report).toPath())));
    }

    @Test
    public void uploadRefuses() throws Exception {
        File root = tmp.newFolder();
        File outside = tmp.newFolder();
        new File(root, "upload").mkdir();
        Files.createSymbolicLink(new File(root, "upload/link").toPath(), outside.toPath());
        // Refused here: a name with no extension, a jsp page, and a path through a link that
        // points outside the root.
        assertNull(Upload.upload(item("x"), "readme", "/upload", context(root)));
        assertNull(Upload.upload(item("x"), "page.jsp", "/upload", context(root)));
        assertNull(Upload.upload(item("x"), "link/x.jpg", "/upload", context(root)));
        // Nothing may have been written through the link.
        assertEquals(0, outside.list().length);
    }

    @Test
    public void namesStartWithTheYear() {
        String year = Calendar.getInstance().get(Calendar.YEAR) + "";
        // getUUIDFileName starts with the four-digit year, getUUIDFileName2 with its last two
        // digits.
        assertTrue(Upload.getUUIDFileName().matches(year + "\\d+"));
        assertTrue(Upload.getUUIDFileName2().matches(year.substring(2) + "\\d+"));
    }
}
