/*
 * Keeps one app-wide STOMP connection over a WebSocket and hands every message from seven
 * status-named topics to a single MessageListener. initializeClient must run first: it builds the
 * client from the stored token and topic template and attaches a lifecycle handler. connectClient,
 * run on ON_START, then opens the connection. Each OPENED event calls subscribeToTopics, which
 * subscribes the topics and starts a 10-second reconnect check; each CLOSED event drops the topic
 * subscriptions so the next OPENED adds them again. Because this is an object, the client,
 * listener and disposables are shared by every caller, and ON_DESTROY tears them down.
 */
package com.midarex.foodakpos.repository.network

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.midarex.foodakpos.utils.PreferencesHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader

object SocketClient : LifecycleObserver {


    private val TAG = "TESTETS"
    private lateinit var mStompClient: StompClient
    private lateinit var messageListener: MessageListener
    /**
     * Holds a destination template whose "%s" is replaced by a status name; a null value after
     * initializeClient means no client is built.
     */
    private var socketSubscriber:String?  = ""


    /**
     * Emits 0, 1, 2 and so on, the first after 10 seconds, with ticks delivered on the main
     * thread; nothing runs until addEtaUpdateDisposable subscribes.
     */
    private val etaUpdateRepeatableObservable = Observable.interval(10, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .repeat()

    private var etaUpdateDisposable: Disposable? = null
    /**
     * A var because resetSubscriptions swaps in a fresh instance after disposing this one.
     */
    private var subscribedChannelsDisposables = CompositeDisposable()

    fun initializeClient( context: Context, listener: MessageListener) {
        // The token and template are read on every call, even when the existing client is kept.
        val token = PreferencesHelper(context).getToken()?.trim()
        socketSubscriber = PreferencesHelper(context).getSocketSubscriber()



        // The client is built only when a subscriber template is stored, once for each listener:
        // a new MainActivity (after logging in again, say) gets a client with the stored token.
        if ((!::mStompClient.isInitialized || listener !== messageListener) && socketSubscriber!=null) {
            // A client still connected for an earlier listener is closed first.
            if (::mStompClient.isInitialized) mStompClient.disconnect()
            // Assigned before the lifecycle handler is attached, so later topic messages reach
            // this listener.
            this.messageListener = listener

            mStompClient = Stomp.over(
                Stomp.ConnectionProvider.OKHTTP,
                "wss://cms-prod-api.backend.example/api/v1/pos?token=${token}"
            )

            // Both heartbeat intervals are 1000 ms.
            mStompClient.withClientHeartbeat(1000)
                .withServerHeartbeat(1000)

            // The lifecycle stream is buffered rather than dropped, so no OPENED or CLOSED event
            // is lost when events arrive faster than they are handled.
            mStompClient.lifecycle()
                .onBackpressureBuffer()
                .subscribe(
                    { event ->
                        when (event.type) {
                            LifecycleEvent.Type.OPENED -> {
                                Log.d(TAG, "Stomp connection opened")
                                // Runs again on every reopen, which is why the CLOSED branch
                                // clears the earlier subscriptions first.
                                subscribeToTopics()
                            }
                            LifecycleEvent.Type.ERROR -> Log.e(TAG, "Error", event.exception)
                            LifecycleEvent.Type.CLOSED -> {
                                // Without this reset, each reconnect would add a second
                                // subscription to every topic and deliver each message twice.
                                resetSubscriptions()
                                Log.d(
                                    TAG,
                                    "Stomp connection closed: ${event.handshakeResponseHeaders}"
                                )
                            }
                            else -> Log.e(TAG, event.message, event.exception)
                        }
                    },
                    { e -> Log.e(TAG, "Error", e) }
                )

        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun connectClient() {
        // Does nothing before initializeClient has built a client; connect errors are swallowed.
        if(::mStompClient.isInitialized) {
            try {
                mStompClient.connect(
                    arrayListOf(
                        StompHeader("x_from_wss", "true")
                    )
                )
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Each topic comes from the template with "%s" replaced, so a template "a/%s" becomes
     * "a/ready" for the ready topic; every occurrence of "%s" is replaced.
     */
    fun subscribeToTopics() {

        addEtaUpdateDisposable()

        // Sends an empty JSON body to the accepted destination; a failed send is only logged.
        mStompClient.send(socketSubscriber?.replace("%s", "accepted"), "{}")
            .subscribe({ }, { Log.e(TAG, "Error", it) })

        // Every payload, whatever its topic, goes to the same onMessageReceived, so the listener
        // must tell the statuses apart from the payload itself.
        subscribedChannelsDisposables.add(
            mStompClient.topic(
                socketSubscriber?.replace("%s", "preparing")

            )
                .subscribe(
                    { messageListener.onMessageReceived(it.payload) },
                    {
                        Log.d(TAG, "${socketSubscriber}${it.message}")
                    },
                    { }
                )
        )


        subscribedChannelsDisposables.add(
            mStompClient.topic(
                socketSubscriber?.replace("%s", "ordered")
            )
                .subscribe(
                    { messageListener.onMessageReceived(it.payload) },
                    {
                        Log.d(TAG, "${socketSubscriber}${it.message}")
                    },
                    {

                    }
                )
        )


        subscribedChannelsDisposables.add(
            mStompClient.topic(
                socketSubscriber?.replace("%s", "accepted")
            )
                .subscribe(
                    { messageListener.onMessageReceived(it.payload) },
                    {
                        Log.d(TAG, "${socketSubscriber}${it.message}")
                    },
                    {

                    }
                )
        )






        subscribedChannelsDisposables.add(
            mStompClient.topic(
                socketSubscriber?.replace("%s", "ready")
            )
                .subscribe(
                    { messageListener.onMessageReceived(it.payload) },
                    {
                        Log.d(TAG, "${socketSubscriber}${it.message}")
                    },
                    {

                    }
                )
        )



        subscribedChannelsDisposables.add(
            mStompClient.topic(
                socketSubscriber?.replace("%s", "delivered")
            )
                .subscribe(
                    { messageListener.onMessageReceived(it.payload) },
                    {
                        Log.d(TAG, "${socketSubscriber}${it.message}")
                    },
                    {

                    }
                )
        )


        subscribedChannelsDisposables.add(
            mStompClient.topic(
                socketSubscriber?.replace("%s", "canceled")
            )
                .subscribe(
                    { messageListener.onMessageReceived(it.payload) },
                    {
                        Log.d(TAG, "${socketSubscriber}${it.message}")
                    },
                    {

                    }
                )
        )



        subscribedChannelsDisposables.add(
            mStompClient.topic(
                socketSubscriber?.replace("%s", "unpaid")
            )
                .subscribe(
                    { messageListener.onMessageReceived(it.payload) },
                    {
                        Log.d(TAG, "${socketSubscriber}${it.message}")
                    },
                    {

                    }
                )
        )

    }


    fun resetSubscriptions() {
        // A disposed CompositeDisposable also disposes anything added to it later, so a new one is
        // created for the next subscribeToTopics.
        subscribedChannelsDisposables.dispose()
        subscribedChannelsDisposables = CompositeDisposable()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun disconnectClient() {
        try {
            // The order is topics, then the connection, then the timer; if any step throws, the
            // rest are skipped and the error is swallowed.
            subscribedChannelsDisposables.dispose()
            mStompClient.disconnect()
            disposeEtaUpdate()
        } catch (e: Exception) {

        }

    }

    fun reconnect() {
        try {

            // Only reconnects when a client exists and is not currently connected.
            if (::mStompClient.isInitialized && !mStompClient.isConnected) {
                mStompClient.reconnect()
            }
        } catch (e: Exception) {

        }

    }

    // Every 10 seconds, reconnects the client if the connection has dropped
    private fun addEtaUpdateDisposable() {
        // Cancels any earlier timer first, so repeated OPENED events keep only one timer running.
        disposeEtaUpdate()
        etaUpdateDisposable = etaUpdateRepeatableObservable.subscribe {
            try {
                if (!mStompClient.isConnected) {
                    connectClient()
                }
            } catch (e: Exception) {

            }

        }
    }

    private fun disposeEtaUpdate() {
        // The field is cleared only when this call disposes it; an already disposed timer stays
        // referenced until the next call to addEtaUpdateDisposable.
        if (etaUpdateDisposable != null && !etaUpdateDisposable!!.isDisposed) {
            etaUpdateDisposable!!.dispose()
            etaUpdateDisposable = null
        }
    }

    /**
     * Implemented by the caller of initializeClient; only the most recent listener receives
     * messages.
     */
    interface MessageListener {
        fun onMessageReceived(message: String)
    }
}
