package com.tormevel;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int arrow_next=0x7f020000;
        public static final int arrow_previous=0x7f020001;
        public static final int back_button=0x7f020002;
        public static final int back_button_normal=0x7f020003;
        public static final int back_button_pressed=0x7f020004;
        public static final int btn_more=0x7f020005;
        public static final int btn_rate=0x7f020006;
        public static final int bud_button=0x7f020007;
        public static final int hold_it_in=0x7f020008;
        public static final int ic_launcher=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int menu_button=0x7f02000b;
        public static final int menu_morepipesandweed=0x7f02000c;
        public static final int mic_setup_button=0x7f02000d;
        public static final int mic_setup_text=0x7f02000e;
        public static final int pipe=0x7f02000f;
        public static final int pipe_button=0x7f020010;
        public static final int pull_carb=0x7f020011;
        public static final int purple_kush_big=0x7f020012;
        public static final int purple_kush_title=0x7f020013;
        public static final int seekbar_progress_green=0x7f020014;
        public static final int seekbar_progress_red=0x7f020015;
        public static final int turn_over_to_empty_bowl=0x7f020016;
    }
    public static final class id {
        public static final int cancelButton=0x7f070013;
        public static final int gallery=0x7f070000;
        public static final int galleryFakeTextView=0x7f070001;
        public static final int galleryItemImage=0x7f070004;
        public static final int galleryItemLayout=0x7f070002;
        public static final int galleryItemTitle=0x7f070003;
        public static final int imageView1=0x7f07000f;
        public static final int mainLayout=0x7f070005;
        public static final int menuButton=0x7f070007;
        public static final int menuMore=0x7f07000d;
        public static final int menuMoreWeed=0x7f07000e;
        public static final int menuRate=0x7f07000c;
        public static final int menuSelectDevice=0x7f07000a;
        public static final int menuSelectWeed=0x7f070009;
        public static final int menuSetupMicrophone=0x7f07000b;
        public static final int okButton=0x7f070012;
        public static final int progress=0x7f070014;
        public static final int seeker_green=0x7f070010;
        public static final int seeker_red=0x7f070011;
        public static final int surface=0x7f070006;
        public static final int userMessage=0x7f070008;
    }
    public static final class layout {
        public static final int gallery=0x7f030000;
        public static final int gallery_item=0x7f030001;
        public static final int main=0x7f030002;
        public static final int menu=0x7f030003;
        public static final int mic_setup=0x7f030004;
    }
    public static final class raw {
        public static final int bong1=0x7f040000;
        public static final int bong2=0x7f040001;
        public static final int burning1=0x7f040002;
        public static final int lighter1=0x7f040003;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
