package com.midarex.foodakpos.viewmodels

import androidx.lifecycle.viewModelScope
import com.midarex.foodakpos.base.BaseViewModel
import com.midarex.foodakpos.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashViewModel(private val repository: Repository):BaseViewModel(repository) {

    /**
     * Invokes exactly one of the three callbacks, at most once.
     */
    fun getRedirectAction(
        redirectToLogin: () -> Unit,
        redirectToBrandSelection: () -> Unit,
        redirectToHome: () -> Unit
    ) {
        // Runs on Main so the callbacks can touch the UI; none fires once the ViewModel is cleared
        // and its scope cancelled.
        viewModelScope.launch(Dispatchers.Main) {
            val user = repository.getUserFromDb()

            if(user == null) redirectToLogin() // If no user in db, redirect to login
            else if(user.brand != null && user.branch != null) redirectToHome() // If user has brand and branch set, redirect home
            else redirectToBrandSelection() // Otherwise redirect to Brand Selection
        }
    }

}
