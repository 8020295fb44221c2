package dalririo.gui.model;

import java.util.Collections;
import java.util.List;

import dalririo.common.MapLocation;
import dalririo.common.ObjectType;
import dalririo.common.RobotType;
import dalririo.gui.graphics.Sprite;

/**
 * Small animation for a robot exploding.
 */
public class ObjectExplosionAnimation extends FreeAnimation {
    
    private MapLocation _loc;
    private ObjectType _type;
    public static final int EXPLOSION_DURATION = 20;
    
    Sprite _sprite;
    List _graphicsList;
    ArtLoader.AnimStrip _animStrip;
    
    /**
     * Runs for EXPLOSION_DURATION rounds from round. The type selects both the "explode" strip and
     * the layer.
     */
    public ObjectExplosionAnimation(int round, MapLocation loc, ObjectType type) {
        _lifeSpan = new LifeSpan(round, EXPLOSION_DURATION);
        _loc = loc;
        _type = type;
        _sprite = new Sprite();
        _graphicsList = Collections.singletonList(_sprite);
    }

    /**
     * FALCON and BOMBER explode on the air layer. Every other type explodes on the ground layer,
     * the same as mine explosions.
     */
    protected int initZIndex() {
        // Air units explode above the ground layers
        if ( (_type == RobotType.FALCON) ||
             (_type == RobotType.BOMBER)) {
            return ZINDEX_AIR_EXPLOSION;
        }
        else {
            return ZINDEX_GROUND_EXPLOSION;
        }
    }
    
    public void setAnimationContext(AnimationContext context) {
        _animStrip = context.getArtLoader().getEffectsMap().getAnimStrip
            (_type, "explode", null);
        _sprite.setX(context.getGrid().getMapTileX(_loc.x()));
        _sprite.setY(context.getGrid().getMapTileY(_loc.y()));
    }

  /**
   * The face depends only on progress through the lifespan, with no scaling or fading.
   */
  public List getGraphicsList(float roundNum) {
        _sprite.setFace(_animStrip.getFace(getProgress(roundNum)));
        
        return _graphicsList;
  }
  
}
