/*
 * Holds one play session's state: the cats, a fixed pool of six Work slots, level and experience,
 * and fever timing, all restored from UserData in the constructor. update runs once per frame. It
 * spawns works into INVISIBLE slots: once a second during fever, every workGenerateInterval
 * otherwise, and none during the tutorial. It then sorts the pool, updates the visible works,
 * flags a level up and updates the active cats. Cats call addReward when sent to a work, and
 * callers steer the world through findFreeVelrifen, startFever, levelUp and setTutorial.
 */
package jp.Velrifen.game;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

import jp.Velrifen.AppData;
import jp.Velrifen.UserData;

public class World {

	public boolean inTutorial;

	public static final float FRAME_TIME = 0.033333335f;
	public static final int MAX_VELRIFEN = 6;
	public static final int MAX_LEVEL = 9;
	public static final int MAX_WORK = 6;
	
	private static final int WORK_PADDING_X = Work.WIDTH * 2 / 3;
	/**
	 * The per-level tables have ten entries, indexed by level 0 to 9.
	 */
	public static final int[] VELRIFEN_OF_EACH_LEVEL = {
		2, 2, 3, 3, 3, 4, 4, 4, 5, 5	
	};
	public static final float[] VELRIFEN_SCALE_OF_EACH_LEVEL = {
		0.85f, 0.9f, 0.9f, 0.9f, 0.95f, 0.95f, 0.95f, 1f, 1f, 1f
	};
	/**
	 * Gives workLevel, the number of type ids 0..n-1 available. The counts are cumulative over the
	 * groups below; for example, index 1 gives 3, which covers the first two groups (types 0, 1
	 * and 2).
	 */
	public static final int[] WORK_OF_EACH_LEVEL = {
		1, 3, 5, 8, 10, 12, 14, 16, 18, Work.MAX_WORK_TYPE
	};

	public static final int[][] WORK_TYPE_OF_EACH_LEVEL = {
		/* レベル1 */	{
			Work.TYPE_WATERING, 
		 },

		/* レベル2 */   {
			Work.TYPE_MILK_DELIVERY, 
			Work.TYPE_DOG_WALKING, 
		},
		
		/* レベル3 */   {
			Work.TYPE_RECLAMATION, 
			Work.TYPE_RESCURE
		},
		
		/* レベル 4 */   {
			Work.TYPE_BALLOON, 
			Work.TYPE_FISHING, 
			Work.TYPE_MASSAGING, 
		},

		/* レベル 5 */   {
			Work.TYPE_METEORITE_CATCH, 
			Work.TYPE_SHELTER, 
		},

		/* レベル 6 */   {
			Work.TYPE_LIGHTNING_ROD, 
			Work.TYPE_BABYSITTER, 
		},
		
		/* レベル 7 */   {
			Work.TYPE_WINDOW_CLEANING, 
			Work.TYPE_SPY_OPERATION, 
		},
		
		/* レベル 8 */   {
			Work.TYPE_ROCKER, 
			Work.TYPE_PHOTOGRAPHY, 
		},
		
		/* レベル 9 */   {
			Work.TYPE_SUMO, 
			Work.TYPE_RUN_COUNCILOR, 
		},

		/* レベル 10 */   {
			Work.TYPE_RID_OF_CATS, 
			Work.TYPE_GODDESS, 
		}
	};

	public static Random rand = new Random();
	
	public int numVelrifen;
	public Velrifen kyonekos[] = new Velrifen[MAX_VELRIFEN];
	/**
	 * Scratch array reused by findFreeVelrifen to collect candidates without allocating on each
	 * call.
	 */
	private Velrifen buffer[] = new Velrifen[MAX_VELRIFEN];
	
	public int level;
	public int workLevel;
	public int expValue;
	public int expMax;
	public boolean levelUp;

	public Work works[] = new Work[MAX_WORK];
	public int workCount;
	
	public long workGenerateInterval;
	public int lastInvisibleWorkCount;
	
	public boolean inFever;
	public long feverStartTime;
	public long lastGenTime;
	public long feverRecoveryTime;
	public float  stateTime;
	
	public final int WIDTH;
	public final int HEIGHT;
	
	private AppData appData;

	/**
	 * INVISIBLE works sort after all others, so the visible works form a prefix of the array.
	 * Visible works are ordered by ascending y; the difference is scaled by 10 before truncation,
	 * so gaps under 0.1 compare equal.
	 */
	private Comparator<Work> workComparetor = new Comparator<Work>() {
		@Override
		public int compare(Work lhs, Work rhs) {
			int ret = 0;
			if (lhs.state == Work.State.INVISIBLE && rhs.state == Work.State.INVISIBLE) {
				ret = 0;
			} else if (lhs.state == Work.State.INVISIBLE) {
				ret = 1;
			} else if (rhs.state == Work.State.INVISIBLE){
				ret = -1;
			} else {
				ret = (int)((lhs.position.y - rhs.position.y) * 10);
			}
			
			return ret;
		}
	};
	
	public World(int width, int height, AppData appData, UserData userData) {
		this.WIDTH = width;
		this.HEIGHT = height;
		this.appData = appData;
		
		long now = System.currentTimeMillis();
		
		// userDataを反映させる
		/* キョーネコのレベルを反映 */
		level = userData.velrifenLevel;
		expValue = userData.exp;
		expMax = appData.nextLevel[level];
		workLevel = WORK_OF_EACH_LEVEL[level];
		numVelrifen = VELRIFEN_OF_EACH_LEVEL[level];
		
		/* チュートリアルの最中かどうかを反映 */
		inTutorial = userData.tutorialStep < UserData.TUTORIAL_8_COMPLETED;
		
		/* フィーバーの状態を反映 */
		feverStartTime = userData.feverStartTime;
		feverRecoveryTime = userData.feverRecoveryTime;
		// Fever lasts 30 seconds from feverStartTime, so a saved start still inside that window
		// resumes the fever.
		inFever = now > feverStartTime && now < feverStartTime + 30000L;
		workGenerateInterval = appData.workInterval * 1000;
		
		// All MAX_VELRIFEN cats are created up front, but only the first numVelrifen are updated, so
		// a level up can enable more.
		for (int i = 0; i < kyonekos.length; i++) {
			kyonekos[i] = new Velrifen(this, rand.nextInt(WIDTH), rand.nextInt(HEIGHT));
		}
		
		for (int i = 0; i < works.length; i++) {
			UserData.WorkData workData = userData.workDataList[i];
			works[i] = new Work(0, 0);
			works[i].position.set(workData.x, workData.y);
			works[i].type = workData.type;
			works[i].state = workData.state;
			// With lowerLeft at position minus (75, 150), position marks the horizontal centre of
			// the box's top edge.
			works[i].bounds.lowerLeft.set(works[i].position).sub(Work.WIDTH / 2, Work.HEIGHT);
			// Only WANT survives a reload; a work that was waiting, helped or completed comes back
			// as a free INVISIBLE slot.
			if (works[i].state != Work.State.WANT) {
				works[i].state = Work.State.INVISIBLE;
			}
		}
		
		lastGenTime = userData.workGenTime;
	}
	
	public void update(float deltaTime) {
		long now = System.currentTimeMillis();
		
		// フィーバーチェック
		if (inFever) {
			if (now > feverStartTime + 30000L) {
				stopFever();
			} else {
				// During fever, at most one work spawns per second, and lastGenTime advances even
				// when no slot is free.
				if (now > lastGenTime + 1000) {
					Work work = findInvisibleWork();
					if (work != null) {
						generateWork(work);
					}
					lastGenTime = now;
				}
			}
		} else if (inTutorial == false){
			// Missed intervals are caught up in one frame. For example, with a 10 s interval and
			// 35 s elapsed, up to three works spawn, and the 5 s remainder carries over. A full
			// pool stops the loop early.
			long diff = now - lastGenTime;
			while (diff > workGenerateInterval) {
				Work work = findInvisibleWork();
				if (work == null) { break; }
				generateWork(work);
				lastGenTime += workGenerateInterval;

				diff -= workGenerateInterval;
			}
		}

		// ソートする
		Arrays.sort(works, workComparetor);
		
		// works.update
		workCount = 0;
		// Because sorting puts visible works first, the loop stops at the first INVISIBLE one, and
		// workCount ends as the number of visible works.
		for (workCount = 0; workCount < works.length; workCount++) {
			if (works[workCount].state == Work.State.INVISIBLE) { break; }
			works[workCount].update(deltaTime);
		}
		
		// レベルアップチェック
		levelUp = false;
		// Works are updated before cats, so a work that completes this frame is still COMPLETED
		// here, before its cat's done() hides it.
		if (expValue >= expMax) {
			for (int i = 0; i < works.length; i++) {
				levelUp |= (works[i].state == Work.State.COMPLETED);
			}
		}
		
		// Velrifen.update
		for (int i = 0; i < numVelrifen; i++) {
			kyonekos[i].update(deltaTime);
		}
		
		// Workの残り個数をチェック
		int invisibleWorkCount = 0;
		for (int i = 0; i < works.length; i++) {
			if (works[i].state == Work.State.INVISIBLE) {
				invisibleWorkCount++;
			}
		}
		// When a slot frees after the pool was full, the generation clock restarts from now, so
		// the backlog from the full period does not spawn all at once.
		if (invisibleWorkCount > 0 && lastInvisibleWorkCount == 0) {
			lastGenTime = now;
		}
		lastInvisibleWorkCount = invisibleWorkCount;
		
		// 時間経過
		stateTime += deltaTime;
	}
	
	public void generateWork(Work work) {
		if (work != null) {
			work.state = Work.State.WANT;
			// The type is drawn from 0..workLevel-1. x falls in [100, WIDTH-100), so nextInt needs
			// WIDTH above 200 and HEIGHT above 0.
			work.type = rand.nextInt(workLevel);
			work.position.set(rand.nextInt(WIDTH - WORK_PADDING_X * 2) + WORK_PADDING_X, rand.nextInt(HEIGHT));
			work.bounds.lowerLeft.set(work.position).sub(Work.WIDTH / 2, Work.HEIGHT);
			work.isFlipped = false;
		}
	}
	
	public boolean startFever() {
		boolean ret = true;
		
		long now = System.currentTimeMillis();
		// The call is refused before feverRecoveryTime. On success, the next fever is blocked for
		// bubbleTime plus economyRecoveryInterval seconds from now.
		if (now < feverRecoveryTime) {
			// フィーバーを開始できる状態にない
			ret = false;
		} else {
			// フィーバー状態を始める
			inFever = true;
			feverStartTime = now;
			lastGenTime = feverStartTime;
			// フィーバー回復時間を設定
			feverRecoveryTime = feverStartTime + (appData.bubbleTime + appData.economyRecoveryInterval) * 1000;
		}
		
		return ret;
	}
	
	public void stopFever() {
		// Stopping the fever replaces the cooldown set at start with economyRecoveryInterval
		// seconds counted from the stop time.
		inFever = false;
		// フィーバー回復時間を設定
		feverRecoveryTime = System.currentTimeMillis() + appData.economyRecoveryInterval * 1000;
	}
	
	/**
	 * Picks uniformly at random among the active cats in WAIT or WALK, and returns null when every
	 * active cat is helping or working.
	 */
	public Velrifen findFreeVelrifen() {
		Velrifen velrifen = null;
		int count = 0;
		
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = null;
		}
		
		for (int i = 0; i < numVelrifen; i++) {
			Velrifen currVelrifen = kyonekos[i];
			switch (currVelrifen.state) {
			case WAIT:
			case WALK:
				buffer[count] = currVelrifen;
				count++;
				break;
			}
		}
		
		if (count != 0) {
			velrifen = buffer[rand.nextInt(count)];
		}
		
		return velrifen;
	}
	
	public void addReward(Work work) {
		// Experience is capped at expMax, so any reward beyond the threshold is lost.
		expValue += appData.rewardPoint[work.type];
		if (expValue >= expMax) { expValue = expMax; }
	}
	
	/**
	 * Resets experience and reloads the thresholds for the new level; a larger numVelrifen brings
	 * already-created cats into the update loop.
	 */
	public void levelUp() {
		level++;
		expValue = 0;
		expMax = appData.nextLevel[level];
		workLevel = WORK_OF_EACH_LEVEL[level];
		numVelrifen = VELRIFEN_OF_EACH_LEVEL[level];
	}

	private Work findInvisibleWork() {
		Work work = null;
		
		for (int i = 0; i < works.length; i++) {
			if (works[i].state == Work.State.INVISIBLE) {
				work = works[i];
				break;
			}
		}
		
		return work;
	}
	
	/**
	 * TUTORIAL_1_TAP_FLOWER places one work at the centre, TUTORIAL_3_TAP_FOUR_FLOWERS spawns four
	 * random works, and TUTORIAL_4_DIALOG_3 hides all works; any other step only updates
	 * inTutorial.
	 */
	public void setTutorial(int tutorialStep) {
		inTutorial = tutorialStep < UserData.TUTORIAL_8_COMPLETED;
		
		switch (tutorialStep) {
		case UserData.TUTORIAL_1_TAP_FLOWER:
			// 最初の仕事だけを中央に召喚
			generateWork(works[0]);
			works[0].position.x = WIDTH / 2;
			works[0].position.y = HEIGHT / 2;
			// Bounds are recomputed because generateWork set them from the random position that
			// was just overwritten.
			works[0].bounds.lowerLeft.set(works[0].position).sub(Work.WIDTH / 2, Work.HEIGHT);
			break;
		case UserData.TUTORIAL_3_TAP_FOUR_FLOWERS:
			// ４つの仕事を召喚
			for (int i = 0; i < 4; i++) { generateWork(works[i]); }
			break;
		case UserData.TUTORIAL_4_DIALOG_3:
			for (int i = 0; i < works.length; i++) {
				works[i].state = Work.State.INVISIBLE;
			};
		}
	}
}
