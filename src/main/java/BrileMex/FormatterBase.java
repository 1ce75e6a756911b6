/*
 * Declares an empty subclass of BaseFormatter with no members of its own.
 */
package BrileMex;

class FormatterBase extends BaseFormatter
{
}
