/*
 * Declares the app's data access contract and the wrappers that turn Retrofit calls into nullable
 * results. Implementations expose preferences, the database and suspend methods for server
 * operations, and most of these methods take an onError callback. safeApiCall and
 * safeApiCallGeneric run a call through the private safeApiResult or safeApiResultGeneric. Those
 * helpers map thrown exceptions, HTTP errors and, for BaseResponse bodies, any status other than
 * success into Result.Error. On success the wrappers return the body. On failure they pass the
 * message from getApiErrorMessage to the callback and return null, so callers must handle both the
 * null and the callback.
 */
package com.midarex.foodakpos.repository

import com.google.gson.reflect.TypeToken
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
import com.midarex.foodakpos.repository.network.NetworkLayerFactory
import com.midarex.foodakpos.utils.PreferencesHelper
import com.squareup.moshi.JsonAdapter
import java.util.HashMap
import retrofit2.Response

/**
 * The nullable return types match the wrappers below, which give null after they have reported a
 * failure.
 */
interface Repository {

    val preferencesHelper: PreferencesHelper

    val database: AppDatabase

    /**
     * The wrappers call this for every Result.Error, including errors whose message was taken from
     * the server's error body.
     */
    fun getApiErrorMessage(throwable: Throwable): String

    suspend fun login(
        body: LoginRequestBody,
        onError: suspend (e: Exception) -> Unit
    ): BaseResponse<User>?

    suspend fun getUserFromDb(): User?

    suspend fun saveUserToDb(user: User)

    /**
     * onError defaults to null, so a caller can clear user data without supplying a failure
     * handler.
     */
    suspend fun deleteUserData(onError: (suspend (e: Exception) -> Unit)? = null)

    suspend fun getCallHeaders(): CallHeaders

    suspend fun saveAuthTokenToDb(accessToken: String)

    suspend fun updateXDeviceId(deviceId: String)

    suspend fun saveFirebaseTokenToDb(token: String)

    suspend fun logout(onError: suspend (e: Exception) -> Unit): BaseResponse<Any>?

    suspend fun updateBranchStatus(
        body: BranchStatusRequestBody,
        onError: suspend (e: Exception) -> Unit
    ): BranchesResponse?

    suspend fun updateDeviceToken(body: TokenRequestBody): GeneralResponse?

    suspend fun getBranches(
        body: BranchesRequestModel, onError: suspend (e: Exception) -> Unit
    ): BranchesResponse?

    suspend fun getBrands(
        body: BrandsRequestModel, onError: suspend (e: Exception) -> Unit
    ): BrandsResponse?

    suspend fun getMenuCategories(
        body: MenuCategoriesRequestModel, onError: suspend (e: Exception) -> Unit
    ): MenuResponse?

    suspend fun getMenuItems(
        brandId: Long? = null,
        branchId: Long? = null,
        body: MenuItemsRequestModel,
        onError: suspend (e: Exception) -> Unit
    ): BrandMenuResponse?

    suspend fun updateCategoryStatus(
        itemId: Long?,
        body: UpdateRequest,
        onError: suspend (e: Exception) -> Unit
    ): MenuCategoryStatusResponse?

    suspend fun updateAllCategoriesStatus(
        brandId: Long, status: Int, onError: suspend (e: Exception) -> Unit
    ): MenuCategoryStatusResponse?

    suspend fun updateItemStatus(
        itemId: Long? = null,
        branchId: Long? = null,
        body: UpdateRequest,
        onError: suspend (e: Exception) -> Unit
    ): MenuItemStatusResponse?

    suspend fun getOrders(
        status: String, queries: HashMap<String, String>, onError: suspend (e: Exception) -> Unit
    ): OrdersResponse?

    suspend fun getOrdersCount(
        body: OrderCountRequestBody,
        onError: suspend (e: Exception) -> Unit
    ): OrderCountResponse?

    suspend fun getOrder(
        orderNumber: String, onError: suspend (e: Exception) -> Unit
    ): OrderResponse?

    suspend fun grabOrder(
        body: AttachRequestBody,
        onError: suspend (e: Exception) -> Unit
    ): GrabResponse?

    suspend fun modifyOrder(
        body: ModifyOrderRequestBody, orderId: Long, onError: suspend (e: Exception) -> Unit
    ): GrabResponse?

    suspend fun getOrdersReport(
        body: OrderReportRequestBody, onError: suspend (e: Exception) -> Unit
    ): OrderReportResponse?

    suspend fun processOrder(
        orderId: Long,
        body: ProcessRequestBody,
        onError: suspend (e: Exception) -> Unit
    ): OrderResponse?
}

/**
 * Used for bodies that are not a BaseResponse. Any 2xx status counts as success, no status field
 * is checked, and the response headers are dropped.
 */
suspend fun <T: Any> Repository.safeApiCallGeneric(
    call: suspend () -> Response<T>,
    onError: suspend (e: Exception) -> Unit
) : T? {
    val result : Result<T> = safeApiResultGeneric(call)
    when(result){
        is Result.Success ->
            return result.data

        is Result.Error -> {
            // The callback receives a new Exception that holds only the message. The original
            // exception and its stack trace are not passed on.
            val errorMessage = getApiErrorMessage(result.exception)
            onError(Exception(errorMessage))
        }
    }

    // Reached only after onError has run, so a null from here means the failure was already
    // reported.
    return null
}

/**
 * T is the payload type inside BaseResponse and is normally inferred from G. With setDeviceId, the
 * x-device-id response header is copied into the returned body.
 */
suspend fun <T, G: BaseResponse<T>> Repository.safeApiCall(
    call: suspend () -> Response<G>,
    onCustomError: suspend (e: Exception) -> Unit,
    setDeviceId: Boolean = false,
    showLoadingDialog: Boolean = false
) : G? {
    val result : Result<G> = safeApiResult(call)
    when(result){
        is Result.Success ->
        {
            var response = result.data
            if(setDeviceId)
                // OkHttp header lookup ignores case. A missing header writes null, which
                // overwrites any xDeviceId value the body parsing produced.
                response.xDeviceId = result.headers?.get("x-device-id")

            return response
        }

        is Result.Error -> {
            val errorMessage = getApiErrorMessage(result.exception)
            onCustomError(Exception(errorMessage))
        }
    }

    return null
}

private suspend fun <T: Any> safeApiResultGeneric(
    call: suspend () -> Response<T>
): Result<T> {
    // An exception thrown by the call itself, such as a connection or timeout failure, becomes
    // Result.Error before any response is inspected.
    val response = try {
        call.invoke()
    } catch (e: Exception){
        return Result.Error(e)
    }

    try {
        if (response.isSuccessful){
            // A 2xx response with no body, such as 204, makes !! throw. The outer catch turns that
            // into Result.Error.
            val body = response.body()!!
            return Result.Success(body, response.headers())
        } else {
            if(response.errorBody() != null) {
                var errorMessage : String
                errorMessage = try {
                    // string() consumes the stream, so the error body can be read only once.
                    val jsonString = response.errorBody()!!.string()
                    // The Type is built with Gson's TypeToken but handed to Moshi, which accepts
                    // any java.lang.reflect.Type.
                    val type = object : TypeToken<BaseResponse<Any>>() {}.type
                    val moshi = NetworkLayerFactory.createMoshiInstance()

                    val adapter: JsonAdapter<BaseResponse<Any>> = moshi.adapter<BaseResponse<Any>>(type)
                    val baseErrorResponse = adapter.fromJson(jsonString)
                    // When the parsed JSON has errorMessages, that text becomes the message. When
                    // the field is missing, the whole raw error body text is used instead.
                    if(baseErrorResponse?.errorMessages != null)
                        baseErrorResponse.errorMessages!!
                    else
                        jsonString
                }
                catch (e :Exception){
                    // Reached when reading or parsing fails. toString is called on the body
                    // object, so its content is not read.
                    response.errorBody().toString()
                }
                return Result.Error(Exception(errorMessage))
            } else {
                // When there is no error body, the HTTP status message, such as Not Found, becomes
                // the error text.
                return Result.Error(Exception(response.raw().message))
            }
        }
    } catch (e: Exception){
        return Result.Error(e)
    }
}

/**
 * Works like safeApiResultGeneric, except that a 2xx response counts as success only when its
 * BaseResponse body also has status "success".
 */
private suspend fun <T, G: BaseResponse<T>> safeApiResult(
    call: suspend () -> Response<G>
): Result<G> {
    val response = try {
        call.invoke()
    } catch (e: Exception){
        return Result.Error(e)
    }

    try {
        if (response.isSuccessful){

            // Example: HTTP 200 with status "error" takes the else branch and becomes Result.Error
            // carrying the body's errorMessages. A null body also fails this check.
            if(response.body()?.status == "success") {
                val body = response.body()!!
                return Result.Success(body, response.headers())
            } else {
                // With a null body this cast throws, and the outer catch returns that exception.
                // When errorMessages is null, the Exception is built with a null message.
                val errorMessage = (response.body() as BaseResponse<*>).errorMessages
                return Result.Error(Exception(errorMessage))
            }

        } else {
            // Non-2xx handling matches safeApiResultGeneric line for line.
            if(response.errorBody() != null) {
                var errorMessage : String
                errorMessage = try {
                    val jsonString = response.errorBody()!!.string()
                    val type = object : TypeToken<BaseResponse<Any>>() {}.type
                    val moshi = NetworkLayerFactory.createMoshiInstance()

                    val adapter: JsonAdapter<BaseResponse<Any>> = moshi.adapter<BaseResponse<Any>>(type)
                    val baseErrorResponse = adapter.fromJson(jsonString)
                    if(baseErrorResponse?.errorMessages != null)
                        baseErrorResponse.errorMessages!!
                    else
                        jsonString
                }
                catch (e :Exception){
                    response.errorBody().toString()
                }
                return Result.Error(Exception(errorMessage))
            } else {
                return Result.Error(Exception(response.raw().message))
            }
        }
    } catch (e: Exception){
        return Result.Error(e)
    }
}
