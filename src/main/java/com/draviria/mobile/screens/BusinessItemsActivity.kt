/*
 * Screen for editing a preset of business items. It loads the items from the REST client and
 * splits them by isItemActive into an active list and an inactive list, and only the active list
 * is shown in a drag-and-swipe list. Dragging renumbers itemOrder across the active list. A left
 * or right swipe deactivates an item and moves it to the inactive list, and the add dialog moves
 * checked inactive items back. Each change to mActiveItemsArray is followed by an adapter notify
 * call. Save sends both lists and closes the screen on success; every subscription lives in one
 * CompositeDisposable that is disposed in onDestroy.
 */
package com.draviria.mobile.screens

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.draviria.mobile.Entities.dto.BusinessItemPresetDTO
import com.draviria.mobile.R
import com.draviria.mobile.databinding.BusinessItemsBinding
import com.draviria.mobile.helpers.ActionBarHelper
import com.draviria.mobile.http.rx.AdiCommonRESTClient
import com.draviria.mobile.http.rx.core.CallbackWrapper
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper
import com.woxthebox.draglistview.DragItem
import com.woxthebox.draglistview.DragListView
import com.woxthebox.draglistview.swipe.ListSwipeHelper
import com.woxthebox.draglistview.swipe.ListSwipeItem
import io.reactivex.disposables.CompositeDisposable

class BusinessItemsActivity : AppCompatActivity() {

    private lateinit var mBinding: BusinessItemsBinding

    private val mSubscriptions = CompositeDisposable()

    private lateinit var mCommonService: AdiCommonRESTClient

    /**
     * Rows shown in the list; the order of this list is written into itemOrder after a drag.
     */
    var mActiveItemsArray = ArrayList<BusinessItemPresetDTO>()

    /**
     * Items hidden from the list; they are the choices in the add dialog and are still sent on
     * save.
     */
    var mInactiveItemsArray = ArrayList<BusinessItemPresetDTO>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = BusinessItemsBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        ActionBarHelper.setupActionBar(this)

        mCommonService = AdiCommonRESTClient(this)

        mBinding.list.recyclerView.isVerticalScrollBarEnabled = true

        mBinding.list.setDragListListener(object : DragListView.DragListListenerAdapter() {
            override fun onItemDragStarted(position: Int) {

            }

            // Renumbers from the current order of mActiveItemsArray, starting at 1, so three items
            // at indices 0, 1, 2 get itemOrder 1, 2, 3; a drop in place changes nothing.
            override fun onItemDragEnded(fromPosition: Int, toPosition: Int) {
                if (fromPosition != toPosition) {
                    mActiveItemsArray.forEachIndexed { index, businessItem ->
                        businessItem.itemOrder = index + 1
                    }
                }
            }
        })

        mBinding.list.setSwipeListener(object: ListSwipeHelper.OnSwipeListenerAdapter() {
            override fun onItemSwipeStarted(item: ListSwipeItem) {

            }

            // The DTO comes from the row tag set in the adapter's onBindViewHolder. Its position
            // is read before the list removal, so notifyItemRemoved targets the row that was
            // swiped.
            override fun onItemSwipeEnded(item: ListSwipeItem, swipedDirection: ListSwipeItem.SwipeDirection) {
                if (swipedDirection == ListSwipeItem.SwipeDirection.LEFT ||
                    swipedDirection == ListSwipeItem.SwipeDirection.RIGHT
                ) {
                    val lessonType = item.tag as BusinessItemPresetDTO
                    val index = mBinding.list.adapter.getPositionForItem(lessonType)

                    lessonType.isItemActive = false
                    mActiveItemsArray.remove(lessonType)
                    mInactiveItemsArray.add(lessonType)

                    mBinding.list.adapter.notifyItemRemoved(index)
                }
            }
        })

        setupListRecyclerView()

        initItems()
    }

    /**
     * Both lists are rebuilt on each response, and a null response leaves both empty; filtering by
     * isItemActive puts each item in exactly one list.
     */
    private fun initItems() {
        mSubscriptions.add(
            mCommonService.findLessonTypesPreset().subscribeWith(object :CallbackWrapper<List<BusinessItemPresetDTO>>(this) {
                override fun onSuccess(data: List<BusinessItemPresetDTO>?) {
                    mActiveItemsArray.clear()
                    mInactiveItemsArray.clear()

                    data?.run {
                        mActiveItemsArray.addAll(this.filter { it.isItemActive })

                        mInactiveItemsArray.addAll(this.filter { !it.isItemActive })
                    }


                    // A full refresh is used because the whole active list may have been replaced.
                    mBinding.list.adapter.notifyDataSetChanged()
                }
            })
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.business_items_menu, menu)
        return true
    }

    /**
     * Save posts the active items first, then the inactive ones, and the screen closes only when
     * onData fires after the call succeeds.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when(item.itemId) {
        R.id.add -> {
            showAddItemDialog()
            true
        }
        R.id.save -> {
            mSubscriptions.add(
                mCommonService.editLessonTypesPreset(mActiveItemsArray + mInactiveItemsArray).subscribeWith(object : SingleCallbackWrapper<Void>(this) {
                    override fun onData(data: Void?) {
                        finish()
                    }
                })
            )

            false
        }
        R.id.back -> {
            finish()
            false
        }
        else -> false
    }

    /**
     * While the dialog is open, isItemActive on inactive items holds the checkbox state. Confirm
     * moves every checked item into the active list, and cancel or dismiss clears all the flags
     * back to false.
     */
    private fun showAddItemDialog() {
        val builder = AlertDialog.Builder(this)
        val builderSingle = builder.setTitle(R.string.addItemDialogTitle)
            .setPositiveButton(R.string.addItemDIalogPositive) { _, _ ->
                val activatedItems = mInactiveItemsArray.filter { it.isItemActive }.also {
                    mActiveItemsArray.addAll(it)

                    // Sorting by itemOrder puts re-added items back among the others; for example,
                    // active orders 1 and 3 plus a re-added item holding 2 end up as 1, 2, 3.
                    if (mActiveItemsArray.size > 1) mActiveItemsArray.sortBy { dt -> dt.itemOrder }
                }

                // After this, the inactive list holds only the items that were left unchecked.
                mInactiveItemsArray.removeAll(activatedItems.toSet())

                mBinding.list.adapter.notifyDataSetChanged()
            }
            .setNegativeButton(R.string.generalContextCancel) { _, _ ->
                mInactiveItemsArray.forEach { it.isItemActive = false }
            }
            .setOnCancelListener {
                mInactiveItemsArray.forEach { it.isItemActive = false }
            }

        // The labels are index-aligned with mInactiveItemsArray, so pos indexes straight into it;
        // a null checked array starts every box unchecked.
        builderSingle.setMultiChoiceItems(mInactiveItemsArray.map { dto->dto.item.itemName }.toTypedArray(), null, { dialog, pos, v->
                mInactiveItemsArray[pos].apply {
                    isItemActive = v
                }
            })

        val alertDialog = builder.create()
        alertDialog.show()
    }

    private fun setupListRecyclerView() {
        mBinding.list.run {
            setLayoutManager(LinearLayoutManager(context))

            // The adapter gets only the active list, uses dragHandle as the grab handle, and
            // starts drags without a long press.
            val listAdapter = BusinessItemsAdapter(mActiveItemsArray, R.layout.item_filter_row, R.id.dragHandle, false)

            setAdapter(listAdapter, true)

            setCanDragHorizontally(false)
            setCanDragVertically(true)
            setCustomDragItem(MyDragItem(context, R.layout.item_filter_row))
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing stops pending callbacks from touching the views of a finished activity.
        mSubscriptions.dispose()
    }

    private inner class MyDragItem(context: Context, layoutId: Int) : DragItem(context, layoutId) {

        /**
         * Copies the row label into the floating drag view and paints it with the odd-row colour.
         */
        override fun onBindDragView(clickedView: View, dragView: View) {
            val text = (clickedView.findViewById<View>(R.id.text) as TextView).text
            (dragView.findViewById<View>(R.id.text) as TextView).text = text

            dragView.findViewById<View>(R.id.item_layout)
                .setBackgroundColor(ContextCompat.getColor(this@BusinessItemsActivity, R.color.colorGeneralRowOdd))
        }
    }
}
