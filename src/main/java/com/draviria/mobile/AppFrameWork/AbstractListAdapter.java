/*
 * Supplies the rows of an Android list from a List of T, inflating the given row layout only when
 * no recycled view is offered. Each row goes to the subclass's fillView together with the holder
 * object S kept in the view's tag. Whatever fillView returns is stored back as the tag, so a
 * recycled row brings its holder into the next call. A null list is shown as an empty list.
 */
package com.draviria.mobile.AppFrameWork;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractListAdapter<T,S> extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    List<T> mList;
    int mRowLayoutId;

    public AbstractListAdapter(Context context, List<T> list, int rowLayoutId)
    {
        super();
        mContext=context;
        mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList=list;
        mRowLayoutId=rowLayoutId;

    }

    @Override
    public int getCount() {
        if (mList == null)
            return 0;
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mList == null)
            return null;
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (mList == null)
            return 0;
        // Equal items share a hash code, so two equal items in the list get the same id.
        return mList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = mInflater.inflate(mRowLayoutId, parent, false);
        // A freshly inflated row has no tag yet, so fillView receives a null holder and should
        // return one.
        S viewHolder=(S) view.getTag();
        view.setTag(fillView(position,view,parent,mList.get(position),viewHolder));
        return view;
    }

    public abstract S fillView(int position,View view,ViewGroup parent,T item,S viewHolder);

}
