// Stand-in for the STOMP client library (ua.naiksoftware.stomp), written from this app's calls in
// SocketClient.kt: one received frame; a topic's subscribers get its MESSAGE frames.
package ua.naiksoftware.stomp.dto

class StompMessage(val command: String, val headers: List<StompHeader>, val payload: String) {

    /** The first header of that name, as STOMP 1.2 says repeated headers are read. */
    fun findHeader(key: String): String? = headers.firstOrNull { it.key == key }?.value
}
