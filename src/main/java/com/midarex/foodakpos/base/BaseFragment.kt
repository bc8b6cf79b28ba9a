package com.midarex.foodakpos.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * The layout is inflated by Fragment itself, and setupViews runs once the view exists. The message
 * helpers pass on to the hosting BaseActivity, and do nothing when the fragment has no such host.
 */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {

    protected abstract fun setupViews(rootView: View)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    fun baseActivity(): BaseActivity? = activity as? BaseActivity

    fun showErrorMessages(message: String) {
        baseActivity()?.showErrorMessages(message)
    }

    fun showError(throwable: Throwable) {
        baseActivity()?.showError(throwable)
    }

    fun handleError(throwable: Throwable) {
        baseActivity()?.handleError(throwable)
    }

    fun showSuccessMessages(message: String) {
        baseActivity()?.showSuccessMessages(message)
    }

    fun showWarningMessages(message: String) {
        baseActivity()?.showWarningMessages(message)
    }

    fun hideKeyBoard(view: View) {
        baseActivity()?.run { view.hideKeyBoard() }
    }
}
