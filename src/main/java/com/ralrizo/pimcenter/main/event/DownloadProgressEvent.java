package com.ralrizo.pimcenter.main.event;

/**
 * The bytes of the app update downloaded so far.
 */
public class DownloadProgressEvent {
    private long currentByteLength;

    public DownloadProgressEvent(long currentByteLength) {
        this.currentByteLength = currentByteLength;
    }

    public long getCurrentByteLength() {
        return currentByteLength;
    }
}
