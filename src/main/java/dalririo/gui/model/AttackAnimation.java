package dalririo.gui.model;

import java.util.Collections;
import java.util.List;

import dalririo.common.MapLocation;
import dalririo.common.ObjectType;
import dalririo.gui.graphics.Sprite;

/** An animation that shows a half-transparent effect
  * on the target of an attack for the attack's lifespan.
  */
public class AttackAnimation extends FreeAnimation
{
  private MapLocation _srcLoc;
  private ObjectType _srcType;
  private MapLocation _targetLoc;
  private int _attackType;
  Sprite _sprite;
  List _graphicsList;
  AnimationContext _context;



  /** Construct an attack animation.
    * @param attackType 2 for an attack drawn at air level
    * @param targetLoc where the effect is drawn
    */
  public AttackAnimation(
    int startRound, int duration,
    ObjectType srcType, 
    int attackType,
    MapLocation srcLoc,
    MapLocation targetLoc)
  {
    // Setting a LifeSpan makes this animation temporary.
    _lifeSpan = new LifeSpan(startRound, duration);
    _srcLoc = srcLoc;
    _srcType = srcType;
    _targetLoc = targetLoc;
  
    _attackType = attackType;
    
    _sprite = new Sprite();
    _graphicsList = Collections.singletonList(_sprite);
  }  
  
  protected int initZIndex() 
  {  
    // attack type 2 is drawn at air level
    if (_attackType == 2)
      return ZINDEX_AIR_ATTACK;

    return ZINDEX_GROUND_ATTACK;
  }
  
  public void setAnimationContext(AnimationContext context) 
  {
    _context = context;
    // The effect uses face [1][1] of the effects sheet and is placed once on the target tile,
    // since it does not move.
    _sprite.setFace(
      _context.getArtLoader().getEffectsFaces() [1] [1]);
    GameGrid grid = _context.getGrid();
    _sprite.setX(grid.getMapTileX(_targetLoc.x()));
    _sprite.setY(grid.getMapTileY(_targetLoc.y()));
  }
                
  public List getGraphicsList(float roundNum)
  {
    // Opacity stays at half for every round of the lifespan; progress is not used.
    _sprite.setOpacity(0.5f);
    return _graphicsList;
  }
}
