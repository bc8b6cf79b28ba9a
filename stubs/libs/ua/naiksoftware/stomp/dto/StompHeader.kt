// Stand-in for the STOMP client library (ua.naiksoftware.stomp), written from this app's calls in
// SocketClient.kt: one header line of a frame.
package ua.naiksoftware.stomp.dto

class StompHeader(val key: String, val value: String)
