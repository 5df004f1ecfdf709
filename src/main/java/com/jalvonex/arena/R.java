package com.jalvonex.arena;

public final class R {
	public static final class styleable {
		public static final int AnimIndicator_ci_animator = 3;
		public static final int AnimIndicator_ci_drawable = 4;
		public static final int AnimIndicator_ci_height = 1;
		public static final int AnimIndicator_ci_margin = 2;
		public static final int AnimIndicator_ci_width = 0;
		public static final int AnimatorProgressBar_animator_cy = 1;
		public static final int AnimatorProgressBar_animator_radius = 0;
		public static final int BarChartAttrs_chart_barSpacing = 0;
		public static final int BarChartAttrs_chart_setSpacing = 1;
		public static final int ChartAttrs_chart_axisBorderSpacing = 2;
		public static final int ChartAttrs_chart_axisColor = 1;
		public static final int ChartAttrs_chart_axisThickness = 0;
		public static final int ChartAttrs_chart_axisTopSpacing = 3;
		public static final int ChartAttrs_chart_fontSize = 6;
		public static final int ChartAttrs_chart_labelColor = 5;
		public static final int ChartAttrs_chart_labels = 4;
		public static final int ChartAttrs_chart_shadowColor = 8;
		public static final int ChartAttrs_chart_shadowDx = 9;
		public static final int ChartAttrs_chart_shadowDy = 10;
		public static final int ChartAttrs_chart_shadowRadius = 11;
		public static final int ChartAttrs_chart_typeface = 7;
		public static final int CircleImageView_border_color = 3;
		public static final int CircleImageView_border_width = 0;
		public static final int CircleImageView_progress = 2;
		public static final int CircleImageView_progress_color = 4;
		public static final int CircleImageView_progress_width = 1;
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_fillColor = 4;
		public static final int CirclePageIndicator_pageColor = 5;
		public static final int CirclePageIndicator_radius = 6;
		public static final int CirclePageIndicator_strokeColor = 7;
		public static final int CirclePageIndicator_strokeWidth = 3;
		public static final int CropImageView_aspectRatioX = 2;
		public static final int CropImageView_aspectRatioY = 3;
		public static final int CropImageView_fixAspectRatio = 1;
		public static final int CropImageView_guidelines = 0;
		public static final int CropImageView_imageResource = 4;
		public static final int CustomImageView_borderRadius = 0;
		public static final int CustomImageView_src = 1;
		public static final int CustomImageView_type = 2;
		public static final int HorizontalListView_android_divider = 1;
		public static final int HorizontalListView_android_fadingEdgeLength = 0;
		public static final int HorizontalListView_android_requiresFadingEdge = 2;
		public static final int HorizontalListView_dividerWidth = 3;
		public static final int IconRoundCornerProgress_rcIconBackgroundColor = 9;
		public static final int IconRoundCornerProgress_rcIconHeight = 3;
		public static final int IconRoundCornerProgress_rcIconPadding = 4;
		public static final int IconRoundCornerProgress_rcIconPaddingBottom = 8;
		public static final int IconRoundCornerProgress_rcIconPaddingLeft = 5;
		public static final int IconRoundCornerProgress_rcIconPaddingRight = 6;
		public static final int IconRoundCornerProgress_rcIconPaddingTop = 7;
		public static final int IconRoundCornerProgress_rcIconSize = 1;
		public static final int IconRoundCornerProgress_rcIconSrc = 0;
		public static final int IconRoundCornerProgress_rcIconWidth = 2;
		public static final int InfiniteIndicatorLayout_indicator_type = 0;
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
		public static final int RoundCornerProgress_rcBackgroundColor = 8;
		public static final int RoundCornerProgress_rcBackgroundPadding = 4;
		public static final int RoundCornerProgress_rcMax = 2;
		public static final int RoundCornerProgress_rcProgress = 1;
		public static final int RoundCornerProgress_rcProgressColor = 6;
		public static final int RoundCornerProgress_rcRadius = 5;
		public static final int RoundCornerProgress_rcReverse = 0;
		public static final int RoundCornerProgress_rcSecondaryProgress = 3;
		public static final int RoundCornerProgress_rcSecondaryProgressColor = 7;
		public static final int RoundProgressBar_isDefaultRound = 10;
		public static final int RoundProgressBar_max = 5;
		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_roundWidth = 2;
		public static final int RoundProgressBar_secondProgress = 6;
		public static final int RoundProgressBar_secondProgressColor = 7;
		public static final int RoundProgressBar_style = 11;
		public static final int RoundProgressBar_textColor = 3;
		public static final int RoundProgressBar_textIsDisplayable = 9;
		public static final int RoundProgressBar_textSize = 4;
		public static final int RoundProgressBar_thirdProgressColor = 8;
		public static final int TextRoundCornerProgress_rcTextProgress = 3;
		public static final int TextRoundCornerProgress_rcTextProgressColor = 0;
		public static final int TextRoundCornerProgress_rcTextProgressMargin = 2;
		public static final int TextRoundCornerProgress_rcTextProgressSize = 1;
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int view_parameter_hNumber = 0;
		public static final int view_parameter_hSpacing = 1;
		public static final int view_parameter_vSpacing = 2;

		/**
		 * 动画指示器
		 */
		public static final int[] AnimIndicator = { 
			2130771976, 2130771977, 2130771978,
			2130771979, 2130771980, 
		};

		/**
		 * ProgressBar
		 */
		public static final int[] AnimatorProgressBar = { 
			2130771981, 2130771982, 
		};

		/**
		 * 柱状图
		 */
		public static final int[] BarChartAttrs = {
            2130771983, 2130771984
        };

		/**
		 * 图表
		 */
		public static final int[] ChartAttrs = {
            2130771985,	2130771986,	2130771987,
            2130771988, 2130771989, 2130771990,
            2130771991, 2130771992, 2130771993, 2130771994,
            2130771995, 2130771996
        };

		/**
         * 圆形ImageView
         *
         * CircleImageView_border_color:边框色--<color>
         * CircleImageView_border_width:边框宽
         * CircleImageView_progress:进度值
         * CircleImageView_progress_color:进度颜色
         * CircleImageView_progress_width:进度条宽度
         */
        public static final int[] CircleImageView = { 
            2130771997, 2130771998, 2130771999,
            2130772000, 2130772001
        };

		/**
		 * 圆点指示
		 */
		public static final int[] CirclePageIndicator = {
				android.R.attr.orientation,
				android.R.attr.background,
				2130771969,
				2130771973,
				2130772002,
				2130772003,
				2130772004,
				2130772005
				};

		/**
         * 裁剪ImageView
         *
         * CropImageView_guidelines:裁剪边参线
         * CropImageView_aspectRatioX:X轴比例--<integer>
         * CropImageView_aspectRatioY:Y轴比例--<integer>
         * CropImageView_imageResource:需要裁剪的图片
         */
        public static final int[] CropImageView = { 
            2130772006, 2130772007, 2130772008, 
            2130772009, 2130772010
        };

		/**
		 * 自定义ImageView
		 */
		public static final int[] CustomImageView = { 
		    2130771968, 2130771972, 2130771974
		};

		public static final int[] HorizontalListView = {
			android.R.attr.fadingEdgeLength, android.R.attr.divider,
			android.R.attr.requiresFadingEdge, 2130772011 };

		/**
		 * IconRoundCornerProgress_rcIconBackgroundColor:图标背景颜色--<color>
		 */
		public static final int[] IconRoundCornerProgress = { 
		    2130772012, 2130772013, 2130772014,
		    2130772015, 2130772016, 2130772017,
		    2130772018, 2130772019, 2130772020, 
		    2130772021
		};

		public static final int[] InfiniteIndicatorLayout = { 
		    2130772022
		};

		/**
		 * PullToRefresh
		 * 
		 * ptrMode:拉动状态(拉动起始端\拉动始终端\拉到两端) 
		 * ptrShowIndicator:是否显示指示箭头--<boolen> 
		 * ptrDrawable:拉动图片 
		 * ptrDrawableEnd:拉动始端图片 
		 * ptrDrawableStart:拉动起始端图片 
		 * ptrOverScroll:过度拉动 
		 * ptrHeaderBackground:拉动头部所需背景色 
		 * ptrAnimationStyle:拉动样式 
		 * ptrScrollingWhileRefreshingEnabled:刷新时是否可滚动--<boolen> 
		 * ptrRotateDrawableWhilePulling:已滚动图片旋转--<boolen>
		 * ptrAdapterViewBackground:列表背景--<reference> 
		 * ptrDrawableTop:拉动时头部图片 
		 * ptrDrawableBottom:拉动时尾部图片
		 */
		public static final int[] PullToRefresh = { 
		    2130772023, 2130772024, 2130772025,
		    2130772026, 2130772027, 2130772028,
		    2130772029, 2130772030, 2130772031,
		    2130772032, 2130772033, 2130772034, 
		    2130772035, 2130772036,
		    2130772037, 2130772038,
		    2130772039, 2130772040, 2130772041 
		};

		/**
		 * 圆角Progress（横向）
		 * 
		 * RoundCornerProgress_rcBackgroundColor:横向默认背景色--<color>
		 * RoundCornerProgress_rcBackgroundPadding:横向默认背景内边距
		 * RoundCornerProgress_rcMax:最大进度
		 * RoundCornerProgress_rcProgressColor:进度颜色--<color>
		 * RoundCornerProgress_rcProgress:进度
		 * RoundCornerProgress_rcRadius:横向半径大小
		 * RoundCornerProgress_rcReverse:横向翻转（true 由右向左显示 false由左向依右显示）--<boolen>
		 * RoundCornerProgress_rcSecondaryProgress:横向二重进度
		 * RoundCornerProgress_rcSecondaryProgressColor:横向二重进度背景色--<color>
		 */
		public static final int[] RoundCornerProgress = {
		    2130772042, 2130772043, 2130772044,
			2130772045, 2130772046,
			2130772047, 2130772048,
			2130772049, 2130772050
			};

		/**
		 * 圆形（圆型进度条）
		 *
		 * roundColor:默认背景色--<color>
		 * roundProgressColor:进度背景色--<color>
		 * roundWidth:圆环宽度--<dimension>
		 * textColor:字体颜色--<color>
		 * textSize:字体大小--<dimension>
		 * max:最大进度
		 * secondProgress:重叠进度
		 * secondProgressColor:重叠进度色--<color>
		 * thirdProgressColor:重叠进度内圈进度--<color>
		 * textIsDisplayable:文字是否可以显示--<boolen>
		 * isDefaultRound:是否是默认圆形--<boolen>
		 * style:圆形样式
		 */
		public static final int[] RoundProgressBar = { 
		    2130772051, 2130772052, 2130772053,
		    2130772054, 2130772055, 2130772056, 2130772057,
		    2130772058, 2130772059,
		    2130772060, 2130772061, 2130772062 
		};

		/**
		 * TextRoundCornerProgress_rcTextProgressColor:进度字体颜色--<color>
		 * TextRoundCornerProgress_rcTextProgressSize:进度数字字体大小--<dimension>
		 * TextRoundCornerProgress_rcTextProgressMargin:进度数字与Progress的距离
		 * TextRoundCornerProgress_rcTextProgress:进度数字--<string>
		 */
		public static final int[] TextRoundCornerProgress = {
				2130772063, 2130772064,
				2130772065, 2130772066 };

		public static final int[] ViewPagerIndicator = {

		2130772067 };

		public static final int[] view_parameter = {
				2130772068, 2130772069,
				2130772070 };
	}

	public static final class style {
		public static final int AnimBottom = 0x7f0d0000;
		public static final int AnimLineIndicator = 0x7f0d0001;
		public static final int AnimationActivity = 0x7f0d0002;
		public static final int Answer_Option = 0x7f0d0003;
		/** Application theme. */
		public static final int AppBaseTheme = 0x7f0d0004;
		public static final int BottomLeft = 0x7f0d0005;
		public static final int BottomRight = 0x7f0d0006;
		public static final int Center = 0x7f0d0007;
		public static final int CenterBottom = 0x7f0d0008;
		public static final int CenterHorizontalProgressBar = 0x7f0d0009;
		public static final int CenterHorizontalProgressBarSmall = 0x7f0d000a;
		public static final int CenterTop = 0x7f0d000b;
		public static final int CenterTopLeft = 0x7f0d000c;
		public static final int CenterTopRight = 0x7f0d000d;
		public static final int DataSheetAnimation = 0x7f0d000e;
		public static final int DialogBottom = 0x7f0d000f;
		public static final int DialogStyleBottom = 0x7f0d0010;
		public static final int HorizontalLoadPic = 0x7f0d0011;
		public static final int HorizontalProgressBar = 0x7f0d0012;
		public static final int ImageViewHead = 0x7f0d0013;
		public static final int LodingDialog = 0x7f0d0014;
		public static final int MyDialogStyleBottom = 0x7f0d0015;
		public static final int RelativeLayout = 0x7f0d0016;
		public static final int RoboTheme = 0x7f0d0017;
		public static final int RoundsProgressBar = 0x7f0d0018;
		public static final int TabImage = 0x7f0d0019;
		public static final int TabText = 0x7f0d001a;
		public static final int TabView = 0x7f0d001b;
		public static final int ThemeActivity = 0x7f0d001c;
		public static final int WelcomeThemeActivity = 0x7f0d001d;
		public static final int alter_psw = 0x7f0d001e;
		public static final int base_loading_dialogfragment = 0x7f0d001f;
		public static final int base_networkerror_conformdialogfragment = 0x7f0d0020;
		public static final int cancle_storetopic_dialog = 0x7f0d0021;
		public static final int detail_iv_content = 0x7f0d0022;
		public static final int dialogCenter = 0x7f0d0023;
		public static final int exchange_share_style = 0x7f0d0024;
		public static final int headIconStyle = 0x7f0d0025;
		public static final int image_pro = 0x7f0d0026;
		public static final int main_tab_img = 0x7f0d0027;
		public static final int mall_tab_textview = 0x7f0d0028;
		public static final int msg_notify_red_pop = 0x7f0d0029;
		public static final int my_info_item = 0x7f0d002a;
		public static final int my_info_item_L_img = 0x7f0d002b;
		public static final int my_info_item_L_text = 0x7f0d002c;
		public static final int my_info_item_R_paopao = 0x7f0d002d;
		public static final int my_info_item_down = 0x7f0d002e;
		public static final int my_info_item_up = 0x7f0d002f;
		public static final int mycenter_content_text = 0x7f0d0030;
		public static final int mycenter_relative = 0x7f0d0031;
		public static final int mycenter_text = 0x7f0d0032;
		public static final int notifyDialog = 0x7f0d0033;
		public static final int paopao = 0x7f0d0034;
		public static final int praiseImageView = 0x7f0d0035;
		public static final int rank_header_item_bg = 0x7f0d0036;
		public static final int rank_header_second_img = 0x7f0d0037;
		public static final int rank_header_second_rl = 0x7f0d0038;
		public static final int report_dialog = 0x7f0d0039;
		public static final int review_iv_defen = 0x7f0d003a;
		public static final int review_tv_score = 0x7f0d003b;
		public static final int service_error_text = 0x7f0d003c;
		public static final int settings_msg_frame = 0x7f0d003d;
		public static final int settings_msg_item = 0x7f0d003e;
		public static final int settings_msg_item_text = 0x7f0d003f;
		public static final int settings_msg_splitline = 0x7f0d0040;
		public static final int st_font_text_black_12 = 0x7f0d0041;
		public static final int st_font_text_black_14 = 0x7f0d0042;
		public static final int st_font_text_black_18 = 0x7f0d0043;
		public static final int st_font_text_gray_q_12 = 0x7f0d0044;
		public static final int st_font_text_gray_q_14 = 0x7f0d0045;
		public static final int st_font_text_gray_s_12 = 0x7f0d0046;
		public static final int st_font_text_gray_s_14 = 0x7f0d0047;
		public static final int style_dialog_no_box = 0x7f0d0048;
		public static final int tab_bot_textview = 0x7f0d0049;
		public static final int tab_textview = 0x7f0d004a;
		public static final int yawp_textView = 0x7f0d004b;
	}

	public static final class string {
		public static final int add_friend = 0x7f0c0000;
		public static final int add_friends_notice0 = 0x7f0c0001;
		public static final int add_friends_notice1 = 0x7f0c0002;
		public static final int add_friends_notice2 = 0x7f0c0003;
		public static final int add_friends_notice3 = 0x7f0c0004;
		public static final int add_friends_notice4 = 0x7f0c0005;
		public static final int add_friends_notice5 = 0x7f0c0006;
		public static final int alert_msg = 0x7f0c0007;
		public static final int already_accept = 0x7f0c0008;
		public static final int amicable_view_error = 0x7f0c0009;
		public static final int amicable_view_tryagain = 0x7f0c000a;
		public static final int answer_finish = 0x7f0c000b;
		public static final int app_downloading = 0x7f0c000c;
		public static final int app_name = 0x7f0c000d;
		public static final int arean_mdm_create_head = 0x7f0c000e;
		public static final int arean_mdm_create_notice = 0x7f0c000f;
		public static final int arean_mdm_input_head = 0x7f0c0010;
		public static final int arean_mdm_input_notice = 0x7f0c0011;
		public static final int arean_mutiple_choice = 0x7f0c0012;
		public static final int arean_no_modou = 0x7f0c0013;
		public static final int arena_question_reso = 0x7f0c0014;
		public static final int bangding_error = 0x7f0c0015;
		public static final int bangding_sucess = 0x7f0c0016;
		public static final int bind_check_num = 0x7f0c0017;
		public static final int bind_phone_num = 0x7f0c0018;
		public static final int bitmap_cache = 0x7f0c0019;
		public static final int blog_Deleted = 0x7f0c001a;
		public static final int blog_Shelied = 0x7f0c001b;
		public static final int blog_block_title = 0x7f0c001c;
		public static final int blog_cancle_setessen_title = 0x7f0c001d;
		public static final int blog_cancle_settop_title = 0x7f0c001e;
		public static final int blog_canclestore_error = 0x7f0c001f;
		public static final int blog_content_move = 0x7f0c0020;
		public static final int blog_content_report_handle = 0x7f0c0021;
		public static final int blog_delete_title = 0x7f0c0022;
		public static final int blog_detail_tv = 0x7f0c0023;
		public static final int blog_have_supported = 0x7f0c0024;
		public static final int blog_image_all = 0x7f0c0025;
		public static final int blog_image_detail = 0x7f0c0026;
		public static final int blog_image_tv = 0x7f0c0027;
		public static final int blog_info = 0x7f0c0028;
		public static final int blog_manage_cancle_manager1 = 0x7f0c0029;
		public static final int blog_manage_cancle_manager2 = 0x7f0c002a;
		public static final int blog_manage_delete = 0x7f0c002b;
		public static final int blog_manage_deleted = 0x7f0c002c;
		public static final int blog_manage_essential = 0x7f0c002d;
		public static final int blog_manage_handle_coundnot_delete = 0x7f0c002e;
		public static final int blog_manage_handle_haveshutup = 0x7f0c002f;
		public static final int blog_manage_handle_iscancle_shutup = 0x7f0c0030;
		public static final int blog_manage_handle_isessence = 0x7f0c0031;
		public static final int blog_manage_handle_isnot_user = 0x7f0c0032;
		public static final int blog_manage_handle_istop = 0x7f0c0033;
		public static final int blog_manage_handle_not_isblocked = 0x7f0c0034;
		public static final int blog_manage_handle_not_isessence = 0x7f0c0035;
		public static final int blog_manage_handle_not_top = 0x7f0c0036;
		public static final int blog_manage_invalid = 0x7f0c0037;
		public static final int blog_manage_move = 0x7f0c0038;
		public static final int blog_manage_moved = 0x7f0c0039;
		public static final int blog_manage_shield = 0x7f0c003a;
		public static final int blog_manage_shutup = 0x7f0c003b;
		public static final int blog_manage_top = 0x7f0c003c;
		public static final int blog_onwer_tv = 0x7f0c003d;
		public static final int blog_owner = 0x7f0c003e;
		public static final int blog_report_delete = 0x7f0c003f;
		public static final int blog_report_failed = 0x7f0c0040;
		public static final int blog_report_handle_failed = 0x7f0c0041;
		public static final int blog_report_handle_success = 0x7f0c0042;
		public static final int blog_report_moreone = 0x7f0c0043;
		public static final int blog_report_net_error = 0x7f0c0044;
		public static final int blog_report_net_error1 = 0x7f0c0045;
		public static final int blog_report_shiled = 0x7f0c0046;
		public static final int blog_report_success = 0x7f0c0047;
		public static final int blog_send_msg_error = 0x7f0c0048;
		public static final int blog_setessen_title = 0x7f0c0049;
		public static final int blog_settop_title = 0x7f0c004a;
		public static final int blog_share_blocked = 0x7f0c004b;
		public static final int blog_share_delete = 0x7f0c004c;
		public static final int blog_supported_failed = 0x7f0c004d;
		public static final int bloger_manage_tag = 0x7f0c004e;
		public static final int bloger_self_tag = 0x7f0c004f;
		public static final int blogs_copy_link = 0x7f0c0050;
		public static final int blogs_share = 0x7f0c0051;
		public static final int blogs_share_dialog = 0x7f0c0052;
		public static final int bt_delete = 0x7f0c0053;
		public static final int bt_download = 0x7f0c0054;
		public static final int bt_install = 0x7f0c0055;
		public static final int camera_temp = 0x7f0c0056;
		public static final int cancel = 0x7f0c0057;
		public static final int cancelStore = 0x7f0c0058;
		public static final int cancle_handle = 0x7f0c0059;
		public static final int cancle_store = 0x7f0c005a;
		public static final int cancle_store_failed = 0x7f0c005b;
		public static final int cancle_store_success = 0x7f0c005c;
		public static final int canpoint_an_right_num = 0x7f0c005d;
		public static final int canpoint_chan_title = 0x7f0c005e;
		public static final int canpoint_chat_area = 0x7f0c005f;
		public static final int canpoint_imedia_chan = 0x7f0c0060;
		public static final int canpoint_my_bean = 0x7f0c0061;
		public static final int canpoint_no_max_chan = 0x7f0c0062;
		public static final int canpoint_per_record = 0x7f0c0063;
		public static final int canpoint_use_00_00_00 = 0x7f0c0064;
		public static final int changing_fragments = 0x7f0c0065;
		public static final int chapter_ratingbar_help = 0x7f0c0066;
		public static final int chapter_wrong_item_name = 0x7f0c0067;
		public static final int chat_input_notice = 0x7f0c0068;
		public static final int chat_notfriendtips = 0x7f0c0069;
		public static final int check_connection = 0x7f0c006a;
		public static final int check_new_hint = 0x7f0c006b;
		public static final int check_sdcard = 0x7f0c006c;
		public static final int chose_pic_pac = 0x7f0c006d;
		public static final int circle_blog_shock = 0x7f0c006e;
		public static final int circle_chat_num = 0x7f0c006f;
		public static final int circle_list_all = 0x7f0c0070;
		public static final int circle_list_goods = 0x7f0c0071;
		public static final int circle_list_news = 0x7f0c0072;
		public static final int circle_manage_failed = 0x7f0c0073;
		public static final int circle_manage_report_delete = 0x7f0c0074;
		public static final int circle_manage_report_move = 0x7f0c0075;
		public static final int circle_manage_report_setess = 0x7f0c0076;
		public static final int circle_manage_report_setess_cancle = 0x7f0c0077;
		public static final int circle_manage_report_setsheild = 0x7f0c0078;
		public static final int circle_manage_report_settop = 0x7f0c0079;
		public static final int circle_manage_report_settop_cancel = 0x7f0c007a;
		public static final int circle_manage_report_shutup = 0x7f0c007b;
		public static final int circle_manage_success = 0x7f0c007c;
		public static final int circle_manager = 0x7f0c007d;
		public static final int circle_msg_head = 0x7f0c007e;
		public static final int circle_owner = 0x7f0c007f;
		public static final int circle_publish_body_hint = 0x7f0c0080;
		public static final int circle_publish_body_message_null = 0x7f0c0081;
		public static final int circle_publish_body_message_null_first = 0x7f0c0082;
		public static final int circle_publish_body_size_limit = 0x7f0c0083;
		public static final int circle_publish_body_time = 0x7f0c0084;
		public static final int circle_publish_file_no_takephoto = 0x7f0c0085;
		public static final int circle_publish_reply_send_failure = 0x7f0c0086;
		public static final int circle_publish_reply_send_success = 0x7f0c0087;
		public static final int circle_publish_send_failure = 0x7f0c0088;
		public static final int circle_publish_send_ing = 0x7f0c0089;
		public static final int circle_publish_send_success = 0x7f0c008a;
		public static final int circle_publish_take_photo_sdcard = 0x7f0c008b;
		public static final int circle_publish_title_failure = 0x7f0c008c;
		public static final int circle_publish_title_failure_illegal = 0x7f0c008d;
		public static final int circle_publish_title_hint = 0x7f0c008e;
		public static final int circle_publish_title_memory_out = 0x7f0c008f;
		public static final int circle_publish_title_name = 0x7f0c0090;
		public static final int circle_publish_title_success = 0x7f0c0091;
		public static final int circle_report_failed = 0x7f0c0092;
		public static final int circle_report_success = 0x7f0c0093;
		public static final int circle_rules = 0x7f0c0094;
		public static final int circle_tab_msg_left = 0x7f0c0095;
		public static final int circle_tab_msg_right = 0x7f0c0096;
		public static final int classnametest1 = 0x7f0c0097;
		public static final int close = 0x7f0c0098;
		public static final int collect_0 = 0x7f0c0099;
		public static final int collect_1 = 0x7f0c009a;
		public static final int complete_info_detail = 0x7f0c009b;
		public static final int complete_info_detail1 = 0x7f0c009c;
		public static final int complete_info_detail2 = 0x7f0c009d;
		public static final int complite = 0x7f0c009e;
		public static final int complite1 = 0x7f0c009f;
		public static final int confirm = 0x7f0c00a0;
		public static final int confirm1 = 0x7f0c00a1;
		public static final int copy = 0x7f0c00a2;
		public static final int cp_add_new_book = 0x7f0c00a3;
		public static final int del_message_notice = 0x7f0c00a4;
		public static final int del_msg_fail = 0x7f0c00a5;
		public static final int delete = 0x7f0c00a6;
		public static final int delete_dynamic = 0x7f0c00a7;
		public static final int dir = 0x7f0c00a8;
		public static final int douban = 0x7f0c00a9;
		public static final int down_error = 0x7f0c00aa;
		public static final int download = 0x7f0c00ab;
		public static final int download_faield = 0x7f0c00ac;
		public static final int dropbox = 0x7f0c00ad;
		public static final int email = 0x7f0c00ae;
	}
}
