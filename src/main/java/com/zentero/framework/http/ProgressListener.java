/*
 * Callback given the bytes of a body written so far and its total size.
 */
package com.zentero.framework.http;

/**
 * Told how far a request body has been written. The framework's caller hands it in.
 */
public interface ProgressListener {

    void sendRequestProgressMessage(int bytesWritten, int totalSize);
}
