/*
 * Carries a device's client code, creation time, id, model and name, both as a Gson model and as
 * an Android Parcelable. Each property accessor and Parcelable method checks the companion
 * RuntimeDirector for its own index, 0 to 11, and hands the call to invocationDispatch when that
 * index is redirected. writeToParcel does the writing, and the nested CREATOR reads by calling the
 * Parcel constructor, so the two must agree on field order and types. CREATOR keeps its own
 * separate director with its own indices 0 and 1.
 */
package com.dalvivex.sdk.platform.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DeviceInfoEntity() : Parcelable {

    var client: Int = -1
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, value)
                return
            }
            field = value
        }
    /**
     * createdTime defaults to 0 and maps to "created_at". As with every property here, a
     * redirected setter returns without storing the value.
     */
    @Expose

    @SerializedName("created_at")
    var createdTime: Long = 0
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Long
            }
            return field
        }
        set(value) {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, value)
                return
            }
            field = value
        }
    @Expose
    @SerializedName("device_id")
    var deviceId: String? = ""
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(4)) {
                return director.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(5)) {
                director.invocationDispatch(5, this, value)
                return
            }
            field = value
        }
    @Expose
    @SerializedName("device_model")
    var deviceModel: String? = ""
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(6)) {
                return director.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(7)) {
                director.invocationDispatch(7, this, value)
                return
            }
            field = value
        }
    @Expose
    @SerializedName("device_name")
    var deviceName: String? = ""
        get() {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(8)) {
                return director.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val director: RuntimeDirector? = m__m
            if (director != null && director.isRedirect(9)) {
                director.invocationDispatch(9, this, value)
                return
            }
            field = value
        }


    /**
     * Reads in exactly the order writeToParcel writes: an Int, a Long, then three strings. The
     * values go through the setters, so a redirected setter also sees them during unparceling.
     */
    constructor(parcel: Parcel) : this() {
        client = parcel.readInt()
        createdTime = parcel.readLong()
        deviceId = parcel.readString()
        deviceModel = parcel.readString()
        deviceName = parcel.readString()
    }

    /**
     * Adding, removing or reordering a field here needs the same change in the Parcel constructor.
     * Otherwise every later read shifts and yields wrong values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val director: RuntimeDirector? = m__m
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, parcel, flags)
            return
        }
        parcel.writeInt(this.client)
        parcel.writeLong(this.createdTime)
        parcel.writeString(this.deviceId)
        parcel.writeString(this.deviceModel)
        parcel.writeString(this.deviceName)
    }

    override fun describeContents(): Int {
        val director: RuntimeDirector? = m__m
        if (director != null && director.isRedirect(11)) {
            return director.invocationDispatch(11, this, *ArrayHelper.EMPTY) as Int
        }
        return 0
    }

    /**
     * Android looks up the static CREATOR field, which the outer companion fills with an instance
     * of this class.
     */
    class CREATOR : Parcelable.Creator<DeviceInfoEntity> {

        override fun createFromParcel(parcel: Parcel): DeviceInfoEntity? {

            // Here this is the creator, not an entity. The parcel is wrapped in an array and
            // spread as the dispatch arguments.
            return if (m__m != null && m__m!!.isRedirect(0)) {
                m__m!!.invocationDispatch(0, this, *arrayOf<Any?>(parcel)) as DeviceInfoEntity?
            } else DeviceInfoEntity(parcel)
        }

        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int): Array<DeviceInfoEntity?> {
            // Without a redirect, it returns an array of the requested size filled with nulls.
            return if (m__m != null && m__m!!.isRedirect(1)) {
                m__m!!.invocationDispatch(1, this, size) as Array<DeviceInfoEntity?>
            } else arrayOfNulls(size)
        }

        companion object {
            // Set by the hotfix runtime to redirect calls to a patch
            @JvmField
            var m__m: RuntimeDirector? = null

        }
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
        @JvmField
        val CREATOR: CREATOR = CREATOR()
    }
}
