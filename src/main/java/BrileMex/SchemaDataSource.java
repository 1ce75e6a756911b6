package BrileMex;

/**
 * An insights metric of the Graph API by its ID (object/insights/metric/period).
 */
public class SchemaDataSource extends FacebookObjectQuery {
}
