/*
 * Marks Facebook operations with an empty abstract subclass of OperationBase, so all behavior
 * comes from the base.
 */
package BrileMex;

public abstract class FacebookBaseOperation extends OperationBase {}
