/*
 * Loads brands page by page for a paged list and reports loading, failure and loaded states
 * through a shared LiveData. loadInitial reads the user from the database, and that user's brand
 * and group ids scope every request. It fetches a 20-row first page, then loadAfter fetches 10-row
 * pages keyed by page number. Both compare a running row count with the server total to decide
 * whether more pages exist.
 */
package com.midarex.foodakpos.repository.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.models.Brand
import com.midarex.foodakpos.models.BrandsRequestModel
import com.midarex.foodakpos.models.User
import com.midarex.foodakpos.repository.Repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BrandDataSource(
    private val query: String,
    private val repository: Repository,
    private val stateLiveData: MutableLiveData<LoadingListState>,
    private val coroutineScope: CoroutineScope
) : PageKeyedDataSource<Int, Brand>() {

    /**
     * Running count of rows received: loadInitial sets it from the first page's size and each
     * loadAfter adds to it.
     */
    private var currentTotal: Int = 0
    /**
     * Set only in loadInitial and reused by loadAfter, so later pages keep the same brand and
     * group scope; a null user puts null ids in the request.
     */
    private var user: User? = null
    /**
     * Becomes false once currentTotal equals the server total, after which loadAfter returns
     * without a request; e.g. total 45 gives counts 20, 30, 40, 45 and stops there.
     */
    private var hasMore = true

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, Brand>
    ) {
        coroutineScope.launch(Dispatchers.Main) {
            user = repository.getUserFromDb()
            // The snapshot is taken before Loading is posted, so the Failed and Loaded states
            // below are built from it rather than from the Loading value.
            val state = stateLiveData.value?.copy() ?: LoadingListState()
            stateLiveData.value = state.copy(AsyncState.Loading)

            val brandRequest = user.run {
                BrandsRequestModel(
                    this?.brand_id,
                    this?.group_id,
                    null,
                    null,
                    null,
                    null,
                    null,
                    1,
                    query,
                    20,
                    null,
                    null
                )
            }

            // The lambda posts a Failed state whose retry calls loadInitial again with the same
            // params and callback; a null response or body skips the result below.
            val brandGetResponse = repository.getBrands(brandRequest) {
                stateLiveData.value = state.copy(AsyncState.Failed(it) { loadInitial(params, callback) })
            }

            brandGetResponse?.body?.let { returnBody ->
                currentTotal = returnBody.size
                hasMore = returnBody.total != currentTotal
                // Position 0 and no previous key; with placeholders on, the server total sizes the
                // list, otherwise only the received rows count.
                callback.onResult(
                    returnBody.items ?: ArrayList(),
                    0,
                    if (params.placeholdersEnabled) returnBody.total else (returnBody.items
                        ?: ArrayList()).size,
                    null,
                    3 // the 20 rows of page 1 are pages 1 and 2 of 10
                )
                // Loaded carries true when the server reports zero brands.
                stateLiveData.value = state.copy(AsyncState.Loaded(returnBody.total == 0))
            }
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Brand>) {
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Brand>) {
        if (!hasMore) return
        coroutineScope.launch(Dispatchers.Main) {
            val state = stateLiveData.value?.copy() ?: LoadingListState()

            val brandRequest = user.run {
                BrandsRequestModel(
                    this?.brand_id,
                    this?.group_id,
                    null,
                    null,
                    null,
                    null,
                    null,
                    params.key,
                    query,
                    10,
                    null,
                    null
                )
            }
            val brandGetResponse = repository.getBrands(brandRequest) {
                // Retry repeats this same page key with the original callback.
                stateLiveData.value = state.copy(AsyncState.Failed(it) { loadAfter(params, callback) })
            }

            brandGetResponse?.body?.let { returnBody ->
                currentTotal += returnBody.size
                hasMore = returnBody.total != currentTotal
                // Next key is one page of 10 further; e.g. key 3 requests rows 21 to 30 and hands
                // back key 4.
                callback.onResult(returnBody.items ?: ArrayList(), params.key + 1)
            }
        }
    }

}
