/*
 * Registers an app-level Glide module through @GlideModule, adding no configuration of its own.
 */
package com.selvedor.android.customer;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
}
