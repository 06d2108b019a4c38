package com.drarotix.drarotix;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int demo_colors = 2130903040;
        public static int demo_colorsbg = 2130903041;
    }

    public static final class color {
        private color() {}

        public static int White = 2131099648;
        public static int background = 2131099678;
        public static int black = 2131099683;
        public static int blue = 2131099684;
        public static int colorAccent = 2131099703;
        public static int colorPrimary = 2131099704;
        public static int colorPrimaryDark = 2131099705;
        public static int drawer_item = 2131099759;
        public static int loadingbg = 2131099766;
        public static int pink = 2131100421;
        public static int placeholder_grey = 2131100422;
        public static int red = 2131100432;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 2131165265;
        public static int activity_margin = 2131165266;
        public static int activity_margin_content = 2131165267;
        public static int activity_margin_half = 2131165268;
        public static int activity_margin_quarter = 2131165269;
        public static int activity_vertical_margin = 2131165270;
        public static int fab_margin = 2131165343;
        public static int paddingItemDecorationDefault = 2131165988;
        public static int paddingItemDecorationEdge = 2131165989;
        public static int poster_thumb_height = 2131165990;
        public static int poster_thumb_width = 2131165991;
    }

    public static final class drawable {
        private drawable() {}

        public static int button_background = 2131230852;
        public static int button_background1 = 2131230853;
        public static int defaultbgimg = 2131230873;
        public static int gradient_drawable = 2131230881;
        public static int ic_aboutus = 2131230882;
        public static int ic_category = 2131230891;
        public static int ic_fav = 2131230895;
        public static int ic_favourite = 2131230896;
        public static int ic_favourite_nofill = 2131230897;
        public static int ic_home = 2131230898;
        public static int ic_latest = 2131230900;
        public static int ic_launcher_background = 2131230901;
        public static int ic_launcher_foreground = 2131230902;
        public static int ic_new = 2131230910;
        public static int ic_privacypolicy = 2131230911;
        public static int ic_rating = 2131230912;
        public static int ic_search = 2131230913;
        public static int ic_setting = 2131230915;
        public static int ic_share = 2131230916;
        public static int ic_share1 = 2131230917;
        public static int img = 2131230918;
        public static int loading = 2131230919;
    }

    public static final class id {
        private id() {}

        public static int about_us = 2131296270;
        public static int action_search = 2131296322;
        public static int action_settings = 2131296323;
        public static int adMobView = 2131296327;
        public static int buttonOk = 2131296357;
        public static int buttonReset = 2131296359;
        public static int cardview_id = 2131296362;
        public static int category = 2131296363;
        public static int cbBold = 2131296364;
        public static int cbItalic = 2131296365;
        public static int cbUnderline = 2131296366;
        public static int content_frame = 2131296391;
        public static int drawer = 2131296425;
        public static int fav = 2131296444;
        public static int favourite = 2131296445;
        public static int fontdemo = 2131296458;
        public static int img = 2131296484;
        public static int latest = 2131296496;
        public static int lin = 2131296502;
        public static int linProgress = 2131296503;
        public static int loadmore_progress = 2131296509;
        public static int main_recycler = 2131296511;
        public static int navigation_view = 2131296578;
        public static int palette = 2131296605;
        public static int paletteBg = 2131296606;
        public static int post_date = 2131296621;
        public static int post_desc = 2131296622;
        public static int post_poster = 2131296623;
        public static int post_title = 2131296624;
        public static int post_view = 2131296625;
        public static int post_year = 2131296626;
        public static int privacy_policy = 2131296628;
        public static int progress = 2131296629;
        public static int progressView = 2131296630;
        public static int rate_app = 2131296634;
        public static int scrollView = 2131296654;
        public static int seekfont = 2131296668;
        public static int share = 2131296673;
        public static int share_app = 2131296674;
        public static int switch0 = 2131296709;
        public static int switch1 = 2131296710;
        public static int textview = 2131296742;
        public static int title = 2131296744;
        public static int toolbar = 2131296748;
        public static int tv_email = 2131296760;
        public static int webview = 2131296773;
    }

    public static final class layout {
        private layout() {}

        public static int activity_categorylist = 2131492892;
        public static int activity_main = 2131492893;
        public static int activity_single_post = 2131492894;
        public static int activity_splash = 2131492895;
        public static int activity_subcategory = 2131492896;
        public static int cardveiw_caterory_item = 2131492899;
        public static int content_main = 2131492902;
        public static int fragment_category = 2131492921;
        public static int fragment_latest = 2131492922;
        public static int fragment_web = 2131492923;
        public static int item_list = 2131492926;
        public static int item_progress = 2131492927;
        public static int my_dialog = 2131492979;
        public static int nav_header = 2131492980;
        public static int progressbar = 2131493012;
    }

    public static final class menu {
        private menu() {}

        public static int menu = 2131623936;
        public static int menu_main = 2131623937;
        public static int menu_navigation = 2131623938;
        public static int search_view_menu_item = 2131623939;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;
    }

    public static final class raw {
        private raw() {}

        public static int click_sound = 2131820544;
    }

    public static final class string {
        private string() {}

        public static int about_us = 2131886107;
        public static int action_settings = 2131886108;
        public static int add_fav = 2131886109;
        public static int admob_app_id = 2131886110;
        public static int admob_banner_id = 2131886111;
        public static int app_name = 2131886113;
        public static int bold = 2131886115;
        public static int category = 2131886133;
        public static int drawer_close = 2131886195;
        public static int drawer_open = 2131886196;
        public static int favourite = 2131886208;
        public static int font_color = 2131886209;
        public static int font_size = 2131886210;
        public static int font_style = 2131886211;
        public static int interstitial_full_screen_ad = 2131886216;
        public static int italic = 2131886217;
        public static int latest = 2131886219;
        public static int network_error = 2131886325;
        public static int privacy_policy = 2131886344;
        public static int rate_app = 2131886347;
        public static int rem_fav = 2131886348;
        public static int share_app = 2131886362;
        public static int underline = 2131886386;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131951627;
        public static int AppTheme_AppBarOverlay = 2131951628;
        public static int AppTheme_NoActionBar = 2131951629;
        public static int AppTheme_PopupOverlay = 2131951630;
        public static int CircularProgress = 2131951910;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;
    }
}
