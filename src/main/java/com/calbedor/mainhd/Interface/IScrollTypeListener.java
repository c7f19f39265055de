/*
 * Callbacks for an item of type T being checked, plus left and right scroll flags.
 */
package com.calbedor.mainhd.Interface;

public interface IScrollTypeListener<T> {
    void onChecked(T item);

    void isScrollToLeft(boolean isLeft);

    void isScrollToRight(boolean isRight);
}
