/*
 * Runs report views end to end. Each test builds an XmlRequest whose "connection" object is a
 * ServiceConnection and whose "query" object is a ParsedQuery, lets ReportQuery configure the
 * request, and reads the rows the request collected. Saved reports and files are set up beforehand
 * through ReportFetcher calls to the reports API, against the service started once before all
 * tests.
 */
package ZalraTro;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.GoogleCmStandIn;

class ReportTest
{
	/**
	 * The service accepts this token, and PollingInterval=1 sets the wait between status checks,
	 * which the ad hoc test measures as at least one second.
	 */
	static final String CONN = "ProfileID=1001;OAuthAccessToken=standin-token;PollingInterval=1";
	static final String REPORTS = "https://dfareporting.googleapis.com/dfareporting/v5/userprofiles/{0}/reports";

	@BeforeAll
	static void startStandIn() throws Exception
	{
		GoogleCmStandIn.start();
	}

	/**
	 * Parameters come as name/value pairs and are set as attributes on the request document.
	 */
	static XmlRequest request(String connection, String... parameters) throws Exception
	{
		XmlRequest request = new XmlRequest();
		request.setObject("connection", new ServiceConnection(connection));
		for (int i = 0; i < parameters.length; i += 2)
			request.setParameter(parameters[i], parameters[i + 1]);
		return request;
	}

	static XmlRequest query(XmlRequest request, String table, ReportModel criteria, int limit, String... columns) throws Exception
	{
		// The request has no listener, so the rows ReportQuery commits stay in getRows for the
		// assertions.
		request.setObject("query", new ParsedQuery(new TableReference(table), new ColumnList(columns), criteria, limit));
		new ReportQuery().configure(request);
		return request;
	}

	static XmlRequest query(String table, ReportModel criteria, String... columns) throws Exception
	{
		return query(request(CONN), table, criteria, 0, columns);
	}

	static ReportModel eq(String column, String value)
	{
		return new ComparisonExpression(new ColumnExpression(column), ComparisonOperator.EQUAL, new ValueExpression(value));
	}

	static ReportModel and(ReportModel left, ReportModel right)
	{
		return new LogicalExpression(left, LogicalOperator.And, right);
	}

	/**
	 * Joins the chosen columns of each collected row with '|', giving one string per row.
	 */
	static List<String> values(XmlRequest request, String... columns)
	{
		List<String> rows = new ArrayList<String>();
		for (XmlElement row : request.getRows())
		{
			List<String> line = new ArrayList<String>();
			for (String column : columns)
				line.add(row.getValue(column));
			rows.add(String.join("|", line));
		}
		return rows;
	}

	static String api(String method, String url, String body, String profile) throws Exception
	{
		XmlRequest source = request(CONN);
		// The profile id fills the {0} placeholder in the URL.
		return new ReportFetcher().fetchReport(source, method, Utils.format(url, new Object[]{profile}), body);
	}

	static String createReport(String profile, String type, String format, String criteriaName, String criteria) throws Exception
	{
		String body = "{\"name\":\"Saved " + type + "\",\"type\":\"" + type + "\",\"format\":\"" + format + "\",\"" + criteriaName + "\":" + criteria + "}";
		// Returns the new report's id from the JSON reply.
		return JsonReader.MAPPER.readTree(api("POST", REPORTS, body, profile)).get("id").asText();
	}

	static String standard(String dateRange)
	{
		// Criteria with one advertiser dimension and the impressions metric over the given date
		// range.
		return "{\"dateRange\":" + dateRange + ",\"dimensions\":[{\"name\":\"advertiser\"}],\"metricNames\":[\"impressions\"]}";
	}

	static String day(int daysAgo)
	{
		// An ISO yyyy-MM-dd date, daysAgo days before today.
		return LocalDate.now().minusDays(daysAgo).toString();
	}

	@Test
	void adHocReportGivesTheComputedRowsAfterPollingAndDeletesItsTemporaryReport() throws Exception
	{
		long start = System.currentTimeMillis();
		XmlRequest result = query("StandardReport", eq("DateRange", "LAST_7_DAYS"), "Advertiser", "Campaign", "Impressions", "Clicks");
		// At least one polling interval has to pass before the rows arrive.
		assertTrue(System.currentTimeMillis() - start >= 1000);
		assertEquals(List.of("Acme Outdoor|Spring Trails|20000|490", "Acme Outdoor|Summer Sale|15000|610", "Blue Harbor Foods|Harbor Launch|20500|465"),
				values(result, "Advertiser", "Campaign", "Impressions", "Clicks"));
		// The temporary report made for the query is gone from the full report list afterwards.
		assertFalse(api("GET", REPORTS + "?scope=ALL&maxResults=50", null, "1001").contains("CDATA_TEMP_REPORT"));
	}

	@Test
	void adHocReportTakesStartAndEndDatesDimensionFiltersAndLimit() throws Exception
	{
		// Explicit start and end dates take the place of DateRange, and the advertiser filter
		// leaves a single row.
		XmlRequest filtered = query("StandardReport", and(and(eq("StartDate", day(6)), eq("EndDate", day(1))), eq("Advertiser", "Blue Harbor Foods")),
				"Advertiser", "Campaign", "Impressions", "Clicks");
		assertEquals(List.of("Blue Harbor Foods|Harbor Launch|20500|465"), values(filtered, "Advertiser", "Campaign", "Impressions", "Clicks"));
		// A limit of 2 stops after two of the three rows.
		XmlRequest limited = query(request(CONN), "StandardReport", eq("DateRange", "LAST_7_DAYS"), 2, "Advertiser", "Campaign", "Impressions", "Clicks");
		assertEquals(2, limited.getRows().size());
		ReportModel either = new LogicalExpression(eq("Advertiser", "Acme Outdoor"), LogicalOperator.Or, eq("Advertiser", "Blue Harbor Foods"));
		// With only Advertiser and Clicks selected, rows add up per advertiser, so Acme Outdoor's
		// 490 and 610 clicks give 1100.
		assertEquals(List.of("Acme Outdoor|1100", "Blue Harbor Foods|465"), values(query("StandardReport", and(eq("DateRange", "LAST_7_DAYS"), either), "Advertiser", "Clicks"), "Advertiser", "Clicks"));
	}

	@Test
	void adHocReportErrors() throws Exception
	{
		// The cases are a missing token, selecting all columns, an empty operation on Files, an
		// unsupported date range echoed back in the message, and an unknown token raised as
		// AuthenticationException.
		ServiceException noToken = assertThrows(ServiceException.class, () -> query(request("ProfileID=1001"), "StandardReport", null, 0, "Advertiser", "Impressions"));
		assertTrue(noToken.getMessage().contains("OAuth Access Token must be set"));
		ServiceException all = assertThrows(ServiceException.class, () -> query("StandardReport", null, "*"));
		assertTrue(all.getMessage().contains("select all columns"));
		ServiceException noType = assertThrows(ServiceException.class, () -> query(request(CONN, "operation", ""), "Files", null, 0, "Id"));
		assertEquals("Report Type not specified.", noType.getMessage());
		ServiceException refused = assertThrows(ServiceException.class, () -> query("StandardReport", eq("DateRange", "LAST_3_WEEKS"), "Advertiser", "Impressions"));
		assertTrue(refused.getMessage().contains("LAST_3_WEEKS"), refused.getMessage());
		assertThrows(AuthenticationException.class, () -> query(request("ProfileID=1001;OAuthAccessToken=unknown"), "StandardReport", null, 0, "Advertiser", "Impressions"));
	}

	@Test
	void savedReportByReportIdAndExistingFileByFileId() throws Exception
	{
		String id = createReport("1001", "STANDARD", "CSV", "criteria", standard("{\"relativeDateRange\":\"LAST_7_DAYS\"}"));
		// A saved report fetched by id gives the same per-advertiser totals, such as 20000 plus
		// 15000 for Acme Outdoor.
		assertEquals(List.of("Acme Outdoor|35000", "Blue Harbor Foods|20500"), values(query("StandardReport", eq("ReportID", id), "Advertiser", "Impressions"), "Advertiser", "Impressions"));
		assertTrue(api("GET", REPORTS + "/" + id, null, "1001").contains(id));

		String file = JsonReader.MAPPER.readTree(api("POST", REPORTS + "/" + id + "/run", null, "1001")).get("id").asText();
		String fileUrl = "https://dfareporting.googleapis.com/dfareporting/v5/reports/" + id + "/files/" + file;
		// The status is checked only on the second fetch of the file, after one earlier fetch.
		api("GET", fileUrl, null, "1001");
		assertTrue(api("GET", fileUrl, null, "1001").contains("REPORT_AVAILABLE"));
		// Giving both FileID and ReportID reads the rows of that file.
		XmlRequest byFile = query("StandardReport", and(eq("ReportID", id), eq("FileID", file)), "Advertiser", "Impressions");
		assertEquals(List.of("Acme Outdoor|35000", "Blue Harbor Foods|20500"), values(byFile, "Advertiser", "Impressions"));
	}

	@Test
	void floodlightReportsKeepToTheirConfiguration() throws Exception
	{
		String id = createReport("1001", "FLOODLIGHT", "CSV", "floodlightCriteria", "{\"dateRange\":{\"relativeDateRange\":\"LAST_7_DAYS\"},"
				+ "\"floodlightConfigId\":{\"dimensionName\":\"floodlightConfigId\",\"value\":\"3002\"},\"dimensions\":[{\"name\":\"activity\"}],\"metricNames\":[\"totalConversions\"]}");
		XmlRequest result = query("FloodlightReport", eq("ReportID", id), "Activity", "TotalConversions");
		assertEquals(2, result.getRows().size());
		// Rows of a saved floodlight report carry the floodlightConfigId from the report's
		// criteria.
		assertEquals("3002", result.getRows().get(0).getValue("floodlightConfigId"));
		// An ad hoc floodlight query takes its configuration id as a FloodlightConfigId filter.
		XmlRequest adHoc = query("FloodlightReport", and(eq("DateRange", "LAST_7_DAYS"), eq("FloodlightConfigId", "3002")), "Activity", "TotalConversions");
		assertEquals(List.of("Purchase|9", "Sign-up|44"), values(adHoc, "Activity", "TotalConversions"));
	}

	@Test
	void savedReportErrors() throws Exception
	{
		String excel = createReport("1001", "STANDARD", "EXCEL", "criteria", standard("{\"relativeDateRange\":\"LAST_7_DAYS\"}"));
		// EXCEL output is refused for saved reports.
		assertTrue(assertThrows(ServiceException.class, () -> query("StandardReport", eq("ReportID", excel), "Advertiser")).getMessage().contains("Only CSV reports are supported."));
		assertThrows(ServiceException.class, () -> query("StandardReport", eq("ReportID", "424242"), "Advertiser"));
		// The start date is a later day than the end date, and the query reports this as Report
		// failed.
		String failing = createReport("1001", "STANDARD", "CSV", "criteria", standard("{\"startDate\":\"" + day(1) + "\",\"endDate\":\"" + day(5) + "\"}"));
		assertEquals("Report failed.", assertThrows(ServiceException.class, () -> query("StandardReport", eq("ReportID", failing), "Advertiser")).getMessage());
		String cancelled = createReport("1001", "STANDARD", "CSV", "criteria", standard("{\"relativeDateRange\":\"LAST_7_DAYS\"}"));
		// Deletes the report while the query is still polling, so the query ends as cancelled; any
		// error in this thread is thrown on that thread, not in the test.
		Thread deleter = new Thread(() -> {
			try
			{
				Thread.sleep(500);
				api("DELETE", REPORTS + "/" + cancelled, null, "1001");
			}
			catch (Exception ex)
			{
				throw new IllegalStateException(ex);
			}
		});
		deleter.start();
		assertEquals("Report cancelled by user.", assertThrows(ServiceException.class, () -> query("StandardReport", eq("ReportID", cancelled), "Advertiser")).getMessage());
		// Waits for the deleting thread to finish before the test ends.
		deleter.join();
	}

	@Test
	void listViewsGiveProfilesReportsFilesAndStatus() throws Exception
	{
		// The service lists profiles 1001 and 1002.
		assertEquals(List.of("1001", "1002"), values(query("UserProfiles", null, "ProfileId"), "ProfileId"));
		String id = createReport("1001", "STANDARD", "CSV", "criteria", standard("{\"relativeDateRange\":\"LAST_7_DAYS\"}"));
		assertEquals(List.of(id + "|CSV"), values(query("Reports", eq("Id", id), "Id", "Format"), "Id", "Format"));
		String file = JsonReader.MAPPER.readTree(api("POST", REPORTS + "/" + id + "/run", null, "1001")).get("id").asText();
		// Right after a run the Files view shows the file as PROCESSING, and CheckReportStatus
		// then shows it as REPORT_AVAILABLE.
		assertEquals(List.of(file + "|PROCESSING"), values(query("Files", and(eq("ReportId", id), eq("FileId", file)), "Id", "Status"), "Id", "Status"));
		assertEquals(List.of(file + "|REPORT_AVAILABLE"), values(query("CheckReportStatus", and(eq("ReportId", id), eq("Id", file)), "Id", "Status"), "Id", "Status"));
		// With no filters, Files also lists the new file.
		assertTrue(values(query("Files", null, "Id"), "Id").contains(file));
	}

	@Test
	void reportsListTakesScopeAndPages() throws Exception
	{
		String other = createReport("1002", "STANDARD", "CSV", "criteria", standard("{\"relativeDateRange\":\"LAST_7_DAYS\"}"));
		// The default scope hides reports owned by profile 1002; Scope=ALL shows them.
		assertFalse(values(query("Reports", null, "Id"), "Id").contains(other));
		assertTrue(values(query("Reports", eq("Scope", "ALL"), "Id"), "Id").contains(other));
		List<String> created = new ArrayList<String>();
		// Eleven new reports make sure there is more than one page of ten.
		for (int i = 0; i < 11; i++)
			created.add(createReport("1001", "STANDARD", "CSV", "criteria", standard("{\"relativeDateRange\":\"LAST_7_DAYS\"}")));
		XmlRequest page = query("Reports", null, "Id");
		assertEquals(10, page.getRows().size());
		List<String> seen = new ArrayList<String>(values(page, "Id"));
		// Follows the rows@next marker, fed back as a request parameter, until none is set; the
		// 1000 cap stops a runaway loop.
		while (page.getParameter("rows@next") != null && seen.size() < 1000)
		{
			// The marker ends in the page size, |10.
			assertTrue(page.getParameter("rows@next").endsWith("|10"));
			page = query(request(CONN, "rows@next", page.getParameter("rows@next")), "Reports", null, 0, "Id");
			seen.addAll(values(page, "Id"));
		}
		for (String id : created)
			assertEquals(1, seen.stream().filter(id::equals).count(), id);
	}

	@Test
	void listViewErrors() throws Exception
	{
		// An empty URL parameter is refused.
		assertEquals("No URL specified in script.", assertThrows(ServiceException.class, () -> query(request(CONN, "URL", ""), "Reports", null, 0, "Id")).getMessage());
		// A list operation with a URL but an empty table name is refused.
		assertEquals("Table not specified.", assertThrows(ServiceException.class,
				() -> query(request(CONN, "operation", "doubleclickcmListItems", "URL", "https://dfareporting.googleapis.com/x"), "", null, 0, "Id")).getMessage());
		// Without ProfileID list views fail; Files needs both FileID and ReportID or neither; an
		// unknown operation name is refused.
		assertTrue(assertThrows(ServiceException.class, () -> query(request("OAuthAccessToken=standin-token"), "Reports", null, 0, "Id")).getMessage().contains("Profile ID must be set"));
		assertTrue(assertThrows(ServiceException.class, () -> query("Files", eq("ReportId", "1"), "Id")).getMessage().contains("Both FileID and ReportID"));
		assertTrue(assertThrows(ServiceException.class, () -> query(request(CONN, "operation", "doubleclickcmDeleteItems"), "Reports", null, 0, "Id")).getMessage().contains("Unknown operation"));
	}
}
