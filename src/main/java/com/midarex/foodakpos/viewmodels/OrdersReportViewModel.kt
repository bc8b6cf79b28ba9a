/*
 * Builds a paged order report list filtered by the selected brand and branch plus the caller's
 * dates, order type, payment method and search text. Each call makes a new request body, data
 * source factory and LiveData, while one load state LiveData is shared by every factory.
 */
package com.midarex.foodakpos.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.paging.toLiveData

import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.base.BaseViewModel
import com.midarex.foodakpos.models.OrderReportItem
import com.midarex.foodakpos.models.OrderReportRequestBody
import com.midarex.foodakpos.repository.Repository
import com.midarex.foodakpos.repository.datasource.OrderReportDataSourceFactory

class OrdersReportViewModel(private val repository: Repository) : BaseViewModel(repository) {

    /**
     * Nothing in this class posts to it; it is handed to each data source factory so loads can
     * report their state through it.
     */
    private val _ordersReportStateLiveData = MutableLiveData<LoadingListState>()

    var ordersReportsLiveData : LiveData<PagedList<OrderReportItem>>? = null

    val ordersReportStateLiveData : LiveData<LoadingListState> get() = _ordersReportStateLiveData

    fun getOrdersReports(query : String?,
                         date_from : String?,
                         date_to : String?,
                         order_type : String?,
                         payment_method: String?): LiveData<PagedList<OrderReportItem>> {
        val brandId = repository.preferencesHelper.selectedBrand?.id
        // -1 stands for "all branches", sent as no branch filter
        val branchId = when(repository.preferencesHelper.selectedBranch?.id){
            -1L -> null
            else -> repository.preferencesHelper.selectedBranch?.id
        }
        val ordersReportsRequestBody = OrderReportRequestBody(
            branchId,
            brandId,
            date_from = date_from,
            date_to = date_to,
            order_type = order_type,
            payment_method = payment_method,
            search = query)

        val factory = OrderReportDataSourceFactory.create(
            repository,
            _ordersReportStateLiveData,
            viewModelScope,
            ordersReportsRequestBody)

        // The first load asks for about 20 items, later pages hold 10 and are fetched within 2
        // items of an edge; at most 20 items stay loaded, which meets Paging's rule that maxSize
        // be at least pageSize + 2 × prefetchDistance (10 + 4 = 14).
        val pagedListConfig =  PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(20)
            .setPrefetchDistance(2)
            .setMaxSize(20)
            .setPageSize(10)
            .build()
        // Replaces the stored LiveData, so observers of an earlier one keep the old list and must
        // switch to the returned one.
        ordersReportsLiveData = factory.toLiveData(pagedListConfig)
        return ordersReportsLiveData!!
    }
}
