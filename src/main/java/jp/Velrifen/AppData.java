/*
 * Holds app settings read from a JSON object. parse builds an instance and fills its public fields
 * from the keys named by the PARAM_ constants, and toString writes the same fields back under the
 * same keys as indented JSON. Both directions share these constants, so renaming a key changes
 * input and output together. Fields never read from JSON keep Java defaults: zero, false or null.
 */
package jp.Velrifen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppData {
	public int version;
	public int workInterval;
	public int economyRecoveryInterval;
	public int bubbleTime;
	public int[] rewardPoint;
	public int[] nextLevel;
	public String[] shareText;
	public String[] levelUpText;
	public String[] workText;
	public String[] tutoText;
	public boolean wallAd;
	public int gamefeatRatio;
	public String necopoUrl;

	public static final String PARAM_VERSION = "version";
	public static final String PARAM_WORK_INTERVAL = "work_interval";
	public static final String PARAM_ECONOMY_RECOVERY_INTERVAL = "economy_recovery_interval";
	public static final String PARAM_BUBBLE_TIME = "bubble_time";
	public static final String PARAM_REWARD_POINT = "reward_point";
	public static final String PARAM_NEXT_LEVEL = "next_level";
	public static final String PARAM_SHARE_TEXT = "share_text";
	public static final String PARAM_LEVEL_UP_TEXT = "level_up_text";
	public static final String PARAM_WORK_TEXT = "work_text";
	public static final String PARAM_TUTO_TEXT = "tuto_text";
	public static final String PARAM_WALL_AD = "wall_ad";
	public static final String PARAM_GAMEFEAT_RATIO = "gamefeat_ratio";
	public static final String PARAM_NECOPO_URL = "necopo_url";

	/**
	 * Private so that instances come only from parse, which returns an object even when the input
	 * could not be read.
	 */
	private AppData() {
	}

	public static AppData parse(String jsonStr) {
		AppData instance = new AppData();
		instance.parseJson(jsonStr);
		return instance;
	}

	/**
	 * Reads keys one at a time in a fixed order and stops at the first missing or mistyped key.
	 * Fields set before that point keep their values, the rest keep their defaults, and no error
	 * reaches the caller.
	 */
	private void parseJson(String jsonStr) {
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			// Input that is not a JSON object leaves every field at its default.
			return;
		}
		try {
			version = json.getInt(PARAM_VERSION);
			workInterval = json.getInt(PARAM_WORK_INTERVAL);
			economyRecoveryInterval = json
					.getInt(PARAM_ECONOMY_RECOVERY_INTERVAL);
			bubbleTime = json.getInt(PARAM_BUBBLE_TIME);
			JSONArray rewardPointObj = json.getJSONArray(PARAM_REWARD_POINT);
			// Each array is sized from its JSON array, so an empty JSON array gives an empty Java
			// array, not null.
			rewardPoint = new int[rewardPointObj.length()];
			for (int i = 0; i < rewardPoint.length; i++) {
				rewardPoint[i] = rewardPointObj.getInt(i);
			}
			JSONArray nextLevelObj = json.getJSONArray(PARAM_NEXT_LEVEL);
			nextLevel = new int[nextLevelObj.length()];
			for (int i = 0; i < nextLevel.length; i++) {
				nextLevel[i] = nextLevelObj.getInt(i);
			}

			// Text arrays are read in the order level-up, work, share, tutorial. A missing
			// work_text key therefore leaves workText, shareText and tutoText null while
			// levelUpText is filled.
			JSONArray levelUpTextObj = json.getJSONArray(PARAM_LEVEL_UP_TEXT);
			levelUpText = new String[levelUpTextObj.length()];
			for (int i = 0; i < levelUpText.length; i++) {
				levelUpText[i] = levelUpTextObj.getString(i);
			}

			JSONArray workTextObj = json.getJSONArray(PARAM_WORK_TEXT);
			workText = new String[workTextObj.length()];
			for (int i = 0; i < workText.length; i++) {
				workText[i] = workTextObj.getString(i);
			}

			JSONArray shareTextObj = json.getJSONArray(PARAM_SHARE_TEXT);
			shareText = new String[shareTextObj.length()];
			for (int i = 0; i < shareText.length; i++) {
				shareText[i] = shareTextObj.getString(i);
			}

			JSONArray tutoTextObj = json.getJSONArray(PARAM_TUTO_TEXT);
			tutoText = new String[tutoTextObj.length()];
			for (int i = 0; i < tutoText.length; i++) {
				tutoText[i] = tutoTextObj.getString(i);
			}

			wallAd = json.getBoolean(PARAM_WALL_AD);
			gamefeatRatio = json.getInt(PARAM_GAMEFEAT_RATIO);

			necopoUrl = json.getString(PARAM_NECOPO_URL);

		} catch (JSONException e) {
		}
	}

	/**
	 * Serializes the current fields, including any left at defaults after a partial parse. Null
	 * array fields are left out of the output, while the numbers and the boolean are always
	 * written.
	 */
	@Override
	public String toString() {
		String str = "";
		JSONObject json = new JSONObject();
		try {
			json.put(PARAM_VERSION, version);
			json.put(PARAM_WORK_INTERVAL, workInterval);
			json.put(PARAM_ECONOMY_RECOVERY_INTERVAL, economyRecoveryInterval);
			json.put(PARAM_BUBBLE_TIME, bubbleTime);
			if (rewardPoint != null) {
				JSONArray rewardPointObj = new JSONArray();
				for (int i = 0; i < rewardPoint.length; i++) {
					rewardPointObj.put(rewardPoint[i]);
				}
				json.put(PARAM_REWARD_POINT, rewardPointObj);
			}
			if (nextLevel != null) {
				JSONArray nextLevelObj = new JSONArray();
				for (int i = 0; i < nextLevel.length; i++) {
					nextLevelObj.put(nextLevel[i]);
				}
				json.put(PARAM_NEXT_LEVEL, nextLevelObj);
			}
			if (levelUpText != null) {
				JSONArray levelUpTextObj = new JSONArray();
				for (int i = 0; i < levelUpText.length; i++) {
					levelUpTextObj.put(levelUpText[i]);
				}
				json.put(PARAM_LEVEL_UP_TEXT, levelUpTextObj);
			}

			if (workText != null) {
				JSONArray workTextObj = new JSONArray();
				for (int i = 0; i < workText.length; i++) {
					workTextObj.put(workText[i]);
				}
				json.put(PARAM_WORK_TEXT, workTextObj);
			}
			if (shareText != null) {
				JSONArray shareTextObj = new JSONArray();
				for (int i = 0; i < shareText.length; i++) {
					shareTextObj.put(shareText[i]);
				}
				json.put(PARAM_SHARE_TEXT, shareTextObj);
			}
			if (tutoText != null) {
				JSONArray tutoTextObj = new JSONArray();
				for (int i = 0; i < tutoText.length; i++) {
					tutoTextObj.put(tutoText[i]);
				}
				json.put(PARAM_TUTO_TEXT, tutoTextObj);
			}
			json.put(PARAM_WALL_AD, wallAd);
			json.put(PARAM_GAMEFEAT_RATIO, gamefeatRatio);
			json.put(PARAM_NECOPO_URL, necopoUrl);

			// Indents nested values by four spaces. If any put fails, the method returns an empty
			// string.
			str = json.toString(4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
}
