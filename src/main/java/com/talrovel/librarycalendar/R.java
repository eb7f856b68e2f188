package com.talrovel.librarycalendar;

public final class R {
    public static final class attr {
        public static final int layoutManager = 2130772268;
        public static final int reverseLayout = 2130772270;
        public static final int spanCount = 2130772269;
        public static final int stackFromEnd = 2130772271;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230847;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131230848;
        public static final int item_touch_helper_swipe_escape_velocity = 2131230849;
    }
    public static final class drawable {
        public static final int bg_canlendar_grid_item = 2130837654;
        public static final int calendar_date_shape_circle_green = 2130837661;
        public static final int calendar_date_shape_circle_transparent = 2130837662;
        public static final int selector_active_calendar_grid_item = 2130837816;
        public static final int selector_calendar_grid_item = 2130837818;
    }
    public static final class id {
        public static final int fl_content = 2131558495;
        public static final int gv_calendar = 2131559422;
        public static final int item_touch_helper_previous_elevation = 2131558411;
        public static final int menu_multi = 2131559500;
        public static final int menu_single = 2131559499;
        public static final int tv_day = 2131559429;
        public static final int tv_lunar_day = 2131559430;
        public static final int viewpager = 2131559423;
    }
    public static final class layout {
        public static final int fragment_calendar = 2130968767;
        public static final int fragment_calendar_viewpager = 2130968768;
        public static final int item_calendar = 2130968772;
    }
    public static final class menu {
        public static final int menu_im = 2131623939;
    }
    public static final class string {
        public static final int app_name = 2131165233;
    }
    public static final class styleable {
        /** Attributes that can be used with a RecyclerView. */
        public static final int[] RecyclerView = {
            16842948, 16842993, 2130772268, 2130772269,
            2130772270, 2130772271
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
