package com.syrerix.mfcalendarview;

public final class R {
    public static final class color {
        public static final int blue=0x7f0b0011;
    }
    public static final class drawable {
        public static final int calendar_arrow_left=0x7f020083;
        public static final int calendar_arrow_right=0x7f020084;
        public static final int calendar_cel_selectl=0x7f020085;
        public static final int calendar_cell=0x7f020086;
        public static final int calendar_top=0x7f020089;
        public static final int calendarback=0x7f02008a;
        public static final int dot=0x7f0200e5;
        public static final int ic_launcher=0x7f020114;
        public static final int list_item_background=0x7f02011d;
    }
    public static final class id {
        public static final int date=0x7f0d01df;
        public static final int date_icon=0x7f0d01e0;
        public static final int gridview=0x7f0d0326;
        public static final int header=0x7f0d0324;
        public static final int next=0x7f0d01c3;
        public static final int previous=0x7f0d0325;
        public static final int scrollView1=0x7f0d02dc;
        public static final int title=0x7f0d005b;
    }
    public static final class layout {
        public static final int calendar_item=0x7f030058;
        public static final int mf_calendarview=0x7f0300ca;
    }
    public static final class string {
        public static final int app_name=0x7f060043;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f08000c;
        public static final int AppTheme=0x7f0800ad;
    }
}
