/*
 * Builds a multipart/form-data entity from command-line arguments and writes it to standard out.
 * An argument starting with @ adds a file part named by the text between @ and the first '=', read
 * from the path after it; any other argument adds a text field split at the first '='. Progress is
 * printed to standard error, keeping it apart from the body.
 */
package com.zentero.framework.http;

import java.io.File;

/**
 * Example: builds a multipart/form-data body from "name=value" params and "@name=path" files given
 * as arguments, and prints its Content-Type, Content-Length and body; the progress goes to
 * standard error.
 */
public class MultipartExample {

    public static void main(String[] args) {
        MultipartEntity entity = new MultipartEntity(
                (bytesWritten, totalSize) -> System.err.println("progress " + bytesWritten + " of " + totalSize));
        for (String arg : args) {
            int equals = arg.indexOf('=');
            if (arg.startsWith("@")) {
                File file = new File(arg.substring(equals + 1));
                entity.addFile(arg.substring(1, equals), file, file.getName(), "application/octet-stream");
            } else {
                entity.addParam(arg.substring(0, equals), arg.substring(equals + 1));
            }
        }
        System.out.println(entity.getContentType());
        System.out.println("Content-Length: " + entity.getContentLength());
        System.out.println();
        entity.writeTo(System.out);
        System.out.flush();
    }
}
