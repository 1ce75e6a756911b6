package BrileMex;

class IntParamWriter extends BaseParamWriter {
  public IntParamWriter() {
    fieldIndex = 3;
  }

  @Override
  public void apply(StatementWriter writer) throws SqlException {
    // Writes the inherited value at the field index the constructor fixes to 3.
    writer.write(value, fieldIndex);
  }
}
