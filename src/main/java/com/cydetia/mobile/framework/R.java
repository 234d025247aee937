package com.cydetia.mobile.framework;

public final class R {
	public static final class attr {
		public static final int edge_size = 0x7f01004a;
		public static final int edge_flag = 0x7f01004b;
		public static final int shadow_left = 0x7f01004c;
		public static final int shadow_right = 0x7f01004d;
		public static final int shadow_bottom = 0x7f01004e;
		public static final int SwipeBackLayoutStyle = 0x7f010000;
	}

	public static final class drawable {
		public static final int fr_unknown_45 = 0x7f0200f3;
		public static final int fr_doc_45 = 0x7f0200e2;
		public static final int fr_pdf_45 = 0x7f0200ee;
		public static final int fr_jpg_45 = 0x7f0200e8;
		public static final int fr_html_45 = 0x7f0200e6;
		public static final int fr_xls_45 = 0x7f0200f5;
		public static final int fr_mov_45 = 0x7f0200ea;
		public static final int fr_ppt_45 = 0x7f0200f0;
		public static final int fr_zip_45 = 0x7f0200f7;
		public static final int fr_mp3_45 = 0x7f0200ec;
		public static final int fr_zip_160 = 0x7f0200f6;
		public static final int fr_xls_160 = 0x7f0200f4;
		public static final int fr_unknown_160 = 0x7f0200f2;
		public static final int fr_ppt_160 = 0x7f0200ef;
		public static final int fr_pdf_160 = 0x7f0200ed;
		public static final int fr_jpg_160 = 0x7f0200e7;
		public static final int fr_mp3_160 = 0x7f0200eb;
		public static final int fr_mov_160 = 0x7f0200e9;
		public static final int fr_html_160 = 0x7f0200e5;
		public static final int fr_folder_160 = 0x7f0200e3;
		public static final int fr_doc_160 = 0x7f0200e1;
		public static final int fr_button_blue_selector = 0x7f0200e0;
		public static final int fr_button_blue_pressed = 0x7f0200df;
		public static final int fr_button_blue_normal = 0x7f0200de;
		public static final int fr_folder_45 = 0x7f0200e4;
		public static final int fr_add_comment_bg = 0x7f0200dd;
		public static final int ic_tip_start = 0x7f020104;
		public static final int fr_toast_bg = 0x7f0200f1;
		public static final int iv_tip_over = 0x7f020142;
		public static final int shadow_bottom = 0x7f02022f;
		public static final int shadow_left = 0x7f020230;
		public static final int shadow_right = 0x7f020231;
	}

	public static final class color {
		public static final int fr_black = 0x7f09005d;
		public static final int fr_list_line = 0x7f09005e;
		public static final int fr_white = 0x7f09005f;
	}

	public static final class style {
		public static final int AppTheme = 0x7f0d0002;
		public static final int custom_dialog = 0x7f0d0017;
		public static final int SwipeBackLayout = 0x7f0d0014;
		public static final int CustomProgressDialog = 0x7f0d0005;
		public static final int DialogLoading = 0x7f0d0007;
		public static final int AppBaseTheme = 0x7f0d0001;
		public static final int fr_Dialog = 0x7f0d001a;
	}

	public static final class id {
		public static final int iv_tip_show = 0x7f0b0235;
		public static final int swipe = 0x7f0b0309;
		public static final int update_progress_text = 0x7f0b027e;
		public static final int progress = 0x7f0b027d;
		public static final int Ivtoast_success_image = 0x7f0b027b;
		public static final int message = 0x7f0b0275;
		public static final int username = 0x7f0b0276;
		public static final int password = 0x7f0b0277;
		public static final int Tvtoast_message = 0x7f0b027c;
		public static final int left = 0x7f0b0062;
		public static final int id_tv_loadingmsg = 0x7f0b0279;
		public static final int right = 0x7f0b0063;
		public static final int Rltoast_success = 0x7f0b027a;
		public static final int all = 0x7f0b0060;
		public static final int loading = 0x7f0b0278;
		public static final int bottom = 0x7f0b0061;
		public static final int login = 0x7f0b00de;
	}

	public static final class layout {
		public static final int fr_update_progress = 0x7f030096;
		public static final int fr_progress_loading = 0x7f030094;
		public static final int dialog_layout = 0x7f03007c;
		public static final int fr_toast_image = 0x7f030095;
		public static final int fr_activity_login_sample = 0x7f030093;
		public static final int swipeback_layout = 0x7f030104;
	}

	public static final class styleable {
		public static final int[] SwipeBackLayout = { 0x7f01004a, 0x7f01004b,
				0x7f01004c, 0x7f01004d, 0x7f01004e };
		public static final int SwipeBackLayout_edge_size = 0;
		public static final int SwipeBackLayout_shadow_bottom = 4;
		public static final int SwipeBackLayout_shadow_left = 2;
		public static final int SwipeBackLayout_shadow_right = 3;
		public static final int SwipeBackLayout_edge_flag = 1;
	}
}
