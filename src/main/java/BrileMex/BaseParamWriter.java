package BrileMex;

/**
 * An item of the StatementWriter form: fieldIndex is its identifier octet and value its content.
 */
abstract class BaseParamWriter {
  protected int fieldIndex;
  byte[] value = new byte[0];

  public abstract void apply(StatementWriter writer) throws SqlException;
}
