package com.midarex.foodakpos.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.midarex.foodakpos.R
import com.midarex.foodakpos.base.BaseFragment
import com.midarex.foodakpos.viewmodels.SplashViewModel
import kotlinx.coroutines.delay
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashFragment : BaseFragment(R.layout.splash_fragment) {

    private val splashViewModel: SplashViewModel by viewModel()

    override fun setupViews(rootView: View) {
        // Waits 1000 ms before routing, and only while this view is started: a view destroyed in
        // the meantime (back, rotation) routes nothing. The view model chooses which of the three
        // navigation callbacks to invoke.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            delay(1000)
            splashViewModel.getRedirectAction(
                ::redirectToLogin,
                ::redirectToBrandSelection,
                ::redirectToHome
            )
        }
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
