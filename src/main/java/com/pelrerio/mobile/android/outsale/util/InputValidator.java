package com.pelrerio.mobile.android.outsale.util;

import android.text.TextUtils;

/**
 * InputValidatorUtil
 */
public class InputValidator {
	/**
	 * Mobile number check
	 * @param mobiles
	 * @return whether the value is a valid mobile number
	 */
	public static boolean isMobileNumber(String mobiles){   
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
	    // Eleven digits: a leading 1, a second digit from 1 to 9, then nine more. So 12000000000
	    // passes and 10000000000 fails.
	    String regex = "[1][123456789]\\d{9}";   // 11-digit number
	    return mobiles.matches(regex);   
	} 
	/**
	 * Password check
	 * @param password
	 * @return  number + english(either case), At least one number + At least one letter, 6-20 character password
	 */
	public static boolean isValidPassword(String password){
		if (TextUtils.isEmpty(password)) {
			return false;
		}
		// The lookaheads reject all-digit and all-letter strings, so abc123 passes and 123456
		// fails.
		String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
		return password.matches(regex); 
	}
	/**
	 * Code of 15-20 characters, only numbers and English letters of either case
	 * @param code
	 * @return
	 */
	public static boolean isAlphanumericCode(String code){
		if (TextUtils.isEmpty(code)||code.length()<15||code.length()>20) {
			return false;
		}
		String regex = "^[A-Za-z0-9]+$";
		return code.matches(regex);
	}
	/**
	 * Include two or more Chinese character
	 * @param chineseValue
	 * @return
	 */
	public static boolean containsTwoChineseChars(String chineseValue){
		if (TextUtils.isEmpty(chineseValue)) {
			return false;
		}
		String spaceStr=" "+chineseValue+" ";
		// The spaces keep split from dropping end pieces, so pieces minus one counts the CJK
		// characters. For example, 中文 gives three pieces, a count of 2.
		int length = spaceStr.split("[\u4e00-\u9fa5]").length - 1;
		return length >= 2;
	}
}
