/*
 * Switches loading indicators fixed at construction between VISIBLE and GONE. A caller can either
 * name the only views to change or name views to leave alone.
 */
package com.midarex.foodakpos.utils.uihandler

import android.view.View

class ListLoaderHandler {

    private val progressViews: List<View>

    constructor(progressViews: List<View>) {
        this.progressViews = progressViews
    }

    fun showLoading(
        shouldShow: Boolean,
        vararg focusViews: View = emptyArray()
    ) {

        // When focus views are given, only they change, whether or not they are among
        // progressViews; when none are given, every progress view changes.
        if (focusViews.isNotEmpty()) {

            for (view in focusViews) {
                view.visibility = if (shouldShow) View.VISIBLE else View.GONE
            }

        } else {
            for (view in progressViews) {
                view.visibility = if (shouldShow) View.VISIBLE else View.GONE
            }

        }
    }

    fun showLoadingExcluding(
        shouldShow: Boolean,
        vararg focusViews: View = emptyArray()
    ) {

        val viewsToToggle = ArrayList<View>()

        for (view in progressViews) {
            // A view listed in focusViews keeps whatever visibility it already had.
            if (view !in focusViews) {
                viewsToToggle.add(view)
            }
        }

        for (view in viewsToToggle) {
            view.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }

    }
}
