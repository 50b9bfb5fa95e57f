/*
 * Supplies spawn and motion rules for a fever effect: sparkle particles burst from a fixed point,
 * fly in the negative y direction and speed up. The constructor computes that point and loads 16
 * sprites. init sets up each new particle and update moves it, and both keep the bounds centred on
 * the position.
 */
package jp.Velrifen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import lib.game.framework.Game;
import lib.game.framework.Graphics;
import lib.game.framework.impl.AndroidPixmap;
import lib.game.framework.math.Rectangle;
import lib.game.framework.math.Vector2;

public class FeverParticleUpdater implements ParticleManager.ParticleUpdater {
    private static Random rand = new Random();
    private Vector2 point;
    private List<AndroidPixmap> pixmaps = new ArrayList<AndroidPixmap>();

    public FeverParticleUpdater(Game game, Rectangle visibleRect) {
        // Horizontal centre of the visible rect, at lowerLeft.y plus the rect's height.
        point = new Vector2(visibleRect.lowerLeft.x + visibleRect.width / 2, visibleRect.lowerLeft.y + visibleRect.height);

        Graphics g = game.getGraphics();
        int i;

        // Two passes load shine_0 to shine_7 and their _s variants into one list, so init picks
        // among all 16 with equal odds.
        for (i = 0; i < 8; i++) {
            String fileName = String.format(Locale.US, "images/game/shine/shine_%d.png", i);
            AndroidPixmap pixmap = (AndroidPixmap) g.newPixmap(fileName, Graphics.PixmapFormat.ARGB4444);
            pixmaps.add(pixmap);
        }
        for (i = 0; i < 8; i++) {
            String fileName = String.format(Locale.US, "images/game/shine/shine_%d_s.png", i);
            AndroidPixmap pixmap = (AndroidPixmap) g.newPixmap(fileName, Graphics.PixmapFormat.ARGB4444);
            pixmaps.add(pixmap);
        }
    }

    @Override
    public void init(ParticleManager.Particle particle) {
        particle.pixmap = pixmaps.get(rand.nextInt(pixmaps.size()));
        particle.velocity.x = 0;
        // Speed is either 120 or 360 in the negative y direction, then tilted by a random amount
        // in [-25, 25).
        particle.velocity.y = rand.nextBoolean() ? -120 : -360;
        particle.velocity.rotate(rand.nextFloat() * 50 - 25);
        // The start x is offset by twice the tilted horizontal velocity, so faster or more tilted
        // particles start farther from the centre.
        particle.position.x = point.x + particle.velocity.x * 2;
        particle.position.y = point.y;
        particle.bounds.lowerLeft.set(particle.position).sub(particle.bounds.width / 2, particle.bounds.height / 2);
    }

    @Override
    public void update(ParticleManager.Particle particle, float deltaTime) {
        particle.position.add(particle.velocity.x * deltaTime, particle.velocity.y * deltaTime);
        particle.bounds.lowerLeft.set(particle.position).sub(particle.bounds.width / 2, particle.bounds.height / 2);
        // Velocity grows by 6% per call rather than per second, so a particle at -120 moves at
        // about -127.2 after one update.
        particle.velocity.mul(1.06f);
    }

    /**
     * Fixed values handed to the ParticleManager: 2 for the generate count and 50 for the maximum.
     */
    @Override
    public int getGenerateCount() {
        return 2;
    }

    @Override
    public int getMaxParticleCount() {
        return 50;
    }
}
