/*
 * A slide's title, details and image, written to a Parcel and read back in that order. The Parcel
 * constructor turns a missing string into an empty one.
 */
package com.brareto.sa.UIComponent.IntroScreen

import android.os.Parcel
import android.os.Parcelable

/** One intro slide, passed to the tutorial screen in the "tutorial_items" extra. */
class TutorialItem(val title: String, val details: String, val image: String) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(details)
        dest.writeString(image)
    }

    override fun describeContents() = 0

    /**
     * The companion is named CREATOR so the platform finds it as this Parcelable's creator.
     */
    companion object CREATOR : Parcelable.Creator<TutorialItem> {
        override fun createFromParcel(parcel: Parcel) = TutorialItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<TutorialItem>(size)
    }
}
