/*
 * A task spot whose state is driven by World and Velrifen. World's generateWork sets it to WANT.
 * Dispatching a cat with goHelp sets WAIT. The cat's arrival calls helped, and update turns HELPED
 * into COMPLETED after 2 seconds. remove returns it to INVISIBLE, the state World treats as a free
 * slot. type indexes the reward table and selects which task is shown.
 */
package jp.Velrifen.game;

import lib.game.framework.GameObject;

public class Work extends GameObject {

	public static final int WIDTH = 150;
	public static final int HEIGHT = 150;
	
	/**
	 * Equals the number of TYPE_ constants (0 to 19) and is the largest workLevel, so
	 * rand.nextInt(workLevel) stays within these ids.
	 */
	public static final int MAX_WORK_TYPE = 20;
	
	public static final int TYPE_WATERING = 0;
	public static final int TYPE_MILK_DELIVERY = 1;
	public static final int TYPE_DOG_WALKING = 2;
	public static final int TYPE_RECLAMATION = 3;
	public static final int TYPE_RESCURE = 4;
	public static final int TYPE_BALLOON = 5;
	public static final int TYPE_FISHING = 6;
	public static final int TYPE_MASSAGING = 7;
	public static final int TYPE_METEORITE_CATCH = 8;
	public static final int TYPE_SHELTER = 9;
	public static final int TYPE_LIGHTNING_ROD = 10;
	public static final int TYPE_BABYSITTER = 11;
	public static final int TYPE_WINDOW_CLEANING = 12;
	public static final int TYPE_SPY_OPERATION = 13;
	public static final int TYPE_ROCKER = 14;
	public static final int TYPE_PHOTOGRAPHY = 15;
	public static final int TYPE_SUMO = 16;
	public static final int TYPE_RUN_COUNCILOR = 17;
	public static final int TYPE_RID_OF_CATS = 18;
	public static final int TYPE_GODDESS = 19;

	
	public static enum State {
		WANT,
		WAIT,
		HELPED,
		COMPLETED,
		INVISIBLE
	}
	public boolean isFlipped = false;
	public State state = State.INVISIBLE;
	public int type; 
	public float stateTime;

	public Work(float x, float y) {
		super(x, y, WIDTH, HEIGHT);
	}
	
	public void update(float deltaTime) {
		// An invisible work keeps stateTime frozen; other states accumulate time, but only HELPED
		// acts on it.
		if (state == State.INVISIBLE) { return; }
		
		stateTime += deltaTime;
		switch (state) {
		case HELPED:
			// Two seconds after helped, the work becomes COMPLETED, which the cat's WORK state
			// polls to finish.
			if (stateTime > 2.0f) {
				state = State.COMPLETED;
				stateTime = 0;
			}
			break;
		default:
			break;
		}
	}
	
	public void helped() {
		state = State.HELPED;
		stateTime = 0;
	}
	
	public void remove() {
		state = State.INVISIBLE;
		stateTime = 0;
	}
}
