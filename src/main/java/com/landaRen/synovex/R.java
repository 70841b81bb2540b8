package com.landaren.synovex;

public final class R {
    private R(){

    }

    public static final class color {
        private color(){}
        public static final int mys_blue =2131034211;
        public static final int porte_os_gray_0 = 2131034215;
        public static final int rect_gray = 2131034224;
        public static final int rect_toast = 2131034225;
        public static final int text_normal = 2131034238;
        public static final int text_tab = 2131034239;
        public static final int white = 2131034265;
    }

    public static final class drawable {
        private drawable(){}
        public static final int back = 2131165266;
        public static final int close = 2131165276;
        public static final int porte_os_bottom_rect = 2131165358;
        public static final int shared_rect_toast = 2131165359;
    }

    public static final class id{
        private id(){}
        public static final int toast_text = 2131231057;
    }

    public static final class layout{
        private layout(){}
        public static final int shared_toast_common = 2131427395;
    }
}
