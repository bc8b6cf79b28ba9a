/*
 * Drives the menu screen's loading and its activation toggles for a single item, a whole category,
 * or every category of a brand, and reports each as LiveData events. Each public method starts a
 * coroutine on the Default dispatcher, posts Loading, calls the repository, and then posts Loaded,
 * or Failed through the repository's error callback. Every Failed carries a lambda that calls the
 * same method again with the same arguments, so the UI can retry. The item and category updates
 * read the selected branch from repository.preferencesHelper and shape the UpdateRequest
 * differently for brand-level and branch-level changes.
 */
package com.midarex.foodakpos.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.base.BaseViewModel
import com.midarex.foodakpos.models.Menu
import com.midarex.foodakpos.models.MenuCategory
import com.midarex.foodakpos.models.MenuItemStatus
import com.midarex.foodakpos.models.MenuItemsRequestModel
import com.midarex.foodakpos.models.UpdateRequest
import com.midarex.foodakpos.repository.Repository
import com.midarex.foodakpos.utils.liveevent.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MenuViewModel(val repository: Repository): BaseViewModel(repository) {

    /**
     * Private mutable source behind the read-only getter below; only this class posts to it.
     */
    private val _menuCategoryStateLiveData = MutableLiveData<Event<MenuCategoryState>>()
    val menuCategoryStateLiveData: LiveData<Event<MenuCategoryState>> get() = _menuCategoryStateLiveData
    /**
     * status is forwarded unchanged into MenuItemsRequestModel, and the default null sends no
     * filter value; brandId is null when no brand is selected.
     */
    fun getMenuCategory(status: Boolean? = null) {
        // Work runs off the main thread, which is why every update uses postValue instead of
        // setValue.
        viewModelScope.launch(Dispatchers.Default) {
            val preferencesHelper = repository.preferencesHelper
            val brandId = preferencesHelper.selectedBrand?.id
            // A selected branch with id -1 is sent as no branch
            val branchId = (preferencesHelper.selectedBranch?.id.let {
                // Without ?. the let block also runs for a null id, and null != -1L then yields
                // selectedBranch?.id, which is null, so an id of 5 gives 5 while -1 or no branch
                // gives null.
                if(it != -1L){
                    preferencesHelper.selectedBranch?.id
                }else{
                    null
                }
            })
            _menuCategoryStateLiveData.postValue(Event(MenuCategoryState(AsyncState.Loading)))
            val requestModel = MenuItemsRequestModel(status)
            // When the response or its body is null, no Loaded is posted, and the UI gets only
            // Loading and whatever the error callback posted.
            repository.getMenuItems(brandId, branchId, requestModel) {
                _menuCategoryStateLiveData.postValue(Event(MenuCategoryState(AsyncState.Failed(it) { getMenuCategory(status) })))
            }?.body?.let {
                _menuCategoryStateLiveData.postValue(Event(MenuCategoryState(AsyncState.Loaded(it))))
            }
        }
    }

    private val _updateItemStateLiveData = MutableLiveData<Event<MenuItemStatusState>>()
    val updateItemStateLiveData: LiveData<Event<MenuItemStatusState>> get() = _updateItemStateLiveData
    fun updateItemStatus(itemId: Long, menuCategoryId: Long, isActive: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            val preferencesHelper = repository.preferencesHelper
            // Uses the same branch rule as getMenuCategory, so -1 or no branch gives null.
            val branchId = (preferencesHelper.selectedBranch?.id.let {
                if(it != -1L){
                    preferencesHelper.selectedBranch?.id
                }else{
                    null
                }
            })
            _updateItemStateLiveData.postValue(Event(MenuItemStatusState(AsyncState.Loading)))
            // With no branch the item id goes in as an Int and item_ids is null, while with branch
            // 7 that id is null and item_ids is [itemId].
            val requestModel = UpdateRequest(isActive, isActive,
                if (branchId == null) itemId.toInt() else null,
                item_ids = if (branchId == null) null else arrayListOf(itemId))

            val response = repository.updateItemStatus(itemId, branchId, requestModel) {
                _updateItemStateLiveData.postValue(Event(MenuItemStatusState(AsyncState.Failed(it) { updateItemStatus(itemId, menuCategoryId, isActive) })))
            }
            // Only the status "success" posts Loaded, and a null body is replaced by a
            // MenuItemStatus built from the arguments, so the UI still gets the item id, the new
            // state and the category.
            if(response?.status == "success"){
                _updateItemStateLiveData.postValue(Event(MenuItemStatusState(AsyncState.Loaded(response.body ?: MenuItemStatus(itemId, isActive, MenuCategory(menuCategoryId))))))
            }
        }
    }

    private val _updateCategoryStateLiveData = MutableLiveData<Event<MenuCategoryStatusState>>()
    val updateCategoryStateLiveData: LiveData<Event<MenuCategoryStatusState>> get() = _updateCategoryStateLiveData
    fun updateCategoryStatus(category: Menu, isActive: Boolean?) {
        viewModelScope.launch(Dispatchers.Default) {
            _updateCategoryStateLiveData.postValue(Event(MenuCategoryStatusState(AsyncState.Loading)))
            val preferencesHelper = repository.preferencesHelper
            val branchId = (preferencesHelper.selectedBranch?.id.let {
                if(it != -1L){
                    preferencesHelper.selectedBranch?.id
                }else{
                    null
                }
            })
            // With a branch, item_ids lists every item of the category, with a null item id sent
            // as 0; without a branch, the category id goes in its place.
            val requestModel = UpdateRequest(isActive, isActive,
                if (branchId == null) category.id?.toInt() else null, 1,
                if (branchId != null) category.items?.map {
                    it.id ?: 0L
                } else null)

            // A branch-level change reuses the item-status endpoint with a null item id and the
            // collected item_ids, while a brand-level change goes through the category endpoint.
            val response = if(branchId != null) {
                repository.updateItemStatus(null, branchId, requestModel) {
                    _updateCategoryStateLiveData.postValue(
                        Event(
                            MenuCategoryStatusState(
                                AsyncState.Failed(it) { updateCategoryStatus(category, isActive) })
                        ))
                }
            }else{
                repository.updateCategoryStatus(category.id, requestModel) {
                    _updateCategoryStateLiveData.postValue(
                        Event(
                            MenuCategoryStatusState(
                                AsyncState.Failed(it) { updateCategoryStatus(category, isActive) })
                        ))
                }
            }
            if(response?.status == "success"){
                // A null body falls back to a MenuItemStatus holding only the category id and the
                // requested state.
                _updateCategoryStateLiveData.postValue(Event(MenuCategoryStatusState(AsyncState.Loaded(response.body ?: MenuItemStatus(category.id, isActive)))))
            }
        }

    }

    private val _updateAllCategoryStateLiveData = MutableLiveData<Event<LoadingListState>>()
    val updateAllCategoryStateLiveData: LiveData<Event<LoadingListState>> get() = _updateAllCategoryStateLiveData
    /**
     * Unlike the other updates, the brand id comes from the caller rather than from the
     * preferences, and the branch is never consulted.
     */
    fun updateAllCategoryStatus(brandId: Long, isActive: Boolean?) {
        // A null response returns from the coroutine early, so no Loaded follows it.
        viewModelScope.launch(Dispatchers.Default) {
            _updateAllCategoryStateLiveData.postValue(Event(LoadingListState(AsyncState.Loading)))
            // The status goes into the URL as 1 for active and 0 otherwise.
            val response = repository.updateAllCategoriesStatus(brandId, if (isActive == true) 1 else 0) {
                _updateAllCategoryStateLiveData.postValue(
                    Event(
                        LoadingListState(
                            AsyncState.Failed(it) { updateAllCategoryStatus(brandId, isActive) })
                    ))
            } ?: return@launch
            // A failed call stays Failed; otherwise Loaded holds true only when status equals
            // "success".
            _updateAllCategoryStateLiveData.postValue(
                Event(
                    LoadingListState(
                        AsyncState.Loaded(response.status == "success"))
                ))
        }
    }


}
