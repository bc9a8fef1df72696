// Stand-in for the User Messaging Platform consent SDK (no network; ads load locally).
package com.google.android.ump;

// The consent update never fails here, so no FormError is ever made.
public class FormError {
    private FormError() {
    }
}
