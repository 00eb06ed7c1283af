// Stand-in for com.google.android.ump.ConsentRequestParameters and its Builder (Google's consent
// SDK, UMP).
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {}

    public static class Builder {

        /**
         * The flag is ignored here, unlike UMP's Builder, which keeps it.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
