/*
 * Flattens a list of sections into rows for a list with a pinned header: each section contributes
 * its header row followed by its child rows. getCount, getItem, getItemViewType and getHeadView
 * walk the sections the same way, subtracting each section's size plus one from the position. View
 * type 0 marks header rows and 1 marks child rows, and header rows are disabled.
 * getPinnedHeaderState uses the type of the next row to decide whether the pinned header is pushed
 * up.
 */
package com.calbedor.mainhd.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BasePinnedHeaderAdapter<E, T> extends BaseListAdapter<BasePinnedHeaderEntity<E, T>> {
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public BasePinnedHeaderAdapter(Context context) {
        super(context);
    }

    @Override
    public void setList(ArrayList<BasePinnedHeaderEntity<E, T>> list) {
        // Unlike the base setList, this leaves mShownImg unchanged.
        synchronized (this.mList) {
            this.mList.clear();
            this.mList.addAll(list);
        }
    }

    /**
     * Returns the view for the header row of the section containing position. Example with section
     * sizes 2 and 3: position 4 passes section 0 (index 4 becomes 1), so it maps to row 3, the
     * header of section 1.
     */
    public View getHeadView(int position, View convertView) {
        int index = position;
        int group = 0;
        while (true) {
            if (group >= this.mList.size()) {
                break;
            } else if (index <= this.mList.get(group).mList.size()) {
                position -= index;
                break;
            } else {
                index -= this.mList.get(group).mList.size() + 1;
                group++;
            }
        }
        return getView(position, convertView, null);
    }

    @Override
    public int getCount() {
        int size = this.mList.size();
        for (int i = 0; i < this.mList.size(); i++) {
            size += this.mList.get(i).mList.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        for (int i = 0; i < this.mList.size(); i++) {
            if (position == 0) {
                return this.mList.get(i).mPinnedHeader;
            }
            // Example with sizes 2 and 3: position 4 becomes 1 after section 0, giving the first
            // child of section 1. Past the last row the method returns null.
            if (position <= this.mList.get(i).mList.size()) {
                return this.mList.get(i).mList.get(position - 1);
            }
            position -= this.mList.get(i).mList.size() + 1;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < this.mList.size(); i++) {
            if (position == 0) {
                return 0;
            }
            if (position <= this.mList.get(i).mList.size()) {
                return 1;
            }
            position -= this.mList.get(i).mList.size() + 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public int getPinnedHeaderState(int position) {
        if (position < 1 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        // Gone before row 1 or with no rows, pushed up when the next row is a header, visible
        // otherwise. Example: row 2 followed by header row 3 gives PINNED_HEADER_PUSHED_UP.
        return getItemViewType(position + 1) == 0 ? PINNED_HEADER_PUSHED_UP : PINNED_HEADER_VISIBLE;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 0;
    }
}
