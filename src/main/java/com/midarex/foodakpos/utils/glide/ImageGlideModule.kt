package com.midarex.foodakpos.utils.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Glide's annotation processor generates GlideApp and GlideRequest in this package from this
 * module.
 */
@GlideModule
class ImageGlideModule : AppGlideModule()
