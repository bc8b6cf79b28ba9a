/*
 * Builds paged lists of brands and of branches for a search query. Each list comes from a data
 * source factory that reports its loading progress into a state LiveData owned here. Every call to
 * getBrands or getBranches makes a new factory and a new LiveData and stores it in the matching
 * public property, replacing the previous one, so observers of the old instance stop getting
 * pages.
 */
package com.midarex.foodakpos.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Config
import androidx.paging.PagedList
import androidx.paging.toLiveData

import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.base.BaseViewModel
import com.midarex.foodakpos.models.Branch
import com.midarex.foodakpos.models.Brand
import com.midarex.foodakpos.repository.Repository
import com.midarex.foodakpos.repository.datasource.BranchDataSourceFactory
import com.midarex.foodakpos.repository.datasource.BrandDataSourceFactory

class BrandViewModel(private val repository: Repository) : BaseViewModel(repository) {

    private val _brandsStateLiveData = MutableLiveData<LoadingListState>()
    val brandsStateLiveData: LiveData<LoadingListState> get() = _brandsStateLiveData

    var brandsLiveData: LiveData<PagedList<Brand>>? = null
    /**
     * Pages hold 10 items and the first load asks for 20. The next page loads when the user is
     * within 2 items of the end. At most 20 items are kept, which meets Paging's rule that maxSize
     * be at least pageSize + 2 × prefetchDistance (10 + 4 = 14).
     */
    fun getBrands(query: String): LiveData<PagedList<Brand>> =
        BrandDataSourceFactory.create(
            repository,
            _brandsStateLiveData,
            viewModelScope,
            query
        ).toLiveData(
            Config(
                pageSize = 10,
                prefetchDistance = 2,
                maxSize = 20,
                enablePlaceholders = false,
                initialLoadSizeHint = 20
            )
        ).also {
            brandsLiveData = it
        }

    private val _branchesStateLiveData = MutableLiveData<LoadingListState>()
    val branchesStateLiveData: LiveData<LoadingListState> get() = _branchesStateLiveData

    var branchesLiveData: LiveData<PagedList<Branch>>? = null
    /**
     * The brand may be null and is handed to the factory unchanged.
     */
    fun getBranches(query: String, brand: Brand?): LiveData<PagedList<Branch>> =
        BranchDataSourceFactory.create(
            repository,
            _branchesStateLiveData,
            viewModelScope,
            query,
            brand
        ).toLiveData(
            Config(
                pageSize = 10,
                prefetchDistance = 2,
                maxSize = 20,
                enablePlaceholders = false,
                initialLoadSizeHint = 20
            )
        ).also {
            branchesLiveData = it
        }
}
