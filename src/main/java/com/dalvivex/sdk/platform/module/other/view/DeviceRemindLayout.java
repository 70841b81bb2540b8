/*
 * Lists recently logged-in devices, each with its model and login time, above a main button and a
 * bind-email link. The main button and the link reach the Action callbacks set by setAction.
 */
package com.dalvivex.sdk.platform.module.other.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.common.view.DeviceInfoView;
import com.dalvivex.sdk.platform.entity.DeviceInfoEntity;
import com.dalvivex.sdk.platform.entity.ListDevicesEntity;
import com.dalvivex.sdk.platform.module.bind.view.FormLayout;

/** Unknown-device reminder: the devices that logged in lately, "don't remind me" and "bind email". */
public class DeviceRemindLayout extends FormLayout {
    public interface Action {
        void notRemind();

        void bindEmail();
    }

    public final TextView bindEmail;
    private Action action;

    public DeviceRemindLayout(Context context, ListDevicesEntity entity) {
        super(context, OSTools.getString("other_device_title"), true);
        text(OSTools.getString("other_device_suggest"));
        // A null device list shows only the suggestion text and the two buttons.
        if (entity.getDevices() != null) {
            for (DeviceInfoEntity device : entity.getDevices()) {
                DeviceInfoView item = new DeviceInfoView(context);
                item.getDeviceModeView().setText(device.getDeviceModel());
                // The created time is multiplied by 1000 because DateFormat.format takes epoch
                // milliseconds. The time is shown in the device's local time zone.
                item.getLoginTimeView().setText(DateFormat.format("yyyy-MM-dd HH:mm", device.getCreatedTime() * 1000));
                addView(item);
            }
        }
        mainButton.setText(OSTools.getString("other_device_know"));
        // The main button is wired to notRemind and the bindEmail text link to bindEmail. Both are
        // ignored until an Action is set.
        mainButton.setOnClickListener(v -> {
            if (action != null) action.notRemind();
        });
        addView(mainButton);
        bindEmail = text(OSTools.getString("bind_email_oversea"));
        bindEmail.setOnClickListener(v -> {
            if (action != null) action.bindEmail();
        });
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
