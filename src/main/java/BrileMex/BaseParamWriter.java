/*
 * Abstract item that a StatementWriter encodes; value starts as an empty array rather than null.
 */
package BrileMex;

/**
 * An item of the StatementWriter form: tag is its identifier octet and value its content.
 */
abstract class BaseParamWriter {
  protected int tag;
  byte[] value = new byte[0];

  public abstract void encode(StatementWriter writer) throws SqlException;
}
