package org.garvivo.android.upabattery;

/**
 * The widgets' images: a row per image type, a column per quarter of the battery level.
 */
public final class KumamonImageTable {
    /**
     * Images of the small widget.
     */
    public static final int[][] smallImages = {
        {R.drawable.img_small_00, R.drawable.img_small_01, R.drawable.img_small_02,
            R.drawable.img_small_03},
        {R.drawable.img_small_10, R.drawable.img_small_11, R.drawable.img_small_12,
            R.drawable.img_small_13}
    };

    /**
     * Images of the big widget.
     */
    public static final int[][] bigImages = {
        {R.drawable.img_big_00, R.drawable.img_big_01, R.drawable.img_big_02,
            R.drawable.img_big_03},
        {R.drawable.img_big_10, R.drawable.img_big_11, R.drawable.img_big_12,
            R.drawable.img_big_13}
    };

    /**
     * Not to be made: the class only holds the tables.
     */
    private KumamonImageTable() {
    }
}
