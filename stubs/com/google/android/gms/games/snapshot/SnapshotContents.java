// Stand-in for Play Games saved-game bytes.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    byte[] bytes;

    SnapshotContents(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] readFully() throws IOException {
        return bytes.clone();
    }

    /**
     * Returns nothing, unlike Play Games, where writeBytes reports success.
     */
    public void writeBytes(byte[] content) {
        bytes = content.clone();
    }
}
