/*
 * Runs a fixed pool of particles whose behaviour comes from a ParticleUpdater. The constructor
 * fills invisibleParticles with getMaxParticleCount instances; generation moves particles from
 * that pool into visibleParticles and initialises them through the updater, and update returns any
 * particle whose bounds leave area. Each Particle sits in exactly one of the two lists, so no
 * particles are created after construction. Nothing is updated, generated or drawn until start is
 * called, and stop hands every visible particle back to the pool.
 */
package jp.Velrifen;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lib.game.framework.DynamicGameObject;
import lib.game.framework.Game;
import lib.game.framework.Graphics;
import lib.game.framework.impl.AndroidPixmap;
import lib.game.framework.math.OverlapTester;
import lib.game.framework.math.Rectangle;

/**
 * パーティクルを管理。
 */
public class ParticleManager {
	/** 生成用乱数。 */
	private static Random rand = new Random();
	
	/** アニメーション中か。 */
	private boolean isAnimating = false;
	
	/** 表示しているパーティクル。 */
	private List<Particle> visibleParticles = 
			new ArrayList<ParticleManager.Particle>();
	
	/** 使い回しパーティクルリスト。 */
	private List<Particle> invisibleParticles = 
			new ArrayList<ParticleManager.Particle>();
	
	/** 範囲外パーティクルの一時リスト。 */
	private List<Particle> tempList = 
			new ArrayList<ParticleManager.Particle>();
	
	/** ゲーム。*/
	private Game game;
	
	/** パーティクルを表示する範囲。 */
	private Rectangle area;
	
	/** 描画用。*/
	private Graphics.Property prop = new Graphics.Property();
	
	/** 生成する時刻。 */
	private long generateTime = 0;
	
	/** パーティクル更新クラス。 */
	private ParticleUpdater updater;
	
	/**
	 * コンストラクタ。
	 * @param game ゲーム。
	 * @param area パーティクルの表示範囲。
	 * @param updater パーティクルを生成し、更新するクラス。
	 */
	public ParticleManager(Game game, Rectangle area, ParticleUpdater updater) {
		this.game = game;
		this.area = area;
		this.updater = updater;
		
		// 最大個数だけインスタンス作成。以降はこの使い回し
		for (int i = 0; i < updater.getMaxParticleCount(); i++) {
			// The pool size is read once here; a later change in getMaxParticleCount does not
			// change how many particles exist.
			invisibleParticles.add(new Particle());
		}
	}
	
	/**
	 * 更新。
	 * @param deltaTime 経過秒数。
	 */
	public void update(float deltaTime) {
		if (!isAnimating) {
			return;
		}
		
		// パーティクル更新
		updateParticles(deltaTime);
		
		long now = System.currentTimeMillis();
		if (generateTime <= now) {
			// The next batch is due after a random 0 to 49 ms; if generateTime has already passed
			// when animation starts, the first update generates at once.
			generateTime = rand.nextInt(50) + now;
			
			// 時間になったら必要個数分生成
			int gen = updater.getGenerateCount();
			for (int i = 0; i < gen; i++) {
				Particle p = generateParticle(deltaTime);
				// A null means the pool is empty, so a batch can be smaller than getGenerateCount.
				if (p != null) {
					visibleParticles.add(p);
				}
			}
		}
	}
	
	/**
	 * 描画。
	 * @param deltaTime 経過秒数。
	 */
	public void present(float deltaTime) {
		if (!isAnimating) {
			return;
		}
		
		Graphics g = game.getGraphics();
		int len = visibleParticles.size();
		for (int i = 0; i < len; i++) {
			Particle p = visibleParticles.get(i);
			
			// The single prop object is overwritten for each particle before its draw.
			prop.alpha = p.alpha;
			prop.angle = p.angle;
			prop.scaleX = p.scaleX;
			prop.scaleY = p.scaleY;
			
			g.drawPixmap(p.pixmap,
					(int)p.bounds.lowerLeft.x, (int)p.bounds.lowerLeft.y,
					prop);
		}
	}
	
	/**
	 * アニメーション開始。
	 */
	public void start() {
		isAnimating = true;
	}
	
	/**
	 * アニメーション停止。
	 */
	public void stop() {
		isAnimating = false;
		
		// 見えているパーティクルは使い回しリストに追加
		int len = visibleParticles.size();
		for (int i = 0; i < len; i++) {
			// Particles return to the pool as they are; generateParticle runs updater.init again
			// on reuse.
			invisibleParticles.add(visibleParticles.get(i));
		}
		
		// 表示パーティクルはすべてクリア
		visibleParticles.clear();
	}
	
	/**
	 * アニメーション中か。
	 * @return アニメーション中ならtrue。
	 */
	public boolean isAnimating() {
		return isAnimating;
	}
	
	/**
	 * パーティクル更新。
	 * @param deltaTime 経過秒数。
	 */
	private void updateParticles(float deltaTime) {
		// Out-of-area particles are collected first and removed in a second pass, because removing
		// from visibleParticles inside the indexed loop would shift indexes and skip elements.
		tempList.clear();
		int len = visibleParticles.size();
		for (int i = 0; i < len; i++) {
			Particle p = visibleParticles.get(i);
			p.update(deltaTime);
			
			// 範囲外のパーティクルは一時リストに
			if (!OverlapTester.overlapRectangles(p.bounds, area)) {
				tempList.add(p);
			}
		}
		
		len = tempList.size();
		for (int i = 0; i < len; i++) {
			Particle p = tempList.get(i);
			
			// 範囲外のものは使い回しリストに移す
			if (visibleParticles.remove(p)) {
				invisibleParticles.add(p);
			}
		}
	}
	
	/**
	 * パーティクル生成。
	 * @param deltaTime 経過秒数。
	 * @return パーティクル。
	 */
	private Particle generateParticle(float deltaTime) {
		Particle p;
		if (invisibleParticles.size() == 0) {
			return null;   // 最大個数に達している
		}
		
		// 使い回し
		p = invisibleParticles.remove(0);
		
		// 初期化
		p.updater = updater;
		// Binding the updater is what lets Particle.update delegate to it; init then sets the
		// starting values.
		p.updater.init(p);
		
		return p;
	}
	
	/**
	 * パーティクルクラス。
	 */
	public static class Particle extends DynamicGameObject {
		/** 表示するpixmap */
		AndroidPixmap pixmap = null;
		
		/** アルファ値 */
		public float alpha = 1.0f;
		
		/** XYスケール */
		public float scaleX = 1.0f;
		public float scaleY = 1.0f;
		
		/** 回転角度 */
		public int angle = 0;
		
		/** 更新クラス */
		private ParticleUpdater updater;
		
		/**
		 * コンストラクタ。
		 */
		public Particle() {
			// bounds is tested against area in updateParticles, and its lowerLeft is the draw
			// position in present.
			super(0, 0, 100, 100);
		}
		
		/**
		 * 更新。
		 */
		public void update(float deltaTime) {
			// A particle never taken from the pool has no updater and is left unchanged.
			if (updater != null) {
				updater.update(this, deltaTime);
			}
		}
	}
	
	/**
	 * パーティクル更新用インタフェース
	 */
	public static interface ParticleUpdater {
		/**
		 * 一度に生成する数を取得。
		 * @return 一度に生成する数。
		 */
		public int getGenerateCount();
		
		/**
		 * 表示する最大必要個数を取得。
		 * @return 最大個数。
		 */
		public int getMaxParticleCount();
		
		/**
		 * 値の初期化。
		 * @param p 初期化するパーティクル。
		 */
		public void init(Particle p);
		
		/**
		 * パーティクル更新。
		 * @param p パーティクル。
		 * @param deltaTime 経過秒数。
		 */
		public void update(Particle p, float deltaTime);
	}
}
