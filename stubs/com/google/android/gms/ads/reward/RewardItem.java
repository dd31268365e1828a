// Stand-in for AdMob reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {}
