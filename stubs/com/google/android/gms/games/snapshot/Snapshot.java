// Stand-in for Play Games saved game.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    final String name;
    final SnapshotMetadata metadata;
    final SnapshotContents contents;

    /**
     * Play Games' Snapshot is an interface; this class builds itself.
     */
    Snapshot(String name, byte[] bytes, long time) {
        this.name = name;
        metadata = new SnapshotMetadata(time);
        contents = new SnapshotContents(bytes);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
