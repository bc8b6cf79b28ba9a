/*
 * Supplies shared setup and messaging for the app's activities. The language is applied before
 * creation and again on every resume, the screen is locked to portrait, and subclasses build their
 * views in setupViews. handleError routes failures: an unauthorized message opens a dialog that
 * logs the user out and restarts at MainActivity, otherwise a retry dialog or an error toast is
 * shown. Toasts use the application context.
 */
package com.midarex.foodakpos.base

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.midarex.foodakpos.R
import com.midarex.foodakpos.ui.MainActivity
import com.midarex.foodakpos.utils.PreferencesHelper
import com.midarex.foodakpos.utils.ResourceProvider
import com.midarex.foodakpos.utils.dialogs.MessageDialog
import com.midarex.foodakpos.viewmodels.LoginViewModel
import es.dmoral.toasty.Toasty
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseActivity(layout: Int, private val enableAnimation: Boolean = true) :
    AppCompatActivity(layout) {

    protected abstract fun setupViews()

    val loginViewModel: LoginViewModel by viewModel()

    override fun onResume() {
        // Applied before super.onResume so a language changed elsewhere takes effect on return to
        // this screen.
        ResourceProvider(this).setLanguage()
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so resources loaded during creation use the chosen language.
        ResourceProvider(this).setLanguage()
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Called after super.onCreate, which sets the layout passed to the constructor as the
        // content view, so subclass views can be looked up in setupViews.
        setupViews()
    }

    /**
     * With popStack true, the toolbar shows an up arrow whose tap acts like the back button;
     * otherwise the arrow is hidden.
     */
    fun setToolbar(toolbar: Toolbar, popStack: Boolean = false) {
        setSupportActionBar(toolbar)
        if (popStack) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }

    /**
     * Member extension that hides the soft keyboard attached to this view's window.
     */
    fun View.hideKeyBoard() {
        with((getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)) {
            hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun finish() {
        super.finish()
        // The fade is applied only when the subclass left enableAnimation on.
        if (enableAnimation) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * The action clears the logged-in flag, then asks the view model to clear user data; the
     * restart runs in that callback.
     */
    private fun showAuthenticationErrorDialog() {
        MessageDialog(
            this,
            title = getString(R.string.unauthenticated_dialog_title),
            message = getString(R.string.unauthenticated_dialog_message),
            action = {
                PreferencesHelper(this).setLoggedIn(false)
                loginViewModel.clearUserData {
                    // Restart from the main screen with a cleared back stack
                    finishAffinity()
                    val mainIntent = Intent(this, MainActivity::class.java)
                    startActivity(mainIntent)
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }
            }
        )
    }

    fun showErrorMessages(message: String) {
        Toasty.error(
            applicationContext,
            message,
            Toast.LENGTH_SHORT, true
        ).show()
    }

    fun handleError(
        throwable: Throwable,
        action: (() -> Unit)? = null,
        showDialog: Boolean = false
    ) {
        // The lowercased message must equal the string resource exactly, so that resource has to
        // be lowercase; a null message never matches.
        if(throwable.message?.toLowerCase() == getString(R.string.general_error_unauthorized))
            showAuthenticationErrorDialog()
        else if(showDialog)
            // Offers a retry button that runs action and allows cancelling.
            MessageDialog(this,message = throwable.message,
                confirmButtonText =getString(R.string.action_retry),
                enableCancel = true,
                action = action)
        else
            showError(throwable)
    }

    fun showError(throwable: Throwable) {
        // Falls back to the generic unknown-error text when the throwable has no message.
        showErrorMessages(throwable.message ?: getString(R.string.general_error_unknown))
    }

    fun showSuccessMessages(message: String) {
        Toasty.success(
            applicationContext,
            message,
            Toast.LENGTH_SHORT, true
        ).show()
    }


    fun showWarningMessages(message: String) {
        Toasty.warning(
            applicationContext,
            message,
            Toast.LENGTH_SHORT, true
        ).show()
    }


}
