/*
 * Shows each ad's preloaded bitmap in a RecyclerView row and passes taps to an OnAdListener.
 * Binding stores the Ad as the row view's tag, and one shared click listener reads that tag back,
 * so a tap reports whichever ad was last bound to that row.
 */
package app.how.to.draw.kawaii.things.customWallAd

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import app.how.to.draw.kawaii.things.R

class AdWallRecyclerViewAdapter(val mValues: List<Ad>?,
                                private val mListener: OnAdListener?) : RecyclerView.Adapter<AdWallRecyclerViewAdapter.ViewHolder>() {

    private val mOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        val item = v.tag as Ad
        mListener?.onSelectedAd(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ad, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null mValues gives getItemCount 0, so no row is bound then and the !! is not reached.
        mValues!!.get(position).let {
            holder.imageAd.setImageBitmap(it.img)
            with(holder.mView) {
                tag = it
                setOnClickListener(mOnClickListener)
            }
        }
    }

    override fun getItemCount(): Int = mValues?.size ?: 0

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val imageAd: ImageView

        init {
            imageAd = mView.findViewById(R.id.adImageView)
        }

    }

    interface OnAdListener {
        fun onSelectedAd(item: Ad)
    }
}
