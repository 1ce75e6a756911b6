/*
 * Plain holder for one setting: index, name, value, default, description and three flags.
 */
package BrileMex;

class ProviderConfig {
	int index = -1;
	String name = null;
	String value = null;
	boolean required = false;
	String defaultValue = null;
	String description = null;
	boolean readOnly = false;
	boolean hidden = false;
}
