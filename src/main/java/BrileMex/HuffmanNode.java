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
   * Stores each leaf's depth in tree[symbol], so tree must cover the largest symbol. From height
   * 0, root(a,(b,c)) gives a=1, b=2, c=2.
   */
  public void assignCodes(byte[] tree, int height) {
    if (this.left == null) {
      tree[symbol] = (byte) height;
    } else {
      this.left.assignCodes(tree, height + 1);
      this.right.assignCodes(tree, height + 1);
    }
  }

}
