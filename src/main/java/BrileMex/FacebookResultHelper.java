/*
 * Package-private result helper that adds nothing to ResultHelperBase, so all behavior is
 * inherited.
 */
package BrileMex;

class FacebookResultHelper extends ResultHelperBase
{
}
