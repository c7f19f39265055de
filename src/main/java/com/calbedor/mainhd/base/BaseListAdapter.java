/*
 * Base list adapter holding its items in mList, with a flag mShownImg. setList replaces the
 * contents under a lock on mList and sets the flag back to true. onBegin sets the flag and passes
 * it on to each listener in mImageDoLoadListeners. Row ids equal positions, and mSelectPosition, 0
 * by default, is only stored and returned here.
 */
package com.calbedor.mainhd.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.mainhd.Interface.IImageDoLoadListener;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter implements IImageDoLoadListener {
    public Context mContext;
    public ArrayList<T> mList = new ArrayList<>();
    public boolean mShownImg = true;
    public ArrayList<IImageDoLoadListener> mImageDoLoadListeners = new ArrayList<>();
    public int mSelectPosition = 0;

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public BaseListAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(ArrayList<T> list) {
        synchronized (this.mList) {
            // Clearing and refilling keeps the same list object, so code holding mList sees the
            // new items.
            this.mList.clear();
            this.mList.addAll(list);
            this.mShownImg = true;
        }
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBegin(boolean begin) {
        this.mShownImg = begin;
        for (int i = 0; i < this.mImageDoLoadListeners.size(); i++) {
            this.mImageDoLoadListeners.get(i).onBegin(this.mShownImg);
        }
    }

    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return this.mSelectPosition;
    }
}
