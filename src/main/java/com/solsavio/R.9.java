package com.solsavio;

/**
 * Holds the resource ids for colors, attributes and animations, copied from
 * the resource class of com.solsavio.mobile.sdkdemo.
 */
public final class R {
	public static final class anim {
		public static final int gr_dialog_anim_enter_right = com.solsavio.mobile.sdkdemo.R.anim.gr_dialog_anim_enter_right;
		public static final int gr_dialog_anim_exit_right = com.solsavio.mobile.sdkdemo.R.anim.gr_dialog_anim_exit_right;
		public static final int gr_login_anim = com.solsavio.mobile.sdkdemo.R.anim.gr_login_anim;
		public static final int gr_my_alpha_action = com.solsavio.mobile.sdkdemo.R.anim.gr_my_alpha_action;
		public static final int gr_my_scale_action = com.solsavio.mobile.sdkdemo.R.anim.gr_my_scale_action;
	}
	public static final class color {
		public static final int gr_background = com.solsavio.mobile.sdkdemo.R.color.gr_background;
		public static final int gr_black = com.solsavio.mobile.sdkdemo.R.color.gr_black;
		public static final int gr_blue = com.solsavio.mobile.sdkdemo.R.color.gr_blue;
		public static final int gr_blue_color_xiaomi = com.solsavio.mobile.sdkdemo.R.color.gr_blue_color_xiaomi;
		public static final int gr_blue_vivo = com.solsavio.mobile.sdkdemo.R.color.gr_blue_vivo;
		public static final int gr_changepwd_color = com.solsavio.mobile.sdkdemo.R.color.gr_changepwd_color;
		public static final int gr_forget_password = com.solsavio.mobile.sdkdemo.R.color.gr_forget_password;
		public static final int gr_forget_pwd_kf = com.solsavio.mobile.sdkdemo.R.color.gr_forget_pwd_kf;
		public static final int gr_gray_color = com.solsavio.mobile.sdkdemo.R.color.gr_gray_color;
		public static final int gr_gray_color_background = com.solsavio.mobile.sdkdemo.R.color.gr_gray_color_background;
		public static final int gr_gray_color_press = com.solsavio.mobile.sdkdemo.R.color.gr_gray_color_press;
		public static final int gr_gray_color_vivo = com.solsavio.mobile.sdkdemo.R.color.gr_gray_color_vivo;
		public static final int gr_gray_color_ysdk = com.solsavio.mobile.sdkdemo.R.color.gr_gray_color_ysdk;
		public static final int gr_gray_line_color_vivo = com.solsavio.mobile.sdkdemo.R.color.gr_gray_line_color_vivo;
		public static final int gr_graytext_color_vivo = com.solsavio.mobile.sdkdemo.R.color.gr_graytext_color_vivo;
		public static final int gr_hui = com.solsavio.mobile.sdkdemo.R.color.gr_hui;
		public static final int gr_input_text_color = com.solsavio.mobile.sdkdemo.R.color.gr_input_text_color;
		public static final int gr_light_blue = com.solsavio.mobile.sdkdemo.R.color.gr_light_blue;
		public static final int gr_login_register = com.solsavio.mobile.sdkdemo.R.color.gr_login_register;
		public static final int gr_menu_gray = com.solsavio.mobile.sdkdemo.R.color.gr_menu_gray;
		public static final int gr_pay_kind_color = com.solsavio.mobile.sdkdemo.R.color.gr_pay_kind_color;
		public static final int gr_pay_select_color_xiaomi = com.solsavio.mobile.sdkdemo.R.color.gr_pay_select_color_xiaomi;
		public static final int gr_paykind_text_color = com.solsavio.mobile.sdkdemo.R.color.gr_paykind_text_color;
		public static final int gr_progress_text = com.solsavio.mobile.sdkdemo.R.color.gr_progress_text;
		public static final int gr_qian_black = com.solsavio.mobile.sdkdemo.R.color.gr_qian_black;
		public static final int gr_theme_color = com.solsavio.mobile.sdkdemo.R.color.gr_theme_color;
		public static final int gr_theme_color_press = com.solsavio.mobile.sdkdemo.R.color.gr_theme_color_press;
		public static final int gr_theme_color_select = com.solsavio.mobile.sdkdemo.R.color.gr_theme_color_select;
		public static final int gr_transport = com.solsavio.mobile.sdkdemo.R.color.gr_transport;
		public static final int gr_tv_rb_selector = com.solsavio.mobile.sdkdemo.R.color.gr_tv_rb_selector;
		public static final int gr_user_agreement_red = com.solsavio.mobile.sdkdemo.R.color.gr_user_agreement_red;
		public static final int gr_white = com.solsavio.mobile.sdkdemo.R.color.gr_white;
		public static final int gr_white_two = com.solsavio.mobile.sdkdemo.R.color.gr_white_two;
	}
	public static final class attr {
		public static final int gr_corner_radius = com.solsavio.mobile.sdkdemo.R.attr.gr_corner_radius;
		public static final int gr_custom_background = com.solsavio.mobile.sdkdemo.R.attr.gr_custom_background;
		public static final int gr_rb_color = com.solsavio.mobile.sdkdemo.R.attr.gr_rb_color;
		public static final int gr_rb_duration = com.solsavio.mobile.sdkdemo.R.attr.gr_rb_duration;
		public static final int gr_rb_radius = com.solsavio.mobile.sdkdemo.R.attr.gr_rb_radius;
		public static final int gr_rb_rippleAmount = com.solsavio.mobile.sdkdemo.R.attr.gr_rb_rippleAmount;
		public static final int gr_rb_scale = com.solsavio.mobile.sdkdemo.R.attr.gr_rb_scale;
		public static final int gr_rb_strokeWidth = com.solsavio.mobile.sdkdemo.R.attr.gr_rb_strokeWidth;
		public static final int gr_rb_type = com.solsavio.mobile.sdkdemo.R.attr.gr_rb_type;
	}
}
