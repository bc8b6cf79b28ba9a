/*
 * Supplies OrderReportDataSource instances to the paging library. Every instance is built from the
 * same request body, repository, state LiveData and scope, so each one resets the page in the same
 * body and reports to the same state.
 */
package com.midarex.foodakpos.repository.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.models.OrderReportItem
import com.midarex.foodakpos.models.OrderReportRequestBody
import com.midarex.foodakpos.repository.Repository

import kotlinx.coroutines.CoroutineScope

class OrderReportDataSourceFactory(
    private val orderReport: OrderReportRequestBody,
    private val repository: Repository,
    private val networkState: MutableLiveData<LoadingListState>,
    private val coroutineScope: CoroutineScope
) : DataSource.Factory<Int, OrderReportItem>() {

    init {
        create()
    }

    /**
     * Each call returns a new source with currentTotal at 0 and hasMore true.
     */
    override fun create(): DataSource<Int, OrderReportItem> {
        return OrderReportDataSource(orderReport, repository, networkState, coroutineScope)
    }

    companion object {

        /**
         * Takes the arguments in a different order and passes them to the constructor.
         */
        fun create(
            repository: Repository,
            networkState: MutableLiveData<LoadingListState>,
            coroutineScope: CoroutineScope,
            orderReport: OrderReportRequestBody
        ): OrderReportDataSourceFactory {
            return OrderReportDataSourceFactory(orderReport, repository, networkState, coroutineScope)
        }
    }

}
