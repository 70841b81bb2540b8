/*
 * Wraps a list of DeviceInfoEntity objects and a latest_id value, and is parcelable so it can be
 * passed between Android components. The Parcel constructor reads in the order writeToParcel
 * writes: the typed list first, then the long. The companion serves as the CREATOR and holds m__m,
 * which can take over any member call whose index isRedirect reports.
 */
package com.dalvivex.sdk.platform.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ListDevicesEntity() : Parcelable {
        var devices: ArrayList<DeviceInfoEntity>? = ArrayList()
                get() {
                        m__m?.let { if (it.isRedirect(0)) return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as ArrayList<DeviceInfoEntity>? }
                        return field
                }
                set(value) {
                        m__m?.let {
                                if (it.isRedirect(1)) {
                                        it.invocationDispatch(1, this, value)
                                        return
                                }
                        }
                        field = value
                }

        @SerializedName("latest_id")
        @Expose
        var latestId: Long = 0
                get() {
                        m__m?.let { if (it.isRedirect(2)) return it.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Long }
                        return field
                }
                set(value) {
                        m__m?.let {
                                if (it.isRedirect(3)) {
                                        it.invocationDispatch(3, this, value)
                                        return
                                }
                        }
                        field = value
                }

        /**
         * The reads must mirror writeToParcel's order, or the long would be read from list data.
         * Both assignments go through the setters, so redirects on indices 1 and 3 apply here too.
         */
        constructor(parcel: Parcel) : this() {
                devices = parcel.createTypedArrayList(DeviceInfoEntity.Companion.CREATOR)
                latestId = parcel.readLong()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                m__m?.let {
                        if (it.isRedirect(4)) {
                                it.invocationDispatch(4, this, parcel, flags)
                                return
                        }
                }
                parcel.writeTypedList(devices)
                parcel.writeLong(latestId)
        }

        override fun describeContents(): Int {
                m__m?.let { if (it.isRedirect(5)) return it.invocationDispatch(5, this, *ArrayHelper.EMPTY) as Int }
                // 0 means the parcelled contents carry no file descriptors.
                return 0
        }

        /**
         * Class members and these two methods read the same m__m, and both sides use indices 0 and
         * 1; the receiver passed to invocationDispatch differs, being an entity or this companion.
         */
        companion object CREATOR : Parcelable.Creator<ListDevicesEntity> {
                @JvmField
                var m__m: RuntimeDirector? = null

                override fun createFromParcel(parcel: Parcel): ListDevicesEntity {
                        m__m?.let { if (it.isRedirect(0)) return it.invocationDispatch(0, this, parcel) as ListDevicesEntity }
                        return ListDevicesEntity(parcel)
                }

                override fun newArray(size: Int): Array<ListDevicesEntity?> {
                        m__m?.let { if (it.isRedirect(1)) return it.invocationDispatch(1, this, size) as Array<ListDevicesEntity?> }
                        // Returns a null-filled array of the requested size, as Parcelable.Creator
                        // requires.
                        return arrayOfNulls(size)
                }


        }

}
