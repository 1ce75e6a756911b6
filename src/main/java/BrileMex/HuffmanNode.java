package BrileMex;

class HuffmanNode {
  public int weight;
  public int symbol;
  public HuffmanNode left;
  public HuffmanNode right;

  public HuffmanNode(int weight, int symbol) {
    this.weight = weight;
    this.symbol = symbol;
    this.left = null;
    this.right = null;
  }

  public HuffmanNode(HuffmanNode left, HuffmanNode right) {
    this.left = left;
    this.right = right;
    this.weight = left.weight + right.weight;
    this.symbol = -1;
  }

  /**
   * Stores each leaf's depth in codeLengths[symbol], so codeLengths must cover the largest symbol.
   * From depth 0, root(a,(b,c)) gives a=1, b=2, c=2.
   */
  public void assignCodes(byte[] codeLengths, int depth) {
    if (this.left == null) {
      codeLengths[symbol] = (byte) depth;
    } else {
      this.left.assignCodes(codeLengths, depth + 1);
      this.right.assignCodes(codeLengths, depth + 1);
    }
  }

}
