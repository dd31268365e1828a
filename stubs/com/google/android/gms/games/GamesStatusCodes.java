// Stand-in for Play Games status codes.
package com.google.android.gms.games;

public interface GamesStatusCodes {
    int STATUS_OK = 0;
    int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 1;
    int STATUS_SNAPSHOT_CONFLICT = 2;
}
