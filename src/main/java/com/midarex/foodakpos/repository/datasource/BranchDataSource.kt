/*
 * Loads branches page by page for the paging library, filtered by a search query and an optional
 * brand, and mirrors each request's progress into a shared LiveData of LoadingListState. The first
 * load asks for page 1 with 20 rows. Each later load asks for the page key it was given with 10
 * rows and hands on that key plus one. A running count of received rows against the reported total
 * decides whether another page is fetched. Both loads run in the given scope on the main
 * dispatcher, and on failure they store a Failed state whose retry repeats the same call. Nothing
 * is loaded before the first page.
 */
package com.midarex.foodakpos.repository.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.models.Branch
import com.midarex.foodakpos.models.BranchesRequestModel
import com.midarex.foodakpos.models.Brand
import com.midarex.foodakpos.repository.Repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BranchDataSource(
    private val query: String,
    private val brand: Brand?, private val repository: Repository,
    private val stateLiveData: MutableLiveData<LoadingListState>,
    private val coroutineScope: CoroutineScope,
) : PageKeyedDataSource<Int, Branch>() {

    /**
     * Stays true until the summed row count equals the reported total; once false, loadAfter
     * returns without fetching or calling back.
     */
    private var hasMore: Boolean = true
    /**
     * Sum of body.size over every page this instance has received.
     */
    private var currentTotal: Int = 0

    /**
     * Left empty, so the list only grows forward from the first page.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Branch>) {}

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, Branch>
    ) {
        coroutineScope.launch(Dispatchers.Main) {

            // Snapshot the current state so each update below keeps its other fields and changes
            // only state.
            val loadingState = stateLiveData.value?.copy() ?: LoadingListState()

            stateLiveData.value = loadingState.copy(
                state = AsyncState.Loading
            )

            // Brand id falls back to 0 when no brand is given, and the branch id comes from the
            // user stored in the local database.
            val request = BranchesRequestModel(
                branch_id = repository.getUserFromDb()?.branch_id,
                brand_id = brand?.id ?: 0,
                group_id = brand?.group_id,
                page = 1,
                search = query,
                size = 20
            )

            // The lambda stores a Failed state whose retry calls loadInitial again with the same
            // params and callback.
            val response = repository.getBranches(request) {
                stateLiveData.value = loadingState.copy(
                    state = AsyncState.Failed(
                        it,
                        { loadInitial(params, callback) })
                )
            }
            // A null response or body issues no callback and no Loaded state.
            response?.let { response ->

                response.body?.let { body ->
                    currentTotal = body.size
                    // Example: a total of 25 with size 20 leaves hasMore true, and a later page of
                    // size 5 brings the count to 25 and stops paging.
                    hasMore = body.total != currentTotal

                    // Previous key null means no earlier pages are requested. Next key 3, as page 1's
                    // 20 rows are pages 1 and 2 of 10. With placeholders on, the full total is reported.
                    callback.onResult(
                        body.items ?: arrayListOf(),
                        0,
                        if (params.placeholdersEnabled) body.total else body.items?.size ?: 0,
                        null,
                        3
                    )

                    // Loaded carries whether the reported total is zero.
                    stateLiveData.value = loadingState.copy(
                        state = AsyncState.Loaded(body.total == 0)
                    )
                }
            }
        }

    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Branch>) {

        if (!hasMore) return

        // Unlike loadInitial, no Loading state is set before this request.
        coroutineScope.launch(Dispatchers.Main) {

            val loadingState = stateLiveData.value?.copy() ?: LoadingListState()

            val request = BranchesRequestModel(
                branch_id = repository.getUserFromDb()?.branch_id,
                brand_id = brand?.id ?: 0,
                group_id = brand?.group_id,
                page = params.key,
                search = query,
                size = 10
            )

            val response = repository.getBranches(request) {
                stateLiveData.value = loadingState.copy(
                    state = AsyncState.Failed(
                        it,
                        { loadAfter(params, callback) })
                )
            }
            response?.let { response ->

                response.body?.let { body ->
                    currentTotal += body.size
                    hasMore = body.total != currentTotal


                    // The next key is the requested page plus one, so key 3 is followed by 4.
                    callback.onResult(
                        body.items ?: arrayListOf(),
                        params.key + 1
                    )
                }
            }
        }

    }
}
