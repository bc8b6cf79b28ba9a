// Stand-in for the app's backend server (stubs/server): its STOMP 1.2 channel over the WebSocket
// at /api/v1/pos, where POS clients subscribe to order topics and get each order change as JSON.
package com.midarex.foodakpos.stubserver

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class StompBroker(private val log: (String) -> Unit) {

    private class Client(val name: String, val token: String?) {
        /** Subscription id to destination. */
        val subscriptions = ConcurrentHashMap<String, String>()
        var heartBeat: ScheduledFuture<*>? = null
    }

    private val clients = ConcurrentHashMap<WebSocket, Client>()
    private val messageIds = AtomicLong()
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "stomp-heart-beat").apply { isDaemon = true } }

    /** The server's heart-beat offer: it sends one at least every second and asks the same of the client. */
    private val beatMillis = 1000L

    fun listener(name: String, token: String?) = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            clients[webSocket] = Client(name, token)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val client = clients[webSocket] ?: return
            // Frames end with NUL; end-of-lines between frames are heart-beats.
            text.replace("\r\n", "\n").split('\u0000').map { it.trimStart('\n') }.filter { it.isNotEmpty() }
                .forEach { frame(webSocket, client, it) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            drop(webSocket)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = drop(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop(webSocket)
    }

    private fun drop(webSocket: WebSocket) {
        clients.remove(webSocket)?.let {
            it.heartBeat?.cancel(false)
            log("STOMP ${it.name} disconnected")
        }
    }

    private fun send(webSocket: WebSocket, command: String, headers: List<Pair<String, String>>, body: String = "") {
        // Header names and values are written unescaped in every frame, while STOMP 1.2 has all
        // frames except CONNECT and CONNECTED escape backslash, carriage return, line feed and
        // colon in headers.
        webSocket.send("$command\n${headers.joinToString("") { "${it.first}:${it.second}\n" }}\n$body\u0000")
    }

    private fun frame(webSocket: WebSocket, client: Client, frame: String) {
        val head = frame.substringBefore("\n\n")
        val body = frame.substringAfter("\n\n", "")
        val lines = head.split('\n')
        val command = lines[0]
        // In STOMP 1.2 the first of repeated headers wins.
        val headers = lines.drop(1).reversed().associate { it.substringBefore(':') to it.substringAfter(':') }
        // An unknown command gets an ERROR frame, but the socket stays open, whereas STOMP 1.2 has
        // a server close the connection right after sending an ERROR.
        when (command) {
            "CONNECT", "STOMP" -> {
                val wanted = headers["heart-beat"]?.split(',')?.getOrNull(1)?.trim()?.toLongOrNull() ?: 0
                if (wanted > 0) {
                    val every = maxOf(beatMillis, wanted)
                    client.heartBeat = timer.scheduleAtFixedRate({ webSocket.send("\n") }, every, every, TimeUnit.MILLISECONDS)
                }
                send(webSocket, "CONNECTED", listOf("version" to "1.2", "heart-beat" to "$beatMillis,$beatMillis", "server" to "stub-server"))
                log("STOMP ${client.name} connected")
            }
            "SUBSCRIBE" -> {
                client.subscriptions[headers["id"] ?: ""] = headers["destination"] ?: ""
                log("STOMP ${client.name} subscribed to ${headers["destination"]}")
            }
            "UNSUBSCRIBE" -> client.subscriptions.remove(headers["id"])
            "SEND" -> publish(headers["destination"] ?: "", body)
            "DISCONNECT" -> Unit
            else -> send(webSocket, "ERROR", listOf("message" to "unknown command $command"))
        }
        headers["receipt"]?.let { send(webSocket, "RECEIPT", listOf("receipt-id" to it)) }
        if (command == "DISCONNECT") webSocket.close(1000, null)
    }

    /** The destinations that the clients which connected with token subscribe to. */
    fun subscriptions(token: String) = clients.values.filter { it.token == token }.flatMap { it.subscriptions.values }

    /** Sends body as a MESSAGE to every subscription of destination. */
    fun publish(destination: String, body: String) {
        var count = 0
        clients.forEach { (webSocket, client) ->
            client.subscriptions.filterValues { it == destination }.keys.forEach { id ->
                count++
                send(webSocket, "MESSAGE", listOf("destination" to destination, "subscription" to id,
                    "message-id" to messageIds.incrementAndGet().toString(), "content-type" to "application/json",
                    "content-length" to body.toByteArray().size.toString()), body)
            }
        }
        log("STOMP $destination -> $count subscriber(s)")
    }
}
