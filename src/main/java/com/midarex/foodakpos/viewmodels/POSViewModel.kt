/*
 * Drives the POS screen's order data through three separate flows: a paged order list for one
 * status, the order count for the selected brand and branch, and a status change for one branch.
 * Each flow reports through its own LiveData, and the count and branch work run as coroutines in
 * viewModelScope, so they stop when the ViewModel is cleared. On failure each of these two flows
 * posts a Failed state whose retry lambda calls the same method again with the same arguments.
 */
package com.midarex.foodakpos.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.paging.toLiveData

import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.base.BaseViewModel
import com.midarex.foodakpos.models.BranchStatusRequestBody
import com.midarex.foodakpos.models.BranchesResponse
import com.midarex.foodakpos.models.OrderCountRequestBody
import com.midarex.foodakpos.models.OrderItems
import com.midarex.foodakpos.repository.Repository
import com.midarex.foodakpos.repository.datasource.OrderDataSourceFactory
import com.midarex.foodakpos.utils.liveevent.Event

import kotlinx.coroutines.launch

class POSViewModel(private val repository: Repository) : BaseViewModel(repository) {

    private val orderStateLiveData = MutableLiveData<LoadingListState>()

    var orderLiveData : LiveData<PagedList<OrderItems>>? = null

    fun getOrderStateLiveData(): LiveData<LoadingListState> = orderStateLiveData

    /**
     * Every call builds a fresh factory and LiveData and overwrites orderLiveData, while
     * orderStateLiveData is shared across calls; the paging settings match OrdersReportViewModel.
     */
    fun getOrders(status : String): LiveData<PagedList<OrderItems>> {

        val factory = OrderDataSourceFactory.create(status, repository, orderStateLiveData, viewModelScope)
        val pagedListConfig =  PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(20)
            .setPrefetchDistance(2)
            .setMaxSize(20)
            .setPageSize(10)
            .build()
        orderLiveData = factory.toLiveData(pagedListConfig)
        return orderLiveData!!
    }

    private val orderCountStateLiveData = MutableLiveData<Event<OrderCountState>>()

    fun getOrderCountStateLiveData(): LiveData<Event<OrderCountState>> = orderCountStateLiveData

    fun getOrderCount(){
        viewModelScope.launch {
            val preferencesHelper = resourceProvider.preferencesHelper
            // -1 stands for "all branches", sent as no branch filter
            val branchId =
                preferencesHelper.selectedBranch?.id
                    .let {
                        when(it){
                            -1L -> null
                            else -> it
                        }
                    }
            val brandId = preferencesHelper.selectedBrand?.id
            // postValue hands values to the main thread, so if Loaded is posted before that runs,
            // observers may see only the later value.
            orderCountStateLiveData.postValue(Event(OrderCountState(AsyncState.Loading)))
            // The lambda receives the error; a null result ends the coroutine, leaving Failed or
            // Loading as the last posted state.
            val response = repository.getOrdersCount(OrderCountRequestBody(branch_id = branchId, brand_id = brandId)) {
                orderCountStateLiveData.postValue(Event(OrderCountState(AsyncState.Failed(it) {
                    getOrderCount()
                })))
            } ?: return@launch
            orderCountStateLiveData.postValue(Event(OrderCountState(AsyncState.Loaded(response.body))))
        }
    }


    private val branchStateLiveData = MutableLiveData<LoadingListState>()

    fun updateBranchStateLiveData(): LiveData<LoadingListState> = branchStateLiveData

    fun updateBranch(branchId : Int, status : String){
        viewModelScope.launch {
            branchStateLiveData.postValue(LoadingListState(AsyncState.Loading))
            val body: BranchesResponse? =
                repository.updateBranchStatus(BranchStatusRequestBody(arrayOf(branchId), status)) {
                    branchStateLiveData.postValue(LoadingListState(AsyncState.Failed(it) {
                        updateBranch(branchId, status)
                    }))
                }
            body ?: return@launch
            // Loaded carries true rather than anything from the response body.
            branchStateLiveData.postValue(LoadingListState(AsyncState.Loaded(true)))
        }
    }
}
