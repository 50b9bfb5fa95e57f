/*
 * Drives one cat through a state machine that update advances each frame. The cat waits for 1 to 4
 * seconds, then walks in a random direction for 0.9 to 2.4 seconds, and repeats. goHelp sends the
 * cat to a Work so that it arrives in HELP_TIME seconds. The cat then stays until that Work
 * reports COMPLETED, removes it and waits again. Every state shares stateTime and limit: each
 * transition resets stateTime to zero and sets limit to the new state's duration.
 */
package jp.Velrifen.game;

import lib.game.framework.DynamicGameObject;
import lib.game.framework.math.Vector2;

public class Velrifen extends DynamicGameObject {

	public static final int WIDTH = 170;
	public static final int HEIGHT = 134;
	
	private static final float MIN_WALK_TIME = 0.9f;
	private static final float MAX_WALK_TIME = 2.4f;
	private static final int MIN_WAIT_TIME = 1;
	private static final int MAX_WAIT_TIME = 4;
	private static final int WALK_SPEED = 80;
	
	public static enum State {
		WAIT,
		WALK,
		HELP,	// 仕事を見つけて向かっているところ
		WORK	// 滞在する
	}
	
	public State state = State.WAIT;
	public float stateTime;
	public boolean crowed = false;
	
	private Work work;
	private float limit = 0;
	private World world;
	
	public Velrifen(World world, float x, float y) {
		super(x, y, WIDTH, HEIGHT);
		this.world = world;
		stay(0);
	}
	
	public void update(float deltaTime) {
		stateTime += deltaTime;
		
		switch (state) {
		case WAIT:
			if (stateTime > limit) {
				walk();
			}
			break;
			
		case WALK:
			position.add(velocity.x * deltaTime, velocity.y * deltaTime);
			if (stateTime > limit) {
				// Reaching the time limit or any world edge ends the walk; the edges are checked
				// after the move, so the position is clamped into 0..world.WIDTH and
				// 0..world.HEIGHT.
				stay(0);
			}
			if (position.x < 0) {
				position.x = 0;
				stay(0);
			} else if (position.x > world.WIDTH) {
				position.x = world.WIDTH;
				stay(0);
			}
			if (position.y < 0) {
				position.y = 0;
				stay(0);
			} else if (position.y > world.HEIGHT) {
				position.y = world.HEIGHT;
				stay(0);
			}
			break;
			
		case HELP:
			position.add(velocity.x * deltaTime, velocity.y * deltaTime);
			if (stateTime >= limit) {
				// Snapping to the work's position removes the overshoot from the last frame's
				// step.
				position.set(work.position);
				work();
			}
			break;
			
		case WORK:
			if (work != null) {
				if (work.state == Work.State.COMPLETED) {
					done();
				}
			}
			break;
		}
	}
	
	public void stay(float minTime) {
		state = State.WAIT;
		stateTime = 0;
		// The wait is uniform in [1, 4) seconds, and minTime can only raise it; for example,
		// stay(5) always waits exactly 5 seconds.
		limit = (float) (Math.random() * (MAX_WAIT_TIME - MIN_WAIT_TIME) + MIN_WAIT_TIME);
		if (limit < minTime) {
			limit = minTime;
		}
	}

	private void walk() {
		state = State.WALK;
		stateTime = 0;
		velocity.set(WALK_SPEED, 0).rotate((float) Math.random() * 360);
		limit = (float) (Math.random() * (MAX_WALK_TIME - MIN_WALK_TIME) + MIN_WALK_TIME);
		// Near an edge, a heading that points outward is reversed on that axis; for example, x =
		// 50 (< 85) with a negative velocity.x turns positive.
		if (position.x < WIDTH / 2 && velocity.x < 0 || position.x > world.WIDTH - WIDTH / 2 && velocity.x > 0) {
			velocity.x *= -1;
		}
		if (position.y < HEIGHT / 2 && velocity.y < 0 || position.y > world.HEIGHT - HEIGHT / 2 && velocity.y > 0) {
			velocity.y *= -1;
		}
	}
	
	private static final float HELP_TIME = 0.3f;
	public void goHelp(final Work work) {
		state = State.HELP;
		stateTime = 0;
		Vector2 diff = new Vector2(work.position).sub(this.position);
		float angle = diff.angle();
		// Speed is distance divided by HELP_TIME, so any gap is closed in 0.3 seconds; for
		// example, a work 150 units away gives a speed of 500.
		velocity.set(diff.len() / HELP_TIME, 0).rotate(angle);
		limit = HELP_TIME;
		this.work = work;
		// The work is claimed and its reward is added to the world's experience as soon as the cat
		// is sent, not when the work completes.
		this.work.state = Work.State.WAIT;
		world.addReward(this.work);
	}

	private void work() {
		if (work != null) {
			state = State.WORK;
			stateTime = 0;
			work.helped();
			work.isFlipped = velocity.x < 0;
			crowed = false;
		}
	}
	
	public void done() {
		// remove makes the work INVISIBLE, which frees its slot for World to generate a new work.
		work.remove();
		stay(0);
	}
}
