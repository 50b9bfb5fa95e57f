/*
 * Supplies spawn and motion rules for a level-up effect: one fish sprite launched in the positive
 * y direction from the middle of the bottom, spinning and speeding up. About half the particles
 * are fast and full size; the rest are slower and randomly shrunk.
 */
package jp.Velrifen;

import java.util.Random;

import lib.game.framework.Game;
import lib.game.framework.Graphics;
import lib.game.framework.impl.AndroidPixmap;
import lib.game.framework.math.Rectangle;
import lib.game.framework.math.Vector2;

public class LevelUpParticleUpdater implements ParticleManager.ParticleUpdater {
    private static Random rand = new Random();
    private Vector2 point;
    private AndroidPixmap pixmap;

    public LevelUpParticleUpdater(Game game, Rectangle visibleRect) {
        // x is half the visible width without the rect's lowerLeft offset, and y is 0.
        point = new Vector2(visibleRect.width / 2, 0);

        Graphics g = game.getGraphics();
        pixmap = (AndroidPixmap) g.newPixmap("images/game/ic_fish.png", Graphics.PixmapFormat.ARGB4444);
    }

    @Override
    public void init(ParticleManager.Particle particle) {
        boolean isBig = rand.nextBoolean();
        particle.pixmap = pixmap;
        particle.velocity.x = 0;
        // Big particles move at 300 and keep scale 1; small ones move at 120 with a scale in [0.2,
        // 1.0).
        particle.velocity.y = isBig ? 300 : 120;
        particle.velocity.rotate(rand.nextFloat() * 50 - 25);
        particle.angle = rand.nextInt(360);
        // Offset once by the tilted horizontal velocity, so the start x spreads with the tilt.
        particle.position.x = point.x + particle.velocity.x;
        particle.position.y = point.y;
        particle.bounds.lowerLeft.set(particle.position).sub(particle.bounds.width / 2, particle.bounds.height / 2);
        particle.alpha = 1;
        if (isBig) {
            particle.scaleX = particle.scaleY = 1;
        } else {
            particle.scaleX = particle.scaleY = 0.2f + rand.nextFloat() * 0.8f;
        }
    }

    @Override
    public void update(ParticleManager.Particle particle, float deltaTime) {
        particle.position.add(particle.velocity.x * deltaTime, particle.velocity.y * deltaTime);
        particle.bounds.lowerLeft.set(particle.position).sub(particle.bounds.width / 2, particle.bounds.height / 2);
        particle.velocity.mul(1.06f);
        // Turns 24 per call; the modulo keeps angle in [0, 360).
        particle.angle = (particle.angle + 24) % 360;
    }

    @Override
    public int getGenerateCount() {
        // nextInt(5) yields 0 to 4, so this returns a random count from 1 to 5 on each call.
        return rand.nextInt(5) + 1;
    }

    @Override
    public int getMaxParticleCount() {
        return 80;
    }
}
