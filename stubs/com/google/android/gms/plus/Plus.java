// Stand-in for Google+ API.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {
    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope();
    public static final Account AccountApi = new Account();

    public static class Account {
        /**
         * Gives one fixed name whatever the client.
         */
        public String getAccountName(GoogleApiClient client) {
            return "player@example.com";
        }
    }
}
