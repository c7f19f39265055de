/*
 * A single callback, OnViewChange, that receives an int index.
 */
package com.calbedor.mainhd.Interface;

public interface OnViewChangeListener {
    void OnViewChange(int index);
}
