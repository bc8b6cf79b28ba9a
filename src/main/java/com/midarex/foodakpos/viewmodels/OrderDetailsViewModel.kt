/*
 * Exposes order-screen operations as LiveData streams backed by Repository calls: grabbing,
 * processing, loading and modifying an order, plus reading the stored user. Each order operation
 * launches a coroutine in viewModelScope and posts Loading. It then calls the repository with a
 * failure callback that posts Failed. A null repository result ends the coroutine there; otherwise
 * Loaded is posted. Updates go through postValue because the work may run off the main thread, and
 * order details alone are wrapped in Event.
 */
package com.midarex.foodakpos.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.base.BaseViewModel
import com.midarex.foodakpos.models.AttachRequestBody
import com.midarex.foodakpos.models.ModifyOrderRequestBody
import com.midarex.foodakpos.models.ProcessRequestBody
import com.midarex.foodakpos.models.User
import com.midarex.foodakpos.repository.Repository
import com.midarex.foodakpos.utils.liveevent.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderDetailsViewModel(private val repository: Repository) : BaseViewModel(repository) {

    private val _grabOrderStateLiveData = MutableLiveData<LoadingListState>()
    val grabOrderStateLiveData: LiveData<LoadingListState>
        get() = _grabOrderStateLiveData

    /**
     * The user is read from the local database before Loading is posted, and a null user leaves
     * handler_id null in the request sent to the repository.
     */
    fun grabOrder(attachRequestBody: AttachRequestBody) {
        viewModelScope.launch {
            val user = repository.getUserFromDb()
            _grabOrderStateLiveData.postValue(LoadingListState(AsyncState.Loading))
            attachRequestBody.handler_id = user?.id
            val grabResponse = repository.grabOrder(attachRequestBody) {
                _grabOrderStateLiveData.postValue(LoadingListState(AsyncState.Failed(it)))
            } ?: return@launch
            // Any response whose body is not exactly true is posted as Loaded(false).
            _grabOrderStateLiveData.postValue(LoadingListState(AsyncState.Loaded(grabResponse.body == true)))
        }
    }


    private val _processOrderStateLiveData = MutableLiveData<OrderDetailsState>()
    val processOrderStateLiveData: LiveData<OrderDetailsState>
        get() = _processOrderStateLiveData

    fun processOrder(processRequestBody: ProcessRequestBody) {
        viewModelScope.launch {
            _processOrderStateLiveData.postValue(OrderDetailsState(AsyncState.Loading))
            // A missing order_id is sent as 0L rather than stopping the call, so the repository
            // receives an id even for an incomplete request body.
            val orderResponse = repository.processOrder(processRequestBody.order_id ?: 0L,processRequestBody) {
                _processOrderStateLiveData.postValue(OrderDetailsState(AsyncState.Failed(it)))
            } ?: return@launch
            // When the response body is null nothing further is posted, so observers keep Loading
            // as the last state.
            orderResponse.body?.let {
                _processOrderStateLiveData.postValue(OrderDetailsState(AsyncState.Loaded(it)))
            }
        }
    }

    private val _orderStateLiveData = MutableLiveData<Event<OrderDetailsState>>()

    val orderDetailStateLiveData: LiveData<Event<OrderDetailsState>>
        get() = _orderStateLiveData

    fun getOrderDetails(orderNumber: String) {
        // This runs on Dispatchers.Default, so the LiveData can only be updated here through
        // postValue.
        viewModelScope.launch(Dispatchers.Default) {
            _orderStateLiveData.postValue(Event(OrderDetailsState(AsyncState.Loading)))
            val orderResponse = repository.getOrder(orderNumber) {
                // The Failed state carries a retry lambda that calls getOrderDetails again with
                // the same order number.
                _orderStateLiveData.postValue(Event(OrderDetailsState(AsyncState.Failed(it) { getOrderDetails(orderNumber) })))
            } ?: return@launch
            orderResponse.body?.let {
                _orderStateLiveData.postValue(Event(OrderDetailsState(AsyncState.Loaded(it))))
            }
        }
    }

    private val _modifyOrderStateLiveData = MutableLiveData<LoadingListState>()
    val modifyOrderStateLiveData: LiveData<LoadingListState>
        get() = _modifyOrderStateLiveData

    fun modifyOrder(modifyOrderRequestBody: ModifyOrderRequestBody) {
        viewModelScope.launch {
            _modifyOrderStateLiveData.postValue(LoadingListState(AsyncState.Loading))
            // A missing id is passed as 0L, and the Failed state's retry resubmits the same
            // request body object.
            val response = repository.modifyOrder(modifyOrderRequestBody, modifyOrderRequestBody.id ?: 0L) {
                _modifyOrderStateLiveData.postValue(LoadingListState(AsyncState.Failed(it) { modifyOrder(modifyOrderRequestBody) }))
            } ?: return@launch
            // Only a body of exactly true gives Loaded(true); a false or null body gives
            // Loaded(false).
            _modifyOrderStateLiveData.postValue(LoadingListState(AsyncState.Loaded(response.body == true)))
        }
    }


    private var _userLiveData = MutableLiveData<User>()

    val userLiveData: LiveData<User>
        get() = _userLiveData

    /**
     * The database result, including null, is posted directly, with no Loading or Failed state on
     * this stream.
     */
    fun getUser() {
        viewModelScope.launch {
            val user = repository.getUserFromDb()
            _userLiveData.postValue(user)
        }
    }
}
