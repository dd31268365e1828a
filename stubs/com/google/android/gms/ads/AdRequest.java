// Stand-in for AdMob ad request.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    /**
     * Every builder setting is dropped, unlike the library's builder, which keeps test devices and
     * extras.
     */
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
