/*
 * An Intent copy whose extras class loader stays the one the extras bundle already holds. The
 * given loader is used only when there are no extras.
 */
package com.plugin.content;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class PluginReceiverIntent extends Intent {

    public PluginReceiverIntent(Intent o) {
        super(o);
    }

    /**
     * extras存在时沿用其自身的ClassLoader
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setExtrasClassLoader(ClassLoader loader) {
        Bundle extras = getExtras();
        super.setExtrasClassLoader(extras != null ? extras.getClassLoader() : loader);
    }

    
}
