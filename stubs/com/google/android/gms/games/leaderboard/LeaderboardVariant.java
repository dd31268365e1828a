// Stand-in for Play Games leaderboard variants.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
    int TIME_SPAN_ALL_TIME = 0;
    int COLLECTION_PUBLIC = 0;
}
