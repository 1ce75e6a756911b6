/*
 * Every call takes the ProcessingContext whose output stream the response is written to, and any
 * failure comes back as a ConnectorException.
 */
package BrileMex;

/**
 * Writes the rows of an operation as a response: rows are added one by one, or a fault is set,
 * and writeResponse writes them to the context's output stream.
 */
interface ResponseFormatter
{
	void addItem(ProcessingContext c, DataRecord r) throws ConnectorException;

	void writeResponse(ProcessingContext c) throws ConnectorException;

	void setFault(ProcessingContext c, ConnectorException ex) throws ConnectorException;

	void finish(ProcessingContext c) throws ConnectorException;
}
