package app.how.to.draw.kawaii.things

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import java.net.URI

/**
 * One button per line of list.txt in the asset folder "path_assets"; a line is `Label=uri`. The
 * root of "list_layout" holds the items, and "button_id" is the button in each "item_layout".
 */
class ButtonListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val args = arguments!!
        val list = inflater.inflate(args.getInt("list_layout"), container, false) as ViewGroup
        context!!.assets.open(args.getString("path_assets") + "/list.txt").bufferedReader().useLines { lines ->
            for (line in lines.filter { it.isNotBlank() }) {
                val (label, uri) = line.split("=", limit = 2)
                val item = inflater.inflate(args.getInt("item_layout"), list, false)
                val button = item.findViewById<Button>(args.getInt("button_id"))
                button.text = label.trim()
                button.setOnClickListener { (activity as OnButtonsFragmentSelected).onUriSelected(URI(uri.trim())) }
                list.addView(item)
            }
        }
        return list
    }
}
