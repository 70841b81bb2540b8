/*
 * Builds the native login form: a close mark, account and password fields, an enter button,
 * register and forgot-password links, and any extra views after them. Taps reach OnClickListener
 * only once setClickListener has been called, and each tap reads the fields at click time.
 */
package com.dalvivex.sdk.platform.module.login.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.common.view.MainStyleButton;
import com.dalvivex.sdk.platform.common.view.SimpleLayout;

import java.util.List;

/** The native account (password) login screen: account and password fields, enter, register, forgot password, other ways. */
public class AccountLoginLayout extends SimpleLayout {
    public interface OnClickListener {
        void register();

        void forgetPwd();

        void enterGame(String username, String password);
    }

    private EditText account;
    private EditText password;
    private TextView close;
    private OnClickListener listener;

    public AccountLoginLayout(Context context, List<MultipleLoginLayout> others) {
        // Without the back flag, the screen is built with back set to true.
        this(context, true, others);
    }

    public AccountLoginLayout(Context context, boolean back, List<MultipleLoginLayout> others) {
        // The others list is wrapped in a one-element list and passed to SimpleLayout as the extra
        // argument that getContentView inspects.
        super(context, back, LayoutParams.MATCH_PARENT, java.util.Collections.singletonList(others));
    }

    @Override
    protected View getContentView(Object... exts) {
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        close = new TextView(c);
        close.setText("×");
        root.addView(close);
        account = new EditText(c);
        account.setHint(OSTools.getString("oversea_input_account"));
        root.addView(account);
        password = new EditText(c);
        password.setHint(OSTools.getString("input_password"));
        // Combining the text class with the password variation masks the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(password);
        MainStyleButton enter = new MainStyleButton(c);
        enter.setText(OSTools.getString("enter_game"));
        enter.setOnClickListener(v -> {
            // The account is trimmed of surrounding spaces, while the password is passed exactly
            // as typed.
            if (listener != null) listener.enterGame(account.getText().toString().trim(), password.getText().toString());
        });
        root.addView(enter);
        LinearLayout links = new LinearLayout(c);
        links.addView(link(OSTools.getString("register_now"), v -> { if (listener != null) listener.register(); }));
        links.addView(link(OSTools.getString("forget_pwd"), v -> { if (listener != null) listener.forgetPwd(); }));
        root.addView(links);
        // Only when the first extra is a List are its elements added below the links. Any element
        // that is not a View is skipped.
        if (exts.length > 0 && exts[0] instanceof List) {
            for (Object o : (List<?>) exts[0]) if (o instanceof View) root.addView((View) o);
        }
        return root;
    }

    private TextView link(String text, View.OnClickListener l) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setOnClickListener(l);
        return view;
    }

    public void setClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setCloseOnClickListener(View.OnClickListener l) {
        // close is assigned only in getContentView, so this must run after the content view has
        // been built.
        close.setOnClickListener(l);
    }

    public void setUserInfo(String username) {
        account.setText(username);
        // The password is cleared so an old password is never left next to a newly filled account.
        password.setText("");
    }
}
