/*
 * Supplies no query parameters: each call returns a new empty name list, and every value is null
 * whatever the name.
 */
package BrileMex;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives values that a table's script reads from its _query item, computed from the statement.
 * The statement engine asks for each name of getParamNames. The base has no names and no values.
 */
public class BaseParams {
  public List<String> getParamNames() {
    return new ArrayList<String>();
  }

  public String getParamValue(String name, QueryContext context) throws ActionException {
    return null;
  }
}
