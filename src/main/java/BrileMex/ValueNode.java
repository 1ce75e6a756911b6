package BrileMex;

/**
 * Base of the value nodes; each belongs to a ValueMapper.
 **/
abstract class ValueNode {
  protected ValueMapper mapper;

  public ValueNode(ValueMapper mapper) throws Exception {
    this.mapper = mapper;
  }
}
