/*
 * Retrofit interface for the backend's branch, brand, menu category and item, login, order and
 * report endpoints. Every call takes a header map built by the caller and suspends, and its
 * relative path resolves against the Retrofit base URL. Because each method returns Response, an
 * HTTP error status comes back as an unsuccessful Response rather than an exception. Network
 * failures still throw, so callers must catch those and check isSuccessful and body() themselves.
 */
package com.midarex.foodakpos.repository.network

import com.midarex.foodakpos.models.AttachRequestBody
import com.midarex.foodakpos.models.BaseResponse
import com.midarex.foodakpos.models.BranchStatusRequestBody
import com.midarex.foodakpos.models.BranchesRequestModel
import com.midarex.foodakpos.models.BranchesResponse
import com.midarex.foodakpos.models.BrandMenuResponse
import com.midarex.foodakpos.models.BrandsRequestModel
import com.midarex.foodakpos.models.BrandsResponse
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

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface FoodakService {

    @POST("api/v1/branches/listing")
    suspend fun getBranches(@HeaderMap headers: Map<String, String>, @Body body: BranchesRequestModel): Response<BranchesResponse>

    @POST("api/v1/brands/listing")
    suspend fun getBrands(@HeaderMap headers: Map<String, String>, @Body body: BrandsRequestModel): Response<BrandsResponse>

    /**
     * This is a GET with the branch id in the path, and its reply uses the same BranchesResponse
     * shape as the listing call.
     */
    @GET("api/v1/branches/one/{id}")
    suspend fun getBranchStatus(@HeaderMap headers: Map<String, String>, @Path("id") branchId: Int): Response<BranchesResponse>

    @POST("api/v1/menu/categories/listing")
    suspend fun getMenuCategories(
        @HeaderMap headers: Map<String, String>,
        @Body body: MenuCategoriesRequestModel
    ): Response<MenuResponse>

    /**
     * Fetches menu items for a brand. The branch variant below sends the same
     * MenuItemsRequestModel body but keys on a branch id path segment, and both return
     * BrandMenuResponse.
     */
    @POST("api/v1/items/pos/{brandId}")
    suspend fun getMenuItems(
        @HeaderMap headers: Map<String, String>,
        @Path("brandId") brandId: Long,
        @Body body: MenuItemsRequestModel
    ): Response<BrandMenuResponse>

    @POST("api/v1/items/pos/branch/{branchId}")
    suspend fun getMenuItemsBranch(
        @HeaderMap headers: Map<String, String>,
        @Path("branchId") branchId: Long,
        @Body body: MenuItemsRequestModel
    ): Response<BrandMenuResponse>

    /**
     * Login posts a LoginRequestBody and gets the User wrapped in BaseResponse. Logout has no
     * body, so the header map is all it sends.
     */
    @POST("api/v1/users/login")
    suspend fun login(
        @HeaderMap headers: Map<String, String>,
        @Body body: LoginRequestBody
    ): Response<BaseResponse<User>>

    @GET("api/v1/users/logout")
    suspend fun logout(@HeaderMap headers: Map<String, String>): Response<BaseResponse<Any>>

    /**
     * status fills the path segment, and each entry of queries becomes a URL query parameter, so
     * an empty map adds none.
     */
    @GET("api/v1/pos/order/get/orders/admin/{status}")
    suspend fun getOrders(
        @HeaderMap headers: Map<String, String>,
        @Path("status") status: String,
        @QueryMap queries: HashMap<String, String>
    ): Response<OrdersResponse>

    /**
     * Fetches one order by a String identifier, whereas processOrder and modifyOrder address
     * orders by a Long id.
     */
    @GET("api/v1/orders-report/one/{id}")
    suspend fun getOrder(
        @HeaderMap headers: Map<String, String>,
        @Path("id") orderNumber: String
    ): Response<OrderResponse>

    @POST("api/v1/orders-report/update-status/{id}")
    suspend fun processOrder(
        @HeaderMap headers: Map<String, String>,
        @Path("id") orderId: Long,
        @Body body: ProcessRequestBody
    ): Response<OrderResponse>
    @POST("api/v1/devices/update-token")
    suspend fun updateDeviceToken(
        @HeaderMap headers: Map<String, String>,
        @Body body: TokenRequestBody
    ): Response<GeneralResponse>

    @POST("api/v1/menu/categories/update-status/{id}")
    suspend fun updateCategoryStatus(
        @HeaderMap headers: Map<String, String>,
        @Path("id") categoryId: Long?,
        @Body body: UpdateRequest
    ): Response<MenuCategoryStatusResponse>

    /**
     * Switches every category of a brand at once. Both values travel in the path and no body is
     * sent.
     */
    @POST("api/v1/menu/categories/update/all/{brandId}/status/{status}")
    suspend fun updateAllCategoriesStatus(
        @HeaderMap headers: Map<String, String>,
        @Path("brandId") brandId: Long,
        @Path("status") status: Int,
    ): Response<MenuCategoryStatusResponse>

    @POST("api/v1/items/update-status/{id}")
    suspend fun updateItemStatus(
        @HeaderMap headers: Map<String, String>,
        @Path("id") itemId: Long,
        @Body body: UpdateRequest
    ): Response<MenuItemStatusResponse>

    /**
     * The itemId argument fills the {brandId} segment, so a brand id is expected here, and status
     * is the integer written into the path.
     */
    @POST("api/v1/menu/items/update/all/{brandId}/status/{status}")
    suspend fun updateAllItemStatus(
        @HeaderMap headers: Map<String, String>,
        @Path("brandId") itemId: Long,
        @Path("status") status: Int,
    ): Response<MenuResponse>

    /**
     * Likewise, itemId fills {branchId}, and the UpdateRequest body is sent for that branch.
     */
    @POST("api/v1/items/update/items/{branchId}")
    suspend fun updateItemsStatusBranch(
        @HeaderMap headers: Map<String, String>,
        @Path("branchId") itemId: Long,
        @Body body: UpdateRequest
    ): Response<MenuItemStatusResponse>

    @POST("api/v1/branches/update-status")
    suspend fun updateBranchStatus(
        @HeaderMap headers: Map<String, String>,
        @Body body: BranchStatusRequestBody
    ): Response<BranchesResponse>

    @POST("api/v1/orders/stats")
    suspend fun getOrdersCount(
        @HeaderMap headers: Map<String, String>,
        @Body body: OrderCountRequestBody
    ): Response<OrderCountResponse>
    /**
     * grabOrder and modifyOrder both return GrabResponse, so callers read their replies the same
     * way.
     */
    @POST("api/v1/orders/attach/handler")
    suspend fun grabOrder(
        @HeaderMap headers: Map<String, String>,
        @Body body: AttachRequestBody
    ): Response<GrabResponse>
    @POST("api/v1/orders-report/edit/{order_id}")
    suspend fun modifyOrder(
        @HeaderMap headers: Map<String, String>,
        @Path("order_id") orderId: Long,
        @Body body: ModifyOrderRequestBody
    ): Response<GrabResponse>

    @POST("api/v1/orders-report/listing")
    suspend fun getOrdersReport(
        @HeaderMap headers: Map<String, String>,
        @Body body: OrderReportRequestBody
    ): Response<OrderReportResponse>

}
