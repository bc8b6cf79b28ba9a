/*
 * Hosts the app's navigation graph and sets the shared chrome (bottom navigation, app bar,
 * category header, toolbar title) for each destination. It also handles the options menu for
 * logout, the notification shortcut and the speaker toggle. When the POS screen is reached it
 * connects the socket and becomes the socket's message listener. Each incoming message is parsed
 * as an OrderItems. It is posted on EventBus right away while the activity is resumed, or queued
 * in changedOrders while paused and flushed by onResume. An "ordered" status arms
 * shouldPlayNotification and starts the notification service, which plays or stops according to
 * the stored speaker preference.
 */
package com.midarex.foodakpos.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.midarex.foodakpos.R
import com.midarex.foodakpos.base.BaseActivity
import com.midarex.foodakpos.models.Branch
import com.midarex.foodakpos.models.Brand
import com.midarex.foodakpos.models.MessageEvent
import com.midarex.foodakpos.models.OrderItems
import com.midarex.foodakpos.repository.NewOrdersNotificationService
import com.midarex.foodakpos.repository.network.SocketClient
import com.midarex.foodakpos.utils.PreferencesHelper
import com.midarex.foodakpos.utils.dialogs.MessageDialog
import com.midarex.foodakpos.utils.extensions.launchActivity
import com.midarex.foodakpos.utils.glide.load
import org.greenrobot.eventbus.EventBus

class MainActivity : BaseActivity(R.layout.activity_main),
    NavController.OnDestinationChangedListener,
    BottomNavigationView.OnNavigationItemSelectedListener, SocketClient.MessageListener {

    /**
     * Orders that arrived while paused, kept in arrival order; onResume posts them all and then
     * empties the list.
     */
    private val changedOrders: ArrayList<OrderItems> = arrayListOf()
    /**
     * Only ever set to true within this class; until the first "ordered" message arrives,
     * playNotificationService returns without starting the service, even from the speaker toggle.
     */
    var shouldPlayNotification = false
    /**
     * True between onResume and onPause; it decides whether a message is posted now or queued.
     */
    private var notifyingChanges = true
    /**
     * Compared as a whole string, so only back-to-back duplicates are dropped: the sequence A, B,
     * A processes all three.
     */
    private var lastMessage = ""

    override fun setupViews() {
        findNavController(R.id.navHostFragment).apply {
            addOnDestinationChangedListener(this@MainActivity)
        }
        findViewById<BottomNavigationView>(R.id.bottomNavigation).apply {
            setOnNavigationItemSelectedListener(this@MainActivity)
        }
        findViewById<LinearLayoutCompat>(R.id.category_header).setOnClickListener {
            val socketSubscriber = PreferencesHelper(this).getSocketSubscriber()
            // A null subscriber also navigates, because null != true; only a stored path
            // containing "/branch/" keeps the user on the current screen.
            if (socketSubscriber?.contains("/branch/") != true)
                findNavController(R.id.navHostFragment).navigate(R.id.brandFragment)
        }
    }

    /**
     * Destinations missing from the when leave the chrome exactly as the previous destination set
     * it.
     */
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        when (destination.id) {
            R.id.menuFragment -> {
                findViewById<BottomNavigationView>(R.id.bottomNavigation).isVisible = true
                // Checking the item keeps the bottom bar highlight in sync when the screen is
                // reached another way, such as by back navigation.
                findViewById<BottomNavigationView>(R.id.bottomNavigation).menu.findItem(R.id.menuItem).isChecked =
                    true
                hideHeader(false)
                findViewById<Toolbar>(R.id.main_toolbar).title = getString(R.string.menu)
                setToolbar(findViewById<Toolbar>(R.id.main_toolbar), popStack = false)
            }

            R.id.ordersReportFragment -> {
                findViewById<BottomNavigationView>(R.id.bottomNavigation).isVisible = true
                findViewById<BottomNavigationView>(R.id.bottomNavigation).menu.findItem(R.id.orders).isChecked =
                    true
                hideHeader(false)
                findViewById<Toolbar>(R.id.main_toolbar).title =
                    getString(R.string.order_report_title)
                setToolbar(findViewById<Toolbar>(R.id.main_toolbar), popStack = false)
            }

            R.id.loginFragment -> {
                findViewById<BottomNavigationView>(R.id.bottomNavigation).isGone = true
                hideHeader(true)
            }

            R.id.posFragment -> {
                // Runs on every arrival at the POS screen, so the socket setup in
                // setUpMainBrandDetails repeats each time.
                setUpMainBrandDetails()
                findViewById<BottomNavigationView>(R.id.bottomNavigation).isVisible = true
                findViewById<BottomNavigationView>(R.id.bottomNavigation).menu.findItem(R.id.pos).isChecked =
                    true
                hideHeader(false)
                findViewById<Toolbar>(R.id.main_toolbar).title =
                    getString(R.string.pos)
                setToolbar(findViewById<Toolbar>(R.id.main_toolbar), popStack = false)
            }

            R.id.modifyFragment -> {
                findViewById<BottomNavigationView>(R.id.bottomNavigation).isGone = true
                // Only the header is hidden here; the app bar stays so the toolbar can show the
                // back arrow that popStack = true requests.
                findViewById<LinearLayoutCompat>(R.id.category_header).isGone = true
                findViewById<Toolbar>(R.id.main_toolbar).title =
                    getString(R.string.modif_order)
                setToolbar(findViewById<Toolbar>(R.id.main_toolbar), popStack = true)
            }
            R.id.splashFragment -> {
                findViewById<BottomNavigationView>(R.id.bottomNavigation).isGone = true
                hideHeader(true)
            }

            R.id.brandFragment -> {
                findViewById<BottomNavigationView>(R.id.bottomNavigation).isGone = true
                hideHeader(true)
            }
            R.id.categoriesFragment -> {
                findViewById<BottomNavigationView>(R.id.bottomNavigation).isGone = true
                findViewById<LinearLayoutCompat>(R.id.category_header).isGone = true
                findViewById<Toolbar>(R.id.main_toolbar).title =
                    getString(R.string.category)
                setToolbar(findViewById<Toolbar>(R.id.main_toolbar), popStack = true)
            }
        }
    }

    /**
     * The app bar and the category header are always shown or hidden together.
     */
    private fun hideHeader(isHide: Boolean) {
        if (isHide) {
            findViewById<AppBarLayout>(R.id.appBar).isGone = true
            findViewById<LinearLayoutCompat>(R.id.category_header).isGone = true
        } else {
            findViewById<AppBarLayout>(R.id.appBar).isGone = false
            findViewById<LinearLayoutCompat>(R.id.category_header).isGone = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val playNotification = PreferencesHelper(this).playNotification
        menuInflater.inflate(R.menu.home_menu, menu)
        // Menu item 0 gets the speaker icon that matches the stored preference when the menu is
        // built.
        menu?.getItem(0)?.setIcon(
            if (playNotification) R.drawable.ic_speaker_on else R.drawable.ic_speaker_off
        )
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.image_profile -> {
                // On confirm, the logged-in flag is cleared first. Once clearUserData calls back,
                // the whole task is finished and a fresh MainActivity is started with a fade.
                MessageDialog(
                    context = this,
                    message = getString(R.string.home_logout_message),
                    confirmButtonText = getString(R.string.home_menu_button_logout),
                    enableCancel = true,
                    action = {
                        PreferencesHelper(this).setLoggedIn(false)
                        loginViewModel.clearUserData {
                            finishAffinity()
                            launchActivity<MainActivity>()
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        }
                    }
                )
                true
            }

            R.id.notification -> {
                findNavController(R.id.navHostFragment).navigate(R.id.posFragment)
                true
            }

            R.id.speaker -> {
                // The preference is flipped before playNotificationService reads it, so the
                // service receives the new value: turning sound off sends "stop_music".
                PreferencesHelper(this).playNotification =
                    !PreferencesHelper(this).playNotification
                playNotificationService()
                item.setIcon(
                    if (PreferencesHelper(this).playNotification) R.drawable.ic_speaker_on else R.drawable.ic_speaker_off
                )
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun setUpMainBrandDetails() {
        val selectedBrand: Brand? = PreferencesHelper(this).selectedBrand
        val selectedBranch: Branch? = PreferencesHelper(this).selectedBranch
        findViewById<AppCompatImageView>(R.id.brandImage).load(
            imageUrl = selectedBrand?.logo_url.orEmpty(),
            roundedCorners = 20
        )
        findViewById<AppCompatTextView>(R.id.brandName).text = selectedBranch?.location_en


        // This activity is both the context and the listener; observing the lifecycle lets the
        // socket client react to lifecycle events before it connects.
        SocketClient.initializeClient(this, this)
        lifecycle.addObserver(SocketClient)
        SocketClient.connectClient()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.pos -> {
                findNavController(R.id.navHostFragment).navigate(R.id.posFragment)
            }

            R.id.orders -> {
                findNavController(R.id.navHostFragment).navigate(R.id.ordersReportFragment)
            }

            R.id.menuItem -> {
                findNavController(R.id.navHostFragment).navigate(R.id.menuFragment)
            }
        }
        // Returning true for every id, including unknown ones, lets the bottom bar mark any tapped
        // item as selected.
        return true
    }

    override fun onMessageReceived(message: String) {
        // Ignore repeated deliveries of the same socket message
        if (lastMessage == message) return
        lastMessage = message
        // Malformed JSON makes Gson throw out of this callback; a null result is simply skipped.
        val changeOrder: OrderItems? = Gson().fromJson(message, OrderItems::class.java)
        changeOrder?.let {
            // While paused, the flag is armed but no sound starts; unlike the order itself, the
            // sound is not queued for onResume.
            if (changeOrder.status?.value == "ordered") {
                shouldPlayNotification = true
                if (notifyingChanges)
                    playNotificationService()
            }
            // While paused, changes are queued and posted again in onResume
            if (notifyingChanges) {
                notifyChangeOrder(changeOrder)
            } else {
                changedOrders.add(changeOrder)
            }
        }
    }

    private fun notifyChangeOrder(changeOrder: OrderItems) {
        // The event carries the "socket_receive" tag, which subscribers can use to tell it apart
        // from other MessageEvents on the default bus.
        EventBus.getDefault().post(MessageEvent("socket_receive", changeOrder))
    }

    override fun onResume() {
        super.onResume()
        // The flag is set before the flush so messages arriving afterwards go straight to
        // notifyChangeOrder rather than into the list being drained.
        notifyingChanges = true
        changedOrders.forEach {
            notifyChangeOrder(it)
        }
        changedOrders.clear()
    }

    override fun onPause() {
        super.onPause()
        notifyingChanges = false
    }

    /**
     * Both play and stop are sent through startForegroundService; the action string tells the
     * service which to do.
     */
    internal fun playNotificationService() {
        if (!shouldPlayNotification) return
        val playNotification = PreferencesHelper(this).playNotification
        val musicServiceIntent = Intent(this, NewOrdersNotificationService::class.java).apply {
            action = if (playNotification) "play_music" else "stop_music"
        }
        ContextCompat.startForegroundService(this, musicServiceIntent)
    }

    /**
     * Stops the service outright, unlike the "stop_music" action, and is not gated by
     * shouldPlayNotification.
     */
    internal fun stopNotificationService() {
        val serviceIntent = Intent(this, NewOrdersNotificationService::class.java)
        stopService(serviceIntent)
    }
}
