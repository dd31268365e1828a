// Stand-in for Play Games saved-game metadata.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    final long time;

    SnapshotMetadata(long time) {
        this.time = time;
    }

    public long getLastModifiedTimestamp() {
        return time;
    }
}
