// Stand-in for me.jessyan:progressmanager, which no registry serves.
package me.jessyan.progressmanager.body;

/** The progress of one response body. */
public class ProgressInfo {

    private final long id;
    private long currentbytes;

    public ProgressInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /** Bytes read so far. */
    public long getCurrentbytes() {
        return currentbytes;
    }

    public void addBytes(long bytes) {
        currentbytes += bytes;
    }
}
