package stats;

/** One cache transfer: its one-way time in milliseconds and its size in bytes. */
public final class TransferStats {
    public final long oneWayTime;
    public final long totalSize;

    public TransferStats(long oneWayTime, long totalSize) {
        this.oneWayTime = oneWayTime;
        this.totalSize = totalSize;
    }
}
