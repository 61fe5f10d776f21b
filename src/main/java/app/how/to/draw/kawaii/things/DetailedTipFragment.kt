/*
 * Fills one tip screen from the asset folder named by the "path_assets" argument: the whole of
 * tip.txt becomes the text view's text, and tip.png, decoded to a bitmap, becomes the image.
 */
package app.how.to.draw.kawaii.things

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/** Shows a tip's text and picture, tip.txt and tip.png of the asset folder "path_assets". */
class DetailedTipFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_detailed_tip, container, false)
        val assets = context!!.assets
        val path = arguments!!.getString("path_assets")
        view.findViewById<TextView>(R.id.tipTextView).text = assets.open("$path/tip.txt").bufferedReader().use { it.readText() }
        // use closes the asset stream after decodeStream has read it, and the bitmap is set inside
        // the block, before the close.
        assets.open("$path/tip.png").use {
            view.findViewById<ImageView>(R.id.tipImageView).setImageBitmap(BitmapFactory.decodeStream(it))
        }
        return view
    }
}
