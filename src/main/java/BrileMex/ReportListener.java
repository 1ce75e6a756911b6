/*
 * Callback interface through which a producer reports levels, notes, counts, warnings, errors,
 * events, status codes, data blocks, nine-column table rows and records, with one method for each
 * kind.
 */
package BrileMex;

/**
 * Receives status, event and data reports.
 **/
public interface ReportListener {
	void reportLevel(int level);
	void reportNote(int code, String note);
	void reportCount(String evt, int count, String counter);
	void reportDetail(String title, String value);
	void reportInfo(String key, String value);
	void reportWarning(int code, String warning);
	void reportError(int code, String error);
	void reportEvent(String source, int code, String message);
	void reportFlags(String tableName, boolean[] flags);
	void reportRow(int index, String col1, String col2, String col3,
		String col4, String col5, String col6, String col7, String col8, String col9);
	void reportStatus(int code);
	void reportBlock(int code, long size, int uploadSpeed, byte[] body);
	void reportRecord(String id, String type, String status,	String content,
		String version, boolean eof);
}
