/*
 * One section: a header value of type E and its child items of type T.
 */
package com.calbedor.mainhd.base;

import java.util.ArrayList;

public class BasePinnedHeaderEntity<E, T> {
    public E mPinnedHeader;
    public ArrayList<T> mList = new ArrayList<>();
}
