/*
 * Builds BrandDataSource instances that share one query, repository, state LiveData and coroutine
 * scope, so every data source reports into the same state holder. The companion create defaults
 * the query to an empty string.
 */
package com.midarex.foodakpos.repository.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.models.Brand
import com.midarex.foodakpos.repository.Repository

import kotlinx.coroutines.CoroutineScope

class BrandDataSourceFactory(
    private val query: String,
    private val repository: Repository,
    private val networkState: MutableLiveData<LoadingListState>,
    private val coroutineScope: CoroutineScope
) :
    DataSource.Factory<Int, Brand>() {

    init {
        create()
    }

    companion object {
        fun create(
            repository: Repository,
            networkState: MutableLiveData<LoadingListState>,
            coroutineScope: CoroutineScope,
            query: String = "",
        ): BrandDataSourceFactory {
            return BrandDataSourceFactory(
                query,
                repository,
                networkState,
                coroutineScope
            )
        }
    }

    /**
     * The paging library calls this for each new data source, so each instance starts with a zero
     * running total and no user read yet.
     */
    override fun create(): DataSource<Int, Brand> {
        return BrandDataSource(query, repository, networkState, coroutineScope)
    }

}
