/*
 * Asks for a birth year and month in two number fields above a confirm button. The getters read
 * the fields at call time and convert them to ints.
 */
package com.dalvivex.sdk.platform.module.other.view;

import android.content.Context;
import android.text.InputType;

import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.common.view.AgeEditText;
import com.dalvivex.sdk.platform.module.bind.view.FormLayout;

/** Login age gate: birth year and month (1..12); an unreadable number reads as 0. */
public class AgeInputLayout extends FormLayout {
    public final AgeEditText year;
    public final AgeEditText month;

    public AgeInputLayout(Context context) {
        super(context, OSTools.getString("account_age_input_title"), false);
        // The fields are added in call order, so year appears above month and the button comes
        // after both.
        year = field(OSTools.getString("account_age_year"));
        month = field(OSTools.getString("account_age_month"));
        mainButton.setText(OSTools.getString("tips_confirm"));
        addView(mainButton);
    }

    private AgeEditText field(String hint) {
        AgeEditText edit = new AgeEditText(getContext());
        edit.setHint(hint);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(edit);
        return edit;
    }

    public int getBirthYear() {
        // Surrounding spaces are trimmed before parsing, and 0 is the fallback for text that does
        // not parse. No range is checked here.
        return OSTools.string2IntSafely(year.getText().toString().trim(), 0);
    }

    public int getBirthMonth() {
        return OSTools.string2IntSafely(month.getText().toString().trim(), 0);
    }
}
