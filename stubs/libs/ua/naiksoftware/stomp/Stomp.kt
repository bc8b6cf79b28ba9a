// Stand-in for the STOMP client library (ua.naiksoftware.stomp), written from this app's calls in
// SocketClient.kt: no registry serves it, so this one speaks STOMP 1.2 over OkHttp's WebSocket.
package ua.naiksoftware.stomp

import okhttp3.OkHttpClient

object Stomp {

    enum class ConnectionProvider { OKHTTP }

    /** A client for the WebSocket at [uri]; OkHttp is the only transport. */
    @Suppress("UNUSED_PARAMETER")
    fun over(connectionProvider: ConnectionProvider, uri: String): StompClient =
        StompClient(OkHttpClient(), uri)
}
