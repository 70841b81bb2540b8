// Stand-in for the Facebook SDK: routes activity results to the dialog that asked for them, by request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    interface Handler {
        boolean onActivityResult(int resultCode, Intent data);
    }

    class Factory {
        public static CallbackManager create() { return new Impl(); }
    }

    class Impl implements CallbackManager {
        private final Map<Integer, Handler> handlers = new HashMap<>();

        public void register(int requestCode, Handler handler) { handlers.put(requestCode, handler); }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler h = handlers.get(requestCode);
            return h != null && h.onActivityResult(resultCode, data);
        }
    }
}
