// Stand-in for the STOMP client library (ua.naiksoftware.stomp), written from this app's calls in
// SocketClient.kt: what StompClient.lifecycle() emits.
package ua.naiksoftware.stomp.dto

class LifecycleEvent(
    val type: Type,
    val exception: Exception? = null,
    val message: String? = exception?.message,
    /** The HTTP headers of the WebSocket handshake, given with OPENED. */
    val handshakeResponseHeaders: Map<String, String> = emptyMap()
) {
    enum class Type { OPENED, CLOSED, ERROR }
}
