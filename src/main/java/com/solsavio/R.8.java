package com.solsavio;

/**
 * 这里是存放动态id的类
 */
public final class R {

    public static final class dimen {

        /** dp和sp */
        public static final int gr_dp_1 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_1;
        public static final int gr_dp_157 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_157;

        public static final int gr_dp_16 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_16;
        public static final int gr_dp_17 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_17;
        
        public static final int gr_dp_111 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_111;
        public static final int gr_dp_112 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_112;
        public static final int gr_dp_113 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_113;
        public static final int gr_dp_134 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_134;
        public static final int gr_dp_135 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_135;
        public static final int gr_dp_146 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_146;
        public static final int gr_dp_172 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_172;
        
        public static final int gr_dp_0_1 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_0_1;

        public static final int gr_close_btn_height = com.solsavio.mobile.sdkdemo.R.dimen.gr_close_btn_height;
        public static final int gr_close_btn_width = com.solsavio.mobile.sdkdemo.R.dimen.gr_close_btn_width;
        public static final int gr_20 = com.solsavio.mobile.sdkdemo.R.dimen.gr_20;
        public static final int gr_dp_0_5 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_0_5;
        public static final int gr_dp_148 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_148;

        public static final int gr_dp_116 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_116;
        
        public static final int gr_dp_107 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_107;
        public static final int gr_dp_108 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_108;

    	public static final int gr_dp_10 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_10;
    	public static final int gr_dp_11 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_11;
    	public static final int gr_dp_12 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_12;
    	public static final int gr_dp_13 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_13;
    	public static final int gr_dp_14 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_14;
    	public static final int gr_dp_15 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_15;
        
    	public static final int gr_dp_0 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_0;

        public static final int gr_dp_175 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_175;
        public static final int gr_dp_118 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_118;
        public static final int gr_dp_114 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_114;
        
        public static final int gr_dp_120 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_120;
        public static final int gr_dp_137 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_137;

        public static final int gr_dp_128 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_128;
        public static final int gr_dp_132 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_132;

        public static final int gr_dp_100 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_100;

        public static final int gr_dp_105 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_105;

        public static final int gr_dp_103 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_103;

        public static final int gr_dp_115 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_115;

        public static final int gr_dp_102 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_102;

        public static final int gr_dp_124 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_124;
        public static final int gr_dp_133 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_133;
        public static final int gr_dp_149 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_149;
        
        public static final int gr_dp_147 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_147;
        
        public static final int gr_dp_123 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_123;
        
        public static final int gr_dp_104 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_104;
        public static final int gr_dp_131 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_131;
        public static final int gr_dp_106 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_106;
        
        public static final int gr_dp_151 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_151;

        public static final int gr_dp_153 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_153;

        public static final int gr_dp_167 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_167;

        public static final int gr_dp_144 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_144;

        public static final int gr_dp_156 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_156;

        public static final int gr_dp_165 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_165;

        public static final int gr_dp_101 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_101;
        public static final int gr_dp_109 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_109;
        public static final int gr_dp_110 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_110;
        public static final int gr_dp_117 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_117;
        public static final int gr_dp_119 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_119;
        public static final int gr_dp_121 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_121;
        public static final int gr_dp_122 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_122;
        public static final int gr_dp_125 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_125;
        public static final int gr_dp_126 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_126;
        public static final int gr_dp_127 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_127;
        public static final int gr_dp_129 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_129;
        public static final int gr_dp_130 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_130;
        public static final int gr_dp_136 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_136;
        public static final int gr_dp_138 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_138;
        public static final int gr_dp_139 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_139;
        public static final int gr_dp_140 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_140;
        public static final int gr_dp_141 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_141;
        public static final int gr_dp_142 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_142;
        public static final int gr_dp_143 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_143;
        public static final int gr_dp_145 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_145;
        public static final int gr_dp_150 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_150;
        public static final int gr_dp_152 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_152;
        public static final int gr_dp_154 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_154;
        public static final int gr_dp_155 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_155;
        public static final int gr_dp_158 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_158;
        public static final int gr_dp_159 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_159;
        public static final int gr_dp_160 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_160;
        public static final int gr_dp_161 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_161;
        public static final int gr_dp_162 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_162;
        public static final int gr_dp_163 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_163;
        public static final int gr_dp_164 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_164;
        public static final int gr_dp_166 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_166;
        public static final int gr_dp_168 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_168;
        public static final int gr_dp_169 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_169;
        public static final int gr_dp_170 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_170;
        public static final int gr_dp_171 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_171;
        public static final int gr_dp_173 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_173;
        public static final int gr_dp_174 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_174;
        public static final int gr_dp_176 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_176;
        public static final int gr_dp_177 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_177;
        public static final int gr_dp_178 = com.solsavio.mobile.sdkdemo.R.dimen.gr_dp_178;
        
    }
}
