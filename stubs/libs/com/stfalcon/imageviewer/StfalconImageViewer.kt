// Stand-in for the image viewer library (com.stfalcon.imageviewer), written from this app's calls
// in GlideExtensions.kt: the images in a full-screen dialog, one page each, swiped sideways.
@file:Suppress("UNUSED_PARAMETER")

package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.stfalcon.imageviewer.loader.ImageLoader

class StfalconImageViewer {

    class Builder<T>(
        private val context: Context,
        private val images: List<T>,
        private val imageLoader: ImageLoader<T>
    ) {
        private var startPosition = 0

        fun withStartPosition(position: Int): Builder<T> {
            startPosition = position
            return this
        }

        /** The pages are plain ImageViews, which never zoom. */
        fun allowZooming(allowZooming: Boolean): Builder<T> = this

        /** The dialog opens without an animation from the view. */
        fun withTransitionFrom(imageView: ImageView?): Builder<T> = this

        fun show() {
            val pager = ViewPager2(context)
            pager.setBackgroundColor(Color.BLACK)
            pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = images.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                    imageLoader.loadImage(holder.itemView as ImageView, images[position])
            }
            pager.setCurrentItem(startPosition, false)
            Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                setContentView(pager)
                show()
            }
        }
    }
}
