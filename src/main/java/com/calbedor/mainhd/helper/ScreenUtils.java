/*
 * Converts dp to whole pixels with the display density.
 */
package com.calbedor.mainhd.helper;

import android.content.Context;

public class ScreenUtils {
    /**
     * dp 转为像素，四舍五入取整
     */
    public static int dpToPxInt(Context context, float dp) {
        // Adding 0.5 before the cast rounds instead of cutting off: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
