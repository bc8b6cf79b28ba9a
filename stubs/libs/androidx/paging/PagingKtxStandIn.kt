// Stand-in for paging 2's Kotlin extensions (androidx.paging Config and toLiveData), written from
// this app's calls in its view models; no registry serves those for paging 2.
package androidx.paging

import androidx.lifecycle.LiveData

fun Config(
    pageSize: Int,
    prefetchDistance: Int,
    enablePlaceholders: Boolean,
    initialLoadSizeHint: Int,
    maxSize: Int
): PagedList.Config = PagedList.Config.Builder()
    .setPageSize(pageSize)
    .setPrefetchDistance(prefetchDistance)
    .setEnablePlaceholders(enablePlaceholders)
    .setInitialLoadSizeHint(initialLoadSizeHint)
    .setMaxSize(maxSize)
    .build()

fun <Key, Value> DataSource.Factory<Key, Value>.toLiveData(
    config: PagedList.Config
): LiveData<PagedList<Value>> = LivePagedListBuilder(this, config).build()
