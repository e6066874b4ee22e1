/*
 * Shows each string in reportList as an image in a RecyclerView, one row per entry.
 * onCreateViewHolder inflates item_search_detail_img, and its holder looks up the ImageView once.
 * onBindViewHolder passes the string at that position to Glide as the load source. reportList is a
 * public var, so assigning a new list does not redraw the rows by itself.
 */
package com.dorritro.module.battery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestOptions
import com.dorritro.btmobile.lib.R

class SearchDetailAdapter(private val context: Context, var reportList : ArrayList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = reportList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchDetailAdapter.SearchDetailViewHolder) {
            val url = reportList[position]
            // Glide scales the image to fit inside the view without cropping. The same default
            // icon shows while loading and after a failed load, so a recycled row never keeps the
            // previous row's picture.
            Glide.with(holder.img).load(url).apply(RequestOptions.bitmapTransform(MultiTransformation(FitCenter())).placeholder(R.drawable.ic_default_search_svg).error(R.drawable.ic_default_search_svg))
                .into(holder.img)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchDetailViewHolder(LayoutInflater.from(context).inflate(com.dorritro.module.battery.R.layout.item_search_detail_img, parent, false))
    }

    inner class SearchDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var img: ImageView = view.findViewById(com.dorritro.module.battery.R.id.item_search_detail_img)
    }
}
