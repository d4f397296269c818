/*
 * Declares listener notifications: typed events, report file lists, leveled messages, per-node
 * records and counts, a name, and range progress with completion flags.
 */
package ZalraTro;

public interface ReportListener
{
	void onEvent(int iType, String sMessage);
	void onFiles(String reportId, String fileId, String fileName, String[] files);
	void onMessage(String sLevel, String sCallstack, String sMessage);
	void onRecord(String sNode, String sPid, String sAttrib, String sContent);
	void onCount(String sNode, String sPid, int nCount);
	void onName(String sName);
	void onRange(long lOffset, int nElement, int nCount, boolean[] bCompleted);
}
