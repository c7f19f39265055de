/*
 * Callback reporting a checked-state change with an index, position and flag.
 */
package com.calbedor.mainhd.Interface;

public interface ICheckedChangedListener {
    void onCheckedChanged(int index, int position, boolean isChecked);
}
