/*
 * Plays a mine's "explode" effect strip at a fixed tile for EXPLOSION_DURATION rounds from the
 * blast round, growing the sprite and fading it out near the end.
 */
package dalririo.gui.model;

import java.util.Collections;
import java.util.List;

import dalririo.common.MapLocation;
import dalririo.common.ObjectType;
import dalririo.gui.graphics.Sprite;

public class MineExplosionAnimation extends FreeAnimation {
    
    private MapLocation _loc;
    public static final int EXPLOSION_DURATION = 20;
    
    Sprite _sprite;
    List _graphicsList;
    ArtLoader.AnimStrip _animStrip;
    
    public MineExplosionAnimation(int round, MapLocation loc) {
        // The lifespan starts at the blast round, and getProgress measures against it.
        _lifeSpan = new LifeSpan(round, EXPLOSION_DURATION);
        _loc = loc;
        _sprite = new Sprite();
        _graphicsList = Collections.singletonList(_sprite);
    }

    protected int initZIndex() {
        return ZINDEX_GROUND_EXPLOSION;
    }
    
    public void setAnimationContext(AnimationContext context) {
        _animStrip = context.getArtLoader().getEffectsMap().getAnimStrip
            (ObjectType.MINE, "explode", null);
        _sprite.setX(context.getGrid().getMapTileX(_loc.x()));
        _sprite.setY(context.getGrid().getMapTileY(_loc.y()));        
    }

  public List getGraphicsList(float roundNum) {
        float prog = getProgress(roundNum);
        
        _sprite.setFace(_animStrip.getFace(prog));
        // Scale grows with progress, e.g. 0.4 at the start and 0.94 at progress 0.9.
        _sprite.setScale(0.4f + (0.6f * prog));
        float opac;
        // Fades over the last fifth: progress 0.8 gives opacity 1, 0.9 gives 0.5, and 1.0 gives 0.
        if (prog > 0.8f) {
            opac = 1.0f - ((prog - 0.8f)/0.2f);
        }
        else {
            opac = 1.0f;
        }
        
        _sprite.setOpacity(opac);
        return _graphicsList;
  }
  
}
