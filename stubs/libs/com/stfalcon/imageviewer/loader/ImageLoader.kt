// Stand-in for the image viewer library (com.stfalcon.imageviewer), written from this app's calls
// in GlideExtensions.kt: loads one image into the viewer's ImageView.
package com.stfalcon.imageviewer.loader

import android.widget.ImageView

fun interface ImageLoader<T> {
    fun loadImage(imageView: ImageView, image: T)
}
