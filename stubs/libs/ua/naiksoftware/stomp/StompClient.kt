// Stand-in for the STOMP client library (ua.naiksoftware.stomp), written from this app's calls in
// SocketClient.kt: a STOMP 1.2 client on OkHttp's WebSocket, one text message per frame.
package ua.naiksoftware.stomp

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import java.util.TreeMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

class StompClient(private val okHttpClient: OkHttpClient, private val uri: String) {

    private val lifecycleProcessor = PublishProcessor.create<LifecycleEvent>().toSerialized()
    private val subscribers = ConcurrentHashMap<String, FlowableEmitter<StompMessage>>()
    private var clientHeartbeat = 0
    private var serverHeartbeat = 0
    private var connectHeaders: List<StompHeader>? = null
    private var handshakeHeaders: Map<String, String> = emptyMap()
    private var heartbeat: Disposable? = null

    /** The socket of the current connection; callbacks of any other socket are ignored. */
    @Volatile
    private var webSocket: WebSocket? = null

    /** True from the server's CONNECTED frame until the connection closes. */
    @Volatile
    var isConnected = false
        private set

    /** How often this client offers to send heart-beats, in ms (0: never). */
    fun withClientHeartbeat(ms: Int): StompClient {
        clientHeartbeat = ms
        return this
    }

    /** How often this client asks the server for heart-beats, in ms (0: never). */
    fun withServerHeartbeat(ms: Int): StompClient {
        serverHeartbeat = ms
        return this
    }

    /** OPENED once the server answers CONNECT; ERROR for a failure or an ERROR frame; CLOSED. */
    fun lifecycle(): Flowable<LifecycleEvent> = lifecycleProcessor

    /** Opens the WebSocket and sends CONNECT with [headers]; does nothing while a socket is open. */
    @Synchronized
    fun connect(headers: List<StompHeader>?) {
        connectHeaders = headers
        if (webSocket == null) {
            webSocket = okHttpClient.newWebSocket(Request.Builder().url(uri).build(), Listener())
        }
    }

    fun reconnect() {
        disconnect()
        connect(connectHeaders)
    }

    /** Sends DISCONNECT, closes the socket and emits CLOSED. */
    fun disconnect() {
        val socket = webSocket ?: return
        if (isConnected) socket.send(frame("DISCONNECT", emptyList(), null))
        socket.close(1000, null)
        closed(socket)
    }

    /** A SEND frame of [data] to [destination], sent when subscribed; fails if not connected. */
    fun send(destination: String?, data: String?): Completable = Completable.fromAction {
        sendFrame(frame("SEND", listOf(StompHeader("destination", destination.toString())), data))
    }

    /**
     * SUBSCRIBE to [destinationPath] when subscribed, with an id of its own; the MESSAGE frames of
     * that subscription come out here. Disposing sends UNSUBSCRIBE.
     */
    fun topic(destinationPath: String?): Flowable<StompMessage> = Flowable.create({ emitter ->
        val id = UUID.randomUUID().toString()
        subscribers[id] = emitter
        emitter.setCancellable {
            subscribers.remove(id)
            webSocket?.send(frame("UNSUBSCRIBE", listOf(StompHeader("id", id)), null))
        }
        sendFrame(
            frame(
                "SUBSCRIBE",
                listOf(
                    StompHeader("id", id),
                    StompHeader("destination", destinationPath.toString()),
                    StompHeader("ack", "auto")
                ),
                null
            )
        )
    }, BackpressureStrategy.BUFFER)

    private fun sendFrame(text: String) {
        check(isConnected && webSocket?.send(text) == true) { "STOMP client is not connected" }
    }

    private fun closed(socket: WebSocket) {
        synchronized(this) {
            if (webSocket !== socket) return
            webSocket = null
        }
        isConnected = false
        heartbeat?.dispose()
        lifecycleProcessor.onNext(LifecycleEvent(LifecycleEvent.Type.CLOSED))
    }

    private fun onConnected(socket: WebSocket, connected: StompMessage) {
        // heart-beat "sx,sy" of the server: this client sends every max(own offer, sy) ms.
        val serverWants = connected.findHeader("heart-beat")?.split(",")?.getOrNull(1)?.trim()
            ?.toIntOrNull() ?: 0
        if (clientHeartbeat > 0 && serverWants > 0) {
            val every = maxOf(clientHeartbeat, serverWants).toLong()
            heartbeat = Flowable.interval(every, every, TimeUnit.MILLISECONDS)
                .subscribe { socket.send("\n") }
        }
        isConnected = true
        lifecycleProcessor.onNext(LifecycleEvent(LifecycleEvent.Type.OPENED, handshakeResponseHeaders = handshakeHeaders))
    }

    private inner class Listener : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (webSocket !== this@StompClient.webSocket) return
            handshakeHeaders = TreeMap(response.headers.toMap())
            val headers = listOf(
                StompHeader("accept-version", "1.2"),
                StompHeader("host", response.request.url.host),
                StompHeader("heart-beat", "$clientHeartbeat,$serverHeartbeat")
            ) + connectHeaders.orEmpty()
            webSocket.send(frame("CONNECT", headers, null))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (webSocket !== this@StompClient.webSocket || text.isBlank()) return // a heart-beat
            val message = parse(text)
            when (message.command) {
                "CONNECTED" -> onConnected(webSocket, message)
                "MESSAGE" -> subscribers[message.findHeader("subscription")]?.onNext(message)
                "ERROR" -> lifecycleProcessor.onNext(
                    LifecycleEvent(
                        LifecycleEvent.Type.ERROR,
                        Exception("${message.findHeader("message")}: ${message.payload}")
                    )
                )
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
            closed(webSocket)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            closed(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (webSocket !== this@StompClient.webSocket) return
            lifecycleProcessor.onNext(
                LifecycleEvent(LifecycleEvent.Type.ERROR, t as? Exception ?: Exception(t))
            )
            closed(webSocket)
        }
    }

    private companion object {

        /** Frame text: command, header lines, a blank line, the body and a NUL. */
        fun frame(command: String, headers: List<StompHeader>, body: String?): String =
            buildString {
                append(command).append('\n')
                for (header in headers) {
                    if (command == "CONNECT") {
                        append(header.key).append(':').append(header.value)
                    } else {
                        append(escape(header.key)).append(':').append(escape(header.value))
                    }
                    append('\n')
                }
                append('\n').append(body ?: "").append('\u0000')
            }

        fun parse(text: String): StompMessage {
            val frame = text.trimStart('\r', '\n')
            var position = 0
            fun line(): String {
                var end = frame.indexOf('\n', position)
                if (end < 0) end = frame.length
                val line = frame.substring(position, end).removeSuffix("\r")
                position = end + 1
                return line
            }
            val command = line()
            val headers = ArrayList<StompHeader>()
            while (position < frame.length) {
                val line = line()
                if (line.isEmpty()) break
                val key = line.substringBefore(':')
                val value = line.substringAfter(':', "")
                headers += if (command == "CONNECTED") {
                    StompHeader(key, value)
                } else {
                    StompHeader(unescape(key), unescape(value))
                }
            }
            val body = if (position < frame.length) frame.substring(position) else ""
            return StompMessage(command, headers, body.substringBefore('\u0000'))
        }

        fun escape(text: String): String = text.replace("\\", "\\\\").replace("\r", "\\r")
            .replace("\n", "\\n").replace(":", "\\c")

        fun unescape(text: String): String = Regex("""\\(.)""").replace(text) {
            when (val c = it.groupValues[1]) {
                "r" -> "\r"
                "n" -> "\n"
                "c" -> ":"
                else -> c
            }
        }
    }
}
