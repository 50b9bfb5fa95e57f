/*
 * Holds the player's saved progress and converts it to and from JSON text in an internal file. The
 * constructor fills workDataList and then calls load, which reads the file and hands the text to
 * parse. parse overwrites the fields from the JSON, and any key it cannot find falls back to a
 * default. save writes the text from toString back to the file, replacing its contents. parse and
 * toString use the same keys, so text written by save can be read back by load.
 */
package jp.Velrifen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import jp.Velrifen.game.Work;
import jp.Velrifen.game.World;

import lib.game.framework.FileIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserData {
	/**
	 * The file holds JSON text despite its extension.
	 */
	private static final String FILE_NAME = "userdata.xml";
	
	// JSONキー
	private static final String KEY_IS_VIEWED_OPENING = "is_viewed_opening";
	private static final String KEY_VELRIFEN_LEVEL = "velrifen_level";
	private static final String KEY_EXP = "exp";
	private static final String KEY_EXPERIENCED_WORKS = "experienced_works";
	private static final String KEY_VIEWED_PAGES = "viewed_pages";
	private static final String KEY_WORK_LIST = "work_list";
	private static final String KEY_WORK_X = "x";
	private static final String KEY_WORK_Y = "y";
	private static final String KEY_WORK_TYPE = "type";
	private static final String KEY_WORK_STATE = "state";
	private static final String KEY_WORK_GEN_TIME = "work_gen_time";
	private static final String KEY_IS_VIEWED_ENDING = "is_viewed_ending";
	private static final String KEY_TUTORIAL_STEP = "tutorial_step";
	private static final String KEY_NEW_ICON = "new_icon";
	private static final String KEY_FEVER_START_TIME = "fever_start_time";
	private static final String KEY_FEVER_RECOVERY_TIME = "fever_recovery_time";
	
	// チュートリアルステップ用定数
	public static final int TUTORIAL_0_DIALOG_1 = 0;
	public static final int TUTORIAL_1_TAP_FLOWER = 1;
	public static final int TUTORIAL_2_DIALOG_2 = 2;
	public static final int TUTORIAL_3_TAP_FOUR_FLOWERS = 3;
	public static final int TUTORIAL_4_DIALOG_3 = 4;
	public static final int TUTORIAL_5_TAP_FEVER_BUTTON = 5;
	public static final int TUTORIAL_6_FEVER = 6;
	public static final int TUTORIAL_7_DIALOG_4 = 7;
	public static final int TUTORIAL_8_COMPLETED = 8;

	/**
	 * Saved position, type and state of one work slot; parse writes into existing instances rather
	 * than creating them.
	 */
	public static class WorkData {
		public int x = 0;
		public int y = 0;
		public int type = 0;
		public Work.State state = Work.State.INVISIBLE;
	}
	
	
	// ゲームデータの変数群--------------
	public boolean isViewedOpening = false;
	public int velrifenLevel = 0;
	public int exp = 0;
	public boolean[] experiencedWorks = new boolean[Work.MAX_WORK_TYPE];
	public int viewedPages = 6; // とりあえずはじめの６ページは見れるようにしておく。
	/**
	 * Sized by World.MAX_WORK; each slot is allocated in the constructor before load runs.
	 */
	public WorkData[] workDataList = new WorkData[World.MAX_WORK];
	public long feverStartTime = 0;
	public long feverRecoveryTime = 0;
	public boolean isViewedEnding = false;
	public int tutorialStep = 0;
	public long workGenTime = 0;
	public boolean newIcon = false;
	
	public UserData(FileIO fileIO) {
		
		// Slots must exist before load, since parse assigns into them.
		for (int i=0; i<workDataList.length; i++) {
			workDataList[i] = new WorkData();
		}
		load(fileIO);
	}
	
	public void load(FileIO fileIO) {
		BufferedReader in = null;

		StringBuilder sb = new StringBuilder();
		try {
			in = new BufferedReader(new InputStreamReader(fileIO.readInternalFile(FILE_NAME)));
			String line;
			String sep = "";
			// Lines are rejoined with "\n" and no trailing separator, so the text matches what was
			// written.
			while ((line = in.readLine()) != null) {
				sb.append(sep).append(line);
				sep = "\n";
			}
			String str = sb.toString();
			if (str != null) parse(str);
		} catch (IOException e) {
			// do nothing
		} finally {
			try {
				if (in != null) {
					in.close();
				}				
			} catch (IOException e) {
				// do nothing
			}
		}
	}

	public void save(FileIO fileIO) {
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(fileIO.writeInternalFile(FILE_NAME)));
			out.write(this.toString());
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}				
			} catch (IOException e) {
				// do nothing
			}
		}
	}

	public void parse(String str) {
		try {
			JSONObject json = new JSONObject(str);
			this.isViewedOpening = json.optBoolean(KEY_IS_VIEWED_OPENING, false);
			this.isViewedEnding = json.optBoolean(KEY_IS_VIEWED_ENDING, false);
			this.velrifenLevel = json.optInt(KEY_VELRIFEN_LEVEL, 0);
			this.exp = json.optInt(KEY_EXP, 0);
			
			// Unlike the opt calls, getJSONArray throws when the key is absent. That ends parsing
			// here, and every field read after this point keeps its previous value.
			JSONArray experiencedWorks = json.getJSONArray(KEY_EXPERIENCED_WORKS);
			for (int i=0; i<this.experiencedWorks.length; i++) {
				this.experiencedWorks[i] = experiencedWorks.optBoolean(i, false);
			}
			
			this.viewedPages = json.optInt(KEY_VIEWED_PAGES, 6);
			
			JSONArray workListArray = json.optJSONArray(KEY_WORK_LIST);
			JSONObject workObj;
			if (workListArray != null) {
				// Reads exactly as many entries as the local array holds, by index.
				for (int i=0; i<this.workDataList.length; i++) {
					workObj = workListArray.optJSONObject(i);
					int x = workObj.optInt(KEY_WORK_X, 0);
					int y = workObj.optInt(KEY_WORK_Y, 0);
					int type = workObj.optInt(KEY_WORK_TYPE, 0);
					
					String stateStr = workObj.optString(KEY_WORK_STATE, "");
					Work.State state = Work.State.INVISIBLE;
					try {
						// An empty or unknown name makes valueOf throw, so such a slot loads as
						// INVISIBLE.
						state = Work.State.valueOf(stateStr);
					} catch (Exception e) {
						state = Work.State.INVISIBLE;
					}
					
					this.workDataList[i].x = x;
					this.workDataList[i].y = y;
					this.workDataList[i].type = type;
					this.workDataList[i].state = state;
				}
			}

			this.workGenTime = json.optLong(KEY_WORK_GEN_TIME, 0);
			this.tutorialStep = json.optInt(KEY_TUTORIAL_STEP, 0);
			this.newIcon = json.optBoolean(KEY_NEW_ICON, false);

			this.feverStartTime = json.optLong(KEY_FEVER_START_TIME, 0);
			this.feverRecoveryTime = json.optLong(KEY_FEVER_RECOVERY_TIME, 0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_IS_VIEWED_OPENING, this.isViewedOpening);
			json.put(KEY_IS_VIEWED_ENDING, this.isViewedEnding);
			json.put(KEY_VELRIFEN_LEVEL, this.velrifenLevel);
			json.put(KEY_EXP, this.exp);

			JSONArray experiencedWorks = new JSONArray();
			for (int i=0; i<this.experiencedWorks.length; i++) {
				experiencedWorks.put(this.experiencedWorks[i]);
			}
			json.put(KEY_EXPERIENCED_WORKS, experiencedWorks);
			
			json.put(KEY_VIEWED_PAGES, this.viewedPages);
			
			JSONArray workListArray = new JSONArray();
			JSONObject workObj;
			for (int i=0; i<this.workDataList.length; i++) {
				workObj = new JSONObject();
				workObj.put(KEY_WORK_X, this.workDataList[i].x);
				workObj.put(KEY_WORK_Y, this.workDataList[i].y);
				workObj.put(KEY_WORK_TYPE, this.workDataList[i].type);
				// Stored by enum name so parse can restore it with valueOf.
				workObj.put(KEY_WORK_STATE, this.workDataList[i].state.name());
				workListArray.put(workObj);
			}
			json.put(KEY_WORK_LIST, workListArray);
			
			json.put(KEY_WORK_GEN_TIME, this.workGenTime);
			
			json.put(KEY_TUTORIAL_STEP, tutorialStep);
			json.put(KEY_NEW_ICON, newIcon);
			
			json.put(KEY_FEVER_START_TIME, feverStartTime);
			json.put(KEY_FEVER_RECOVERY_TIME, feverRecoveryTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = null;
		try {
			// Pretty-printed with an indent of 4 spaces; if this throws, the method returns null.
			str = json.toString(4);
		} catch (JSONException e) {
		} 
		return str;
	}
}
