/*
 * Configures a paged JSON fetch for one table. It validates the URL and table parameters, fills
 * placeholders in the URL, and adjusts the URL, query parameters and result location for the
 * reports, files and checkreportstatus tables. It then hands the fetched response to a JsonReader,
 * telling it where the rows live, which fields to aggregate, and that /json/nextPageToken leads to
 * the next page.
 */
package ZalraTro;

import java.util.ArrayList;
import java.util.Hashtable;

public class TableQuery extends ReportFetcher implements Operation {

	@Override
	public String getName() {
		return "";
	}

	@Override
	public void configure(XmlRequest request) throws ServiceException {
		
		// Only the first "|"-separated segment of pageToken is used; it is null when the split
		// returns null.
		String pageToken = (Utils.split(request.getParameter("pageToken"), true, "|"))==null?null:Utils.split(request.getParameter("pageToken"), true, "|")[0];
		String baseURL = request.getParameter("URL");
		String table = request.getParameter("tablename");
		String storedResultsLoc = "/json/items";
		String apiVersion = Utils.defaultIfEmpty(request.getParameter("APIVersion"), "v5");
		StringBuilder params = new StringBuilder();

		if (Utils.isEmpty(baseURL)) {
			throw ErrorFactory.create(393219, ErrorCategory.SQL, "No URL specified in script.", new Object[0]);
		}

		if (Utils.isEmpty(table)) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "Table not specified.", new Object[0]);
		}

		// Placeholders are filled before the table branches, so a URL that needs a profile ID
		// fails without ProfileID even for requests that later replace the URL.
		baseURL = resolveUrl(request, table, baseURL, apiVersion);

		if (table.toLowerCase().equals("reports")) {
			String reportId = request.getParameter("Id");
			// With an Id, the single report is fetched and the whole /json object is the result.
			// Without one, the list holds at most 10 reports per page, sorted by last-modified
			// time in descending order.
			if (!Utils.isEmpty(reportId)) {
				baseURL = baseURL + "/" + reportId;
				storedResultsLoc = "/json";
			} else {
				//Add optional parameters if retrieving all reports
				params.append("maxResults=10");
				params.append("&sortField=LAST_MODIFIED_TIME");
				params.append("&sortOrder=DESCENDING");
				String scope = Utils.defaultIfEmpty(request.getParameter("scope"), "MINE");
				// Any scope other than ALL or MINE, in any letter case, falls back to MINE.
				if (Utils.isEmpty(scope) || (!(Utils.equalsIgnoreCase(scope, "ALL")) && !(Utils.equalsIgnoreCase(scope, "MINE")))) {
					scope = "MINE";
				}
				params.append("&scope=" + Utils.urlEncode(scope));
				if (!Utils.isEmpty(pageToken)) {
					params.append("&pageToken=" + Utils.urlEncode(pageToken));
				}
			}

		} else if (table.toLowerCase().equals("files") || table.toLowerCase().equals("checkreportstatus")) {
			String checkAllReportsTableReportId = request.getParameter("Id");
			// Id takes precedence over FileId as the file identifier.
			String fileId = Utils.isEmpty(checkAllReportsTableReportId) ? (request.getParameter("FileId")) : (request.getParameter("Id"));
			String reportId = request.getParameter("ReportId");


			//A specific file is requested when either ID is set; then both are required
			if (!Utils.isEmpty(fileId) || !Utils.isEmpty(reportId)) {
				if (Utils.isEmpty(fileId) || Utils.isEmpty(reportId)) {
					throw ErrorFactory.create(393219, ErrorCategory.SQL, "Both FileID and ReportID must be set to retrieve an existing file.", new Object[0]);
				}

				baseURL = ("https://dfareporting.googleapis.com/dfareporting/{api_version}/reports/{report_id}/files/{file_id}").replace("{api_version}", apiVersion).replace("{report_id}", reportId).replace("{file_id}", fileId);
				storedResultsLoc = "/json";

			}

			if (!Utils.isEmpty(pageToken)) {
				params.append("&pageToken=" + Utils.urlEncode(pageToken));
			}
		}


		JsonReader reader = new JsonReader(request);

		ArrayList scopes = new ArrayList();
		Hashtable names = new Hashtable();

		String storedResultsLocSelector = storedResultsLoc;
		if (request.getParameter("aggregateFields") != null) {
			String[] fields = Utils.split(request.getParameter("aggregateFields"), true, ",");

			for(String field : fields) {
				// Each aggregate field is keyed by its full path under the result location, e.g.
				// /json/items/name for the field name.
				names.put(storedResultsLocSelector + "/" + field, field);
			}
		}

		reader.setAggregates(names);

		scopes.add(storedResultsLoc);

		Hashtable links = new Hashtable();
		links.put("/json/nextPageToken", "rows@next");

		reader.parse(fetchReport(request, "GET", baseURL + "?" + params.toString(), ""), links, scopes, true);

	}

	private String resolveUrl(XmlRequest request, String table, String baseURL, String apiVersion)
			throws ServiceException {
		// For example, "/{api_version}/p/{profile_id}" with APIVersion v5 and ProfileID 42 becomes
		// "/v5/p/42"; a missing ProfileID is an error only when the placeholder is present.
		if(baseURL.indexOf("{api_version}") >= 0){
			baseURL = baseURL.replace("{api_version}", apiVersion);
		}
		if(baseURL.indexOf("{profile_id}") >= 0){
			if(Utils.isEmpty(request.getParameter("ProfileID"))){
				throw ErrorFactory.create(327683, "The Profile ID must be set in the connection settings in order to query the [\" {0} \"] table.", new Object[]{table});
			} else {
				baseURL = baseURL.replace("{profile_id}", request.getParameter("ProfileID"));
			}
		}
		return baseURL;
	}
}
