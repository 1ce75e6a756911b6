package BrileMex;

/**
 * The errors of the message catalogue (LocalizedMessages.formatError) under the name operations use.
 */
public class ExceptionFactory extends LocalizedMessages {
}
