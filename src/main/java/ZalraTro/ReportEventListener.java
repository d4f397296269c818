/*
 * Listener for events of an item-based session, covering replies, failures, entry changes, data
 * sent and received, listings, counts and transfer progress. Most events name the item they
 * concern.
 */
package ZalraTro;

public interface ReportEventListener extends Listener {
  /**
   * Unlike onItemReply, this reply carries no item, only a code and text.
   */
  void onReply(int code, String text);
  
  void onItemReply(String item, int code, String text);
  
  /**
   * A failure also carries only a code and text, with no item.
   */
  void onFailure(int code, String text);
  
  void onEntry(String item, int code, String name, String value, String detail);
  
  void onData(String item, byte[] data);
  
  void onSentData(String item, byte[] data);
  
  void onListing(String item, String name, String type, boolean flag, long size, String detail, boolean last);
  
  void onEntryRemoved(String item, int code, String name, String value, String detail);
  
  void onEntryValues(String item, int code, String name, String value, String detail, String[] values);
  
  /**
   * The boolean array lets an implementation pass a value back to the caller, because Java passes
   * primitives by value. Bytes and percent report transfer progress alongside the data.
   */
  void onEntryTransfer(String item, int code, String name, String value, String detail, long bytes, int percent, byte[] data, boolean[] cancel);
  
  void onItemCount(String item, int code, String text, int count);
  
  void onEntryAdded(String item, int code, String name, String value, String detail, String extra);
  
  void onEntryChanged(String item, int code, String name, String value, String detail, String extra);
  
  void onEntryRenamed(String item, int code, String name, String value, String detail, String extra);
  
  void onEntryCreated(String item, int code, String name, String value, String detail);
  
  void onEntryDeleted(String item, int code, String name, String value, String detail);
  
  void onItemValue(String item, int code, String name, String value);
  
  void onItemCleared(String item, int code, String name, String value);
  
  void onEntryStarted(String item, int code, String name, String value, String detail);
  
  void onEntryMoved(String item, int code, String name, String value, String detail, String extra);
  
  void onEntryFinished(String item, int code, String name, String value, String detail);
}
