/*
 * Holds the tab strip's selected position across view state saving. writeToParcel appends
 * currentPosition after the base state, and CREATOR rebuilds an instance through the private
 * Parcel constructor.
 */
package com.ss.android.common.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class PagerSlidingTabStrip$SavedState extends View.BaseSavedState {

    public static final Parcelable.Creator<PagerSlidingTabStrip$SavedState> CREATOR = new Parcelable.Creator<PagerSlidingTabStrip$SavedState>() {
        public PagerSlidingTabStrip$SavedState createFromParcel(Parcel parcel) {
            return new PagerSlidingTabStrip$SavedState(parcel);
        }

        public PagerSlidingTabStrip$SavedState[] newArray(int i) {
            return new PagerSlidingTabStrip$SavedState[i];
        }
    };
    int currentPosition;

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.currentPosition);
    }

    /**
     * Reads in the same order writeToParcel wrote, base state first and then the single int, so
     * the two methods must change together.
     */
    private PagerSlidingTabStrip$SavedState(Parcel parcel) {
        super(parcel);
        this.currentPosition = parcel.readInt();
    }
}
