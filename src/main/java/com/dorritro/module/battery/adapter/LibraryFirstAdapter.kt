/*
 * Lists battery search results in a RecyclerView that uses one row layout. Each row shows a bean's
 * battery fields. Its vehicle heading block appears only when the bean has head data, which
 * toSearchBeans sets on the first battery of each group. Each bind gives the row's more button a
 * LibraryFirstClickListener holding this adapter, the position and the bean.
 */
package com.dorritro.module.battery.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.battery.adapter.click.LibraryFirstClickListener
import com.dorritro.btmobile.lib.bean.adapter.BatterySearchBean
import com.dorritro.module.battery.R

class LibraryFirstAdapter(
    private val context: Context,
    private var dataList: ArrayList<BatterySearchBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var itemClickListener: ItemOnClickListener? = null

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The bean is read before the holder check; onCreateViewHolder only returns BatteryHolder,
        // so the check passes.
        val bean = dataList[position]
        if (holder is BatteryHolder) {
            holder.bciText.text = bean.bciGroupNo
            holder.ccaText.text = bean.cca
            holder.ampText.text = bean.ampHour
            holder.noteText.text = bean.notes
            holder.nameText.text = bean.type
            // Visibility is set in both branches because holders are recycled: otherwise a row
            // that once showed a heading would keep it for a bean without head data.
            if(bean.headData == null){
                holder.headLayout.visibility = View.GONE
            }else {
                var year = bean.headData!!.year
                // TextUtils.equals accepts a null year without throwing; only the exact text
                // "1000" is replaced by the search_all_year string.
                if(TextUtils.equals(year,"1000")){
                    year = context.getString(R.string.search_all_year)
                }

                holder.headLayout.visibility = View.VISIBLE
                holder.makeText.text = bean.headData!!.make
                holder.modelText.text = bean.headData!!.model
                holder.yearText.text = year
                holder.engineText.text = bean.headData!!.engine
                holder.regionText.text = bean.headData!!.region

            }
            // A new listener is made on every bind with the current position and bean, so a
            // recycled button never reports its previous row.
            holder.moreButton.setOnClickListener(
                LibraryFirstClickListener(this@LibraryFirstAdapter,position, bean))
        }
    }

    /**
     * viewType is ignored, and the view is inflated with attachToRoot false so that RecyclerView
     * attaches it itself.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_library_first, group, false)
        return BatteryHolder(view)
    }

    /**
     * Each view is looked up once when the holder is created, so binding only sets text and
     * visibility.
     */
    inner class BatteryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val headLayout : View = itemView.findViewById<LinearLayout>(R.id.item_search_first_head_lay)
        val makeText : TextView = itemView.findViewById(R.id.item_search_first_make_text)
        val modelText : TextView = itemView.findViewById(R.id.item_search_first_model_text)
        val yearText : TextView = itemView.findViewById(R.id.item_search_first_year_text)
        val engineText : TextView = itemView.findViewById(R.id.item_search_first_engine_text)
        val regionText : TextView = itemView.findViewById(R.id.item_search_first_region_text)
        val moreButton : Button = itemView.findViewById(R.id.item_search_first_more_btn)

        val nameText : TextView = itemView.findViewById(R.id.item_search_first_name_text)
        //BCI
        val bciText : TextView = itemView.findViewById(R.id.item_search_first_bci_text)
        //CCA
        val ccaText : TextView = itemView.findViewById(R.id.item_search_first_cca_text)
        //AMH
        val ampText : TextView = itemView.findViewById(R.id.item_search_first_amp_text)
        //Notes
        val noteText : TextView = itemView.findViewById(R.id.item_search_first_note_text)

    }

    /**
     * This clears the same list object passed to the constructor, so the caller's list is emptied
     * too, and then rebinds every row.
     */
    fun clearData() {
        dataList.clear()
        notifyDataSetChanged()
    }

    /**
     * Being a fun interface, it can be supplied as a lambda taking a position and a tag.
     */
    fun interface ItemOnClickListener{
        fun onItemClick(position : Int, tag : String)
    }

}
