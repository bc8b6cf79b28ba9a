// Stand-in for the app's backend server (stubs/server): its data and what each endpoint does with it,
// kept to the signed-in user's scope, in the JSON names of the app's models.
package com.midarex.foodakpos.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

class ApiError(val code: Int, message: String) : RuntimeException(message)

fun JsonObject.value(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }
fun JsonObject.long(key: String): Long? = value(key)?.asString?.toLongOrNull()
fun JsonObject.str(key: String): String? = value(key)?.asString
fun JsonObject.bool(key: String): Boolean? = value(key)?.asBoolean
fun JsonObject.num(key: String): Double = value(key)?.asDouble ?: 0.0
fun JsonObject.list(key: String): MutableList<JsonObject> =
    getAsJsonArray(key)?.map { it.asJsonObject }?.toMutableList() ?: mutableListOf()

fun json(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
    pairs.forEach { (k, v) ->
        when (v) {
            null -> add(k, JsonNull.INSTANCE)
            is JsonElement -> add(k, v)
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            else -> addProperty(k, v.toString())
        }
    }
}

fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

/** publish gets every order whose status changed, and every new order. */
class StubData(seed: JsonObject, private val publish: (JsonObject) -> Unit) {
    private val group: JsonObject = seed.getAsJsonObject("group")
    val users = seed.list("users")
    private val brands = seed.list("brands")
    private val branches = seed.list("branches")
    private val categories = seed.list("categories")
    private val items = mutableListOf<JsonObject>()
    private val customers = seed.list("customers")
    private val orders = mutableListOf<JsonObject>()
    private val upgradeOptions = seed.list("upgrade_options")
    private val extras = seed.list("extras")
    private val ingredients = seed.list("ingredients")

    /** Bearer token (without "Bearer ") to its session: user_id, device_id and device_token. */
    val sessions = mutableMapOf<String, JsonObject>()

    /** Items switched off at one branch while they stay on for the brand: branch id to item ids. */
    private val offAtBranch = mutableMapOf<Long, MutableSet<Long>>()

    init {
        brands.forEach { b -> b.addProperty("no_of_branches", branches.count { it.long("brand_id") == b.long("id") }) }
        categories.forEach { c ->
            if (!c.has("active")) c.addProperty("active", true)
            c.list("items").forEachIndexed { i, item ->
                if (!item.has("active")) item.addProperty("active", true)
                item.addProperty("sequence", i + 1)
                item.addProperty("category_id", c.long("id"))
                items += item
            }
            c.remove("items")
        }
        seed.list("orders").forEach { addOrder(it) }
    }

    fun addBrand(brand: JsonObject) {
        brands += brand
    }

    fun addBranch(branch: JsonObject) {
        branches += branch
    }

    private fun user(id: Long?) = users.firstOrNull { it.long("id") == id }
    private fun brand(id: Long?) = brands.firstOrNull { it.long("id") == id }
    private fun branch(id: Long?) = branches.firstOrNull { it.long("id") == id }
    private fun category(id: Long?) = categories.firstOrNull { it.long("id") == id }
    private fun item(id: Long?) = items.firstOrNull { it.long("id") == id }
    private fun customer(id: Long?) = customers.firstOrNull { it.long("id") == id }
    private fun order(id: Long?) = orders.firstOrNull { it.long("id") == id }
    private fun orderByNumber(number: String?) = orders.firstOrNull { it.str("order_number") == number }

    // ---- scope: a group owner sees the group, brand staff their brand, branch staff their branch

    private fun branchStaff(user: JsonObject) = user.str("position") in listOf("branch_manager", "cashier")

    private fun brandIds(user: JsonObject): Set<Long> = when {
        user.str("position") == "group_owner" ->
            brands.filter { it.long("group_id") == user.long("group_id") }.mapNotNull { it.long("id") }.toSet()
        branchStaff(user) -> setOfNotNull(branch(user.long("branch_id"))?.long("brand_id"))
        else -> setOfNotNull(user.long("brand_id"))
    }

    private fun branchIds(user: JsonObject): Set<Long> =
        if (branchStaff(user)) setOfNotNull(user.long("branch_id"))
        else brandIds(user).let { ids -> branches.filter { it.long("brand_id") in ids }.mapNotNull { it.long("id") }.toSet() }

    private fun brandInScope(user: JsonObject, id: Long?) =
        brand(id)?.takeIf { id in brandIds(user) } ?: throw ApiError(404, "brand not found")

    private fun branchInScope(user: JsonObject, id: Long?) =
        branch(id)?.takeIf { id in branchIds(user) } ?: throw ApiError(404, "branch not found")

    private fun orderInScope(user: JsonObject, order: JsonObject?) =
        order?.takeIf { it.long("branch_id") in branchIds(user) } ?: throw ApiError(404, "order not found")

    // ---- JSON shapes of the app's models

    private fun branchJson(b: JsonObject) = b.deepCopy().apply { add("brand", brand(b.long("brand_id"))); add("group", group) }

    private fun userJson(u: JsonObject) = u.deepCopy().apply {
        remove("password")
        addProperty("active", true)
        add("group", group)
        add("brand", brand(u.long("brand_id")))
        add("branch", branch(u.long("branch_id"))?.let { branchJson(it) })
    }

    private fun option(id: Long?, groups: List<JsonObject>): Pair<JsonObject, JsonObject> {
        val owner = groups.first { g -> g.list("options").any { it.long("id") == id } }
        return owner to owner.list("options").first { it.long("id") == id }
    }

    /** An order line of the seed ({item_id, quantity, options, extras, removed}) as an OrderedItem. */
    private fun orderedItem(orderId: Long, n: Int, line: JsonObject): JsonObject {
        val item = item(line.long("item_id")) ?: throw ApiError(400, "unknown item ${line.str("item_id")}")
        val ids = { key: String -> line.getAsJsonArray(key)?.map { it.asLong } ?: emptyList() }
        val options = ids("options").mapIndexed { i, id ->
            val (upgrade, choice) = option(id, upgradeOptions)
            json("id" to orderId * 100 + n * 10 + i, "upgrade_option" to upgrade, "upgrade_option_item" to choice,
                "option_price" to choice.num("price"))
        }
        val extraLines = ids("extras").mapIndexed { i, id ->
            val (extra, choice) = option(id, extras)
            json("id" to orderId * 100 + n * 10 + 5 + i, "extra" to extra.deepCopy().apply { remove("options") },
                "extra_item" to choice, "option_price" to choice.num("price"))
        }
        val quantity = line.long("quantity") ?: 1
        val unit = item.num("price") + (options + extraLines).sumOf { it.num("option_price") }
        return json("id" to orderId * 100 + n, "order" to orderId.toString(), "item" to menuItemJson(item, null),
            "order_item_options" to array(options), "order_item_extras" to array(extraLines),
            "order_item_removed_ingredient" to array(ids("removed").map { id -> ingredients.first { it.long("id") == id } }),
            "quantity" to quantity, "price" to unit * quantity,
            "customized" to (options.isNotEmpty() || extraLines.isNotEmpty() || ids("removed").isNotEmpty()),
            "special_instructions" to line.str("special_instructions"))
    }

    /** Works out an order of the seed's form: number, brand, group, lines, totals and new_to_restaurant. */
    private fun addOrder(o: JsonObject): JsonObject {
        val id = o.long("id")!!
        val branch = branch(o.long("branch_id")) ?: throw ApiError(400, "unknown branch")
        val brandId = branch.long("brand_id")
        val lines = o.list("items").mapIndexed { n, line -> orderedItem(id, n + 1, line) }
        val price = lines.sumOf { it.num("price") }
        val fees = if (o.str("type") == "delivery") 10.0 else 0.0
        o.addProperty("order_number", "ORD$id")
        o.addProperty("brand_id", brandId)
        o.addProperty("group_id", brand(brandId)?.long("group_id"))
        o.add("order_items", array(lines))
        o.addProperty("price", price)
        o.addProperty("delivery_fees", fees)
        o.addProperty("total_price", price + fees)
        o.value("new_total_price")?.asDouble?.let { setNewTotal(o, it) }
        o.addProperty("new_to_restaurant",
            orders.none { it.long("customer_id") == o.long("customer_id") && it.long("brand_id") == brandId })
        orders += o
        return o
    }

    /** new_total_price is the edited total; new_price is that total without the delivery fees. */
    private fun setNewTotal(o: JsonObject, total: Double) {
        o.addProperty("new_total_price", total)
        o.addProperty("new_price", total - o.num("delivery_fees"))
    }

    private fun orderJson(o: JsonObject) = JsonObject().apply {
        for (key in listOf("id", "order_number", "brand_id", "branch_id", "group_id", "type", "date", "time", "price",
            "delivery_fees", "total_price", "new_price", "new_total_price", "new_to_restaurant", "general_note",
            "special_instructions", "driver_instructions", "restaurant_instructions", "reason_to_change_order",
            "reason_to_change_order_status", "order_items")) o.get(key)?.let { add(key, it) }
        val customer = customer(o.long("customer_id"))
        add("customer", customer)
        add("address", customer?.list("addresses")?.firstOrNull { it.long("id") == o.long("address_id") })
        add("branch", branchJson(branch(o.long("branch_id"))!!))
        add("brand", brand(o.long("brand_id")))
        addProperty("discount_value", "0")
    }

    private fun named(value: String?) = json("name" to value?.replaceFirstChar { it.uppercase() }, "value" to value)

    /** The OrderItems shape: POS lists and socket messages. */
    fun orderItemsJson(o: JsonObject) = orderJson(o).apply {
        add("status", if (o.str("status") == "ordered") json("name" to "Pending", "value" to "ordered") else named(o.str("status")))
        add("payment_method_type", named(o.str("payment")))
        add("order_handler", user(o.long("handler_id"))?.let { userJson(it) })
    }

    /** The OrderItemDetails shape: details, process and the stub's own look-ups. */
    private fun orderDetailsJson(o: JsonObject) = orderJson(o).apply {
        addProperty("status", o.str("status"))
        addProperty("payment_method_type", o.str("payment"))
        add("order_handler", user(o.long("handler_id"))?.let { userJson(it) })
        addProperty("delivery_fee", o.num("delivery_fees"))
        addProperty("created_at", "${apiDate(o.str("date")!!)} ${o.str("time")}:00")
        if (o.str("payment") == "card") add("payment_logs", array(listOf(json("transaction_id" to "TX${o.long("id")}",
            "amount" to o.num("total_price"), "status" to (o.str("status") != "unpaid"),
            "payment_card" to "**** 4242", "req_card_type" to "visa"))))
    }

    /** The OrderReportItem shape: the orders report. */
    private fun orderReportJson(o: JsonObject) = orderJson(o).apply {
        addProperty("status", o.str("status"))
        addProperty("payment_method_type", o.str("payment"))
        addProperty("order_handler", user(o.long("handler_id"))?.str("username"))
    }

    private fun menuItemJson(item: JsonObject, branchId: Long?) = item.deepCopy().apply {
        val category = category(item.long("category_id"))!!
        addProperty("name", item.str("name_en"))
        addProperty("description", item.str("description_en"))
        addProperty("brand_id", category.long("brand_id"))
        addProperty("branch_id", branchId)
        addProperty("active", activeAt(item, branchId))
        add("menu_category", category)
    }

    private fun activeAt(item: JsonObject, branchId: Long?) =
        item.bool("active") == true && item.long("id") !in offAtBranch[branchId].orEmpty()

    // ---- paging, search and sort of the listings

    private fun page(list: List<JsonElement>, request: JsonObject): JsonObject {
        val page = (request.long("page") ?: 1).coerceAtLeast(1).toInt()
        val size = (request.long("size") ?: 10).let { if (it < 1) 10 else it.toInt() }
        val rows = list.drop((page - 1) * size).take(size)
        return json("items" to array(rows), "total_elements" to list.size, "size" to rows.size, "number" to page)
    }

    private fun List<JsonObject>.sorted(request: JsonObject): List<JsonObject> {
        val key = request.str("sort_by") ?: "id"
        val sorted = sortedWith(compareBy { o ->
            o.value(key)?.asJsonPrimitive?.let { if (it.isNumber) it.asDouble else it.asString.lowercase() }
        })
        return if (request.str("sort_order") == "asc") sorted else sorted.reversed()
    }

    private fun JsonObject.matches(search: String?, vararg keys: String) =
        search.isNullOrBlank() || keys.any { str(it)?.contains(search.trim(), ignoreCase = true) == true }

    /** An id filter of a request: null, 0 or "null" mean no filter. */
    private fun JsonObject.idFilter(key: String) = long(key)?.takeIf { it != 0L }

    // ---- users

    fun login(body: JsonObject, deviceUuid: String?, deviceId: String?): JsonObject {
        val user = users.firstOrNull {
            it.str("email").equals(body.str("email")?.trim(), ignoreCase = true) && it.str("password") == body.str("password")
        } ?: throw ApiError(400, "Invalid email or password")
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = json("user_id" to user.long("id"), "device_id" to (deviceId ?: deviceUuid))
        return userJson(user).apply { addProperty("token", "Bearer $token") }
    }

    fun sessionUser(token: String?) = sessions[token]?.let { user(it.long("user_id")) }

    fun logout(token: String) {
        sessions.remove(token)
    }

    fun updateDeviceToken(token: String, body: JsonObject): JsonObject =
        sessions.getValue(token).apply { addProperty("device_token", body.str("device_token")) }

    // ---- brands and branches

    fun brands(user: JsonObject, request: JsonObject): JsonObject = page(brands.filter {
        it.long("id") in brandIds(user) && request.idFilter("brand_id").let { id -> id == null || id == it.long("id") } &&
            request.idFilter("group_id").let { id -> id == null || id == it.long("group_id") } && it.matches(request.str("search"), "name_en")
    }.sorted(request), request)

    fun branches(user: JsonObject, request: JsonObject): JsonObject = page(branches.filter {
        it.long("id") in branchIds(user) && request.idFilter("branch_id").let { id -> id == null || id == it.long("id") } &&
            request.idFilter("brand_id").let { id -> id == null || id == it.long("brand_id") } &&
            request.idFilter("group_id").let { id -> id == null || id == brand(it.long("brand_id"))?.long("group_id") } &&
            it.matches(request.str("search"), "location_en", "address_en")
    }.sorted(request).map { branchJson(it) }, request)

    fun branchOne(user: JsonObject, id: Long?) = page(listOf(branchJson(branchInScope(user, id))), JsonObject())

    fun updateBranchStatus(user: JsonObject, request: JsonObject): JsonObject {
        val status = request.str("status")
        if (status !in listOf("open", "busy", "pending")) throw ApiError(400, "Unknown branch status: $status")
        val changed = (request.getAsJsonArray("ids") ?: JsonArray()).map { branchInScope(user, it.asLong) }
        if (changed.isEmpty()) throw ApiError(400, "No branch given")
        changed.forEach { it.addProperty("status_on_app", status) }
        return page(changed.map { branchJson(it) }, JsonObject())
    }

    // ---- orders

    private val statuses = listOf("ordered", "accepted", "preparing", "ready", "delivered", "canceled", "unpaid")

    private fun checkStatus(status: String?) = status?.takeIf { it in statuses } ?: throw ApiError(400, "Unknown order status: $status")

    private fun scopedOrders(user: JsonObject, request: JsonObject) = orders.filter {
        it.long("branch_id") in branchIds(user) && request.idFilter("brand_id").let { id -> id == null || id == it.long("brand_id") } &&
            request.idFilter("branch_id").let { id -> id == null || id == it.long("branch_id") } &&
            request.idFilter("group_id").let { id -> id == null || id == it.long("group_id") }
    }

    /** pending: ordered; processed: accepted and preparing. */
    fun orderCounts(user: JsonObject, request: JsonObject): JsonObject {
        val scoped = scopedOrders(user, request)
        return json("pending_orders" to scoped.count { it.str("status") == "ordered" },
            "processed_orders" to scoped.count { it.str("status") in listOf("accepted", "preparing") },
            "new_members" to scoped.filter { it.bool("new_to_restaurant") == true }.map { it.long("customer_id") }.distinct().size)
    }

    /** "processed" lists accepted and preparing orders; any other status lists its own orders. */
    fun ordersByStatus(user: JsonObject, status: String, query: JsonObject): JsonObject {
        val wanted = if (status == "processed") listOf("accepted", "preparing") else listOf(checkStatus(status))
        return page(scopedOrders(user, query).filter { it.str("status") in wanted }.sorted(JsonObject())
            .map { orderItemsJson(it) }, query)
    }

    fun orderDetails(user: JsonObject, number: String) = orderDetailsJson(orderInScope(user, orderByNumber(number)))

    private fun setStatus(o: JsonObject, status: String?, reason: String?) {
        checkStatus(status)
        if (!reason.isNullOrBlank()) o.addProperty("reason_to_change_order_status", reason)
        if (o.str("status") != status) {
            o.addProperty("status", status)
            publish(o)
        }
    }

    fun processOrder(user: JsonObject, id: Long?, request: JsonObject): JsonObject {
        val o = orderInScope(user, order(id))
        setStatus(o, request.str("status") ?: "canceled", request.str("reason_to_update_order_status"))
        return orderDetailsJson(o)
    }

    /** Grab: the handler takes the order; release (detached): nobody holds it. */
    fun attachHandler(user: JsonObject, request: JsonObject): Boolean {
        val o = orderInScope(user, order(request.long("order_id")))
        if (request.bool("detached") == true) o.remove("handler_id")
        else o.addProperty("handler_id", (user(request.long("handler_id")) ?: user).long("id"))
        return true
    }

    fun editOrder(user: JsonObject, id: Long?, request: JsonObject): Boolean {
        val o = orderInScope(user, order(id))
        request.value("payment_method")?.asString?.let {
            if (it !in listOf("cash", "card")) throw ApiError(400, "Unknown payment method: $it")
            o.addProperty("payment", it)
        }
        request.value("new_price")?.asDouble?.let {
            if (it != o.num("total_price")) setNewTotal(o, it) else listOf("new_price", "new_total_price").forEach { key -> o.remove(key) }
        }
        request.value("reason_to_update_order")?.let { o.add("reason_to_change_order", it) }
        for (key in listOf("general_note", "special_instructions", "driver_instructions", "restaurant_instructions",
            "operational_status", "operational_status_reason")) request.value(key)?.let { o.add(key, it) }
        request.str("status")?.let { setStatus(o, it, request.str("reason_to_update_order_status")) }
        return true
    }

    private fun apiDate(date: String) = LocalDate.parse(date, DateTimeFormatter.ofPattern("dd/MM/yyyy"))

    /** The report's dates come as year-month-day, unpadded ("2025-3-9"). */
    private fun reportDate(text: String?) = text?.takeIf { it.isNotBlank() }?.split("-")?.map { it.trim().toInt() }
        ?.let { (y, m, d) -> LocalDate.of(y, m, d) }

    fun ordersReport(user: JsonObject, request: JsonObject): JsonObject {
        val from = reportDate(request.str("date_from"))
        val to = reportDate(request.str("date_to"))
        val wanted = request.getAsJsonArray("order_status")?.map { it.asString }?.takeIf { it.isNotEmpty() }
        return page(scopedOrders(user, request).filter { o ->
            val date = apiDate(o.str("date")!!)
            val customer = customer(o.long("customer_id"))!!
            (from == null || !date.isBefore(from)) && (to == null || !date.isAfter(to)) &&
                (wanted == null || o.str("status") in wanted) &&
                request.str("order_type").let { it.isNullOrBlank() || it == o.str("type") } &&
                request.str("payment_method").let { it.isNullOrBlank() || it == o.str("payment") } &&
                (o.matches(request.str("search"), "order_number") || customer.matches(request.str("search"), "name", "phone_number"))
        }.sorted(request).map { orderReportJson(it) }, request)
    }

    /** A customer order from outside the POS (the stub's own endpoint): status ordered, dated now. */
    fun placeOrder(request: JsonObject): JsonObject {
        val branch = branch(request.long("branch_id")) ?: throw ApiError(400, "Unknown branch_id")
        val brandId = request.long("brand_id") ?: branch.long("brand_id")
        if (brandId != branch.long("brand_id")) throw ApiError(400, "Branch ${branch.long("id")} is not a branch of brand $brandId")
        val id = (orders.mapNotNull { it.long("id") }.maxOrNull() ?: 1000) + 1
        val customer = customer(request.long("customer_id")) ?: customers[(id % customers.size).toInt()]
        val type = request.str("type") ?: "delivery"
        val lines = request.getAsJsonArray("items") ?: array(items.filter {
            category(it.long("category_id"))?.long("brand_id") == brandId && activeAt(it, branch.long("id"))
        }.take(2).map { json("item_id" to it.long("id"), "quantity" to 1) })
        if (lines.size() == 0) throw ApiError(400, "The brand has no active items")
        val now = LocalDateTime.now()
        val order = json("id" to id, "branch_id" to branch.long("id"), "customer_id" to customer.long("id"),
            "address_id" to if (type == "delivery") customer.list("addresses").first().long("id") else null,
            "type" to type, "payment" to (request.str("payment") ?: "cash"), "status" to "ordered",
            "date" to now.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
            "time" to now.format(DateTimeFormatter.ofPattern("HH:mm")), "items" to lines,
            "general_note" to request.str("general_note"))
        addOrder(order)
        publish(order)
        return order
    }

    // ---- menu

    private fun menu(brandId: Long, branchId: Long?, request: JsonObject): JsonObject {
        val brand = brand(brandId)!!
        val status = request.bool("status")
        val menu = categories.filter { it.long("brand_id") == brandId }.mapIndexed { i, c ->
            val rows = items.filter { it.long("category_id") == c.long("id") }.map { menuItemJson(it, branchId) }
            val active = c.bool("active") == true && (branchId == null || rows.any { it.bool("active") == true })
            json("id" to c.long("id"), "name_en" to c.str("name_en"), "name" to c.str("name_en"), "active" to active,
                "sequence" to i + 1, "items" to array(rows.filter { status == null || it.bool("active") == status }))
        }
        return json("id" to brandId, "name" to brand.str("name_en"), "name_en" to brand.str("name_en"),
            "brand_name" to brand.str("name_en"), "active" to brand.bool("active"), "branch_id" to branchId,
            "cash" to true, "card" to true, "menu" to array(menu))
    }

    fun brandMenu(user: JsonObject, brandId: Long?, request: JsonObject) = menu(brandInScope(user, brandId).long("id")!!, null, request)

    fun branchMenu(user: JsonObject, branchId: Long?, request: JsonObject): JsonObject {
        val branch = branchInScope(user, branchId)
        return menu(branch.long("brand_id")!!, branch.long("id"), request)
    }

    fun menuCategories(user: JsonObject, request: JsonObject): JsonObject = page(categories.filter {
        it.long("brand_id") in brandIds(user) && request.idFilter("brand_id").let { id -> id == null || id == it.long("brand_id") } &&
            it.matches(request.str("search"), "name_en")
    }.sorted(request).map { c -> c.deepCopy().apply { addProperty("name", c.str("name_en")) } }, request)

    private fun switchedOn(request: JsonObject) = (request.value("status") ?: request.value("active"))?.asBoolean
        ?: throw ApiError(400, "No status given")

    private fun categoryInScope(user: JsonObject, id: Long?) =
        category(id)?.takeIf { it.long("brand_id") in brandIds(user) } ?: throw ApiError(404, "category not found")

    fun categoryStatus(user: JsonObject, id: Long?, request: JsonObject): JsonObject {
        val category = categoryInScope(user, id)
        category.addProperty("active", switchedOn(request))
        return json("id" to category.long("id"), "active" to category.bool("active"), "menu_category" to category)
    }

    fun allCategoriesStatus(user: JsonObject, brandId: Long?, status: Int): JsonObject {
        brandInScope(user, brandId)
        categories.filter { it.long("brand_id") == brandId }.forEach { it.addProperty("active", status == 1) }
        return json("id" to brandId, "active" to (status == 1))
    }

    fun itemStatus(user: JsonObject, id: Long?, request: JsonObject): JsonObject {
        val item = item(id)?.takeIf { category(it.long("category_id"))?.long("brand_id") in brandIds(user) }
            ?: throw ApiError(404, "item not found")
        item.addProperty("active", switchedOn(request))
        return json("id" to item.long("id"), "active" to item.bool("active"), "menu_category" to category(item.long("category_id")))
    }

    fun allItemsStatus(user: JsonObject, brandId: Long?, status: Int): JsonObject {
        brandInScope(user, brandId)
        val ids = categories.filter { it.long("brand_id") == brandId }.mapNotNull { it.long("id") }
        items.filter { it.long("category_id") in ids }.forEach { it.addProperty("active", status == 1) }
        return menuCategories(user, json("brand_id" to brandId, "size" to 1000))
    }

    /**
     * Switches the given items at one branch. One item (a row's switch) answers with that item; a
     * category's switch (is_pos 1, all its items) answers with the category.
     */
    fun branchItemsStatus(user: JsonObject, branchId: Long?, request: JsonObject): JsonObject {
        val branch = branchInScope(user, branchId)
        val on = switchedOn(request)
        val chosen = (request.getAsJsonArray("item_ids") ?: JsonArray()).map { id ->
            item(id.asLong)?.takeIf { category(it.long("category_id"))?.long("brand_id") == branch.long("brand_id") }
                ?: throw ApiError(404, "item $id not found at this branch")
        }
        if (chosen.isEmpty()) throw ApiError(400, "No items given")
        val off = offAtBranch.getOrPut(branch.long("id")!!) { mutableSetOf() }
        chosen.forEach { if (on) off.remove(it.long("id")) else off.add(it.long("id")!!) }
        val category = category(chosen.first().long("category_id"))
        val one = chosen.size == 1 && request.long("is_pos") != 1L
        return json("id" to if (one) chosen.first().long("id") else category?.long("id"), "active" to on, "menu_category" to category)
    }

    /** The stub's look-ups for tests: orders by number, branches, items, categories, sessions by token. */
    fun find(kind: String, key: String): JsonObject? = when (kind) {
        "orders" -> orderByNumber(key)?.let { orderDetailsJson(it) }
        "branches" -> branch(key.toLongOrNull())?.let { branchJson(it) }
        "items" -> item(key.toLongOrNull())?.let { item ->
            menuItemJson(item, null).apply {
                add("inactive_at_branches", JsonArray().apply { offAtBranch.filterValues { item.long("id") in it }.keys.forEach { add(it) } })
            }
        }
        "categories" -> category(key.toLongOrNull())
        "sessions" -> sessions[key]
        else -> null
    }
}
