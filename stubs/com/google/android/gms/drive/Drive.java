// Stand-in for Google Drive API.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Api API = new Api();
    /**
     * Unlike Play services, this scope carries no scope URI string.
     */
    public static final Scope SCOPE_APPFOLDER = new Scope();
}
