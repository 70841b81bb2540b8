/*
 * Fills a RecyclerView with one DeviceInfoView per device entry, showing the device model and how
 * long ago it logged in. onBindViewHolder turns each entry's creation time, given in seconds, into
 * elapsed seconds. By size it then picks the minute, hour, day or month string template and
 * formats the whole-unit count into it.
 */
package com.dalvivex.sdk.platform.common.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.landaRen.support.utils.StringUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.DeviceInfoView
import com.dalvivex.sdk.platform.entity.DeviceInfoEntity

class DeviceInfoAdapter(private val context: Context, private val data: List<DeviceInfoEntity>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return DeviceInfoViewHolder(DeviceInfoView(context))
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so RecyclerView never asks to bind a row for it.
        return if (data != null) {
            data.size
        } else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DeviceInfoViewHolder) {
            val item = data!![position]

            val view = holder.view
            view.deviceModeView.setText(item.deviceModel)
            // createdTime 以秒为单位，不足一分钟按一分钟显示
            val interval = (System.currentTimeMillis() - item.createdTime * 1000) / 1000
            var loginTime = interval
            // Anything under a minute, including a creation time ahead of the device clock, is
            // raised to 60 so it shows as one minute.
            if (interval < 60) {
                loginTime = 60
            }
            val loginTimeText: String
            // The thresholds use 30-day months and integer division: 7,200 s shows 2 hours, 90,000
            // s shows 1 day, and 5,000,000 s shows 1 month.
            loginTimeText = if (loginTime < 3600) {
                StringUtils.safeFormat(
                    OSTools.getString("other_device_login_minute_number"),
                    loginTime / 60
                )
            } else if (loginTime < (24 * 3600)) {
                StringUtils.safeFormat(
                    OSTools.getString("other_device_login_hour_number"),
                    loginTime / 3600
                )
            } else if (loginTime < (30 * 24 * 3600)) {
                StringUtils.safeFormat(
                    OSTools.getString("other_device_login_day_number"),
                    loginTime / (24 * 3600)
                )
            } else {
                StringUtils.safeFormat(
                    OSTools.getString("other_device_login_month_number"),
                    loginTime / (30 * 24 * 3600)
                )
            }
            view.loginTimeView.setText(loginTimeText)
        }
    }

    class DeviceInfoViewHolder(private val deviceInfoView: DeviceInfoView) :
        RecyclerView.ViewHolder(deviceInfoView) {
        val view: DeviceInfoView get() = deviceInfoView
    }

    
}
