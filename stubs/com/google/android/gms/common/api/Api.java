// Stand-in for Play services API name.
package com.google.android.gms.common.api;

public final class Api {}
