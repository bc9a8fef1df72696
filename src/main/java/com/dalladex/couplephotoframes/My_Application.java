package com.dalladex.couplephotoframes;

import android.app.Application;

public class My_Application extends Application {
    /**
     * Process-wide static reference; starts null and nothing here assigns it.
     */
    public static StickerTextActivity img_effect = null;
}
