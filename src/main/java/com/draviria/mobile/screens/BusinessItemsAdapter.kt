/*
 * Binds BusinessItemPresetDTO rows for the drag-list library. Each row shows the item name, keeps
 * its DTO in the view tag for the activity's swipe handler, and picks its background from
 * isItemActive. Stable ids come from itemId. Clicks do nothing, and long clicks are consumed.
 */
package com.draviria.mobile.screens

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.draviria.mobile.Entities.dto.BusinessItemPresetDTO
import com.draviria.mobile.R
import com.woxthebox.draglistview.DragItemAdapter

class BusinessItemsAdapter(
    list: ArrayList<BusinessItemPresetDTO>,
    private val mLayoutId: Int,
    private val mGrabHandleId: Int,
    private val mDragOnLongPress: Boolean
) : DragItemAdapter<BusinessItemPresetDTO, BusinessItemsAdapter.ViewHolder>() {
    init {
        itemList = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(mLayoutId, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = mItemList[position]
        // BusinessItemsActivity's swipe listener casts this tag back to BusinessItemPresetDTO, so
        // it must be set on every bind.
        holder.itemView.tag = item
        holder.mText.text = item.item.itemName
        holder.itemView.background = ActivityCompat.getDrawable(holder.itemView.context,
            if(item.isItemActive) R.drawable.list_item_background else R.drawable.item_background_inactive)
    }

    override fun getUniqueItemId(position: Int): Long {
        // itemId serves as the row id, so two items sharing an itemId would share one id.
        return mItemList[position].item.itemId.toLong()
    }

    inner class ViewHolder(itemView: View) : DragItemAdapter.ViewHolder(itemView, mGrabHandleId, mDragOnLongPress) {
        var mText: TextView

        init {
            mText = itemView.findViewById(R.id.text)
        }

        override fun onItemClicked(view: View) {

        }

        /**
         * Returning true marks the long click as handled, so nothing further reacts to it.
         */
        override fun onItemLongClicked(view: View): Boolean {
            return true
        }
    }
}
