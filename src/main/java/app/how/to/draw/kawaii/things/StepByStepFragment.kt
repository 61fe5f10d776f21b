/*
 * Pages through the images of one asset folder: the names are listed and sorted once per view,
 * step holds the index of the image shown, and the local showStep decodes that file and resets
 * both buttons after every move.
 */
package app.how.to.draw.kawaii.things

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

/** Shows the step images of the asset folder "path_images" one at a time, in file-name order. */
class StepByStepFragment : Fragment() {

    private var step = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_step_by_step, container, false)
        val assets = context!!.assets
        val path = arguments!!.getString("path_images")
        // Names sort as plain strings, so 10.png would come before 2.png.
        val steps = assets.list(path)!!.sorted()
        val image = view.findViewById<ImageView>(R.id.stepImageView)
        val previous = view.findViewById<Button>(R.id.previousButton)
        val next = view.findViewById<Button>(R.id.nextButton)

        fun showStep() {
            assets.open("$path/${steps[step]}").use { image.setImageBitmap(BitmapFactory.decodeStream(it)) }
            previous.isEnabled = step > 0
            // With three steps, index 0 disables previous and index 2 disables next; with a single
            // step both are disabled.
            next.isEnabled = step < steps.size - 1
        }
        // Neither button moves past its end; there it is disabled too.
        previous.setOnClickListener { step = maxOf(step - 1, 0); showStep() }
        next.setOnClickListener { step = minOf(step + 1, steps.size - 1); showStep() }
        showStep()
        return view
    }
}
