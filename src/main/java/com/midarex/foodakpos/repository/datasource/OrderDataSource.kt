/*
 * Loads orders of one status page by page for the paging library, reporting loading, failure and
 * completion to a LiveData it shares with its creator. loadInitial and loadAfter both build a
 * query map with the page number and size, add brand, branch or group filters through getQueries,
 * and call repository.getOrders on the main dispatcher. They share hasMore and currentTotal:
 * loadInitial sets the count and loadAfter adds to it until it reaches the server's total. Loading
 * earlier pages is not supported.
 */
package com.midarex.foodakpos.repository.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.models.OrderItems
import com.midarex.foodakpos.repository.Repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Pages through orders using 1-based server page numbers. The first load asks for page 1 of 20 rows,
 * which are pages 1 and 2 of 10, and hands the paging library 3 as the next key.
 */
class OrderDataSource(private val orderStatus: String, private val repository: Repository,
                      private val stateLiveData: MutableLiveData<LoadingListState>,
                      private val coroutineScope: CoroutineScope
) : PageKeyedDataSource<Int, OrderItems>() {

    /**
     * Set to false once the rows received add up to the server's total; loadAfter then returns
     * without calling its callback, so no further pages are requested.
     */
    private var hasMore = true
    /**
     * Running count of rows received across loadInitial and loadAfter.
     */
    private var currentTotal = 0

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, OrderItems>
    ) {
        //Not Applicable
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, OrderItems>) {
       coroutineScope.launch(Dispatchers.Main)
       {
           // Snapshot of the prior state so that later updates change only the state field and
           // keep the other fields.
           val currentState = (stateLiveData.value ?: LoadingListState()).copy()
           stateLiveData.value = currentState.copy(state = AsyncState.Loading)
           val queryMap: HashMap<String, String> = HashMap()
           queryMap["page"] = "1"
           queryMap["size"] = params.requestedLoadSize.toString()
           getQueries(queryMap)
           val response = repository.getOrders(orderStatus, queryMap) {
               // The failure state carries a retry lambda that runs loadInitial again with the
               // same params and callback.
               stateLiveData.value = currentState.copy(state = AsyncState.Failed(it) { loadInitial(params, callback) })
           }
           // When the response or its body is null, no result is delivered.
           response?.body?.let {
               currentTotal = it.size
               // For example, with a total of 45 and a first page of 20, hasMore stays true.
               hasMore = it.total != currentTotal
               // The first item sits at position 0. The count is the server total with
               // placeholders and the item count without them. A null previous key means nothing
               // loads before it.
               callback.onResult(it.items
                       ?: ArrayList(),
                       0, if (params.placeholdersEnabled) it.total else it.items?.size
                       ?: 0, null, 3)
               // Loaded is flagged empty only when the server reports a total of zero.
               stateLiveData.value = currentState.copy(state = AsyncState.Loaded(it.total == 0))
           }

       }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, OrderItems>) {
        if (!hasMore) return
       coroutineScope.launch(Dispatchers.Main){
           val currentState = (stateLiveData.value ?: LoadingListState()).copy()
           val queryMap: HashMap<String, String> = HashMap()
           queryMap["page"] = params.key.toString()
           queryMap["size"] = params.requestedLoadSize.toString()
           getQueries(queryMap)
           val response = repository.getOrders(orderStatus, queryMap) {
               stateLiveData.value = currentState.copy(state = AsyncState.Failed(it) { loadAfter(params, callback) })
           }
           response?.body?.let {
               // With a total of 45 and pages of 20, 10, 10 and 5, the count reaches 45 and
               // hasMore turns false.
               currentTotal += it.size
               hasMore = it.total != currentTotal
               callback.onResult(it.items
                       ?: ArrayList(), 1 + params.key)
           }
       }
    }

    /** Adds the brand/branch filter, or the user's group when no brand is selected. */
    private suspend fun getQueries(queryMap: HashMap<String, String>) {
        val currentUser = repository.getUserFromDb()
        val preferencesHelper = repository.preferencesHelper
        // A selected brand takes precedence, and the user's group is used only without one; a
        // branch id of -1 adds no branch filter.
        if (preferencesHelper.selectedBrand != null) {
            preferencesHelper.selectedBrand?.let {
                queryMap["brand_id"] = it.id.toString()
            }
            preferencesHelper.selectedBranch?.let {
                if (it.id == null || it.id != -1L) {
                    queryMap["branch_id"] = it.id.toString()
                }
            }
        } else if (currentUser?.group_id != null) {
            queryMap["group_id"] = currentUser.group_id.toLong().toString()
        }
    }
}
