/*
 * Runs login and logout through the repository and publishes login progress as LoginActionState
 * through one LiveData. login posts Loading, then posts Failed with a retry action from the
 * repository's error callback, or saves the response and posts Loaded with the user. clearUserData
 * logs out, deletes stored user data, clears preferences and then runs the optional callback, in
 * that order within one coroutine.
 */
package com.midarex.foodakpos.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.base.BaseViewModel
import com.midarex.foodakpos.models.LoginRequestBody
import com.midarex.foodakpos.models.User
import com.midarex.foodakpos.repository.Repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginViewModel(private val repository: Repository) : BaseViewModel(repository) {

    private val _loginLiveData = MutableLiveData<LoginActionState>()

    val loginLiveData: LiveData<LoginActionState> get() = _loginLiveData

    fun login(loginRequestBody: LoginRequestBody) {
        viewModelScope.launch(Dispatchers.Main) {
            _loginLiveData.postValue(LoginActionState(AsyncState.Loading))
            val response = repository.login(loginRequestBody) { error ->
                _loginLiveData.postValue(
                    LoginActionState(
                        AsyncState.Failed(
                            error
                        ) {
                            // Retry starts a fresh login with the same request body in a new
                            // coroutine.
                            login(loginRequestBody)
                        })
                )
            }

            // A null response or null body returns without posting, so the state stays Loading
            // unless the error callback already posted Failed.
            response ?: return@launch

            val body: User = response.body ?: return@launch

            saveUserResponse(response)
            _loginLiveData.postValue(LoginActionState(AsyncState.Loaded(body)))

        }
    }

    fun clearUserData(action: (() -> Any)? = null) {
        viewModelScope.launch(Dispatchers.Main) {
            repository.logout { }
            repository.deleteUserData()
            resourceProvider.preferencesHelper.clear()
            action?.invoke()
        }
    }


    data class LoginActionState(val state: AsyncState<User> = AsyncState.Init)
}
