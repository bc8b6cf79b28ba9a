/*
 * Loads images into ImageViews with Glide from a URL, a Bitmap or a base64 string, and can open a
 * fullscreen gallery. For URLs, createRequestBuilder builds a chain of up to three requests: a
 * small thumbnail, an optional mid-size image and the full image. Each size is requested by adding
 * w, h and sharp query parameters to the same URL. loadIncremental sends that chain into a view
 * and preload only warms Glide's cache with it, while setFullscreenExpand uses loadIncremental for
 * each gallery page.
 */
package com.midarex.foodakpos.utils.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Base64
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.midarex.foodakpos.R
import com.midarex.foodakpos.utils.extensions.px
import com.stfalcon.imageviewer.StfalconImageViewer
import com.stfalcon.imageviewer.loader.ImageLoader

/**
 * Shows the progressive chain from createRequestBuilder in this view; every argument is passed
 * through unchanged, and the view size is never passed.
 */
fun ImageView.loadIncremental(
    centerCrop: Boolean = false,
    imageUrl: String,
    roundedCorners: Int? = null,
    onSuccess: ((Drawable) -> (Unit))? = null,
    onFailed: (() -> (Unit))? = null,
    placeholderDrawable : Drawable? = null,
    placeholder : Int? = null,
    resize: Int? = null,
    thumbPercentage: Float? = null,
    thumbSize: Int? = null,
    midImagePercentage : Float? = null,
    midImageSize: Int? = null,
    priority: Priority? = null
) {
    context.createRequestBuilder(
        centerCrop = centerCrop,
        imageUrl = imageUrl,
        roundedCorners = roundedCorners,
        onSuccess = onSuccess,
        onFailed = onFailed,
        placeholderDrawable = placeholderDrawable,
        placeholder = placeholder,
        resize = resize,
        thumbPercentage = thumbPercentage,
        thumbSize = thumbSize,
        midImagePercentage = midImagePercentage,
        midImageSize = midImageSize,
        priority = priority
    )
        .into(this)
}

/**
 * Runs the same chain as loadIncremental without a target view, so only the caches are filled;
 * onSuccess and onFailed still fire through the listener.
 */
fun Context.preload(
    centerCrop: Boolean = false,
    imageUrl: String,
    roundedCorners: Int? = null,
    onSuccess: ((Drawable) -> (Unit))? = null,
    onFailed: (() -> (Unit))? = null,
    placeholderDrawable : Drawable? = null,
    placeholder : Int? = null,
    resize: Int? = null,
    thumbPercentage: Float? = null,
    thumbSize: Int? = null,
    midImagePercentage : Float? = null,
    midImageSize: Int? = null,
    priority: Priority? = null
) {
    createRequestBuilder(
        centerCrop = centerCrop,
        imageUrl = imageUrl,
        roundedCorners = roundedCorners,
        onSuccess = onSuccess,
        onFailed = onFailed,
        placeholderDrawable = placeholderDrawable,
        placeholder = placeholder,
        resize = resize,
        thumbPercentage = thumbPercentage,
        thumbSize = thumbSize,
        midImagePercentage = midImagePercentage,
        midImageSize = midImageSize,
        priority = priority
    )
        .preload()
}

/**
 * Builds the request chain thumbnail → optional mid → full. A single RequestOptions holds the
 * priority and transformations and is applied to every tier, so each size is cropped and rounded
 * the same way.
 */
fun Context.createRequestBuilder(
    centerCrop: Boolean = false,
    imageUrl: String,
    roundedCorners: Int? = null,
    onSuccess: ((Drawable) -> (Unit))? = null,
    onFailed: (() -> (Unit))? = null,
    placeholderDrawable: Drawable? = null,
    placeholder: Int? = null,
    resize: Int? = null,
    thumbPercentage: Float? = null,
    thumbSize: Int? = null,
    midImagePercentage: Float? = null,
    midImageSize: Int? = null,
    priority: Priority? = null,
    viewHeight: Int? = null,
    viewWidth: Int? = null
): GlideRequest<Drawable> {

    val glideUrl =  ""

    // The base URL is only put in front of paths that don't already contain "http".
    var finalURL = if (glideUrl.isNotEmpty() && !imageUrl.contains("http")) {
        "$glideUrl$imageUrl"
    } else {
        imageUrl
    }

    // Explicit thumbSize wins; otherwise view size × percentage, truncated. Example: viewHeight
    // 400 and thumbPercentage 0.1 give 40. With no view size the factor is 1, so thumbPercentage
    // 0.5 gives (1 × 0.5).toInt() = 0.
    val thumbHeight = thumbSize ?: ((viewHeight?.toFloat() ?: 1.0f) * (thumbPercentage ?: 1.0f)).toInt()
    val thumbWidth = thumbSize ?: ((viewWidth?.toFloat() ?: 1.0f) * (thumbPercentage ?: 1.0f)).toInt()
    // "&" is used when the URL already has a query. Example: "a.jpg" with 40×40 becomes
    // "a.jpg?w=40&h=40&sharp=1".
    val thumbUrl =  "$finalURL${if (finalURL.contains("?"))"&" else "?"}w=${thumbWidth}&h=${thumbHeight}&sharp=1"

    // The mid tier's URL is built from this one, without the resize parameters.
    val midBaseURL = finalURL

    // Only the full-size URL gets the resize parameters, as a square. Example: resize 800 on
    // "a.jpg?x=1" gives "a.jpg?x=1&w=800&h=800&sharp=1".
    if (resize != null && finalURL.contains("?")){
        finalURL = "$finalURL&w=$resize&h=$resize&sharp=1"
    } else if (resize != null){
        finalURL = "$finalURL?w=$resize&h=$resize&sharp=1"
    }

    var options = RequestOptions()

    if (priority != null) {
        options = options.priority(priority)
    }

    // CenterCrop runs before RoundedCorners, so corners are cut from the already cropped image;
    // roundedCorners is converted with px() first.
    if (roundedCorners != null && centerCrop) {
        options = options.transform(CenterCrop(), RoundedCorners(roundedCorners.px()))
    } else if (roundedCorners != null) {
        options = options.transform(RoundedCorners(roundedCorners.px()))
    } else if (centerCrop) {
        options = options.transform(CenterCrop())
    }

    // Both callbacks return false, so Glide still handles the result itself: it sets the drawable
    // or error on the target. This object may be attached to both the thumbnail chain and the full
    // request, so onSuccess can run more than once per load.
    val listener = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            onFailed?.invoke()
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {

            onSuccess?.invoke(resource)

            return false
        }
    }

    // With neither mid argument set, only the thumbnail URL is requested here. Otherwise the mid
    // image is requested with the thumbnail as its own thumbnail.
    val request = if (midImageSize == null && midImagePercentage == null) {
            GlideApp.with(this)
                .load(thumbUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(options)
    } else {
        // Same sizing rule as the thumbnail, but built from midBaseURL, so resize parameters never
        // leak into the mid URL.
        val midHeight = midImageSize ?: ((viewHeight?.toFloat() ?: 1.0f) * (midImagePercentage ?: 1.0f)).toInt()
        val midWidth = midImageSize ?: ((viewWidth?.toFloat() ?: 1.0f) * (midImagePercentage ?: 1.0f)).toInt()
        val midUrl =  "$midBaseURL${if (midBaseURL.contains("?"))"&" else "?"}w=${midWidth}&h=${midHeight}&sharp=1"
        GlideApp.with(this)
            .load(midUrl)
            .thumbnail(
                GlideApp.with(this)
                    .load(thumbUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(options)
            )
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(options)
    }

    // The listener is added to the thumbnail chain only when both callbacks are given; with just
    // one, only the full request reports.
    val finalRequest = if (onFailed != null && onSuccess != null) {
        request.listener(listener)
    } else {
        request
    }

    // The full image loads with DiskCacheStrategy.ALL, the same strategy as the lower tiers.
    return GlideApp.with(this)
        .load(finalURL)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .run {
            // A placeholder and the thumbnail chain exclude each other. An Int placeholder beats a
            // Drawable, and either one means no thumbnail or mid request is built into the result.
            when {
                placeholder != null  -> {
                    this.placeholder(placeholder)
                }
                placeholderDrawable != null  -> {
                    this.placeholder(placeholderDrawable)
                }
                else  -> {
                    this.thumbnail(finalRequest)
                }
            }
        }
        .apply(options)
        .listener(listener)
}

/**
 * Loads a URL string directly, without thumbnail tiers, fading in with a crossfade.
 */
fun ImageView.load(
    centerCrop: Boolean = false,
    imageUrl: String,
    roundedCorners: Int? = null,
    onSuccess: ((Drawable) -> (Unit))? = null,
    onFailed: (() -> (Unit))? = null,
    placeholder: Int? = null,
    resize: Int? = null
) {
    var finalURL = ""
    if (finalURL.isNotEmpty() && !imageUrl.contains("http")) {
        finalURL += imageUrl
    } else {
        finalURL = imageUrl
    }

    // Same square resize suffix as createRequestBuilder, joined with "&" or "?" depending on
    // whether a query already exists.
    if (resize != null && finalURL.contains("?")) {
        finalURL += "&w=$resize&h=$resize&sharp=1"
    } else if (resize != null) {
        finalURL += "?w=$resize&h=$resize&sharp=1"
    }

    with(GlideApp.with(this)
        .load(finalURL)
        .transition(DrawableTransitionOptions.withCrossFade())) {

        // Calls inside this block return new builders whose values are dropped. The listener(...)
        // call at the end works on the receiver that the earlier calls updated.
        placeholder?.let {
            placeholder(it)
        }

        if (roundedCorners != null && centerCrop) {
            apply(
                RequestOptions().transform(
                    CenterCrop(), RoundedCorners(
                        roundedCorners.px()
                    )
                )
            )
        } else if (roundedCorners != null) {
            apply(
                RequestOptions().transform(
                    RoundedCorners(
                        roundedCorners.px()
                    )
                )
            )
        } else if (centerCrop) {
            apply(RequestOptions().transform(CenterCrop()))
        }

        listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                onFailed?.invoke()
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                onSuccess?.invoke(resource)
                return false
            }
        }).let {
                // The model is replaced with a Uri parsed from the same URL string before it goes
                // into the view; the options and listener set above stay on the builder.
                it.load(Uri.parse(finalURL)).into(this@load)
        }
    }
}

/**
 * Same steps as the URL overload for an in-memory Bitmap, with no resizing; the Bitmap is set as
 * the model twice, the second time just before into.
 */
fun ImageView.load(
    centerCrop: Boolean = false,
    imageUrl: Bitmap,
    roundedCorners: Int? = null,
    onSuccess: ((Drawable) -> (Unit))? = null,
    onFailed: (() -> (Unit))? = null,
    placeholder: Int? = null
) {

    with(GlideApp.with(this)
        .load(imageUrl)
        .transition(DrawableTransitionOptions.withCrossFade())) {

        placeholder?.let {
            placeholder(it)
        }

        if (roundedCorners != null && centerCrop) {
            apply(
                RequestOptions().transform(
                    CenterCrop(), RoundedCorners(
                        roundedCorners.px()
                    )
                )
            )
        } else if (roundedCorners != null) {
            apply(
                RequestOptions().transform(
                    RoundedCorners(
                        roundedCorners.px()
                    )
                )
            )
        } else if (centerCrop) {
            apply(RequestOptions().transform(CenterCrop()))
        }

        listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                onFailed?.invoke()
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                onSuccess?.invoke(resource)
                return false
            }
        }).let {
            it.load(imageUrl).into(this@load)
        }
    }
}


/**
 * Decodes base64 text to bytes and loads them as a Bitmap, so onSuccess receives a Bitmap rather
 * than a Drawable.
 */
fun ImageView.loadBase64(
    centerCrop: Boolean = false,
    imageBase64: String?,
    roundedCorners: Int? = null,
    onSuccess: ((Bitmap) -> (Unit))? = null,
    onFailed: (() -> (Unit))? = null,
    placeholder: Int? = null
) {
    // Base64.decode throws IllegalArgumentException on malformed input, before any request or
    // listener exists, so onFailed is not called for it.
    val decodedString: ByteArray? = if (imageBase64 != null) Base64.decode(imageBase64, Base64.DEFAULT) else null

    with(GlideApp.with(this)
        .asBitmap()
        .load(decodedString)) {

        placeholder?.let {
            placeholder(it)
        }

        if (roundedCorners != null && centerCrop) {
            apply(
                RequestOptions().transform(
                    CenterCrop(), RoundedCorners(
                        roundedCorners.px()
                    )
                )
            )
        } else if (roundedCorners != null) {
            apply(
                RequestOptions().transform(
                    RoundedCorners(
                        roundedCorners.px()
                    )
                )
            )
        } else if (centerCrop) {
            apply(RequestOptions().transform(CenterCrop()))
        }

        // Returning false lets Glide still set the bitmap or error into the view after the
        // callbacks run.
        listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                onFailed?.invoke()
                return false
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                onSuccess?.invoke(resource)
                return false
            }
        }).let {
            it.into(this@loadBase64)
        }
    }
}

/**
 * Opens a fullscreen gallery over imagesList, starting at startPosition; loaderString turns each
 * item into the URL to load, by default its toString().
 */
fun <T> ImageView.setFullscreenExpand(
    imagesList: List<T>,
    startPosition: Int = 0,
    placeholder: Int? = null,
    loaderString: (T) -> String = { it.toString() },
    resize: Int? = null,
    midSize: Int? = null,
    thumbPercentage: Float? = null,
    thumbSize: Int? = null
) {
    StfalconImageViewer.Builder(context, imagesList, ImageLoader<T> { view, image ->
        val imageString = loaderString.invoke(image)
        // Each page loads at IMMEDIATE priority. Only onFailed is passed, so the listener reports
        // on the full request only and not on the thumbnail chain. On failure the page shows the
        // given placeholder, or ic_placeholder_brand_gallery when none is given.
        view.loadIncremental(
            imageUrl = imageString,
            placeholder = placeholder,
            onFailed = {view.setImageResource(placeholder ?: R.drawable.ic_placeholder_brand_gallery)},
            resize = resize,
            thumbPercentage = thumbPercentage,
            thumbSize = thumbSize,
            midImageSize = midSize,
            priority = Priority.IMMEDIATE
        )
    }).withStartPosition(startPosition)
        .allowZooming(false)
        .withTransitionFrom(this)
        .show()
}
