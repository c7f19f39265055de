/*
 * Callbacks that each take an AFListView: begin, refresh data, refresh UI, reload and
 * reload-complete; the two data calls return booleans.
 */
package com.calbedor.mainhd.Interface;

import com.calbedor.mainhd.widget.AFListView;

public interface IRefeshListData {
    void beginListData(AFListView listView);

    boolean refeshListData(AFListView listView);

    void refeshListUI(AFListView listView);

    void reloadComplete(AFListView listView);

    boolean reloadListData(AFListView listView);
}
