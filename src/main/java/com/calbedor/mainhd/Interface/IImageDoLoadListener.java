/*
 * Callback passing one flag; BaseListAdapter forwards it to its own listeners.
 */
package com.calbedor.mainhd.Interface;

public interface IImageDoLoadListener {
    void onBegin(boolean begin);
}
