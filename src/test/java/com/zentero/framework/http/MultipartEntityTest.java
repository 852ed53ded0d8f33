/*
 * Plain JVM unit tests of MultipartEntity that check the exact bytes it writes, its declared
 * length and its progress reports. The listener records every (bytesWritten, totalSize) pair into
 * progress. write captures one full body as UTF-8, and filePart rebuilds the expected text of one
 * file or stream part. Files live in a per-test temporary folder.
 */
package com.zentero.framework.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultipartEntityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<int[]> progress = new ArrayList<>();
    private final MultipartEntity entity = new MultipartEntity(
            (bytesWritten, totalSize) -> progress.add(new int[] {bytesWritten, totalSize}));

    private File file(String name, String content) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(UTF_8));
        return file;
    }

    private String write() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        return out.toString(UTF_8);
    }

    /**
     * Header lines end in CRLF, a blank line separates headers from content, and the content is
     * followed by CRLF before the next boundary.
     */
    private static String filePart(String boundary, String name, String fileName, String type, String content) {
        return "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
                + "\"\r\nContent-Type: " + type + "\r\nContent-Transfer-Encoding: 8bit\r\n\r\n" + content + "\r\n";
    }

    @Test
    public void buildsBufferedPartsThenFilesWithTheExactLengthAndRepeats() throws Exception {
        // Parts are added in mixed order (file, param, stream, file) to show that the written
        // order does not follow the add order.
        entity.addFile("first", file("a.txt", "AAA"), "a.txt", "text/plain");
        entity.addParam("name", "tom");
        entity.addStream("blob", "b.bin", new ByteArrayInputStream("BBB".getBytes(UTF_8)), "application/octet-stream");
        entity.addFile("second", file("c.txt", "CCC"), "c.txt", "text/plain");
        String contentType = entity.getContentType().getValue();
        // The boundary is taken from the header itself, so the test works whatever boundary the
        // entity picks.
        String boundary = contentType.substring("multipart/form-data; boundary=".length());
        assertEquals("multipart/form-data; boundary=" + boundary, contentType);

        String body = write();
        // The param is written first, then the stream, then the files in the order they were
        // added.
        assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"name\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\ntom\r\n"
                + filePart(boundary, "blob", "b.bin", "application/octet-stream", "BBB")
                + filePart(boundary, "first", "a.txt", "text/plain", "AAA")
                + filePart(boundary, "second", "c.txt", "text/plain", "CCC")
                + "--" + boundary + "--\r\n", body);
        int length = body.getBytes(UTF_8).length;
        assertEquals(length, entity.getContentLength());
        // The last report gives the full length as both the bytes written and the total.
        assertArrayEquals(new int[] {length, length}, progress.get(progress.size() - 1));

        // A second write must give the same body, stream part included.
        progress.clear();
        assertEquals(body, write());
        // The first report of the second write comes at the offset where the first file part
        // starts. That means all parts before the files are reported together. The character index
        // equals the byte offset here only because everything before it is ASCII.
        assertEquals(body.indexOf(filePart(boundary, "first", "a.txt", "text/plain", "AAA")), progress.get(0)[0]);
        assertArrayEquals(new int[] {length, length}, progress.get(progress.size() - 1));
    }

    @Test
    public void aMissingFileFailsTheWrite() {
        entity.addParam("name", "tom");
        entity.addFile("gone", new File(folder.getRoot(), "gone.txt"), "gone.txt", "text/plain");
        // Adding a file that does not exist succeeds; the failure only appears when the body is
        // written.
        assertThrows(FileNotFoundException.class, this::write);
    }
}
