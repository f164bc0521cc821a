package com.syrinor.bbcloud;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int rotate_loading = 2130968582;
        public static final int slide_in_from_bottom = 2130968584;
        public static final int slide_in_from_top = 2130968585;
        public static final int slide_out_to_bottom = 2130968586;
        public static final int slide_out_to_top = 2130968587;
        public static final int xu_wait = 2130968588;
    }
    public static final class attr {
        public static final int columnNumbers = 2130771992;
        public static final int cutLine = 2130771996;
        public static final int cutLineColor = 2130771995;
        public static final int cutLineWidth = 2130771994;
        public static final int horizontalSpace = 2130771990;
        public static final int lineCenter = 2130771997;
        public static final int maxLines = 2130771988;
        public static final int multiChecked = 2130771989;
        public static final int ptrAdapterViewBackground = 2130771984;
        public static final int ptrAnimationStyle = 2130771980;
        public static final int ptrDrawable = 2130771974;
        public static final int ptrDrawableBottom = 2130771986;
        public static final int ptrDrawableEnd = 2130771976;
        public static final int ptrDrawableStart = 2130771975;
        public static final int ptrDrawableTop = 2130771985;
        public static final int ptrHeaderBackground = 2130771969;
        public static final int ptrHeaderSubTextColor = 2130771971;
        public static final int ptrHeaderTextAppearance = 2130771978;
        public static final int ptrHeaderTextColor = 2130771970;
        public static final int ptrListViewExtrasEnabled = 2130771982;
        public static final int ptrMode = 2130771972;
        public static final int ptrOverScroll = 2130771977;
        public static final int ptrRefreshableViewBackground = 2130771968;
        public static final int ptrRotateDrawableWhilePulling = 2130771983;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771981;
        public static final int ptrShowIndicator = 2130771973;
        public static final int ptrSubHeaderTextAppearance = 2130771979;
        public static final int rowNumbers = 2130771993;
        public static final int singleLine = 2130771987;
        public static final int verticalSpace = 2130771991;
    }
    public static final class color {
        public static final int black_eb = 2131099676;
        public static final int blue = 2131099672;
        public static final int button_blue = 2131099651;
        public static final int button_blue_text = 2131099652;
        public static final int dark_linecolor = 2131099661;
        public static final int graytvcolor = 2131099662;
        public static final int half_transparent = 2131099670;
        public static final int item_selected = 2131099668;
        public static final int light_blue = 2131099673;
        public static final int light_gray = 2131099678;
        public static final int light_title_color_black = 2131099658;
        public static final int line = 2131099650;
        public static final int linecolor = 2131099660;
        public static final int list_qiantv_color = 2131099665;
        public static final int main_gray = 2131099659;
        public static final int pop_window_bg = 2131099654;
        public static final int pop_window_content_bg = 2131099653;
        public static final int pop_window_divider_color = 2131099655;
        public static final int province_line_border = 2131099679;
        public static final int red = 2131099669;
        public static final int statusbar_bg = 2131099656;
        public static final int theme_back_gray = 2131099667;
        public static final int theme_back_gray_bb = 2131099677;
        public static final int theme_blue = 2131099666;
        public static final int theme_tv_color = 2131099664;
        public static final int title_color_black = 2131099657;
        public static final int titlebar = 2131099671;
        public static final int transparent = 2131099648;
        public static final int transparent20 = 2131099649;
        public static final int white = 2131099663;
        public static final int white_09 = 2131099675;
        public static final int white_bb = 2131099674;
    }
    public static final class dimen {
        public static final int dp0_3 = 2131165189;
        public static final int dp0_6 = 2131165190;
        public static final int dp1 = 2131165191;
        public static final int dp10 = 2131165200;
        public static final int dp100 = 2131165219;
        public static final int dp12 = 2131165201;
        public static final int dp13 = 2131165202;
        public static final int dp15 = 2131165203;
        public static final int dp16 = 2131165204;
        public static final int dp17 = 2131165205;
        public static final int dp18 = 2131165206;
        public static final int dp2 = 2131165192;
        public static final int dp20 = 2131165207;
        public static final int dp200 = 2131165220;
        public static final int dp22 = 2131165208;
        public static final int dp26 = 2131165209;
        public static final int dp3 = 2131165193;
        public static final int dp30 = 2131165210;
        public static final int dp35 = 2131165211;
        public static final int dp38 = 2131165212;
        public static final int dp4 = 2131165194;
        public static final int dp40 = 2131165213;
        public static final int dp5 = 2131165195;
        public static final int dp50 = 2131165214;
        public static final int dp6 = 2131165196;
        public static final int dp60 = 2131165215;
        public static final int dp7 = 2131165197;
        public static final int dp70 = 2131165216;
        public static final int dp8 = 2131165198;
        public static final int dp80 = 2131165217;
        public static final int dp9 = 2131165199;
        public static final int dp90 = 2131165218;
        public static final int header_footer_left_right_padding = 2131165187;
        public static final int header_footer_top_bottom_padding = 2131165188;
        public static final int indicator_corner_radius = 2131165185;
        public static final int indicator_internal_padding = 2131165186;
        public static final int indicator_right_padding = 2131165184;
        public static final int sp10 = 2131165222;
        public static final int sp11 = 2131165223;
        public static final int sp12 = 2131165224;
        public static final int sp13 = 2131165225;
        public static final int sp14 = 2131165226;
        public static final int sp15 = 2131165227;
        public static final int sp16 = 2131165228;
        public static final int sp17 = 2131165229;
        public static final int sp18 = 2131165230;
        public static final int sp19 = 2131165231;
        public static final int sp22 = 2131165232;
        public static final int sp24 = 2131165233;
        public static final int sp30 = 2131165234;
        public static final int sp8 = 2131165221;
    }
    public static final class drawable {
        public static final int bg_transparent = 2130837546;
        public static final int button_transparent = 2130837554;
        public static final int default_ptr_flip = 2130837579;
        public static final int ic_launcher = 2130837650;
        public static final int indicator_arrow = 2130837752;
        public static final int indicator_bg_bottom = 2130837753;
        public static final int indicator_bg_top = 2130837754;
        public static final int jpush_ic_richpush_actionbar_back = 2130837756;
        public static final int jpush_ic_richpush_actionbar_divider = 2130837757;
        public static final int jpush_richpush_btn_selector = 2130837758;
        public static final int jpush_richpush_progressbar = 2130837759;
        public static final int progress_icon = 2130837912;
        public static final int xu_confirm_bg = 2130837979;
        public static final int xu_pic_dlg_loading = 2130837980;
        public static final int xu_pic_left_back_lige = 2130837981;
    }
    public static final class id {
        public static final int actionbarLayoutId = 2131231117;
        public static final int both = 2131230733;
        public static final int btab = 2131231326;
        public static final int cancel_btn = 2131231322;
        public static final int dialog_view = 2131231318;
        public static final int disabled = 2131230734;
        public static final int etDlgFolderName = 2131230729;
        public static final int fl_inner = 2131231225;
        public static final int flip = 2131230740;
        public static final int fullWebView = 2131231123;
        public static final int gridview = 2131230720;
        public static final int img = 2131231319;
        public static final int imgRichpushBtnBack = 2131231119;
        public static final int imgView = 2131231120;
        public static final int ivDropMenu = 2131230724;
        public static final int leftImg = 2131231329;
        public static final int leftLayout = 2131231328;
        public static final int leftTv = 2131231330;
        public static final int llDiffInfo = 2131230726;
        public static final int llDropMenu = 2131230725;
        public static final int manualOnly = 2131230735;
        public static final int midTv = 2131231334;
        public static final int ok_btn = 2131231324;
        public static final int popLayoutId = 2131231115;
        public static final int pullDownFromTop = 2131230736;
        public static final int pullFromEnd = 2131230737;
        public static final int pullFromStart = 2131230738;
        public static final int pullUpFromBottom = 2131230739;
        public static final int pull_to_refresh_image = 2131231226;
        public static final int pull_to_refresh_progress = 2131231227;
        public static final int pull_to_refresh_sub_text = 2131231229;
        public static final int pull_to_refresh_text = 2131231228;
        public static final int pushPrograssBar = 2131231122;
        public static final int rightImg = 2131231333;
        public static final int rightLayout = 2131231331;
        public static final int rightTv = 2131231332;
        public static final int rlRichpushTitleBar = 2131231118;
        public static final int rotate = 2131230741;
        public static final int scrollview = 2131230722;
        public static final int sign_line = 2131231323;
        public static final int swipe_menu_layout_tag_id = 2131230723;
        public static final int tabViewPager = 2131231327;
        public static final int text = 2131231321;
        public static final int tipTextView = 2131231320;
        public static final int title = 2131230943;
        public static final int tv = 2131231276;
        public static final int tvContent = 2131230940;
        public static final int tvDlgCancel = 2131230728;
        public static final int tvDlgConfirm = 2131230727;
        public static final int tvDlgProgressCancel = 2131230730;
        public static final int tvRichpushTitle = 2131231121;
        public static final int webview = 2131230721;
        public static final int wvPopwin = 2131231116;
        public static final int xtitle_bar_layout = 2131231208;
        public static final int xuLayout = 2131231325;
    }
    public static final class layout {
        public static final int activity_main = 2130903055;
        public static final int jpush_popwin_layout = 2130903127;
        public static final int jpush_webview_layout = 2130903128;
        public static final int pull_to_refresh_header_horizontal = 2130903172;
        public static final int pull_to_refresh_header_vertical = 2130903173;
        public static final int testitem = 2130903197;
        public static final int toast_msg = 2130903200;
        public static final int xu_common_dlg_loading = 2130903215;
        public static final int xu_common_image_loading = 2130903216;
        public static final int xu_confirm = 2130903217;
        public static final int xu_tablayout = 2130903218;
        public static final int xu_xtitlebar_layout = 2130903219;
    }
    public static final class string {
        public static final int app_name = 2131296262;
        public static final int hello_world = 2131296263;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131296259;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131296261;
        public static final int pull_to_refresh_from_bottom_release_label = 2131296260;
        public static final int pull_to_refresh_pull_label = 2131296256;
        public static final int pull_to_refresh_refreshing_label = 2131296258;
        public static final int pull_to_refresh_release_label = 2131296257;
    }
    public static final class style {
        public static final int ActionSheet = 2131034115;
        public static final int AppBaseTheme = 2131034113;
        public static final int AppTheme = 2131034114;
        public static final int MyDialog = 2131034116;
        public static final int MyDialogStyle = 2131034112;
    }
    public static final class styleable {
        public static final int AutoFlowLayout_columnNumbers = 5;
        public static final int AutoFlowLayout_cutLine = 9;
        public static final int AutoFlowLayout_cutLineColor = 8;
        public static final int AutoFlowLayout_cutLineWidth = 7;
        public static final int AutoFlowLayout_horizontalSpace = 3;
        public static final int AutoFlowLayout_lineCenter = 10;
        public static final int AutoFlowLayout_maxLines = 1;
        public static final int AutoFlowLayout_multiChecked = 2;
        public static final int AutoFlowLayout_rowNumbers = 6;
        public static final int AutoFlowLayout_singleLine = 0;
        public static final int AutoFlowLayout_verticalSpace = 4;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] AutoFlowLayout = {2130771987, 2130771988, 2130771989, 2130771990, 2130771991,
                2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997};
        public static final int[] PullToRefresh = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
                2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980,
                2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986};
    }
}
