// Stand-in for Play Games saved games, kept in memory.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import java.util.HashMap;
import java.util.Map;

public class Snapshots {
    private static final Map<String, Snapshot> saved = new HashMap<>();

    /**
     * Ignores createIfNotFound: a name that was never committed opens as empty bytes with time 0,
     * always with OK status and no conflict, unlike the service.
     */
    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
        Snapshot s = saved.getOrDefault(name, new Snapshot(name, new byte[0], 0));
        return new PendingResult<>(new OpenSnapshotResult(new Snapshot(name, s.contents.bytes, s.metadata.time)));
    }

    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        return open(client, snapshot.name, true);
    }

    public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        saved.put(snapshot.name, new Snapshot(snapshot.name, snapshot.contents.bytes, System.currentTimeMillis()));
    }

    /** An opened snapshot is a copy, so dropping it leaves the stored one as it was. */
    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {}

    public static class OpenSnapshotResult implements Result {
        private final Snapshot snapshot;

        OpenSnapshotResult(Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public Status getStatus() {
            return new Status(GamesStatusCodes.STATUS_OK);
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return null;
        }

        public String getConflictId() {
            return null;
        }
    }
}
