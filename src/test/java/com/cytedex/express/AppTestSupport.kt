package com.cytedex.express

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.cytedex.express.bean.OrderListBean
import com.cytedex.express.bean.ThirdUserTicket
import com.cytedex.express.utils.PreferencesUtil
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.robolectric.android.controller.ActivityController
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.MakerServer

/**
 * The app as a phone starts it, with the server stand-in running; state kept in statics between
 * tests is put back to a first start.
 */
abstract class AppTestSupport {
    companion object {
        /** Each sandbox (test class) runs its own server stand-in on the one port. */
        @JvmStatic
        @AfterClass
        fun stopServer() = MakerServer.stop()
    }

    val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun firstStart() {
        // Called before every test, while stopServer runs once per class.
        MakerServer.start()
        MakerServer.reset()
        // Statics and preferences go back to a first start before the startup provider runs, so
        // the App's initializers see no earlier test's state.
        PreferencesUtil.clear()
        App.sOrderList = OrderListBean()
        App.sThirdLoginTicket = ThirdUserTicket()
        newProcessLifecycle()
        // This must follow newProcessLifecycle, so that the provider's initializers run against
        // the cleared AppInitializer and the reset owner.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }

    /**
     * AppInitializer and ProcessLifecycleOwner are one for the JVM: each test is a new process,
     * whose startup provider initializes them again, with no activity yet.
     */
    private fun newProcessLifecycle() {
        // With the singleton cleared, the next AppInitializer lookup builds a new one, and
        // initializers run again instead of being skipped as done.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val owner = ProcessLifecycleOwner.get()
        (owner.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
        // Zero counters with both sent flags true make the first started activity dispatch
        // ON_START and then ON_RESUME, as a coming to the foreground does.
        for ((name, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true)) {
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
    }

    /**
     * commit writes synchronously. An empty string leaves no usable switch list.
     */
    fun switches(json: String) = app.getSharedPreferences("switch_model", Context.MODE_PRIVATE)
        .edit().putString("switch_list", json).commit()

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    fun idleUntil(what: String = "condition", condition: () -> Boolean) {
        // At most 250 rounds of 50 ms looper time plus 20 ms real sleep. Even a condition that
        // already holds costs one 50 ms idle.
        repeat(250) {
            idleFor(50)
            if (condition()) return
            // Idling moves only the looper's clock; the real sleep gives the server's threads time
            // to answer.
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /**
     * Every built controller is kept so that closeActivities can close it, even when the test
     * failed midway.
     */
    private val launched = mutableListOf<ActivityController<*>>()

    fun <T : Activity> controller(cls: Class<T>, intent: Intent = Intent(app, cls)): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).also { launched += it }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T = controller(cls, intent).setup().get()

    /** Starts the activity of an intent the app started. */
    fun follow(intent: Intent?): Activity {
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent!!.component!!.className) as Class<Activity>, intent)
    }

    @After
    fun closeActivities() {
        // Newest first; runCatching keeps one failing close from leaving the rest open.
        launched.reversed().forEach { runCatching { it.close() } }
        // Delayed posts of the closing activities run now, inside this test.
        idleFor(1000)
        // the hot-start observer of this test's App stays registered with ProcessLifecycleOwner:
        // its switches go off so that it stays quiet in later tests
        switches("")
        // App's statics outlive the test: the next App starts as on a first start
        App.sThirdLoginTicket = ThirdUserTicket()
        App.sOrderList = OrderListBean()
    }

    /**
     * Each call takes one intent off the queue, so a second call gives the next one or null.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Waits for the app to start the activity, and starts it. */
    fun <T : Activity> awaitStarted(cls: Class<T>): T {
        var intent: Intent? = null
        // Intents for other classes are taken and dropped while waiting.
        idleUntil(cls.simpleName) { nextStarted()?.takeIf { it.component?.className == cls.name }?.also { intent = it } != null }
        @Suppress("UNCHECKED_CAST")
        return follow(intent) as T
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** The texts shown in a view tree. */
    fun texts(view: View): List<String> = when {
        // A hidden subtree contributes nothing, its TextViews included.
        view.visibility != View.VISIBLE -> emptyList()
        // Buttons and EditTexts are TextViews too. Blank texts are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
