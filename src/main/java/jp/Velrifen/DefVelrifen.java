/*
 * Holds string constants for the address of the app information JSON and for the rectangle, icon
 * and banner advertisements.
 */
package jp.Velrifen;

public class DefVelrifen {
	/**
	 * アプリ情報のURL
	 */
	public static final String URL_JSON = "http://www.app-host.example/static/upload/init2.json";

	/**
	 * 四角枠広告のURL
	 */
	public static final String URL_RECTANGLE = "";

	/**
	 * アイコン広告のURL
	 */
	public static final String URL_ICON = "";

	/**
	 * バナー広告のURL
	 */
	public static final String URL_BANNER = "";
}
