/*
 * Builds a query that selects four columns from a report table, filtered to a relative date range,
 * and stores it with a service connection on a request. ReportQuery then processes the request,
 * and each row it returns is printed with its four values separated by bars.
 */
package ZalraTro;

public class ReportExample
{
	public static void main(String[] args) throws Exception
	{
		ServiceConnection connection = new ServiceConnection("ProfileID=1001;OAuthAccessToken=standin-token;PollingInterval=1");
		ParsedQuery query = new ParsedQuery(new TableReference("StandardReport"), new ColumnList("Date", "Advertiser", "Impressions", "Clicks"),
				new ComparisonExpression(new ColumnExpression("DateRange"), ComparisonOperator.EQUAL, new ValueExpression("LAST_7_DAYS")), 0);
		XmlRequest request = new XmlRequest();
		request.setObject("connection", connection);
		request.setObject("query", query);
		new ReportQuery().configure(request);
		for (XmlElement row : request.getRows())
			System.out.println(row.getValue("Date") + " | " + row.getValue("Advertiser") + " | " + row.getValue("Impressions") + " | " + row.getValue("Clicks"));
	}
}
