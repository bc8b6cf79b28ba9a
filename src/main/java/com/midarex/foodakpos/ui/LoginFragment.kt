/*
 * Runs the login screen: a stored session jumps straight to brand selection, otherwise login is
 * enabled once both fields hold non-blank text. A click checks the email format and passes email
 * and password to LoginViewModel.login, whose loginLiveData drives handleState through its init,
 * loading, loaded and failed states. On success the token, the login flag, a role-based socket
 * topic and, when present, the user's brand and branch are saved in PreferencesHelper before
 * navigating to home or brand selection.
 */
package com.midarex.foodakpos.ui

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.R
import com.midarex.foodakpos.base.BaseFragment
import com.midarex.foodakpos.models.LoginRequestBody
import com.midarex.foodakpos.models.User
import com.midarex.foodakpos.utils.PreferencesHelper
import com.midarex.foodakpos.viewmodels.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LoginFragment : BaseFragment(R.layout.login_fragment) {

    /**
     * Lazy, so Koin resolves the view model on first use inside setupViews, once the fragment is
     * attached.
     */
    private val loginViewModel by lazy { getViewModel<LoginViewModel>() }
    override fun setupViews(rootView: View) {
        val preferencesHelper = PreferencesHelper(requireContext())

        // An existing session skips the form and goes to brand selection.
        if(preferencesHelper.isLoggedIn()){
            findNavController().navigate(LoginFragmentDirections.actionToBrandFragment())
        }
        // Sets the starting state before the watchers exist, so an empty form starts with login
        // disabled.
        showButton()
        requireView().findViewById<TextInputEditText>(R.id.emailText).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                showButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        requireView().findViewById<TextInputEditText>(R.id.editTextPassword).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                showButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        requireView().findViewById<MaterialButton>(R.id.buttonLogin).setOnClickListener {
            // The email is trimmed before it is validated and sent, while the password is sent
            // exactly as typed.
            val email = requireView().findViewById<TextInputEditText>(R.id.emailText).text.toString().trim()
            if (validateEmail(email)) {
                loginViewModel.login(
                        LoginRequestBody(
                                email = email, requireView().findViewById<TextInputEditText>(R.id.editTextPassword).text.toString()
                        )

                )
            } else {
                showErrorMessages(getString(R.string.valid_email))
            }

        }

        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed.
        loginViewModel.loginLiveData.observe(viewLifecycleOwner, Observer {
            handleState(it.state)
        })

    }

    private fun handleState(state: AsyncState<User>) {
        when (state) {
            AsyncState.Init -> {
                showLoading(false)
            }

            AsyncState.Loading -> {
                // Disabled while the request runs so repeated taps send no second login; Failed
                // re-enables it through showButton.
                requireView().findViewById<MaterialButton>(R.id.buttonLogin).isEnabled = false
                showLoading(true);
            }

            is AsyncState.Loaded -> {
                // Removes the word Bearer wherever it appears and stores an empty string for a
                // null token; "Bearer abc" is stored as " abc", keeping the space.
                PreferencesHelper(requireContext()).setToken(state.result.token?.replace("Bearer", "")?:"")
                showLoading(false);
                PreferencesHelper(requireContext()).setLoggedIn(true)

                // Socket topic depends on the user's role
                when(state.result.position){
                    "brand_manager","account_manager", "content_manager" ->{
                        // The %s stays in the stored string and only the id is filled in; brand_id
                        // 7 gives /api/v1/pos/order/brand/%s/7.
                        PreferencesHelper(requireContext()).setSocketSubscriber("/api/v1/pos/order/brand/%s/${state.result.brand_id}")

                    }
                    "branch_manager", "cashier" ->{
                        PreferencesHelper(requireContext()).setSocketSubscriber("/api/v1/pos/order/branch/%s/${state.result.branch_id}")
                    }
                    "group_owner" ->{
                        PreferencesHelper(requireContext()).setSocketSubscriber("/api/v1/pos/order/group/%s/${state.result.group_id}")
                    }

                    else ->{
                        // Any other position gets the general topic, with no id.
                        PreferencesHelper(requireContext()).setSocketSubscriber("/api/v1/pos/order/%s")

                    }
                }

                // Only a user with both a brand and a branch goes straight to home; otherwise they
                // are sent to brand selection.
                if(state.result.brand != null && state.result.branch != null) {
                    PreferencesHelper(requireContext()).selectedBrand = state.result.brand
                    PreferencesHelper(requireContext()).selectedBranch = state.result.branch

                    findNavController().navigate(
                        LoginFragmentDirections.actionToHomeFragment())
                }else{

                    findNavController().navigate(LoginFragmentDirections.actionToBrandFragment())
                }
            }

            is AsyncState.Failed -> {
                // Re-evaluates the fields to undo the disable set in Loading.
                showButton()
                showLoading(false);
                showError(state.failed)

            }
        }
    }

    private fun showLoading(shouldShow: Boolean) {
        requireView().findViewById<LottieAnimationView>(R.id.progressBar).visibility = if(shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * The whole trimmed text must match Patterns.EMAIL_ADDRESS, not just part of it.
     */
    private fun validateEmail(text: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches()
    }

    private fun showButton() {
        // Whitespace-only text counts as empty, so blanks in either field keep login disabled.
        requireView().findViewById<MaterialButton>(R.id.buttonLogin).isEnabled = requireView().findViewById<TextInputEditText>(R.id.emailText).text?.trim().isNullOrEmpty().not()
                && requireView().findViewById<TextInputEditText>(R.id.editTextPassword).text?.trim().isNullOrEmpty().not()
    }


}
