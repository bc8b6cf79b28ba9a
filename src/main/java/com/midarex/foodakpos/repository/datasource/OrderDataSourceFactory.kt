/*
 * Supplies OrderDataSource instances to the paging library. Each one gets the same status,
 * repository, state LiveData and scope, so a replacement source still reports to the same
 * observers.
 */
package com.midarex.foodakpos.repository.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.models.OrderItems
import com.midarex.foodakpos.repository.Repository

import kotlinx.coroutines.CoroutineScope

class OrderDataSourceFactory(
        private val orderStatus: String,
        private val repository: Repository,
        private val networkState: MutableLiveData<LoadingListState>,
        private val coroutineScope: CoroutineScope
) : DataSource.Factory<Int, OrderItems>() {

    companion object {
        fun create(orderStatus: String, repository: Repository, networkState: MutableLiveData<LoadingListState>, coroutineScope: CoroutineScope): OrderDataSourceFactory {
            return OrderDataSourceFactory(orderStatus, repository, networkState, coroutineScope)
        }
    }

    init {
        create()
    }

    /**
     * Each call returns a new source, with hasMore and currentTotal starting fresh.
     */
    override fun create(): DataSource<Int, OrderItems> {
        return OrderDataSource(orderStatus, repository, networkState, coroutineScope)
    }
}
