/*
 * Keeps one name per thread, "" until set; nothing resets it, so a reused thread keeps its last
 * name until the next set.
 */
package BrileMex;

/**
 * The name of the operation that the current thread serves, e.g. "getEvents"; the host that
 * serves operations sets it before a response is written.
 */
class OperationInfo
{
	private static final ThreadLocal<String> current = ThreadLocal.withInitial(() -> "");

	static String currentName()
	{
		return current.get();
	}

	static void setCurrentName(String name)
	{
		current.set(name);
	}
}
