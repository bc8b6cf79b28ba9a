// Stand-in for the app's backend server (stubs/server): HTTPS on 127.0.0.1:443 for both of the app's
// host names, the REST calls of repository/network and the STOMP channel of SocketClient, on OkHttp's
// MockWebServer. Run main to keep it serving; tests call start() and reach its data through this object.
package com.midarex.foodakpos.stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.InputStreamReader
import java.net.InetAddress
import java.security.KeyStore
import java.util.function.BiFunction
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

object StubServer {
    /**
     * The running server's entry, kept in the system properties with JDK types only, so that every
     * copy of this class (Robolectric loads one per sandbox) reaches the one server of the JVM.
     */
    private const val API = "stub.server.api"
    private var verbose = false
    private lateinit var data: StubData
    private val broker = StompBroker { log(it) }

    /** Starts the server once per JVM; later calls return at once. */
    @JvmStatic
    fun start() = synchronized(System.getProperties()) {
        if (System.getProperties()[API] == null) {
            data = load()
            MockWebServer().apply {
                useHttps(sslSocketFactory(), false)
                protocolNegotiationEnabled = false
                dispatcher = object : Dispatcher() {
                    override fun dispatch(request: RecordedRequest) = answer(request)
                }
                start(InetAddress.getByName("127.0.0.1"), 443)
            }
            System.getProperties()[API] = BiFunction<String, String, String?> { command, argument -> api(command, argument) }
            log("serving https://cms-prod-api.example/ and wss://cms-prod-api.backend.example/api/v1/pos on 127.0.0.1:443")
        }
    }

    /** Places a customer order (status ordered) as POST /stub/orders does; returns it as OrderItems JSON. */
    @JvmStatic
    fun placeOrder(brandId: Long, branchId: Long): String =
        call("order", json("brand_id" to brandId, "branch_id" to branchId).toString())!!

    /** JSON of one record: "orders" by number, "branches", "items", "categories" by id, "sessions" by token. */
    @JvmStatic
    fun find(kind: String, key: String): String? = call("find", "$kind/$key")

    /** The STOMP destinations subscribed to by clients that connected with token, as given (tests wait for the app's). */
    @JvmStatic
    fun subscriptions(token: String): List<String> = call("subscriptions", token)!!.lines().filter { it.isNotEmpty() }

    /** Adds a brand of the seed's form (JSON) until reset(). */
    @JvmStatic
    fun addBrand(brand: String) {
        call("brand", brand)
    }

    /** Adds a branch of the seed's form (JSON) until reset(). */
    @JvmStatic
    fun addBranch(branch: String) {
        call("branch", branch)
    }

    /** Puts the seed's data back; sessions end. */
    @JvmStatic
    fun reset() {
        call("reset", "")
    }

    @JvmStatic
    fun main(args: Array<String>) {
        verbose = true
        start()
        data.users.forEach { log("user ${it.str("position")}: ${it.str("email")} / ${it.str("password")}") }
        Thread.currentThread().join()
    }

    private fun call(command: String, argument: String): String? {
        start()
        @Suppress("UNCHECKED_CAST")
        return (System.getProperties()[API] as BiFunction<String, String, String?>).apply(command, argument)
    }

    private fun api(command: String, argument: String): String? = synchronized(this) {
        when (command) {
            "order" -> data.orderItemsJson(data.placeOrder(JsonParser.parseString(argument).asJsonObject)).toString()
            "brand" -> null.also { data.addBrand(JsonParser.parseString(argument).asJsonObject) }
            "branch" -> null.also { data.addBranch(JsonParser.parseString(argument).asJsonObject) }
            "find" -> data.find(argument.substringBefore('/'), argument.substringAfter('/'))?.toString()
            "subscriptions" -> broker.subscriptions(argument).joinToString("\n")
            else -> null.also { data = load() }
        }
    }

    private fun log(line: String) {
        if (verbose) println("[stub-server] $line")
    }

    private fun load() = StubData(StubServer::class.java.getResourceAsStream("/stub-server-seed.json")!!.use {
        JsonParser.parseReader(InputStreamReader(it, Charsets.UTF_8)).asJsonObject
    }) { announce(it) }

    /** The key of target/stub-tls/server.p12 (or -Dstub.server.keystore), made by keytool in the build. */
    private fun sslSocketFactory(): SSLSocketFactory {
        val password = "changeit".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        File(System.getProperty("stub.server.keystore", "target/stub-tls/server.p12")).inputStream().use { keyStore.load(it, password) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password) }
        // A first socket sets up the TLS provider's classes now, before Robolectric (in the same JVM)
        // puts Conscrypt ahead of it, which they can't start under.
        return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }.socketFactory
            .also { it.createSocket().close() }
    }

    /** An order's change goes to the topics that the app subscribes to for its status. */
    private fun announce(order: JsonObject) {
        val status = order.str("status")
        val message = data.orderItemsJson(order).toString()
        listOf("/api/v1/pos/order/$status", "/api/v1/pos/order/brand/$status/${order.long("brand_id")}",
            "/api/v1/pos/order/branch/$status/${order.long("branch_id")}", "/api/v1/pos/order/group/$status/${order.long("group_id")}")
            .forEach { broker.publish(it, message) }
    }

    private fun reply(code: Int, body: JsonObject) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())

    private fun ok(body: Any?) = reply(200, json("status" to "success", "body" to body))

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.pathSegments.joinToString("/")
        val response = try {
            if (path == "api/v1/pos" && request.getHeader("Upgrade").equals("websocket", ignoreCase = true)) {
                val token = url.queryParameter("token")
                val user = synchronized(this) { data.sessionUser(token?.trim()) } ?: throw ApiError(401, "unauthorized")
                MockResponse().withWebSocketUpgrade(broker.listener(user.str("username")!!, token))
            } else {
                val text = request.body.readUtf8()
                val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
                synchronized(this) { route(request.method ?: "GET", path, url, body, request) }
            }
        } catch (e: ApiError) {
            reply(e.code, json("status" to "error", "error" to e.message))
        } catch (e: Exception) {
            reply(400, json("status" to "error", "error" to (e.message ?: e.toString())))
        }
        log("${request.method} ${request.path} -> ${response.status}")
        return response
    }

    private fun route(method: String, path: String, url: HttpUrl, body: JsonObject, request: RecordedRequest): MockResponse {
        /** The path's "*" segments, or null when method and path don't match. */
        fun on(verb: String, pattern: String): List<String>? {
            val want = pattern.split('/')
            val have = path.split('/')
            if (verb != method || want.size != have.size) return null
            if (want.indices.any { want[it] != "*" && want[it] != have[it] }) return null
            return want.indices.filter { want[it] == "*" }.map { have[it] }
        }

        on("POST", "stub/orders")?.let { return ok(data.orderItemsJson(data.placeOrder(body))) }
        on("POST", "api/v1/users/login")?.let {
            val user = data.login(body, request.getHeader("x-device-uuid"), request.getHeader("x-device-id"))
            val deviceId = data.sessions[user.str("token")!!.removePrefix("Bearer ")]?.str("device_id")
            return ok(user).apply { if (deviceId != null) setHeader("x-device-id", deviceId) }
        }
        val token = request.getHeader("Authorization")?.removePrefix("Bearer")?.trim()
        val user = data.sessionUser(token) ?: throw ApiError(401, "unauthorized")
        val query = JsonObject().apply { url.queryParameterNames.forEach { addProperty(it, url.queryParameter(it)) } }
        val id = { p: List<String> -> p[0].toLongOrNull() }

        val result: Any? = on("GET", "api/v1/users/logout")?.let { data.logout(token!!) }
            ?: on("POST", "api/v1/devices/update-token")?.let { data.updateDeviceToken(token!!, body) }
            ?: on("POST", "api/v1/brands/listing")?.let { data.brands(user, body) }
            ?: on("POST", "api/v1/branches/listing")?.let { data.branches(user, body) }
            ?: on("GET", "api/v1/branches/one/*")?.let { data.branchOne(user, id(it)) }
            ?: on("POST", "api/v1/branches/update-status")?.let { data.updateBranchStatus(user, body) }
            ?: on("POST", "api/v1/orders/stats")?.let { data.orderCounts(user, body) }
            ?: on("GET", "api/v1/pos/order/get/orders/admin/*")?.let { data.ordersByStatus(user, it[0], query) }
            ?: on("GET", "api/v1/orders-report/one/*")?.let { data.orderDetails(user, it[0]) }
            ?: on("POST", "api/v1/orders-report/update-status/*")?.let { data.processOrder(user, id(it), body) }
            ?: on("POST", "api/v1/orders/attach/handler")?.let { data.attachHandler(user, body) }
            ?: on("POST", "api/v1/orders-report/edit/*")?.let { data.editOrder(user, id(it), body) }
            ?: on("POST", "api/v1/orders-report/listing")?.let { data.ordersReport(user, body) }
            ?: on("POST", "api/v1/items/pos/*")?.let { data.brandMenu(user, id(it), body) }
            ?: on("POST", "api/v1/items/pos/branch/*")?.let { data.branchMenu(user, id(it), body) }
            ?: on("POST", "api/v1/menu/categories/listing")?.let { data.menuCategories(user, body) }
            ?: on("POST", "api/v1/menu/categories/update-status/*")?.let { data.categoryStatus(user, id(it), body) }
            ?: on("POST", "api/v1/menu/categories/update/all/*/status/*")?.let { data.allCategoriesStatus(user, id(it), it[1].toInt()) }
            ?: on("POST", "api/v1/items/update-status/*")?.let { data.itemStatus(user, id(it), body) }
            ?: on("POST", "api/v1/menu/items/update/all/*/status/*")?.let { data.allItemsStatus(user, id(it), it[1].toInt()) }
            ?: on("POST", "api/v1/items/update/items/*")?.let { data.branchItemsStatus(user, id(it), body) }
            ?: throw ApiError(404, "not found: $method /$path")
        return ok(result.takeUnless { it == Unit })
    }
}
