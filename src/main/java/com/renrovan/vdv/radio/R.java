package com.renrovan.vdv.radio;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int artist_text_color=0x7f040000;
        public static final int blue_text_color=0x7f040001;
        public static final int btn_settings=0x7f040002;
        public static final int tabDark=0x7f040003;
        public static final int tabMedium=0x7f040004;
        public static final int tabTransparent=0x7f040005;
    }
    public static final class dimen {
        public static final int corner_radius=0x7f050000;
        public static final int tab_space=0x7f050001;
        public static final int tab_space_bottom_line=0x7f050002;
        public static final int tab_space_plus1=0x7f050003;
        public static final int tab_space_top=0x7f050004;
        public static final int tab_space_unselected_top=0x7f050005;
    }
    public static final class drawable {
        public static final int app_background=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int efir_normal=0x7f020002;
        public static final int efir_selected=0x7f020003;
        public static final int facebook=0x7f020004;
        public static final int home_normal=0x7f020005;
        public static final int home_selected=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int info_normal=0x7f020008;
        public static final int info_selected=0x7f020009;
        public static final int logo=0x7f02000a;
        public static final int number_bg=0x7f02000b;
        public static final int odnoklassniki=0x7f02000c;
        public static final int pause=0x7f02000d;
        public static final int play=0x7f02000e;
        public static final int search_normal=0x7f02000f;
        public static final int search_selected=0x7f020010;
        public static final int separator_gradient=0x7f020011;
        public static final int settings_normal=0x7f020012;
        public static final int settings_selected=0x7f020013;
        public static final int share_normal=0x7f020014;
        public static final int tab_about=0x7f020015;
        public static final int tab_focus=0x7f020016;
        public static final int tab_home=0x7f020017;
        public static final int tab_indicator=0x7f020018;
        public static final int tab_press=0x7f020019;
        public static final int tab_selected=0x7f02001a;
        public static final int tab_settings=0x7f02001b;
        public static final int tab_timer=0x7f02001c;
        public static final int tab_unselected=0x7f02001d;
        public static final int timer_bg=0x7f02001e;
        public static final int timer_normal=0x7f02001f;
        public static final int timer_place_bg=0x7f020020;
        public static final int timer_selected=0x7f020021;
        public static final int to_names=0x7f020022;
        public static final int tv_blue_round=0x7f020023;
        public static final int vk=0x7f020024;
    }
    public static final class id {
        public static final int aboutPlace=0x7f080005;
        public static final int assigner=0x7f080014;
        public static final int btnAbout=0x7f080004;
        public static final int btnBack=0x7f080009;
        public static final int btnFB=0x7f08000e;
        public static final int btnODNK=0x7f08000c;
        public static final int btnVK=0x7f08000d;
        public static final int btns_place=0x7f080001;
        public static final int go=0x7f080002;
        public static final int icon=0x7f08001b;
        public static final int ivControl=0x7f080017;
        public static final int ivLogo=0x7f080000;
        public static final int ivShare=0x7f080016;
        public static final int mail=0x7f080003;
        public static final int n_artist=0x7f080028;
        public static final int n_artist_title=0x7f080026;
        public static final int n_logo_ico=0x7f080025;
        public static final int n_title=0x7f080027;
        public static final int num1=0x7f08001e;
        public static final int num2=0x7f08001f;
        public static final int num3=0x7f080020;
        public static final int num4=0x7f080021;
        public static final int panelContent=0x7f080011;
        public static final int panelTitle=0x7f080012;
        public static final int quality=0x7f080018;
        public static final int qualityPlace=0x7f08000a;
        public static final int rd1=0x7f080019;
        public static final int rd2=0x7f08001a;
        public static final int timerControl=0x7f08001d;
        public static final int turnOff=0x7f080023;
        public static final int turnOn=0x7f080024;
        public static final int tv2=0x7f080008;
        public static final int tvArtist=0x7f080013;
        public static final int tvHeader=0x7f080006;
        public static final int tvHide=0x7f08000b;
        public static final int tvInfo=0x7f080010;
        public static final int tvMessageContent=0x7f080007;
        public static final int tvStatus=0x7f08000f;
        public static final int tvText=0x7f080022;
        public static final int tvTimer=0x7f08001c;
        public static final int tvTitle=0x7f080015;
    }
    public static final class layout {
        public static final int about_activity=0x7f030000;
        public static final int dialog_no_internet=0x7f030001;
        public static final int dialog_share=0x7f030002;
        public static final int home_activity=0x7f030003;
        public static final int main_activity=0x7f030004;
        public static final int settings_activity=0x7f030005;
        public static final int tab_indicator=0x7f030006;
        public static final int timer_activity=0x7f030007;
        public static final int topbar_notification=0x7f030008;
    }
    public static final class string {
        public static final int alarm_service_label=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int foreground_service_started=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
    }
}
