/*
 * Points the row path of a Graph object query at the metric entries.
 */
package BrileMex;

/**
 * An insights metric of the Graph API by its ID (object/insights/metric/period).
 */
public class SchemaDataSource extends FacebookObjectQuery {
  /**
   * The Graph answers a metric's ID with {"data": [the metric]}, so the rows are the entries of data.
   */
  public void setRepeatXPath(String path) {
    // Any path P becomes P/data, so each element of the data array becomes one row.
    super.setRepeatXPath(path + "/data");
  }
}
