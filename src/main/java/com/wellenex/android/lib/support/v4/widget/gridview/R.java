package com.wellenex.android.lib.support.v4.widget.gridview;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020091;
    }
    public static final class layout {
        public static final int main=0x7f030029;
    }
    public static final class string {
        public static final int hello=0x7f090017;
        public static final int app_name=0x7f090018;
    }
}
