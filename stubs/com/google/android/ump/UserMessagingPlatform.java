// Stand-in for the User Messaging Platform consent SDK (no network; ads load locally).
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }
}
