/*
 * Loads the order report one page at a time for a paged list, using the page number as the key.
 * Both load methods run on the main dispatcher in the given scope, write the page number into the
 * shared request body, and publish their progress to stateLiveData. When a request fails, the
 * published Failed state carries a retry action that reruns the same load with the same callback.
 * currentTotal and hasMore compare the number of items received so far with the server's total,
 * and loadAfter stops once they match.
 */
package com.midarex.foodakpos.repository.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.models.OrderReportItem
import com.midarex.foodakpos.models.OrderReportRequestBody
import com.midarex.foodakpos.repository.Repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderReportDataSource(
    internal val orderReport: OrderReportRequestBody,
    internal val repository: Repository,
    internal val stateLiveData: MutableLiveData<LoadingListState>,
    private val coroutineScope: CoroutineScope
) :
    PageKeyedDataSource<Int, OrderReportItem>() {

    /**
     * Running count of received items, summed from each response's size and compared with its
     * total to set hasMore.
     */
    internal var currentTotal = 0
    internal var hasMore = true

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, OrderReportItem>
    ) {
        coroutineScope.launch(Dispatchers.Main) {
            // Captured before Loading is set, so the later Loaded or Failed state is built on the
            // earlier state.
            val state = stateLiveData.value?.copy() ?: LoadingListState()
            stateLiveData.value = state.copy(AsyncState.Loading)
            // The request body is shared with loadAfter, which leaves its last page in it.
            orderReport.page = 1
            val body = repository.getOrdersReport(orderReport, {
                stateLiveData.value = state.copy(AsyncState.Failed(it) {
                    loadInitial(params, callback)
                })
            })?.body
            body?.let {
                currentTotal = it.size
                // Example: a total of 45 with a first page size of 20 leaves hasMore true.
                hasMore = it.total != currentTotal
                val items = it.items ?: arrayListOf()
                val totalCount =
                    if (params.placeholdersEnabled) it.total else it.items?.size ?: 0
                // Position 0 and no previous key; the next key is 2 because page 1 was just
                // loaded.
                callback.onResult(items, 0, totalCount, null, 2)
                // The loaded flag is true only when the server reports no items at all.
                stateLiveData.value = state.copy(AsyncState.Loaded(it.total == 0))
            }
        }
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, OrderReportItem>
    ) {
        // Once the counted items equal the total, later calls return without invoking the
        // callback.
        if (!hasMore) return
        coroutineScope.launch(Dispatchers.Main) {
            val state = stateLiveData.value?.copy() ?: LoadingListState()
            orderReport.page = params.key
            val body = repository.getOrdersReport(orderReport, {
                stateLiveData.value = state.copy(AsyncState.Failed(it) {
                    loadAfter(params, callback)
                })
            })?.body
            body?.let {
                // Example: 20 + 20 = 40 against 45 keeps paging, and a last page of 5 brings it to
                // 45, which ends it.
                currentTotal += it.size
                hasMore = it.total != currentTotal
                val items = it.items ?: arrayListOf()
                callback.onResult(items, params.key + 1)
            }
        }

    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, OrderReportItem>
    ) {
    }
}
