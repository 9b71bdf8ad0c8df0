/*
 * Checks the full-screen video shown when the app comes back from the background. Each case writes
 * a one-entry switch list for the full_video key, sends a screen through pause/stop, lets real
 * time pass, then resumes it. The video must start only when the absence outlasts the switch's
 * interval, the switch is open and the screen is not SplashActivity. A shown video opens
 * FullVideoActivity with a TT ad dialog and ends on its own.
 */
package com.cytedex.express

import android.app.Activity
import com.cytedex.express.activity.MainActivityV2
import com.cytedex.express.activity.SplashActivity
import com.zenvivel.toutiaolibrary.TTManagerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HotStartTest : AppTestSupport() {

    /**
     * The seconds value is the interval: the default of 1 s is shorter than the 2100 ms absences
     * below, so those cases expect a video.
     */
    private fun fullVideo(open: Boolean, seconds: Int = 1) =
        switches("""{"statusCode":200,"data":[{"adIsOpen":$open,"uadActionKey":"full_video","uadIntervalSeconds":$seconds,"uadSdkSort":"TT"}]}""")

    /** The app goes to the background for the given (real) time and comes back to the screen. */
    private fun <T : Activity> backgroundFor(cls: Class<T>, ms: Long) {
        val screen = controller(cls).setup()
        screen.pause().stop()
        // The process lifecycle reports the stop after a short delay, so the looper runs first;
        // only then does the real sleep count as time away.
        idleFor(1000)
        Thread.sleep(ms)
        screen.start().resume()
        idleFor(100)
    }

    @Test
    fun backAfterTheIntervalShowsTheFullScreenVideo() {
        TTManagerHolder.start()
        fullVideo(true)
        backgroundFor(MainActivityV2::class.java, 2100)
        val started = nextStarted()!!
        assertEquals(FullVideoActivity::class.java.name, started.component!!.className)
        val video = follow(started)
        idleFor(100)
        assertEquals(listOf("广告 · 视频 (TT)"), texts(latestDialog()!!.window!!.decorView).filter { it.startsWith("广告") })
        assertTrue(App.isFullVideoIng)
        // Five seconds of looper time are enough for the video screen to close itself.
        idleFor(5000)
        assertTrue(video.isFinishing)
    }

    @Test
    fun noVideoWhenBackSoonerSwitchedOffOrOnASplashScreen() {
        // 30 s is far longer than a 2.1 s absence, so no activity may start.
        fullVideo(true, 30)
        backgroundFor(MainActivityV2::class.java, 2100)
        assertNull(nextStarted())
        fullVideo(true)
        backgroundFor(SplashActivity::class.java, 2100)
        // A splash screen may start other screens, so every started intent is drained (the
        // sequence ends at the first null) and only the video screen is ruled out.
        assertTrue(generateSequence { nextStarted() }.none { it.component?.className == FullVideoActivity::class.java.name })
        fullVideo(false)
        backgroundFor(MainActivityV2::class.java, 2100)
        assertNull(nextStarted())
    }
}
