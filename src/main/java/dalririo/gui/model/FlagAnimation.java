/*
 * Draws a team's flag as one sprite whose face cycles through the flag strip of that team's robot
 * art, with a period of ANIMATION_PERIOD rounds. setAnimationContext must run before
 * getGraphicsList, since it picks the strip and places the sprite on the flag's tile; each later
 * call only swaps the face.
 */
package dalririo.gui.model;

import java.util.Collections;
import java.util.List;

import dalririo.common.MapLocation;
import dalririo.common.ObjectType;
import dalririo.common.Team;
import dalririo.engine.comm.GameEvent;
import dalririo.gui.graphics.Sprite;

/** Animation of a team's flag.
  */
public class FlagAnimation extends ObjectAnimation
{
  Sprite _sprite = new Sprite();
  List _graphicsList = Collections.singletonList(_sprite);
  ArtLoader.AnimStrip _flagAnim;

  /** 
    * Length, in rounds, of one cycle of the flag animation.
    */
  public final static float ANIMATION_PERIOD = 1f;

  public FlagAnimation(GameEvent.NewGameObjectEvent event)
  {
    super(event);
  }

  protected int initZIndex() { return ZINDEX_FLAG; }
  
  public void setAnimationContext(AnimationContext context)
  {
    MapLocation myLoc = getLocation(Integer.MAX_VALUE);
    
    ArtLoader art = context.getArtLoader();
    // Any team other than Team.A gets the TeamB art.
    String artStyle = (getTeam() == Team.A) ? "TeamA" : "TeamB";
    ArtLoader.RobotArt robotArt = art.getRobotArt(artStyle);
    
    _flagAnim = robotArt.getAnimStrip(ObjectType.FLAG, "flag", null);        
    _sprite.setX(context.getGrid().getMapTileX(myLoc.x()));
    _sprite.setY(context.getGrid().getMapTileY(myLoc.y()));
  }
    
  public List getGraphicsList(float roundNum)
  {
    // Phase lies in [0, 1): round 2.25 gives 0.25, which getFace scales by the strip length to
    // pick the frame index.
    float phase = getPhase(ANIMATION_PERIOD, roundNum);
    
    _sprite.setFace(_flagAnim.getFace(phase));
    return _graphicsList;
  }
}
