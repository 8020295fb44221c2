package dalririo.engine.comm;

import java.io.Serializable;

/*
 * Information sent from the client to begin the match
 */
public class MatchRequest implements Serializable
{
    public MatchRequest() {}

    /**
     * MatchServer.run reads only mapName and the two class names.
     */
    public byte[] teamA_jar, teamB_jar;
    public String teamA_class, teamB_class;
    public String mapName;
}
