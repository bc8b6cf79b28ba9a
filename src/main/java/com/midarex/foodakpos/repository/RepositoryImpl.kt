/*
 * Implements the app's Repository by sending every FoodakService request through safeApiCall with
 * headers built by getCallHeaders, and by keeping the signed-in user and the request headers in
 * the local AppDatabase. getCallHeaders is the shared hub: it loads the single stored CallHeaders
 * row or creates one from the device id, refreshes locale and app version, and starts a Firebase
 * token fetch when none is stored. The device id, auth token and Firebase token setters each read
 * through getCallHeaders, change one field and insert the object again. deleteUserData clears both
 * tables and the Firebase token, so the next getCallHeaders starts from a fresh row.
 */
package com.midarex.foodakpos.repository

import com.google.firebase.messaging.FirebaseMessaging
import com.midarex.foodakpos.BuildConfig
import com.midarex.foodakpos.R
import com.midarex.foodakpos.models.AttachRequestBody
import com.midarex.foodakpos.models.BaseResponse
import com.midarex.foodakpos.models.BranchStatusRequestBody
import com.midarex.foodakpos.models.BranchesRequestModel
import com.midarex.foodakpos.models.BranchesResponse
import com.midarex.foodakpos.models.BrandMenuResponse
import com.midarex.foodakpos.models.BrandsRequestModel
import com.midarex.foodakpos.models.BrandsResponse
import com.midarex.foodakpos.models.CallHeaders
import com.midarex.foodakpos.models.GeneralResponse
import com.midarex.foodakpos.models.GrabResponse
import com.midarex.foodakpos.models.LoginRequestBody
import com.midarex.foodakpos.models.MenuCategoriesRequestModel
import com.midarex.foodakpos.models.MenuCategoryStatusResponse
import com.midarex.foodakpos.models.MenuItemStatusResponse
import com.midarex.foodakpos.models.MenuItemsRequestModel
import com.midarex.foodakpos.models.MenuResponse
import com.midarex.foodakpos.models.ModifyOrderRequestBody
import com.midarex.foodakpos.models.OrderCountRequestBody
import com.midarex.foodakpos.models.OrderCountResponse
import com.midarex.foodakpos.models.OrderReportRequestBody
import com.midarex.foodakpos.models.OrderReportResponse
import com.midarex.foodakpos.models.OrderResponse
import com.midarex.foodakpos.models.OrdersResponse
import com.midarex.foodakpos.models.ProcessRequestBody
import com.midarex.foodakpos.models.UpdateRequest
import com.midarex.foodakpos.models.User
import com.midarex.foodakpos.models.token.TokenRequestBody
import com.midarex.foodakpos.repository.local.AppDatabase
import com.midarex.foodakpos.repository.network.FoodakService
import com.midarex.foodakpos.utils.PreferencesHelper
import com.midarex.foodakpos.utils.ResourceProvider

import java.io.IOException

import kotlinx.coroutines.runBlocking

import org.koin.core.KoinComponent
import org.koin.core.inject

class RepositoryImpl(
        private val service: FoodakService,
        override val database: AppDatabase
) : Repository, KoinComponent {
    /**
     * Resolved lazily by Koin on first use; it supplies localized strings, the device id, the
     * current language and the preferences helper.
     */
    private val resourceProvider: ResourceProvider by inject()

    /**
     * Maps a failure to a user-facing message: any IOException, such as a SocketTimeoutException,
     * becomes the no-connection string; otherwise the exception's own message is used, falling
     * back to the unknown-error string when it is null or empty.
     */
    override fun getApiErrorMessage(throwable: Throwable): String {
        return when (throwable) {
            is IOException -> resourceProvider.getString(R.string.general_error_no_internet_connection)
            else -> if (throwable.message.isNullOrEmpty()) resourceProvider.getString(R.string.general_error_unknown) else throwable.message!!
        }
    }

    /**
     * Read through resourceProvider on every access rather than cached here.
     */
    override val preferencesHelper: PreferencesHelper
        get() = resourceProvider.preferencesHelper

    /**
     * On the first call after install or after deleteUserData no row exists, so one is built from
     * the device id and inserted; later calls find that row. Locale and version set below are only
     * stored when a caller inserts the returned object.
     */
    override suspend fun getCallHeaders(): CallHeaders {
        val callHeaders =
                database.callHeadersDao().get() ?: CallHeaders(resourceProvider.getDeviceId()).also {
                    database.callHeadersDao().insert(it)
                }

        // The token arrives asynchronously, so the headers returned by this call still lack it; it
        // is saved when the task completes and appears from the next call on. Reading result on a
        // failed task throws, the empty catch discards that, and the next call with a null token
        // asks again.
        if (callHeaders.firebaseToken == null) {
            FirebaseMessaging.getInstance().token
                    .addOnCompleteListener {
                        try {
                            it.result?.let { token ->
                                runBlocking {
                                    // runBlocking bridges the callback into the suspend save and
                                    // holds the listener's thread until the insert finishes.
                                    saveFirebaseTokenToDb(token)
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
        }

        // Refreshed on every call so a language change or app update shows in the next request
        // without rewriting the stored row.
        callHeaders.apply {
            locale = resourceProvider.getLanguage()
            version = BuildConfig.VERSION_NAME
        }
        return callHeaders
    }

    /**
     * Inserting the fetched object again is how the new id reaches storage; the locale and version
     * refreshed by getCallHeaders are stored along with it.
     */
    override suspend fun updateXDeviceId(deviceId: String) {
        getCallHeaders().apply {
            this.deviceId = deviceId
        }.also {
            database.callHeadersDao().insert(it)
        }
    }

    override suspend fun getUserFromDb(): User? {
        return database.userDao().get()
    }

    /**
     * Clearing first keeps at most one user in the table, so getUserFromDb returns the user saved
     * last.
     */
    override suspend fun saveUserToDb(user: User) {
        database.userDao().deleteAll()
        database.userDao().insert(user)
    }

    override suspend fun saveAuthTokenToDb(accessToken: String) {
        getCallHeaders().apply {
            // Normalize the token so the auth header carries a single "Bearer " prefix
            val bearerToken = accessToken.replace("Bearer", "").trim()
            // Example: "Bearer abc" loses the word to give " abc", trim gives "abc", so auth
            // becomes "Bearer abc" and token "abc"; a raw "abc" ends the same way.
            auth = "Bearer $bearerToken"
            token = bearerToken
        }.also {
            database.callHeadersDao().insert(it)
        }
    }

    /**
     * Called from the listener in getCallHeaders once Firebase returns a token, and open to
     * callers that receive a new token.
     */
    override suspend fun saveFirebaseTokenToDb(token: String) {
        getCallHeaders().apply {
            firebaseToken = token
        }.also {
            database.callHeadersDao().insert(it)
        }
    }

    /**
     * The no-op onCustomError means callers get no error callback, and this is the only call here
     * that does not ask for the loading dialog.
     */
    override suspend fun updateDeviceToken(body: TokenRequestBody): GeneralResponse? {
        return safeApiCall(
                call = { service.updateDeviceToken(getCallHeaders().toMap(), body) },
                onCustomError = {}
        )
    }

    /**
     * The only call here that passes setDeviceId = true.
     */
    override suspend fun login(
            body: LoginRequestBody,
            onError: suspend (exception: Exception) -> Unit
    ): BaseResponse<User>? {
        return safeApiCall(
                call = { service.login(getCallHeaders().toMap(), body) },
                onCustomError = onError,
                setDeviceId = true,
                showLoadingDialog = true
        )
    }

    /**
     * status is passed to the service as its own argument, apart from the extra query map.
     */
    override suspend fun getOrders(
            status: String,
            queries: HashMap<String, String>,
            onError: suspend (exception: Exception) -> Unit
    ): OrdersResponse? {
        return safeApiCall(
                call = { service.getOrders(getCallHeaders().toMap(), status, queries) },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    override suspend fun getOrder(
            orderNumber: String,
            onError: suspend (exception: Exception) -> Unit
    ): OrderResponse? {
        return safeApiCall(
                call = { service.getOrder(getCallHeaders().toMap(), orderNumber) },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    override suspend fun getBrands(
            body: BrandsRequestModel,
            onError: suspend (exception: Exception) -> Unit
    ): BrandsResponse? {
        return safeApiCall(
                call = { service.getBrands(getCallHeaders().toMap(), body) },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    override suspend fun getBranches(
            body: BranchesRequestModel,
            onError: suspend (exception: Exception) -> Unit
    ): BranchesResponse? {
        return safeApiCall(
                call = { service.getBranches(getCallHeaders().toMap(), body) },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    override suspend fun updateBranchStatus(
            body: BranchStatusRequestBody,
            onError: suspend (exception: Exception) -> Unit
    ): BranchesResponse? {
        return safeApiCall(
                call = { service.updateBranchStatus(getCallHeaders().toMap(), body) },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    override suspend fun getMenuCategories(
            body: MenuCategoriesRequestModel,
            onError: suspend (exception: Exception) -> Unit
    ): MenuResponse? {
        return safeApiCall(
                call = { service.getMenuCategories(getCallHeaders().toMap(), body) },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    override suspend fun getMenuItems(
            brandId: Long?,
            branchId: Long?,
            body: MenuItemsRequestModel,
            onError: suspend (exception: Exception) -> Unit
    ): BrandMenuResponse? {
        // branchId takes precedence and brandId is then ignored; with no branchId, brandId must be
        // non-null or brandId!! throws NullPointerException inside the call lambda.
        return safeApiCall(
                call = {
                    branchId?.let {
                        service.getMenuItemsBranch(getCallHeaders().toMap(), it, body)
                    } ?: run {
                        service.getMenuItems(getCallHeaders().toMap(), brandId!!, body)
                    }
                },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    override suspend fun updateItemStatus(
            itemId: Long?,
            branchId: Long?,
            body: UpdateRequest,
            onError: suspend (exception: Exception) -> Unit
    ): MenuItemStatusResponse? {
        // Same choice as getMenuItems: a non-null branchId selects the branch endpoint and itemId
        // is unused; otherwise itemId must be non-null for itemId!!.
        return safeApiCall(
                call = {
                    branchId?.let {
                        service.updateItemsStatusBranch(getCallHeaders().toMap(), it, body)
                    } ?: run {
                        service.updateItemStatus(getCallHeaders().toMap(), itemId!!, body)
                    }
                },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    override suspend fun updateCategoryStatus(
            itemId: Long?,
            body: UpdateRequest,
            onError: suspend (exception: Exception) -> Unit
    ): MenuCategoryStatusResponse? {
        // itemId goes to the service as given, null included.
        return safeApiCall(
                call = {
                    service.updateCategoryStatus(getCallHeaders().toMap(), itemId, body)
                },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    /**
     * Applies one status value to all categories of the given brand in a single request.
     */
    override suspend fun updateAllCategoriesStatus(
            brandId: Long,
            status: Int,
            onError: suspend (exception: Exception) -> Unit
    ): MenuCategoryStatusResponse? {
        return safeApiCall(
                call = { service.updateAllCategoriesStatus(getCallHeaders().toMap(), brandId, status) },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    /**
     * Local clean-up without safeApiCall: user, then headers, then the Firebase token. Once the
     * headers row is gone, the next getCallHeaders builds a new one from the device id with no
     * token, which starts a new token fetch.
     */
    override suspend fun deleteUserData(onError: (suspend (exception: Exception) -> Unit)?) {
        try {
            database.userDao().deleteAll()
            database.callHeadersDao().deleteAll()
            // The returned deletion task is not awaited, so only exceptions thrown while starting
            // it reach onError.
            FirebaseMessaging.getInstance().deleteToken()
        } catch (e: Exception) {
            onError?.invoke(e)
        }
    }

    override suspend fun getOrdersReport(
            body: OrderReportRequestBody,
            onError: suspend (exception: Exception) -> Unit
    ): OrderReportResponse? {
        return safeApiCall(
                call = { service.getOrdersReport(getCallHeaders().toMap(), body) },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    override suspend fun grabOrder(
            body: AttachRequestBody,
            onError: suspend (exception: Exception) -> Unit
    ): GrabResponse? {
        // Sends the AttachRequestBody as given and returns the service's GrabResponse.
        return safeApiCall(
                call = { service.grabOrder(getCallHeaders().toMap(), body) },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    override suspend fun processOrder(
            orderId: Long,
            body: ProcessRequestBody,
            onError: suspend (exception: Exception) -> Unit
    ): OrderResponse? {
        // The order id goes to the service as its own argument, apart from the body.
        return safeApiCall(
                call = { service.processOrder(getCallHeaders().toMap(), orderId, body) },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    override suspend fun getOrdersCount(
            body: OrderCountRequestBody,
            onError: suspend (exception: Exception) -> Unit
    ): OrderCountResponse? {
        return safeApiCall(
                call = { service.getOrdersCount(getCallHeaders().toMap(), body) },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }

    override suspend fun modifyOrder(
            body: ModifyOrderRequestBody,
            orderId: Long,
            onError: suspend (exception: Exception) -> Unit
    ): GrabResponse? {
        // Takes body before orderId, the reverse of processOrder, and passes them to the service
        // as orderId then body.
        return safeApiCall(
                call = { service.modifyOrder(getCallHeaders().toMap(), orderId, body) },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }


    override suspend fun logout(onError: suspend (exception: Exception) -> Unit): BaseResponse<Any>? {
        // Only the server request is made here; local user and header data are cleared through
        // deleteUserData.
        return safeApiCall(
                call = { service.logout(getCallHeaders().toMap()) },
                onCustomError = onError,
                showLoadingDialog = true
        )
    }
}
