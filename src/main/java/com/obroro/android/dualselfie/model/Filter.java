/*
 * Lists the photo filters, each with a label string, a drawable and an int id. The id also serves
 * as the progress label source and the processing code. mapFromId turns a stored id back into a
 * constant by scanning values().
 */
package com.obroro.android.dualselfie.model;

import com.obroro.android.dualselfie.R;

/**
 * The filters offered on the filter screen. Ids run from 0 to n-1 in declaration order, because
 * the filter strip and the activity use them as indexes into values(). Id 0 is the original photo.
 */
public enum Filter {
    ORIGINAL(0, R.string.filter_original, R.drawable.filter_original),
    BLACK_WHITE(1, R.string.filter_black_white, R.drawable.filter_black_white),
    SEPIA(2, R.string.filter_sepia, R.drawable.filter_sepia),
    INVERT(3, R.string.filter_invert, R.drawable.filter_invert),
    COOL(4, R.string.filter_cool, R.drawable.filter_cool),
    WARM(5, R.string.filter_warm, R.drawable.filter_warm);

    /**
     * Kept equal to the ordinal, so values()[id] and mapFromId(id) give the same constant.
     */
    private final int id;
    /**
     * One string serves both the button label and the progress message.
     */
    private final int labelId;
    private final int imageId;

    Filter(int id, int labelId, int imageId) {
        this.id = id;
        this.labelId = labelId;
        this.imageId = imageId;
    }

    public int getId() {
        return id;
    }

    /**
     * The text shown on the filter's button.
     */
    public int getLabelId() {
        return labelId;
    }

    /**
     * The drawable shown behind the filter's button until its thumbnail loads.
     */
    public int getImageId() {
        return imageId;
    }

    /**
     * The filter's name put into R.string.applying_filter; the same string as the label.
     */
    public int getProgressId() {
        return labelId;
    }

    /**
     * The code PhotoProcessing.filterPhoto takes. It equals the id, so 0 leaves the photo
     * unchanged.
     */
    public int getProcessingFilter() {
        return id;
    }

    /**
     * Returns null for an id no filter has.
     */
    public static Filter mapFromId(int id) {
        // This is a linear scan over six constants. For example, mapFromId(2) returns SEPIA, while
        // mapFromId(6) or mapFromId(-1) returns null, so callers must check the result.
        for (Filter filter : values()) {
            if (filter.id == id) {
                return filter;
            }
        }
        return null;
    }
}
