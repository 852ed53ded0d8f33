/*
 * Builds a multipart/form-data HTTP body. Text fields and streams are serialized at once into an
 * in-memory buffer, while files are only recorded with a prebuilt part header and read from disk
 * when the body is written. writeTo emits the buffer, then each file part as header, contents and
 * CRLF, then the closing boundary, and reports running byte counts against getContentLength to an
 * optional listener. Because the buffer always goes first, every field and stream part comes
 * before every file part, whatever order the add methods were called in.
 */
package com.zentero.framework.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import com.zentero.framework.Logger;

final class MultipartEntity implements HttpEntity {
    private static final byte[] CRLF = "\r\n".getBytes();
    private static final byte[] transferEncodingHeader = "Content-Transfer-Encoding: 8bit\r\n"
            .getBytes();
    /**
     * Running count of bytes written; writeTo resets it to 0 each time it starts.
     */
    private int bytesSent;

    /**
     * Holds the complete field and stream parts in call order.
     */
    private ByteArrayOutputStream buffer;
    private String boundary;
    private byte[] boundaryLine;
    private byte[] closingBoundary;
    private List<FileParam> fileParams;
    private ProgressListener listener;
    /**
     * Set from getContentLength at the start of writeTo and passed to the listener as the total.
     */
    private int totalBytes;

    MultipartEntity(ProgressListener listener) {
        this.buffer = new ByteArrayOutputStream();
        this.fileParams = new ArrayList<FileParam>();
        // One random boundary per instance keeps getContentType and every part line in agreement.
        this.boundary = UUID.randomUUID().toString();
        this.boundaryLine = ("--" + this.boundary + "\r\n").getBytes();
        this.closingBoundary = ("--" + this.boundary + "--\r\n").getBytes();
        this.listener = listener;
    }

    /**
     * The listener gets the cumulative count, not the increment. Example: a 200-byte buffer then a
     * 150-byte file header gives calls with 200 and then 350.
     */
    private void updateProgress(int count) {
        this.bytesSent += count;
        if (this.listener != null)
            this.listener.sendRequestProgressMessage(this.bytesSent,
                    this.totalBytes);
    }

    private static byte[] buildContentType(String contentType) {
        return ("Content-Type: " + contentType + "\r\n").getBytes();
    }

    private static byte[] buildContentDisposition(String name,
            String fileName) {
        return ("Content-Disposition: form-data; name=\"" + name
                + "\"; filename=\"" + fileName + "\"\r\n").getBytes();
    }

    /**
     * Only records the file. getContentLength reads its length and writeTo reads its bytes, so the
     * file should not change between the two calls.
     */
    final void addFile(String name, File file,
            String fileName, String contentType) {
        this.fileParams.add(new FileParam(name, file,
                fileName, contentType));
    }

    /**
     * The value is encoded as UTF-8. A write error is logged and not thrown, which can leave a
     * partial part in the buffer.
     */
    final void addParam(String name, String value) {
        try {
            this.buffer.write(this.boundaryLine);
            this.buffer.write(("Content-Disposition: form-data; name=\""
                    + name + "\"\r\n").getBytes());
            this.buffer
                    .write(buildContentType("text/plain; charset=UTF-8"));
            // The blank line separates the part headers from the part body.
            this.buffer.write(CRLF);
            this.buffer.write(value.getBytes("UTF-8"));
            // Ends the body so the next boundary line starts on its own line.
            this.buffer.write(CRLF);
        } catch (IOException e) {
            Logger
                    .error("HttpMultipartEntity",
                            "addParam to RequestParamBufferStream exception",
                            e);
        }
    }

    /**
     * Reads the stream to its end into memory and closes it. Read errors close the stream and are
     * rethrown unchecked, leaving a partly written part in the buffer.
     */
    final void addStream(String name, String fileName,
            InputStream stream, String contentType) {
        try {
            this.buffer.write(this.boundaryLine);
            this.buffer.write(buildContentDisposition(name,
                    fileName));
            this.buffer.write(buildContentType(contentType));
            // Stream parts declare 8bit transfer encoding; text fields do not.
            this.buffer.write(transferEncodingHeader);
            this.buffer.write(CRLF);
            byte[] chunk = new byte[4096];
            while (true) {
                int read = stream.read(chunk);
                // At end of stream the part is ended and the stream is closed here, so the caller
                // must not reuse it.
                if (read == -1) {
                    this.buffer.write(CRLF);
                    this.buffer.flush();
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Logger.warn("HttpMultipartEntity",
                                "Cannot close input stream", e);
                    }
                    return;
                } else {
                    this.buffer.write(chunk, 0, read);
                }
            }
        } catch (Throwable t) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger.warn("HttpMultipartEntity",
                        "Cannot close input stream", e);
            }
            throw rethrow(t);
        }
    }

    public final void consumeContent() {
    }

    /**
     * Each call serializes the whole body into a new array through writeTo, which also resets the
     * byte count and notifies the listener.
     */
    public final InputStream getContent() {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        writeTo(content);
        return new ByteArrayInputStream(content.toByteArray());
    }

    public final Header getContentEncoding() {
        return null;
    }

    /**
     * Sums the buffer, each file header, file length and trailing CRLF, and the closing boundary.
     * Example: a 300-byte buffer plus one 1000-byte file with a 120-byte header gives
     * 300+120+1002+42 = 1464, where 42 is "--", the 36-character UUID, "--" and CRLF.
     */
    public final long getContentLength() {
        long length = this.buffer.size();
        Iterator<FileParam> iterator = this.fileParams.iterator();
        while (iterator.hasNext()) {
            FileParam fileParam = iterator.next();
            long fileLength = fileParam.file.length() + CRLF.length;
            long partLength = fileParam.header.length + fileLength;
            if (partLength < 0L) {
                Logger.debug("HttpMultipartEntity",
                        "get FileParam length failed.");
                // Returns -1, the HttpEntity convention for an unknown length.
                return -1L;
            }
            length += partLength;
        }
        return length + this.closingBoundary.length;
    }

    public final Header getContentType() {
        return new BasicHeader("Content-Type",
                "multipart/form-data; boundary=" + this.boundary);
    }

    public final boolean isChunked() {
        return false;
    }

    /**
     * Repeatable because the buffer is kept and each file is reopened on every writeTo.
     */
    public final boolean isRepeatable() {
        return true;
    }

    public final boolean isStreaming() {
        return false;
    }

    public final void writeTo(OutputStream out) {
        FileInputStream fileStream = null;
        try {
            this.bytesSent = 0;
            this.totalBytes = ((int) getContentLength());
            this.buffer.writeTo(out);
            updateProgress(this.buffer.size());
            Iterator<FileParam> iterator = this.fileParams.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    out.write(this.closingBoundary);
                    updateProgress(this.closingBoundary.length);
                    return;
                }
                FileParam fileParam = iterator.next();
                // The header was built once in the FileParam constructor.
                out.write(fileParam.header);
                updateProgress(fileParam.header.length);
                // Kept in the outer variable so the catch block can close whichever file is open
                // when a failure occurs.
                fileStream = new FileInputStream(
                        fileParam.file);
                byte[] chunk = new byte[4096];
                while (true) {
                    int read = fileStream.read(chunk);
                    if (read == -1) {
                        out.write(CRLF);
                        updateProgress(CRLF.length);
                        // Flushes after each whole file part.
                        out.flush();
                        try {
                            fileStream.close();
                        } catch (IOException e) {
                            Logger.warn("HttpMultipartEntity",
                                    "Cannot close input stream", e);
                        }
                        break;
                    } else {
                        out.write(chunk, 0, read);
                        updateProgress(read);
                    }
                }
            }
        } catch (Throwable t) {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    Logger.warn("HttpMultipartEntity",
                            "Cannot close input stream", e);
                }
            }
            // Passes the original exception on unwrapped, since writeTo declares no checked
            // exceptions.
            throw rethrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds a file and its precomputed part header, laid out exactly like a stream part: boundary
     * line, disposition, content type, 8bit encoding and blank line.
     */
    private final class FileParam {
        byte[] header;
        File file;

        public FileParam(String name, File file,
                String fileName, String contentType) {
            this.header = buildHeader(name, fileName,
                    contentType);
            this.file = file;
        }

        private byte[] buildHeader(String name, String fileName,
                String contentType) {
            ByteArrayOutputStream headerStream = new ByteArrayOutputStream();
            try {
                headerStream.write(boundaryLine);
                headerStream.write(buildContentDisposition(
                        name, fileName));
                headerStream
                        .write(buildContentType(contentType));
                headerStream
                        .write(transferEncodingHeader);
                headerStream.write(CRLF);
                return headerStream.toByteArray();
            } catch (IOException e) {
                Logger
                        .error("HttpMultipartEntity",
                                "FileParam createHeader to RequestParamBufferStream exception",
                                e);
            }
            // Reached only after a logged write error, and returns whatever header bytes were
            // written up to that point.
            return headerStream.toByteArray();
        }
    }
}
