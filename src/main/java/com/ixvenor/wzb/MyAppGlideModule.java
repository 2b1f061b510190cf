/*
 * Declares the app-wide Glide module and turns off parsing of Glide modules listed in the
 * manifest.
 */
package com.ixvenor.wzb;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
  @Override
  public boolean isManifestParsingEnabled() {
      return false;
  }
}
