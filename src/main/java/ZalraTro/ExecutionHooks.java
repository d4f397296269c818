/*
 * Each execution hook sets options.resubmit to the given flag and appends an event line to the
 * job's events list: before T, after T, or error T: message for tag T. restoreResubmit only resets
 * the flag and records nothing.
 */
package ZalraTro;

final class ExecutionHooks {

	static void beforeExecute(QueryOptions options, boolean resubmit, String tag, QueryJob context) {
		fire(options, resubmit, context, "before " + tag);
	}

	static void afterExecute(QueryOptions options, boolean resubmit, String tag, QueryJob context) {
		fire(options, resubmit, context, "after " + tag);
	}

	static void onExecuteError(QueryOptions options, boolean resubmit, String tag, QueryJob context, Exception ex) {
		fire(options, resubmit, context, "error " + tag + ": " + Utils.messageOf(ex));
	}

	static void restoreResubmit(QueryOptions options, boolean resubmit) {
		options.resubmit = resubmit;
	}

	private static void fire(QueryOptions options, boolean resubmit, QueryJob context, String event) {
		options.resubmit = resubmit;
		context.events.add(event);
	}
}
