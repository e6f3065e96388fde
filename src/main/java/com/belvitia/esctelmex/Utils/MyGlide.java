/*
 * Subclasses Glide's AppGlideModule without overriding anything, so Glide's default configuration
 * applies.
 */
package com.belvitia.esctelmex.Utils;

import com.bumptech.glide.module.AppGlideModule;

public final class MyGlide extends AppGlideModule {
}
