/*
 * Builds the per-round drawing state for one robot. The constructor seeds round-indexed maps from
 * the creation event's properties. update records direction, energon and flag holder, plus timed
 * move and attack attributes, for each event. getGraphicsList reads those maps at the floor of a
 * possibly fractional round and repositions and re-faces a fixed set of reused graphics before
 * returning the ones active at that round. setAnimationContext must be called before
 * getGraphicsList, because _context supplies the grid and art loader there.
 */
package dalririo.gui.model;

import java.util.List;

import dalririo.common.Direction;
import dalririo.common.MapLocation;
import dalririo.common.ObjectType;
import dalririo.common.RobotType;
import dalririo.common.Team;
import dalririo.engine.comm.GameEvent;
import dalririo.gui.graphics.RectangleGraphic;
import dalririo.gui.graphics.Sprite;
import dalririo.gui.graphics.SpriteFace;
import dalririo.gui.util.ListTimeMap;
import dalririo.gui.util.ObjectTimeMap;

/* Animation associated with a robot object. */
public class RobotAnimation extends ObjectAnimation {

    /**
     * Each map is filled with put(round, ...) in the constructor or update and read back with
     * get(round) by the matching getter below.
     */
    ObjectTimeMap _direction;
    ObjectTimeMap _moving;
    ObjectTimeMap _attacking;
    /**
     * The flag holder is stored as a Team, and Team.NEUTRAL means nobody holds the flag; that
     * value decides whether _flagSprite is in the graphics list.
     */
    ObjectTimeMap _flag;        // Does it have the flag (N=none, A=team A, B=team B)
    ObjectTimeMap _energon;
    /**
     * Graphics are added or removed at a given round, and getGraphicsList returns the set recorded
     * for the floored round.
     */
    ListTimeMap _graphicsList;

    AnimationContext _context;

    /**
     * These graphic objects are created once and mutated on every getGraphicsList call, so
     * returned lists share them rather than holding snapshots.
     */
    Sprite _sprite = new Sprite();
    Sprite _ebarSprite;
    RectangleGraphic _ebarRect;
    Sprite _flagSprite;

    // Set dalririo.disableEnergonBars to true to hide the energon bars.
    static final boolean DISABLE_ENERGON_BARS =
	Boolean.valueOf(System.getProperty("dalririo.disableEnergonBars", "false")).booleanValue();

    /**
     * Period passed to getPhase to cycle the idle "sit" strip.
     */
    public static final float SIT_ANIMATION_PERIOD = 2.0f;

    public RobotAnimation(GameEvent.NewGameObjectEvent event) {
        super(event);

	_graphicsList = new ListTimeMap();
	// Added at round 0 so the robot body is part of every round's list.
	_graphicsList.add(_sprite, 0);

	_flagSprite = new Sprite();
	_ebarSprite = new Sprite();
	_ebarRect = new RectangleGraphic(0,0,0,0,0,0,0);
	// With the property set, the bar graphics are still created and positioned each frame, but
	// they are never put in the list and so never returned.
	if(!DISABLE_ENERGON_BARS) {
	    _graphicsList.add(_ebarSprite, 0);
	    _graphicsList.add(_ebarRect, 0);
	}

	Team flagTeam = flagFromEvent(event);

	_direction = new ObjectTimeMap(directionFromEvent(event));
	_energon = new ObjectTimeMap(energonFromEvent(event));
	_flag = new ObjectTimeMap(flagTeam);
	_attacking = new ObjectTimeMap();
	_moving = new ObjectTimeMap();

	// The flag sprite starts in the list only if the robot already carries a flag when it is
	// created.
	if(flagTeam != Team.NEUTRAL)
	    _graphicsList.add(_flagSprite, 0);
    }

    // If adding a new property, add another method here!
    private static Direction directionFromEvent(GameEvent.PropertiesEvent event) {
	// The property names must match what the engine puts in the event; a value of a different type
	// makes the cast throw ClassCastException.
	return (Direction) event.getProperty("direction");
    }
    private static Double energonFromEvent(GameEvent.PropertiesEvent event) {
	return (Double) event.getProperty("energon");
    }
    private static Team flagFromEvent(GameEvent.PropertiesEvent event) {
	return (Team) event.getProperty("flag");
    }

    protected int initZIndex() {
	// FALCON and BOMBER get the air z-index so they sort with the other flying units.
	ObjectType type = getType();
	// FALCON and BOMBER are drawn on the air layer and every other type on the ground layer.
	if (type == RobotType.FALCON || 
	        type == RobotType.BOMBER)
	    return ZINDEX_AIR; // could fly
	else
	    return ZINDEX_GROUND;
    }

    public void update(int roundNum, GameEvent event) {
        super.update(roundNum, event); // deal with position

	// Update events carry fresh properties for this round; move and attack events instead store an
	// attribute together with its delay in rounds.
	if (event instanceof GameEvent.UpdateGameObjectEvent) {
	    GameEvent.UpdateGameObjectEvent updateEvent = (GameEvent.UpdateGameObjectEvent) event;
	    _direction.put(roundNum, directionFromEvent(updateEvent));
	    _energon.put(roundNum, energonFromEvent(updateEvent));
	    Team flagTeam = flagFromEvent(updateEvent);
	    _flag.put(roundNum, flagTeam);

	    // Adding or removing at roundNum toggles the flag sprite from this round on, so picking up
	    // or dropping a flag shows up at the right point in playback.
	    if(flagTeam != Team.NEUTRAL) _graphicsList.add(_flagSprite, roundNum);
	    else _graphicsList.remove(_flagSprite, roundNum);
	}
	else if (event instanceof GameEvent.MoveEvent) {
	    GameEvent.MoveEvent moveEvent = (GameEvent.MoveEvent) event;
	    // The attribute gets the start round and delay so its getProgress can turn a fractional
	    // round into a fraction of the move.
	    _moving.put(roundNum,moveEvent.delayRounds,
			new MovingAttribute(moveEvent.oldLoc, moveEvent.newLoc,
					    roundNum,moveEvent.delayRounds));
	}
	else if (event instanceof GameEvent.AttackEvent) {
	    GameEvent.AttackEvent attackEvent = (GameEvent.AttackEvent) event;
	    _attacking.put(roundNum,attackEvent.getDelayRounds(),
			   new AttackingAttribute(attackEvent.getTargetLoc(),
						  attackTypeFromEvent(attackEvent),
						  roundNum,attackEvent.getDelayRounds()));
	}
    }

  // 0 = other, 1 = ground, 2 = air
  private static int attackTypeFromEvent(GameEvent.AttackEvent attackEvent) {
    // Air attacks map to 2 and ground attacks to 1; any other AttackEvent subtype stays 0.
    int type = 0;
    if (attackEvent instanceof GameEvent.AirAttackEvent)
      type = 2;
    else if (attackEvent instanceof GameEvent.GroundAttackEvent)
      type = 1;
    return type;
    }

    /** Grab the context so you can do phase calculations and layout
      * calculations. */
    public void setAnimationContext(AnimationContext context) {
	_context = context;
    }

    public Direction getFacingDirection(int roundNum) {
	return (Direction) _direction.get(roundNum);
    }

    public MovingAttribute getMoving(int roundNum) {
	return (MovingAttribute) _moving.get(roundNum);
    }

    public AttackingAttribute getAttacking(int roundNum) {
	return (AttackingAttribute) _attacking.get(roundNum);
    }

    public double getEnergon(int roundNum) {
	// Unboxes the stored Double, so a round with no energon value throws NullPointerException.
	return ((Double) _energon.get(roundNum)).doubleValue();
    }

    public Team getFlagTeam(int roundNum) {
	return (Team) _flag.get(roundNum);
    }

    /** Returns a List<GameGraphic>. This list may MODIFY the rectangular
        extents of the robots its storing (for its energon bars),
        so come on in every round to get the graphics's location. */
    public List getGraphicsList(float roundNum) {
	// Map lookups use the whole round, while the fractional roundNum drives movement progress and
	// animation phase.
	final int intRound = GameModel.roundFloor(roundNum);

	final MapLocation myLoc = getLocation(intRound);
	final Direction myDir = getFacingDirection(intRound);

	// Update sprite location
	MapLocation toSquare = myLoc;
	MapLocation fromSquare = myLoc;
	float progress = 0.0f;
	final MovingAttribute moving = getMoving(intRound);
	// toSquare is the current location and fromSquare the old one, blended by progress; for
	// example, moving from x=2 to x=3 at progress 0.25 gives 3*0.25 + 2*0.75 = 2.25 tiles.
	if(moving != null) {
	    fromSquare = moving.getFromSquare();
	    progress = moving.getProgress(roundNum);
	}
	final float antiprogress = 1.0f - progress;
	final GameGrid grid = _context.getGrid();
	final float xCoord = grid.getMapTileX(
	    toSquare.x()*progress + fromSquare.x()*antiprogress); 
	final float yCoord = grid.getMapTileY(
	    toSquare.y()*progress + fromSquare.y()*antiprogress);
	// Rounding to whole pixels keeps the body, flag and energon bar aligned on the same point.
	final int xInt = Math.round(xCoord);
	final int yInt = Math.round(yCoord);
	_sprite.setX(xInt);
	_sprite.setY(yInt);

	// Set sprite image
	final AttackingAttribute attacking = getAttacking(intRound);
	final Team flagTeam = getFlagTeam(intRound);
	final ArtLoader art = _context.getArtLoader();
	final String artStyle = 
	    (getTeam() == Team.A) ? "TeamA" : "TeamB";
	final ArtLoader.RobotArt robotArt = art.getRobotArt(artStyle);

	// The flag is drawn in the holder's flag-team colours, with its phase taken from
	// FlagAnimation's period.
	if(flagTeam != Team.NEUTRAL) { // update flag SPRITE
	    final String flagStyle = 
		(flagTeam == Team.A) ? "TeamA" : "TeamB";
	    final ArtLoader.RobotArt flagArt = art.getRobotArt(flagStyle);

	    _flagSprite.setFace(flagArt.getAnimStrip(
				    ObjectType.FLAG,
		    "flag",
				    myDir).getFace(getPhase(FlagAnimation.ANIMATION_PERIOD, roundNum)));

	    _flagSprite.setX(xInt);
	    _flagSprite.setY(yInt);
	}

	// Faces are tried in priority order: attack first, then move, then sit; each step runs only if
	// the earlier ones found no strip.
	SpriteFace face = null;
	if(face == null && attacking != null) {
	    // attacking; this overrides all others
	    final ArtLoader.AnimStrip attackAnim =
		robotArt.getAnimStrip(getType(), "attack", myDir);
	    if(attackAnim != null)
		face = attackAnim.getFace(attacking.getProgress(roundNum));
	}
	if(face == null && moving != null) {
	    // moving
	    final ArtLoader.AnimStrip moveAnim =
		robotArt.getAnimStrip(getType(), "move", myDir);
	    if(moveAnim != null)
		face = moveAnim.getFace(moving.getProgress(roundNum));
	}
	// The sit strip is used without a null check, so every robot type must have "sit" art for each
	// direction.
	if(face == null) {
	    // base anim; should never be null
	    final ArtLoader.AnimStrip sitAnim = 
		robotArt.getAnimStrip(getType(), "sit", myDir);
	    final float sitPhase = getPhase(SIT_ANIMATION_PERIOD, roundNum);
	    face = sitAnim.getFace(sitPhase);
	}
	_sprite.setFace(face);

	// Update energon bar
	float energonFrac = (float) (getEnergon(intRound)/100);
	// Energon is read as a percentage of 100 and clamped, so 150 gives 1.0 and -5 gives 0.0.
	if(energonFrac < 0) energonFrac = 0.0f;
	if(energonFrac > 1) energonFrac = 1.0f;
	final ArtLoader.AnimStrip ebarAnim =
	    robotArt.getAnimStrip(getType(), "ebar", myDir);
	_ebarSprite.setFace(ebarAnim.getFace(0));
	_ebarSprite.setX(xInt);
	_ebarSprite.setY(yInt);

	final int tileSize = art.getTileSize();
	final int halfTileSize = tileSize / 2;
	final int energonBarWidth = 6;
	// The rectangle sits at the tile's right edge and is 6 px wide; for tileSize 32 and a fraction
	// of 0.75, it runs from x+11 to x+15 and from y-15 down to (int)(y-16+8)-1 = y-9, covering the
	// lost quarter.
	_ebarRect.setRect(xInt + halfTileSize - energonBarWidth + 1,
			  yInt - halfTileSize + 1,
			  xInt + halfTileSize - 1,
			  (int) (yInt - halfTileSize + (1.0f - energonFrac)*tileSize) - 1);

	// Returns the recorded graphics for the whole round, whose shared objects now hold this
	// frame's positions and faces.
	return _graphicsList.getObjectsAtTime(intRound);
    }
}
