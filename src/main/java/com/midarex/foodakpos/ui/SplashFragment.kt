package com.midarex.foodakpos.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.findNavController
import com.midarex.foodakpos.R
import com.midarex.foodakpos.base.BaseFragment
import com.midarex.foodakpos.viewmodels.SplashViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashFragment : BaseFragment(R.layout.splash_fragment) {

    private val splashViewModel: SplashViewModel by viewModel()

    override fun setupViews(rootView: View) {
        // Waits 1000 ms before routing. The view model chooses which of the three navigation
        // callbacks to invoke.
        Handler(Looper.getMainLooper()).postDelayed({
            splashViewModel.getRedirectAction(
                ::redirectToLogin,
                ::redirectToBrandSelection,
                ::redirectToHome
            )
        }, 1000)
    }

    /**
     * Each redirect navigates by an action id defined in SplashFragmentDirections.
     */
    private fun redirectToLogin() {
        findNavController().navigate(
                SplashFragmentDirections.actionToLoginFragment()
        )
    }

    private fun redirectToBrandSelection() {
        findNavController().navigate(
            SplashFragmentDirections.actionToBrandFragment()
        )
    }

    private fun redirectToHome() {
        findNavController().navigate(
            SplashFragmentDirections.actionToHomeFragment()
        )
    }
}
