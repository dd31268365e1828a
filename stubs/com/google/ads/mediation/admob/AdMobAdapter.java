// Stand-in for AdMob mediation adapter (a name only).
package com.google.ads.mediation.admob;

public class AdMobAdapter {}
