/*
 * Declares one method, setParams, which takes a PluginDialog, a list of social login modules and a
 * token, plus a set of integer constants. Constants in an interface are implicitly public, static
 * and final, so every implementer and caller shares them. Each constant's name only repeats its
 * value, so changing a value breaks the match between name and number.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.PluginDialog;
import com.dornero.android.user.bean.SocialLoginModule;

import java.util.List;

public interface RequestCodes {

	void setParams(PluginDialog dialog, List<SocialLoginModule> modules, String token);

	static final int CODE_531 = 531;

	static final int CODE_532 = 532;

	static final int CODE_530 = 530;

	static final int CODE_533 = 533;

	static final int CODE_528 = 528;

	static final int CODE_529 = 529;

	static final int CODE_1040 = 1040;

	static final int CODE_272 = 272;

	static final int CODE_273 = 273;

	static final int CODE_784 = 784;

	static final int CODE_785 = 785;

	static final int CODE_786 = 786;

	static final int CODE_787 = 787;
	
	static final int CODE_1 = 1;
	
	static final int CODE_2 = 2;

	static final int CODE_3 = 3;
	
	static final int CODE_4 = 4;
	
	static final int CODE_5 = 5;
	
	static final int CODE_6 = 6;
	
	static final int CODE_7 = 7;
	
	static final int CODE_8 = 8;
	
	static final int CODE_10 = 10;
	
	static final int CODE_11 = 11;
	
	static final int CODE_12 = 12;
}
