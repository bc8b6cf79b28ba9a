/*
 * Builds BranchDataSource instances for the paging library from a fixed query, brand, repository,
 * state LiveData and coroutine scope. Each create call returns a new source with the same
 * arguments, so every source it makes reports into the one LiveData passed here.
 */
package com.midarex.foodakpos.repository.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.models.Branch
import com.midarex.foodakpos.models.Brand
import com.midarex.foodakpos.repository.Repository

import kotlinx.coroutines.CoroutineScope

class BranchDataSourceFactory(
    private val query: String,
    private val brand: Brand?,
    private val repository: Repository,
    private val networkState: MutableLiveData<LoadingListState>,
    private val coroutineScope: CoroutineScope,
) : DataSource.Factory<Int, Branch>() {

    init {
        create()
    }

    override fun create(): DataSource<Int, Branch> {
        return BranchDataSource(query, brand, repository, networkState, coroutineScope)
    }


    companion object {
        /**
         * Takes the same arguments in another order, and query may be omitted to use its default.
         */
        fun create(
            repository: Repository,
            networkState: MutableLiveData<LoadingListState>,
            coroutineScope: CoroutineScope,
            query: String = "",
            brand: Brand?
        ): BranchDataSourceFactory {
            return BranchDataSourceFactory(query, brand,repository, networkState, coroutineScope)
        }
    }
}
