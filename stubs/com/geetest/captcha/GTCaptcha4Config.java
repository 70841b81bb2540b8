// Stand-in for the Geetest captcha SDK (not on Maven Central): only the members the tree calls.
package com.geetest.captcha;

import java.util.Map;

public class GTCaptcha4Config {
    final Map<String, Object> params;

    GTCaptcha4Config(Map<String, Object> params) { this.params = params; }

    public static class Builder {
        private Map<String, Object> params;
        public Builder setLanguage(String language) { return this; }
        public Builder setTimeOut(int timeout) { return this; }
        public Builder setCanceledOnTouchOutside(boolean v) { return this; }
        public Builder setParams(Map<String, Object> params) { this.params = params; return this; }
        public Builder setApiServers(String[] servers) { return this; }
        public Builder setStaticServers(String[] servers) { return this; }
        public Builder setDialogShowListener(GTCaptcha4Client.OnDialogShowListener l) { return this; }
        public GTCaptcha4Config build() { return new GTCaptcha4Config(params); }
    }
}
