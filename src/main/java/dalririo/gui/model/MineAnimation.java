/*
 * Animates a placed mine as one sprite fixed on its tile, cycling the "sit" frames of the mine
 * effect art as rounds pass.
 */
package dalririo.gui.model;

import java.util.Collections;
import java.util.List;

import dalririo.common.MapLocation;
import dalririo.common.ObjectType;
import dalririo.engine.comm.GameEvent;
import dalririo.gui.graphics.Sprite;

public class MineAnimation extends ObjectAnimation {

    Sprite _sprite;
    List _graphicsList;
    ArtLoader.AnimStrip _mineAnim;
    
    public static final float FLASH_PERIOD = 30f;
    
    public MineAnimation(GameEvent.NewGameObjectEvent event) {
        super(event);
        _sprite = new Sprite();
        _graphicsList = Collections.singletonList(_sprite);
    }
    
    protected int initZIndex() {
        return ZINDEX_MINE;
    }
    
    public void setAnimationContext(AnimationContext context) {
        
        // The tile position is read once per context, using the location looked up at the largest
        // int round, not the round being drawn.
        MapLocation myLoc = getLocation(Integer.MAX_VALUE);
        _sprite.setX(context.getGrid().getMapTileX(myLoc.x()));
        _sprite.setY(context.getGrid().getMapTileY(myLoc.y()));
        
        _mineAnim = context.getArtLoader().getEffectsMap().getAnimStrip
            ( ObjectType.MINE, "sit", null);
    }
    
    public List getGraphicsList(float roundNum) {
        
        // The frame is taken from the round's phase within FLASH_PERIOD.
        float phase = getPhase(FLASH_PERIOD, roundNum);
        _sprite.setFace(_mineAnim.getFace(phase));
        // Opacity is set back to full on every call.
        _sprite.setOpacity(1.0f);
        return _graphicsList;
    }
    
}
