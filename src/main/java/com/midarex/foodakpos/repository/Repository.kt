package com.midarex.foodakpos.repository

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
import com.midarex.foodakpos.utils.PreferencesHelper
import java.util.HashMap

/**
 * Data access contract covering remote calls plus local storage. Most remote calls pass failures
 * to an onError callback. updateDeviceToken and the storage methods take none.
 */
interface Repository {

    val preferencesHelper: PreferencesHelper

    val database: AppDatabase

    fun getApiErrorMessage(throwable: Throwable): String

    suspend fun login(
        body: LoginRequestBody,
        onError: suspend (e: Exception) -> Unit
    ): BaseResponse<User>

    /**
     * Nullable, so callers must handle the case where no user is returned.
     */
    suspend fun getUserFromDb(): User?

    suspend fun saveUserToDb(user: User)

    /**
     * onError defaults to null, so callers may omit the failure callback entirely.
     */
    suspend fun deleteUserData(onError: (suspend (e: Exception) -> Unit)? = null)

    suspend fun getCallHeaders(): CallHeaders

    suspend fun saveAuthTokenToDb(accessToken: String)

    suspend fun updateXDeviceId(deviceId: String)

    suspend fun saveFirebaseTokenToDb(token: String)

    suspend fun logout(onError: suspend (e: Exception) -> Unit): BaseResponse<Any>

    suspend fun updateBranchStatus(
        body: BranchStatusRequestBody,
        onError: suspend (e: Exception) -> Unit
    ): BranchesResponse

    /**
     * Called from the messaging service inside runBlocking, with no error callback.
     */
    suspend fun updateDeviceToken(body: TokenRequestBody): GeneralResponse

    suspend fun getBranches(
        body: BranchesRequestModel, onError: suspend (e: Exception) -> Unit
    ): BranchesResponse

    suspend fun getBrands(
        body: BrandsRequestModel, onError: suspend (e: Exception) -> Unit
    ): BrandsResponse

    suspend fun getMenuCategories(
        body: MenuCategoriesRequestModel, onError: suspend (e: Exception) -> Unit
    ): MenuResponse

    /**
     * brandId and branchId have defaults but precede body, so body must be passed by name whenever
     * they are omitted.
     */
    suspend fun getMenuItems(
        brandId: Long? = null,
        branchId: Long? = null,
        body: MenuItemsRequestModel,
        onError: suspend (e: Exception) -> Unit
    ): BrandMenuResponse

    /**
     * itemId is nullable but has no default, so callers must pass it, even as null.
     */
    suspend fun updateCategoryStatus(
        itemId: Long?,
        body: UpdateRequest,
        onError: suspend (e: Exception) -> Unit
    ): MenuCategoryStatusResponse

    suspend fun updateAllCategoriesStatus(
        brandId: Long, status: Int, onError: suspend (e: Exception) -> Unit
    ): MenuCategoryStatusResponse

    /**
     * Same as getMenuItems: body must be named when itemId or branchId is left out.
     */
    suspend fun updateItemStatus(
        itemId: Long? = null,
        branchId: Long? = null,
        body: UpdateRequest,
        onError: suspend (e: Exception) -> Unit
    ): MenuItemStatusResponse

    /**
     * status is passed separately from the extra query parameters in queries.
     */
    suspend fun getOrders(
        status: String, queries: HashMap<String, String>, onError: suspend (e: Exception) -> Unit
    ): OrdersResponse

    suspend fun getOrdersCount(
        body: OrderCountRequestBody,
        onError: suspend (e: Exception) -> Unit
    ): OrderCountResponse

    suspend fun getOrder(
        orderNumber: String, onError: suspend (e: Exception) -> Unit
    ): OrderResponse

    suspend fun grabOrder(
        body: AttachRequestBody,
        onError: suspend (e: Exception) -> Unit
    ): GrabResponse

    /**
     * Note the order: body comes before orderId, unlike processOrder.
     */
    suspend fun modifyOrder(
        body: ModifyOrderRequestBody, orderId: Long, onError: suspend (e: Exception) -> Unit
    ): GrabResponse

    suspend fun getOrdersReport(
        body: OrderReportRequestBody, onError: suspend (e: Exception) -> Unit
    ): OrderReportResponse

    suspend fun processOrder(
        orderId: Long,
        body: ProcessRequestBody,
        onError: suspend (e: Exception) -> Unit
    ): OrderResponse
}
