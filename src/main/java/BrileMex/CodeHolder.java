/*
 * Stores an integer code for subclasses, -1 until setCode runs.
 */
package BrileMex;

abstract class CodeHolder
{
	protected int code = -1;

	public void setCode(int code)
	{
		this.code = code;
	}
}
