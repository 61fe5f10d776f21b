package app.how.to.draw.kawaii.things

import java.net.URI

/** The activity that hosts a ButtonListFragment; it opens the screen that a button's URI names. */
interface OnButtonsFragmentSelected {
    fun onUriSelected(uri: URI)
}
