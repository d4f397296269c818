/*
 * Holds the connection a query job runs on and a mutable list of event strings.
 */
package ZalraTro;

import java.util.ArrayList;
import java.util.List;

public class QueryJob {

	public final ConnectionHandle connection;
	public final List<String> events = new ArrayList<String>();

	public QueryJob(ConnectionHandle connection) {
		this.connection = connection;
	}
}
