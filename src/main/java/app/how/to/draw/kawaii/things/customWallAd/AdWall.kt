/*
 * Fetches a JSON list of ads from a URL on a background thread, downloads each ad's image through
 * Picasso, and reports progress through a LiveData state that observers watch.
 */
package app.how.to.draw.kawaii.things.customWallAd

import android.arch.lifecycle.MutableLiveData

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.squareup.picasso.Picasso

import java.net.URL

class AdWall {
    enum class State {
        READY, LOAD_ERROR, NOT_READY
    }

    val state = MutableLiveData<State>()
    var adList: List<Ad> = emptyList()

    fun loadAd(url: URL) {
        // Set directly rather than posted, so loadAd must be called on the main thread; the worker
        // thread uses postValue.
        state.value = State.NOT_READY
        Thread(Runnable {
            val mapper = ObjectMapper()
            try {
                adList = mapper.readValue(url, object : TypeReference<List<Ad>>() {})
                for (ad in adList) {
                    // Blocking fetch, so one failed image skips the rest and posts LOAD_ERROR,
                    // while adList keeps the parsed list.
                    ad.img = Picasso.get().load(ad.imgUrl).get()
                }
                state.postValue(State.READY)
            } catch (e: Exception) {
                state.postValue(State.LOAD_ERROR)
                e.printStackTrace()
            }
        }).start()
    }
}
