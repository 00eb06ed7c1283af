// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (com.google.firebase:
// firebase-config, not served here), built by core2016/RemouteHelper. Nothing is fetched here, so
// the fetch interval is not kept.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long duration) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
