package BrileMex;

class IntParamWriter extends BaseParamWriter {
  public IntParamWriter() {
    tag = 3;
  }

  @Override
  public void encode(StatementWriter writer) throws SqlException {
    // Writes the inherited value with the tag the constructor fixes to 3.
    writer.write(value, tag);
  }
}
