// Stand-in for com.google.android.ump.FormError (Google's consent SDK, UMP).
package com.google.android.ump;

public class FormError {

    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
