package com.midarex.foodakpos.base

import androidx.lifecycle.ViewModel
import com.midarex.foodakpos.models.BaseResponse
import com.midarex.foodakpos.models.User
import com.midarex.foodakpos.repository.Repository
import com.midarex.foodakpos.utils.ResourceProvider
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Koin builds view models with the repository only, so resourceProvider is injected.
 */
abstract class BaseViewModel(private val repository: Repository) : ViewModel(), KoinComponent {

    val resourceProvider: ResourceProvider by inject()

    /**
     * Stores the logged-in user, its auth token and the response's x-device-id, and returns only
     * once all of them are saved. A missing user, token or device id is skipped.
     */
    suspend fun saveUserResponse(response: BaseResponse<User>) {
        response.body?.let { user ->
            repository.saveUserToDb(user)
            user.token?.let { repository.saveAuthTokenToDb(it) }
        }
        response.xDeviceId?.let { repository.updateXDeviceId(it) }
    }
}
