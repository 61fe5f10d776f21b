package app.how.to.draw.kawaii.things.splash

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

import app.how.to.draw.kawaii.things.Application
import app.how.to.draw.kawaii.things.MainActivity
import app.how.to.draw.kawaii.things.customWallAd.AdWall

import java.util.concurrent.atomic.AtomicBoolean

class SplashActivity : AppCompatActivity() {

    companion object {
        /**
         * 4 * 1000 = 4000 ms upper bound on the splash.
         */
        const val SPLASH_DELAY: Long = 4 * 1000
    }

    private var isInit: AtomicBoolean = AtomicBoolean(false)
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /*
        If the ad wall loading is slow the timer is used as fail safe
        So the splash screen will be shown no longer than SPLASH_DELAY ms
         */
        handler.postDelayed({
            // The timer and the ad state race; compareAndSet lets only the first caller run init.
            if(isInit.compareAndSet(false, true)) {
                init()
            }
       },
            SPLASH_DELAY)
        (applicationContext as Application).adWall.state.observe(this, Observer {
            state ->
            if (state == AdWall.State.READY || state == AdWall.State.LOAD_ERROR) {
                if(isInit.compareAndSet(false, true)) {
                    init()
                }
            }
        })
    }
    fun init() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish() keeps the splash out of the back stack.
        finish()
    }

    override fun onDestroy() {
        // A splash left or rotated away before the delay opens nothing.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
