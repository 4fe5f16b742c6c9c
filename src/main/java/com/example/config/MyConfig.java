/*
 * Holds the endpoint and token strings as mutable statics; derived URLs are concatenated once at
 * class initialization, so reassigning a base string later does not change them.
 */
package com.example.config;

public class MyConfig {

	public static String BASE_URL = "http://203.0.113.10/sdk";

	public static String BASE_WEIPAI = "http://www.mobile-shop.example/m/";

	public static String UPDATE_URL = BASE_URL + "/apk/weipaike.apk";

	public static String VERSION_UPDATE = BASE_URL + "/version/version.txt";

	public static String USER_TOKEN = "YOUR_USER_TOKEN";

	public static String FENLEI = BASE_WEIPAI + "list1.php";

	public static String DETAIL = BASE_WEIPAI + "n1.php";

}
