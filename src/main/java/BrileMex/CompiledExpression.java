/*
 * Evaluates small arithmetic and comparison expressions. compile splits the text into tokens with
 * one regular expression, then recursive descent over LEVELS builds a tree of Node objects, one
 * level per precedence tier. evaluate walks the tree, fills in each name by the position where it
 * was first seen, and computes on text, turning it into numbers only where an operator needs them.
 * The tree does not change after compile, so one instance can be evaluated many times with
 * different values.
 */
package BrileMex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An expression of EXPR, read once: numbers, names, parentheses, unary minus and the operators
 * == != (weakest), > < >= <=, + -, * / (strongest), each from left to right. Each name, in the
 * order it first appears, takes the next value given to evaluate: "a + b" with {"1", "2"} gives 3.
 * Arithmetic needs numbers; a comparison compares numbers when both sides are numbers, else text,
 * and gives true or false. A whole number is written without a fraction.
 */
public class CompiledExpression {
  /**
   * Leading spaces are skipped. A number is digits with an optional fraction, or a fraction alone,
   * and a name starts with a letter or underscore. Two-character operators come before single
   * ones, so >= is not read as > and then =. A lone = or ! matches nothing and stops compile.
   */
  private static final Pattern TOKEN = Pattern.compile("\\s*(\\d+(?:\\.\\d*)?|\\.\\d+|[A-Za-z_]\\w*|==|!=|>=|<=|[-+*/()<>])");
  /**
   * Index 0 binds most weakly; parse(level) handles one row and leaves tighter rows to level + 1.
   */
  private static final String[][] LEVELS = {{"==", "!="}, {">", "<", ">=", "<="}, {"+", "-"}, {"*", "/"}};

  private final String text;
  private final List<String> tokens = new ArrayList<String>();
  private final List<String> names = new ArrayList<String>();
  /**
   * Cursor into tokens, moved only while compile parses.
   */
  private int next = 0;
  private Node root;

  /**
   * An operator node has op and children, and neg uses only left. A leaf has a null op and either
   * a literal value or, for a name, an index into the parameters.
   */
  private static class Node {
    String op;
    String value;
    int index = -1;
    Node left;
    Node right;

    Node(String op, Node left, Node right) {
      this.op = op;
      this.left = left;
      this.right = right;
    }
  }

  private CompiledExpression(String text) {
    this.text = text;
  }

  public static CompiledExpression compile(String expression) throws ExpressionException {
    CompiledExpression e = new CompiledExpression(expression);
    Matcher m = TOKEN.matcher(expression);
    // Tokens are matched with lookingAt from the end of the last match until only whitespace is
    // left. Text that no token matches fails with its 1-based position. Example: in "a$b" the
    // match stops at position 2.
    for (int at = 0; !expression.substring(at).trim().isEmpty(); at = m.end()) {
      if (!m.region(at, expression.length()).lookingAt()) {
        throw new ExpressionException("Unexpected text at position " + (at + 1) + " of the expression " + expression + ".");
      }
      e.tokens.add(m.group(1));
    }
    e.root = e.parse(0);
    // Tokens left after a full parse are an error, as with the second number in "1 2".
    if (e.next < e.tokens.size()) {
      throw e.unexpected();
    }
    return e;
  }

  public String evaluate(String[] params) throws ExpressionException {
    return value(root, params);
  }

  private ExpressionException unexpected() {
    return new ExpressionException(next < tokens.size() ? "Unexpected " + tokens.get(next) + " in the expression " + text + "." : "The expression " + text + " is not complete.");
  }

  /**
   * Loops rather than recursing on the right, so equal operators group to the left: 8 - 3 - 2 is
   * (8 - 3) - 2 = 3.
   */
  private Node parse(int level) throws ExpressionException {
    if (level == LEVELS.length) {
      return operand();
    }
    Node left = parse(level + 1);
    while (next < tokens.size() && Arrays.asList(LEVELS[level]).contains(tokens.get(next))) {
      String op = tokens.get(next++);
      left = new Node(op, left, parse(level + 1));
    }
    return left;
  }

  private Node operand() throws ExpressionException {
    // Past the end, ")" stands in, so the check below reports that the expression is not complete.
    String token = next < tokens.size() ? tokens.get(next) : ")";
    // Unary minus binds more tightly than any binary operator and may repeat: "2 * -3" gives -6
    // and "- -3" gives 3.
    if (token.equals("-")) {
      next++;
      return new Node("neg", operand(), null);
    }
    if (token.equals("(")) {
      next++;
      Node inner = parse(0);
      if (next >= tokens.size() || !tokens.get(next).equals(")")) {
        throw unexpected();
      }
      next++;
      return inner;
    }
    char c = token.charAt(0);
    if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
      throw unexpected();
    }
    next++;
    Node leaf = new Node(null, null, null);
    leaf.value = token;
    // Each new name takes the next index when it is first seen. Example: in "b + a + b", b reads
    // params[0] and a reads params[1].
    if (Character.isLetter(c) || c == '_') {
      if (!names.contains(token)) {
        names.add(token);
      }
      leaf.index = names.indexOf(token);
    }
    return leaf;
  }

  private String value(Node node, String[] params) throws ExpressionException {
    if (node.op == null) {
      if (node.index < 0) {
        return node.value;
      }
      // Too few values fail here at evaluate time, not at compile time.
      if (node.index >= params.length) {
        throw new ExpressionException("No value is given for " + node.value + " in the expression " + text + ".");
      }
      return params[node.index];
    }
    // Both sides are evaluated before the operator checks them; arithmetic then fails on any side
    // that is not a number.
    String a = value(node.left, params);
    if (node.op.equals("neg")) {
      return format(-number(a));
    }
    String b = value(node.right, params);
    switch (node.op) {
      case "+": return format(number(a) + number(b));
      case "-": return format(number(a) - number(b));
      case "*": return format(number(a) * number(b));
      case "/":
        if (number(b) == 0) {
          throw new ExpressionException("Division by zero in the expression " + text + ".");
        }
        return format(number(a) / number(b));
      default:
        Double x = parseNumber(a);
        Double y = parseNumber(b);
        // Numbers compare by value, so "10" > "9" is true; anything else compares as text, so "10"
        // against "x" is a text comparison. Comparison results are the text true or false, so they
        // can be compared again but not added.
        int order = x != null && y != null ? (x < y ? -1 : x > y ? 1 : 0) : String.valueOf(a).compareTo(String.valueOf(b));
        switch (node.op) {
          case "==": return String.valueOf(order == 0);
          case "!=": return String.valueOf(order != 0);
          case ">": return String.valueOf(order > 0);
          case "<": return String.valueOf(order < 0);
          case ">=": return String.valueOf(order >= 0);
          default: return String.valueOf(order <= 0);
        }
    }
  }

  private static Double parseNumber(String value) {
    double[] number = new double[1];
    // A null value, such as a null parameter, counts as not a number; otherwise
    // NumericArgs.tryParseDouble fills number[0].
    return value != null && NumericArgs.tryParseDouble(value, number) ? number[0] : null;
  }

  private double number(String value) throws ExpressionException {
    Double number = parseNumber(value);
    if (number == null) {
      throw new ExpressionException(value + " is not a number in the expression " + text + ".");
    }
    return number;
  }

  private static String format(double value) {
    // Whole values below 1e15 print as a long: 6 / 3 gives 2, while 7 / 2 gives 3.5. Fractions and
    // larger values use Double.toString, for example 1.0E15.
    return value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value) : Double.toString(value);
  }
}
