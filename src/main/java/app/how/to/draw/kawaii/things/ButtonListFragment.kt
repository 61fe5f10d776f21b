package app.how.to.draw.kawaii.things

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import java.net.URI

/**
 * One button per line of list.txt in an asset folder; a line is `Label=uri`. Arguments "1" to "4":
 * the list layout, whose root holds the items, the item layout, the button's id and the folder.
 */
class ButtonListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val args = arguments!!
        val list = inflater.inflate(args.getInt("1"), container, false) as ViewGroup
        context!!.assets.open(args.getString("4") + "/list.txt").bufferedReader().useLines { lines ->
            for (line in lines.filter { it.isNotBlank() }) {
                val (label, uri) = line.split("=", limit = 2)
                val item = inflater.inflate(args.getInt("2"), list, false)
                val button = item.findViewById<Button>(args.getInt("3"))
                button.text = label.trim()
                button.setOnClickListener { (activity as OnButtonsFragmentSelected).onUriSelected(URI(uri.trim())) }
                list.addView(item)
            }
        }
        return list
    }
}
