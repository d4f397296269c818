/*
 * Callbacks for the lifecycle of process steps (open, begin, commit, rollback, error, skip, end,
 * close), named element boundaries, emitted values and overall completion.
 */
package ZalraTro;

interface ElementListener {
   void onOpen(ProcessStep step);

   void onClose(ProcessStep step);

   void onBegin(ProcessStep step);

   void onCommit(ProcessStep step);

   void onRollback(ProcessStep step);

   void onError(ProcessStep step);

   void onNamedStart(String element);

   void onComplete();

   void onEnd(ProcessStep step);

   void onNamedEnd(String element);

   void onSkip(ProcessStep step);

   void onValue(DataItem item, String value);
}
