/*
 * Gives the line separator of the system the code runs on.
 */
package BrileMex;

/**
 * Facts of the platform the library runs on.
 */
class Platform
{
	static String newline()
	{
		return System.lineSeparator();
	}
}
