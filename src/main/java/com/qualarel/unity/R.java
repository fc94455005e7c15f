package com.qualarel.unity;

/** Aapt-generated IDs for Native Share views, layouts and style. */
public final class R {

    private R() {}

    public static final class id {
        private id() {}
        public static int native_share_app_icon = 2131361994;
        public static int native_share_app_name = 2131361995;
        public static int native_share_grid_view_holder = 2131361996;
    }

    public static final class layout {
        private layout() {}
        public static int native_share_custom_dialog_holder = 2131558448;
        public static int native_share_grid_element = 2131558449;
        public static int native_share_grid_view = 2131558450;
    }

    public static final class style {
        private style() {}
        public static int Theme_NativeShareTransparent = 2131886389;
    }
}
