/*
 * Runs the main play screen. Each update reads touches, advances the tutorial and the World, saves
 * progress when experience or the visible work count changes, and runs the level-up, ending and
 * fever timers. It then flattens velrifen and works into one array sorted by y so that present can
 * draw them back to front. stateTime is shared by the tutorial arrow, the ending fade and the
 * three-second level-up delay, and each of these resets it when it starts. Changes to Android
 * views, such as the exp bar, the message dialog, the UI layer and the ad banner, are posted with
 * runOnUiThread.
 */
package jp.Velrifen;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import jp.Velrifen.game.Velrifen;
import jp.Velrifen.game.Work;
import jp.Velrifen.game.World;

import lib.game.framework.Animation;
import lib.game.framework.Game;
import lib.game.framework.GameFwUtils;
import lib.game.framework.GameObject;
import lib.game.framework.Graphics;
import lib.game.framework.Graphics.PixmapFormat;
import lib.game.framework.Input;
import lib.game.framework.Music;
import lib.game.framework.Pixmap;
import lib.game.framework.Screen;
import lib.game.framework.impl.AndroidAnimation;
import lib.game.framework.impl.AndroidGame;
import lib.game.framework.impl.AndroidPixmap;
import lib.game.framework.impl.AndroidText;
import lib.game.framework.impl.ui.Button;
import lib.game.framework.math.OverlapTester;
import lib.game.framework.math.Rectangle;
import lib.game.framework.math.Vector2;

public class GameScreen extends Screen {
    /**
     * Layout constants in pixels. OFFSET_Y shifts world coordinates to the screen: objects are
     * drawn at position.y + OFFSET_Y, and touches are tested at touch y - OFFSET_Y.
     */
    public static final int	ADS_HEIGHT = 100;
    public static final int	PADDING_X = 8;
    public static final int	PADDING_Y = 8;
    public static final int	PADDING_BOTTOM = 50;
    public static final int	OFFSET_Y = 210;

    /**
     * Ending fade length in seconds. stateTime / ENDING_FADE gives the overlay alpha and 1 minus
     * it gives the BGM volume, so at stateTime 2.5 both are 0.5.
     */
    public static final float ENDING_FADE = 5f;
    
    Background bg;
    AndroidPixmap velrifen;
    AndroidPixmap velrifenWalk1;
    AndroidPixmap velrifenWalk2;
    AndroidPixmap endingIntro;
    AndroidAnimation velrifenWalk;

    World world;
    Vector2 touchPoint = new Vector2();
    /**
     * Draw list that holds the velrifen and the works together, refilled and sorted on every
     * update. Only the first gobjsLength entries are current; later slots may still hold stale
     * references.
     */
    GameObject[] gobjs = new GameObject[100];
    int gobjsLength = 0;

    /**
     * activeType is rebuilt each frame with one flag per work type index, and workRes caches that
     * type's animations while any work uses it.
     */
    boolean[] activeType = new boolean[Work.MAX_WORK_TYPE];
    WorkResource[] workRes = new WorkResource[Work.MAX_WORK_TYPE];
    /**
     * Number of working-animation frames for each work type, read from resources; loadWorkResource
     * indexes it by type.
     */
    int[] aniPattern;

    View uiLayer;
    ExpView expView;
    Button menuBtn;
    Button feverBtn;
    AndroidPixmap newIcon;

    private Rectangle visibleRect;
    private AppData appData;
    private UserData userData;
    
    /**
     * Loaded the first time tutorial step 5 is set up and kept afterwards.
     */
    AndroidPixmap arrow = null;
    Graphics.Property property = new Graphics.Property();
    
    Typeface typeface;

    /**
     * The track that was playing when the ending fade began; update fades and then stops it.
     */
    Music activeBgm = null;
    AndroidText[] feverText = new AndroidText[2];
    int[] feverTextX = new int[2];
    int[] feverTextY = new int[2];

    MessageView msgView;

    /**
     * Stays true once set until LevelUpScreen or EndingScreen is pushed. While it is true, all
     * button and touch input is ignored.
     */
    private boolean levelUpEffecting = false;
    /**
     * Seconds elapsed in whichever timed phase is running. The tutorial arrow, the ending fade,
     * the level-up delay and the message close handler each set it back to 0.
     */
    private float stateTime = 0;
    private ParticleManager levelupEffect;
    /**
     * True once the current tutorial step's setup has run. Every place that advances the step
     * clears it, so the next update sets up the new step exactly once.
     */
    private boolean setupTutorial = false;
    
    /**
     * 表示順をソートするための比較オブジェクト.
     */
    private Comparator<GameObject> gameObjComparator = new Comparator<GameObject>() {
		@Override
		public int compare(GameObject lhs, GameObject rhs) {
			// Sorts by ascending y so objects lower on screen are drawn later and appear in front.
			// The factor 10 before the int cast keeps gaps of 0.1 or more apart (dy 0.35 gives 3);
			// smaller gaps compare as equal.
			return (int)((lhs.position.y - rhs.position.y) * 10);
		}
	};
    
    /**
     * UIスレッド上でexpViewの状態を更新するためのタスク.
     */
    private Runnable uiUpdater = new Runnable() {
		@Override
		public void run() {
			// Posted from presentGame on every frame, so the exp bar follows world.expValue.
			expView.setExp(world.expValue, world.expMax);
		}
	};
	
	/**
	 * メッセージビューのイベントリスナ.
	 */
	private MessageView.EventListener msgViewEventListener = new MessageView.EventListener() {
		@Override
		public void onClose() {
			// Closing a dialog is what moves a dialog step forward. Clearing setupTutorial lets
			// the next update set up the following step, and stateTime restarts from 0 for it.
			userData.tutorialStep++;
			userData.save(game.getFileIO());
			setupTutorial = false;
			stateTime = 0;
			
    		// setupTutorial ignores steps at or past completion, so this is where the World is
    		// told the tutorial has finished.
    		if (userData.tutorialStep == UserData.TUTORIAL_8_COMPLETED) {
    			// ふきだし設置
    			world.setTutorial(userData.tutorialStep);
			}
		}
	};

    public GameScreen(Game game) {
        super(game);

        Graphics g = game.getGraphics();

        // Both objects are shared through the game under MainActivity's keys; the casts expect
        // exactly these types.
        appData = (AppData)game.getSharedData(MainActivity.KEY_APP_DATA);
        userData = (UserData)game.getSharedData(MainActivity.KEY_USER_DATA);

        visibleRect = GameFwUtils.getVisibleRect(game);
        
        aniPattern = ((AndroidGame)game).getResources().getIntArray(R.array.work_animation_patterns);

        bg = new Background(game, visibleRect);
        velrifen = (AndroidPixmap)g.newPixmap("images/game/velrifen/cat_01_normal.png", PixmapFormat.RGB565);
        velrifenWalk1 = (AndroidPixmap)g.newPixmap("images/game/velrifen/cat_01_walk_01.png", PixmapFormat.RGB565);
        velrifenWalk2 = (AndroidPixmap)g.newPixmap("images/game/velrifen/cat_01_walk_02.png", PixmapFormat.RGB565);
        velrifenWalk = new AndroidAnimation(0.2f, velrifenWalk1, velrifenWalk2);

        menuBtn = new Button(
                (AndroidPixmap)g.newPixmap("images/game/gui/btn_dictionary.png", PixmapFormat.RGB565),
                (AndroidPixmap)g.newPixmap("images/game/gui/btn_dictionary_pressed.png", PixmapFormat.RGB565));
        // Bottom-left, just above the ad strip: y = visible height - button height - 100 - 8.
        menuBtn.setPosition(PADDING_X, (int)(visibleRect.height - menuBtn.getHeight() - ADS_HEIGHT - PADDING_Y));
        
        feverBtn = new Button(
                (AndroidPixmap)g.newPixmap("images/game/gui/btn_fever.png", PixmapFormat.RGB565),
                (AndroidPixmap)g.newPixmap("images/game/gui/btn_fever_pressed.png", PixmapFormat.RGB565),
                (AndroidPixmap)g.newPixmap("images/game/gui/btn_fever_disabled.png", PixmapFormat.RGB565));
        // Right-aligned, and it takes its y from menuBtn's height so both buttons sit on the same
        // row.
        feverBtn.setPosition(g.getWidth() - feverBtn.getWidth() - PADDING_X,
        		(int)(visibleRect.height - menuBtn.getHeight() - ADS_HEIGHT - PADDING_Y));

        newIcon = (AndroidPixmap)g.newPixmap("images/game/gui/ic_new.png", PixmapFormat.RGB565);

        typeface = Assets.typeface;
        feverText[0] = new AndroidText("バブル崩壊まで");
        feverText[0].typeface = typeface;
        feverText[1] = new AndroidText("00:00:00");
        feverText[1].typeface = typeface;
        feverTextX[0] = (int)visibleRect.width - feverText[0].getWidth() - PADDING_X;
        feverTextX[1] = (int)visibleRect.width - feverText[1].getWidth() - PADDING_X;
        feverTextY[1] = (int)(feverBtn.getY() - feverText[1].getHeight() - PADDING_Y);
        feverTextY[0] = feverTextY[1] - feverText[0].getHeight() - PADDING_Y;

        // The play area excludes the ad strip, the top offset and the bottom padding; for a
        // visible height of 1280 that is 1280 - 100 - 210 - 50 = 920.
        world = new World(
                (int)visibleRect.width,
                (int)visibleRect.height - ADS_HEIGHT - OFFSET_Y - PADDING_BOTTOM,
                appData,
                userData);

        // Baselines taken here so the first update only saves if something has changed since
        // loading.
        lastExp = world.expValue;
        lastVisibleWorkCount = getVisibleWorkCount();
        
        // Views come from the activity's layout; this screen only toggles their visibility and
        // contents.
        uiLayer = ((AndroidGame)game).findViewById(R.id.ui_layer);
        expView = (ExpView)uiLayer.findViewById(R.id.exp_view);
        
        msgView = (MessageView)((AndroidGame)game).findViewById(R.id.message_view);
        
        levelupEffect = new ParticleManager(game, visibleRect, new LevelUpParticleUpdater(game, visibleRect));
    }

    @Override
    public void update(float deltaTime) {
        List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
        game.getInput().getKeyEvents();

    	// チュートリアル
    	setupTutorial(userData.tutorialStep);
    	// Runs after setupTutorial, so a step advanced here is set up on the next frame rather
    	// than this one.
    	updateTutorial(deltaTime);

    	// ワールド更新
        world.update(deltaTime);
        
        int len;
        int i;
        
        // meow音
        for (i = 0; i < world.numVelrifen; i++) {
            // Each velrifen meows once per job, after spending more than one second in WORK;
            // crowed blocks repeats.
            Velrifen neko = world.kyonekos[i];
            if (neko.state == Velrifen.State.WORK && !neko.crowed && neko.stateTime > 1f) {
                Assets.playMeow();
                neko.crowed = true;
            }
        }

        // レベルアップ
        levelUpEffecting = levelUpEffecting
            || (world.levelUp
        		&& !userData.isViewedEnding
        		&& ( userData.tutorialStep == UserData.TUTORIAL_8_COMPLETED
        		     || world.level == 0 )); 
        
        // セーブ
        int visibleWorkCount = getVisibleWorkCount();
        // Saves when experience or the number of non-INVISIBLE works changes. Every work's
        // position, type and state is copied, so workDataList must be at least as long as
        // world.works.
        if (lastExp != world.expValue || lastVisibleWorkCount != visibleWorkCount) {
        	lastVisibleWorkCount = visibleWorkCount;
            // A chained assignment that updates both the baseline and the saved experience.
            lastExp = userData.exp = world.expValue;
            for (i = 0; i < world.works.length; i++) {
                userData.workDataList[i].x = (int)world.works[i].position.x;
                userData.workDataList[i].y = (int)world.works[i].position.y;
                userData.workDataList[i].type = world.works[i].type;
                userData.workDataList[i].state = world.works[i].state;
            }                    
            userData.workGenTime = world.lastGenTime;
            userData.save(game.getFileIO());
        }

        // レベルアップエンディング演出
        if (levelUpEffecting) {
        	// エンディング演出
        	if (world.level == World.MAX_LEVEL) {
        		// First frame of the ending: loads the intro image, restarts stateTime and
        		// remembers which track to fade out.
        		if (endingIntro == null) {
        			endingIntro = (AndroidPixmap)game.getGraphics().newPixmap("images/ending/ending_first.png", PixmapFormat.RGB565);
        			stateTime = 0; // endingIntroと一蓮托生
                    activeBgm = world.inFever ? Assets.feverBgm : Assets.mainBgm;
        		}
        		
        		stateTime += deltaTime;
        		
        		// Once the fade is done, EndingScreen is pushed and the track is stopped with its
        		// volume restored to 1, so the next play starts at full volume.
        		if (stateTime > ENDING_FADE) {
        			game.pushScreen(new EndingScreen(game));
        			levelUpEffecting = false;
        			activeBgm.stop();
        			activeBgm.setVolume(1);
        		} else if (activeBgm != null) {
        			activeBgm.setVolume(1 - stateTime / ENDING_FADE);
        		}
        	} else {
            	// 通常のレベルアップ演出
        		
            	if (world.inFever) {
            		// A level-up cuts a fever short: the background is reset, the new recovery
            		// time is saved and the recovery alarm is rescheduled.
            		world.stopFever();
                    bg.stopFever();
                    userData.feverRecoveryTime = world.feverRecoveryTime;
                    userData.save(game.getFileIO());
                    RecoveryNotificationSender.setAlarm((AndroidGame)game, world.feverRecoveryTime);
                    
                    Assets.feverBgm.stop();
            	}
        		
            	// Starts only when the particles are idle, that is on the first frame of this
            	// level-up, since they are stopped again once it finishes.
            	if (!levelupEffect.isAnimating()) {
            		levelupEffect.start();
            		stateTime = 0;
                    Assets.feverBgm.stop();
                    Assets.mainBgm.stop();
                    Assets.levelUpBgm.play();
            	}
            	
            	stateTime += deltaTime;
            	// After 3 seconds LevelUpScreen gets level + 1 before world.levelUp() advances the
            	// World, so it is shown the level being reached.
            	if (stateTime > 3f) {
                    Assets.mainBgm.stop();
                    
        			game.pushScreen(new LevelUpScreen(game, world.level + 1));
        			
        			world.levelUp();
        			levelUpEffecting = false;
        			levelupEffect.stop();
            	}
        	}
        }

        long now = System.currentTimeMillis();

        // フィーバー中の残り時間と、ボタンの状態変更
        if (world.inFever) {
            // Remaining seconds = (feverStartTime + bubbleTime * 1000 - now) / 1000; with 90500 ms
            // left that is 90, which shows as "   01:30".
            feverText[0].text = "バブル崩壊まで";
            int remain = (int)(world.feverStartTime + appData.bubbleTime * 1000 - now) / 1000;
            int h = remain / 60 / 60;
            int m = (remain - (h * 60 * 60)) / 60;
            int s = remain % 60;
            feverText[1].text = String.format("   %02d:%02d", m, s);
            feverText[0].color = 0xffff0000;
            feverText[1].color = 0xffff0000;
            feverBtn.setEnabled(false);
        } else {
        	// Once recovered the countdown is blanked, and the button is enabled only if the
        	// tutorial has reached its fever-button step.
        	if (now > world.feverRecoveryTime) {
        		feverText[1].text = "";
        		feverBtn.setEnabled(userData.tutorialStep >= UserData.TUTORIAL_5_TAP_FEVER_BUTTON);
        	} else {
                feverText[0].text = "　景気回復まで";
        		// With 3725000 ms left: remain 3725, so h = 1, m = (3725 - 3600) / 60 = 2 and s =
        		// 3725 % 60 = 5, which shows as "01:02:05".
        		int remain = (int)(world.feverRecoveryTime - now) / 1000;
        		int h = remain / 60 / 60;
        		int m = (remain - (h * 60 * 60)) / 60;
        		int s = remain % 60;
                feverText[1].text = String.format("%02d:%02d:%02d", h, m, s);
            	feverBtn.setEnabled(false);
        	}
            feverText[0].color = 0xff000000;
            feverText[1].color = 0xff000000;
        }

        // フィーバー中の背景切替など、フィーバー状態が遷移したときに操作するもののまとめ
        if (world.inFever != bg.inFever) {
            // bg.inFever holds the previous state, so a mismatch means the World's fever state
            // changed since bg was last told. onClickFeverBtn and the level-up branch update bg
            // and save by themselves.
            if (world.inFever) {
                bg.startFever();
            } else {
                bg.stopFever();
                // While the maximum-level ending is fading, music is left to that fade.
                if (!levelUpEffecting || world.level < World.MAX_LEVEL) {
                    Assets.feverBgm.stop();
                    Assets.levelUpBgm.stop();
                    Assets.mainBgm.play();
                }
            }

            // フィーバー状態が切り替わった時にはセーブする
            // このタイミングで回復通知のアラームを設定
            userData.feverStartTime = world.feverStartTime;
            // Saving on every transition keeps the stored fever times and the recovery alarm in
            // line with the World.
            userData.feverRecoveryTime = world.feverRecoveryTime;
            userData.save(game.getFileIO());
            RecoveryNotificationSender.setAlarm((AndroidGame)game, world.feverRecoveryTime);
        }

        bg.update(deltaTime);

        // The kyonekos and the works share gobjs, so numVelrifen plus workCount must stay within
        // its 100 slots.
        int index = 0;
        for (i = 0; i < world.numVelrifen; i++) {
            gobjs[index++] = world.kyonekos[i];
        }
        for (i = 0; i < world.workCount; i++) {
            gobjs[index++] = world.works[i];
        }
        
        Arrays.sort(gobjs, 0, index, gameObjComparator);
        gobjsLength = index;        
        
        levelupEffect.update(deltaTime);
        
        organizeWorkResources();

        // Only one input path is taken per frame: the menu button first, then the fever button,
        // then touches on works.
        if (!levelUpEffecting) {
        	menuBtn.update(touchEvents);
        	if (menuBtn.isClicked()) {
            	game.pushScreen(new WorkListScreen(game));
            	updateNewIcon();
            } else {
            	feverBtn.update(touchEvents);
            	if (feverBtn.isClicked()) {
            		onClickFeverBtn();
            	} else {
            		// Without a free velrifen, all touches this frame are ignored.
            		Velrifen velrifen = world.findFreeVelrifen();
            		// Touches only assign work when a velrifen is free.
            		if (velrifen != null) {
            			len = touchEvents.size();
            			for (i = 0; i < len; i++) {
            				Input.TouchEvent touchEvent = touchEvents.get(i);
            				touchPoint.set(touchEvent.x, touchEvent.y);
        					int j = 0;
           					// A work only accepts help while it is in WANT. The touch y is shifted
           					// by OFFSET_Y into world coordinates before the bounds test.
           					while (j < world.works.length) {
           						Work work = world.works[j];
           						if (work.state == Work.State.WANT
           								&& OverlapTester.pointInRectangle(work.bounds, touchEvent.x, touchEvent.y - OFFSET_Y)) {
           							velrifen.goHelp(work);
           							
           							// 激励済チェック
           							boolean experienced = userData.experiencedWorks[work.type];
           							// The first help for a type is stored, which is what
           							// hasNewWork checks before showing the new icon.
           							if (!experienced) {
           								userData.experiencedWorks[work.type] = true;
           								userData.save(game.getFileIO());
           							}
           							
           							// Returning after the first match means a touch sends only one
           							// velrifen to one work per frame.
           							return;
           						}
        						j++;
           					}
            			}
            		}
            	}
            }
        }
    }
    
    /**
     * 依頼の種類に応じたWorkResourceを必要に応じて作成・破棄する.
     */
    private void organizeWorkResources() {
        // Loads animations for the types present in world.works and disposes them for types no
        // longer present; if only types 2 and 5 are present, every other slot ends up null. Work
        // types must be below MAX_WORK_TYPE.
        int i;
        
        for (i = 0; i < activeType.length; i++) {
        	activeType[i] = false;
        }

        // 依頼作成
        for (i = 0; i < world.works.length; i++) {
        	activeType[world.works[i].type] = true;
        }        
        
        // アニメ作成
        Graphics g = game.getGraphics();
        for (i = 0; i < activeType.length; i++) {
        	if (activeType[i]) {
        		if (workRes[i] == null) {
            		workRes[i] = loadWorkResource(g, i);
        		}
        	}
        	else if (workRes[i] != null) {
        		workRes[i].waitingAnim.dispose();
        		workRes[i].waitingAnim = null;
        		workRes[i].workingAnim.dispose();
        		workRes[i].workingAnim = null;
        		workRes[i] = null;
        	}
        }
    }

    @Override
    public void present(float deltaTime) {
        presentGame(deltaTime);
    }
    
    /**
     * Drawing order: background, sorted objects, buttons with the new icon, fever text, tutorial
     * arrow, and the level-up or ending overlay last so it covers everything else.
     */
    private void presentGame(float deltaTime) {
        Graphics g = game.getGraphics();
        
        bg.present(deltaTime);
        for (int i = 0; i < gobjsLength; i++) {
        	GameObject gobj = gobjs[i];
        	if (gobj instanceof Velrifen) {
                renderVelrifen(g, (Velrifen)gobj);
        	} else if (gobj instanceof Work) {
        		renderWork(g, (Work)gobj);
        	}
        }

        menuBtn.present(g, deltaTime);
        if (userData.newIcon) {
        	// The new icon is pinned to the top-right corner of the menu button.
        	g.drawPixmap(newIcon, (int)menuBtn.getX() + menuBtn.getWidth() - newIcon.getWidth(), (int)menuBtn.getY());
        }

        feverBtn.present(g, deltaTime);
        long now = System.currentTimeMillis();
        // The countdown is drawn during a fever and during the recovery period only.
        if (world.inFever || now < world.feverRecoveryTime) {
            for (int i = 0; i < feverText.length; i++) {
                g.drawText(feverText[i], feverTextX[i], feverTextY[i]);
            }
        }
        
        if (userData.tutorialStep == UserData.TUTORIAL_5_TAP_FEVER_BUTTON && arrow != null) {
        	// 矢印を一周期おきに跳ねさせる
        	float offsetYDirect = 28;
        	// x counts 0.8-second cycles: even cycles stay still, and odd cycles bounce twice by
        	// |sin| * 16. At stateTime 1.0, x = 1.25 (odd) with fraction 0.25, so sin 90° gives a
        	// 16-pixel drop toward the button from a resting height 28 pixels above it.
        	float cycle = 0.8f;
        	float offsetYIndirect = 16;
        	
        	float offsetY;
        	float x = stateTime / cycle;
        	if ((int)x % 2 == 0) {
                offsetY = 0;
        	} else {
        		offsetY = (float)Math.abs(Math.sin(x % 1.0f * 360.0f * Vector2.TO_RADIANS) * offsetYIndirect);
        	}
            g.drawPixmap(arrow, (int)feverBtn.getX(), (int)(feverBtn.getY() - arrow.getHeight() - offsetYDirect + offsetY));
        }
        
        if (levelUpEffecting) {
        	if (world.level == World.MAX_LEVEL) {
        		// エンディング演出
        		if (endingIntro != null) {
        			// White fill and intro image both go from transparent to opaque over
        			// ENDING_FADE seconds; the image is centered in the visible area.
        			float a = stateTime / ENDING_FADE;
                    property.reset();
                    property.alpha = a;
                    g.clear(Color.argb((int)(255 * a), 255, 255, 255));
                    g.drawPixmap(
                            endingIntro,
                            (int)(visibleRect.width - endingIntro.getWidth()) / 2,
                            (int)(visibleRect.height - endingIntro.getHeight()) / 2,
                            property);
        		}
        	} else {
            	// 通常のレベルアップ演出
        		levelupEffect.present(deltaTime);
            	
        	}
        }
        
        updateUi();
    }

    /**
     * Velrifen in WALK or HELP use the walk loop, WORK draws nothing, and every other state uses
     * the still image.
     */
    public void renderVelrifen(Graphics g, Velrifen neko) {
        Pixmap<?> frame = null;
        switch (neko.state) {
        case WALK:
        case HELP:
            frame = velrifenWalk.getKeyFrame(neko.stateTime, 0);
            break;
        case WORK:
            // 作業中は描画しない
            break;
        default:
            frame = velrifen;
            break;
        }
        // Sprites are anchored at their bottom center, so position marks the feet.
        if (frame != null) {
            // Zero or leftward velocity draws the sprite mirrored. The per-level scale requires
            // world.level to index VELRIFEN_SCALE_OF_EACH_LEVEL.
            float scaleX = neko.velocity.x > 0 ? 1 : -1;
            float scaleY = World.VELRIFEN_SCALE_OF_EACH_LEVEL[world.level];
            g.drawPixmap(
                frame,
                (int)neko.position.x - frame.getWidth() / 2,
                (int)neko.position.y - frame.getHeight() + OFFSET_Y,
                scaleX * scaleY, scaleY);
        }
    }

    /**
     * A work is skipped until organizeWorkResources has loaded its type; WANT and WAIT loop the
     * waiting animation.
     */
    public void renderWork(Graphics g, Work work) {
        Pixmap<?> frame = null;
        WorkResource res = workRes[work.type];
        if (res != null) {
            switch (work.state) {
            case INVISIBLE: break;
            case WANT:
            case WAIT:
                frame = res.waitingAnim.getKeyFrame(work.stateTime, 0);
                break;
            case HELPED:
                // The working animation uses non-looping mode, so it plays through once instead of
                // repeating.
                frame = res.workingAnim.getKeyFrame(work.stateTime, Animation.ANIMATION_NONLOOPING);
                break;
            }
            if (frame != null) {
                g.drawPixmap(
                    frame,
                    (int)work.position.x - frame.getWidth() / 2,
                    (int)work.position.y - frame.getHeight() + OFFSET_Y,
                    work.isFlipped ? -1 : 1, 1);
            }
        }
    }

    /**
     * Pauses whichever tracks are playing; resumeBgm later chooses which one to bring back.
     */
    @Override
    public void pause() {
        setUiVisibility(false);
        if (Assets.levelUpBgm.isPlaying()) {
            Assets.levelUpBgm.pause();
        }
        if (Assets.mainBgm.isPlaying()) {
            Assets.mainBgm.pause();
        }
        if (Assets.feverBgm.isPlaying()) {
            Assets.feverBgm.pause();
        }
    }

    /**
     * Restores the UI layer and ad banner, then picks the track that fits the current state.
     */
    @Override
    public void resume() {
        setUiVisibility(true);
        showAd();
        resumeBgm();
    }

    @Override
    public void dispose() {
    }

    /**
     * world.startFever may decline, for example while a fever is already running. Only on success
     * are the visuals, music, save and alarm updated.
     */
    private void onClickFeverBtn() {
    	if (!world.inFever && world.startFever()) {
            bg.startFever();
            Assets.levelUpBgm.stop();
            Assets.mainBgm.stop();
            Assets.feverBgm.play();
            userData.feverStartTime = world.feverStartTime;
            userData.feverRecoveryTime = world.feverRecoveryTime;
            userData.save(game.getFileIO());
            RecoveryNotificationSender.setAlarm((AndroidGame)game, world.feverRecoveryTime);
    	}
    }

    /**
     * View visibility must be changed on the UI thread, hence the posted runnable.
     */
    private void setUiVisibility(final boolean isVisible) {
        ((AndroidGame)game).runOnUiThread(new Runnable() {
            public void run() {
                uiLayer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }});
    }
    
    private void showAd() {
        ((AndroidGame)game).runOnUiThread(new Runnable() {
            public void run() {
                ((AndroidGame)game).findViewById(R.id.ad_banner).setVisibility(View.VISIBLE);
            }});    	
    }

    private void updateUi() {
        ((AndroidGame)game).runOnUiThread(uiUpdater);
    }

    /**
     * Builds a two-frame waiting loop at 0.6 s per frame, and a working animation of
     * aniPattern[type] frames spread over 2 s (4 frames gives 0.5 s each).
     */
    private WorkResource loadWorkResource(Graphics g, int type) {
        WorkResource workRes = new WorkResource();

        Pixmap<?>[] frames = new Pixmap[2];
        for (int i = 0; i < 2; i++) {
            // Folders and file numbers are 1-based: type 0, frame 0 gives
            // images/game/work/1/work_01_irai_01.png.
            String path = String.format(Locale.US, "images/game/work/%1$d/work_%1$02d_irai_%2$02d.png", type + 1, i + 1);
            frames[i] = g.newPixmap(path, PixmapFormat.RGB565);
        }
        workRes.waitingAnim = new AndroidAnimation(0.6f, frames);

        frames = new Pixmap[aniPattern[type]];
        for (int i = 0; i < aniPattern[type]; i++) {
            String path = String.format(Locale.US, "images/game/work/%1$d/work_%1$02d_do_%2$02d.png", type + 1, i + 1);
            frames[i] = g.newPixmap(path, PixmapFormat.RGB565);
        }
        workRes.workingAnim = new AndroidAnimation(2f / aniPattern[type], frames);

        return workRes;
    }

    /**
     * Baselines compared in update to decide when to save.
     */
    int lastExp = 0;
    int lastVisibleWorkCount = 0;
    
    /**
     * Counts works in any state other than INVISIBLE.
     */
    int getVisibleWorkCount() {
    	int count = 0;
        for (int i = 0; i < world.works.length; i++) {
        	if (world.works[i].state != Work.State.INVISIBLE) {
        		count++;
        	}
        }
        return count;
    }
    
    /**
     * Stops the comic track, then resumes the track for the current phase and pauses the rest. The
     * fever branch also checks the timer, so resuming after a fever has expired plays the main
     * track.
     */
    private void resumeBgm() {
    	if (Assets.comicBgm.isPlaying()) {
    		Assets.comicBgm.stop();
    	}

        // At maximum level this leaves every track as it is, because the ending fade controls the
        // music.
        if (levelUpEffecting) {
            // エンディング演出中はBGMを操作しない
            if (world.level != World.MAX_LEVEL) {
                if (!Assets.levelUpBgm.isPlaying()) {
                    Assets.levelUpBgm.play();
                }

                Assets.mainBgm.pause();
                Assets.feverBgm.pause();
            }
        } else if (world.inFever && System.currentTimeMillis() < world.feverStartTime + appData.bubbleTime * 1000) {
            if (!Assets.feverBgm.isPlaying()) {
                Assets.feverBgm.play();
            }

            Assets.mainBgm.pause();
            Assets.levelUpBgm.pause();
        } else {
            if (!Assets.mainBgm.isPlaying()) {
                Assets.mainBgm.play();
            }

            Assets.levelUpBgm.pause();
            Assets.feverBgm.pause();
        }
    }
    
    /**
     * Advances the tutorial steps that finish through gameplay; dialog steps advance in the
     * message close listener.
     */
    private void updateTutorial(float deltaTime) {
    	if (userData.tutorialStep < UserData.TUTORIAL_8_COMPLETED) {
    		switch (userData.tutorialStep) {
    		// Every entry in kyonekos is scanned, not just the first numVelrifen; the step ends
    		// once some experience exists and none are in HELP or WORK.
    		case UserData.TUTORIAL_1_TAP_FLOWER:
    			// 仕事を終えて待機についたら次に
    			int working = 0;
    			for (int i = 0; i < world.kyonekos.length; i++) {
					if (world.kyonekos[i].state == Velrifen.State.HELP || world.kyonekos[i].state == Velrifen.State.WORK) {
						working++;
					}
				}
    			if (world.expValue > 0 && working == 0) {
    				userData.tutorialStep++;
    				userData.save(game.getFileIO());
    				setupTutorial = false;
				}
    			break;
    		// Step 3 ends once the World reaches level 1.
    		case UserData.TUTORIAL_3_TAP_FOUR_FLOWERS:
    			if (world.level == 1) {
    				userData.tutorialStep++;
    				userData.save(game.getFileIO());
    				setupTutorial = false;
    			}
    			break;
    		// stateTime also drives the arrow bounce in presentGame.
    		case UserData.TUTORIAL_5_TAP_FEVER_BUTTON:
    			{
    				// 矢印アニメ用の経過時間
    				stateTime += deltaTime;
    				
    				// フィーバーを開始したら次へ
    				if (world.inFever) {
    					userData.tutorialStep++;
    					userData.save(game.getFileIO());
    					setupTutorial = false;
    				}
        		}
    			break;
    		// Step 6 ends as soon as the fever is over.
    		case UserData.TUTORIAL_6_FEVER:
    			// フィーバーが終了したら次へ
    			if (!world.inFever) {
        			userData.tutorialStep++;
        			userData.save(game.getFileIO());
        			setupTutorial = false;
    			}
    			break;
    		}
    	}
    }
    
    /**
     * Runs the setup for each step once; setupTutorial is set before the switch so even skipped
     * steps are not re-run.
     */
    private void setupTutorial(final int tutorialStep) {
    	if (tutorialStep < UserData.TUTORIAL_8_COMPLETED) {
	    	if (!setupTutorial) {
    			setupTutorial = true;
    			
    			switch (tutorialStep) {
    			case UserData.TUTORIAL_0_DIALOG_1:
    			case UserData.TUTORIAL_2_DIALOG_2:
    			case UserData.TUTORIAL_7_DIALOG_4:
    				// メッセージ表示
    				break;
    			// Falls through on purpose so step 1 also places its bubble the way step 3 does;
    			// neither shows a dialog.
    			case UserData.TUTORIAL_1_TAP_FLOWER:
            		updateNewIcon();
            		// 3と同様にふきだしを設置
    			case UserData.TUTORIAL_3_TAP_FOUR_FLOWERS:
            		world.setTutorial(tutorialStep);
            		return;
            	// Step 4 places the bubble and also shows a dialog, so it breaks instead of
            	// returning.
            	case UserData.TUTORIAL_4_DIALOG_3:
            		world.setTutorial(tutorialStep);
            		break;
            	// Step 5 only needs the arrow image and shows no dialog.
            	case UserData.TUTORIAL_5_TAP_FEVER_BUTTON:
            		if (arrow == null) {
                        arrow = (AndroidPixmap)game.getGraphics().
                        		newPixmap("images/game/arrow_down.png", Graphics.PixmapFormat.RGB565);
                    }
            		return;
            	default:
            		// スキップ
            		return;
    			}
    			
    			((AndroidGame)game).runOnUiThread(new Runnable() {
					// Sets the listener first so closing this dialog advances the step; each
					// dialog step maps to its own tutoText entry.
					@Override
					public void run() {
						msgView.setEventListener(msgViewEventListener);
						switch (tutorialStep) {
						case UserData.TUTORIAL_0_DIALOG_1:
							msgView.show(appData.tutoText[0]);
							break;
						case UserData.TUTORIAL_2_DIALOG_2:
							msgView.show(appData.tutoText[1]);
							break;
						case UserData.TUTORIAL_4_DIALOG_3:
							msgView.show(appData.tutoText[2]);
							break;
						case UserData.TUTORIAL_7_DIALOG_4:
							msgView.show(appData.tutoText[3]);
							break;
						}
					}
				});
			}
    	}
    }
    
    /**
     * newIconを設定する.
     */
	public void updateNewIcon() {
		// Saves only when the flag actually changes.
		boolean newIcon = hasNewWork(appData, userData);
		if (userData.newIcon != newIcon) {
			userData.newIcon = newIcon;
			userData.save(game.getFileIO());
		}
	}


	/**
	 * 新しい依頼(未激励)を持っているか.
	 */
    public boolean hasNewWork(AppData appData, UserData userData) {
        // レベルに応じた激励済かチェックする
    	boolean newWork = false;
		// For the velrifen level, each listed work type counts as new when it is known at that
		// level and has never been helped.
		int[] newWorks = World.WORK_TYPE_OF_EACH_LEVEL[userData.velrifenLevel];
		for (int i = 0; i < newWorks.length; i++) {
			// With WORK_OF_EACH_LEVEL at 6 and listed types {4, 7}, type 4 is known and type 7 is
			// not, so the result is true only if type 4 has not been helped yet.
			boolean known = World.WORK_OF_EACH_LEVEL[userData.velrifenLevel] > newWorks[i];
			boolean experienced = userData.experiencedWorks[newWorks[i]];
			newWork |=  known && (!experienced);
		}
		return newWork;
    }
}
