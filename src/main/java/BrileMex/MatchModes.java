package BrileMex;

/**
 * The modes of match
 */
class MatchModes
{
	
	/**
	 * Must stay equal to MatchRule's private mode values.
	 */
	static final int MODE_EXACT = 0;
	
	static final int MODE_GLOB = 1;
}
