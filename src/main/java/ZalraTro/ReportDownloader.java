package ZalraTro;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Downloads a report as CSV. It uses the given ReportID or creates a temporary report, runs it or
 * fetches a given file, and deletes the temporary report at the end.
 */
public class ReportDownloader extends ReportFetcher implements Operation
{
	private String profileId = "";
	private String reportId = "";

	@Override
	public String getName()
	{
		return "";
	}

	@Override
	public void configure(XmlRequest oRequest) throws ServiceException
	{
		// The request is stored as the sink before any call is sent.
		sink = oRequest;

		profileId = oRequest.getParameter("ProfileID");
		reportId = oRequest.getParameter("ReportID");
		String fileId = oRequest.getParameter("FileID");
		String sReportType = oRequest.getParameter("ReportType");

		// APIVersion defaults to "v5" when empty.
		String sAPIVersion = StringHelper.defaultIfEmpty(oRequest.getParameter("APIVersion"), "v5");

		String sDimensions = oRequest.getParameter("Dimensions");
		String sMetrics = oRequest.getParameter("Metrics");

		// update the column names to the column index map based on the columns in the passed report
		String sVal = "";
		// Dimensions get indexes first, then metrics, each taking the next index in order. Any
		// path up to "/dimensions/" is stripped, then the text up to the first ":", and the rest
		// is lowercased. For example, "x/dimensions/dfa:Date" maps "date" to 0.
		ArrayList<String> dimensionVals = StringHelper.split(sDimensions, true, ",");
		for (String sDimValue : dimensionVals)
		{
			if (sDimValue.lastIndexOf("/dimensions/") > -1)
			{
				sVal = sDimValue.substring(sDimValue.lastIndexOf("/dimensions/") + "/dimensions/".length());
			}
			else
			{
				sVal = sDimValue;
			}

			// add the column name to the map
			if (sVal.indexOf(":") > -1)
				columnIndexes.put(sVal.substring(sVal.indexOf(":") + 1).toLowerCase(), columnIndexes.size());
			else
				columnIndexes.put(sVal.toLowerCase(), columnIndexes.size());
		}

		ArrayList<String> metricsVals = StringHelper.split(sMetrics, true, ",");

		for (String sMetricValue : metricsVals)
		{
			if (sMetricValue.lastIndexOf("/metricNames/") > -1)
			{
				sVal = sMetricValue.substring(sMetricValue.lastIndexOf("/metricNames/") + "/metricNames/".length());
			}
			else
			{
				sVal = sMetricValue;
			}

			// add the column name to the map
			if (sVal.indexOf(":") > -1)
				columnIndexes.put(sVal.substring(sVal.indexOf(":") + 1).toLowerCase(), columnIndexes.size());
			else
				columnIndexes.put(sVal.toLowerCase(), columnIndexes.size());
		}

		boolean bCleanupReport = false;

		if (StringHelper.isNullOrEmpty(reportId))
		{
			// no report id was passed as parameter, create a temporary report that is deleted afterwards
			bCleanupReport = true;

			String sCriteria = oRequest.getParameter("Criteria");
			// Criteria must arrive wrapped in one outer pair of characters, such as braces. They
			// are dropped so its fields splice into the report body. A null Criteria, or one
			// shorter than two characters, throws.
			sCriteria = sCriteria.substring(1, sCriteria.length() - 1);

			// The connection name plus the current time makes the temporary report name differ
			// between runs.
			String sReportName = oRequest.getParameter("_userConnection") + "_" + DateTime.now().toString();

			String sParams = StringHelper.format("\r\n" +
					"  \"name\": \"CDATA_TEMP_REPORT_{0}\",\r\n" +
					"  \"type\": \"{1}\",\r\n" +
					"  \"format\": \"CSV\",\r\n" +
					"  {2}\r\n",
					new String[]{sReportName, oRequest.getParameter("ReportType"), sCriteria});

			String sUrl = StringHelper.format("https://dfareporting.googleapis.com/dfareporting/{0}/userprofiles/{1}/reports", new String[]{sAPIVersion, profileId});
			// Outer braces are added after formatting, outside the template whose {n} are
			// placeholders.
			String sReportDef = "{" + sParams + "}";
			String sValue = fetchReport(oRequest, "POST", sUrl, sReportDef);

			// parse it out
			JsonReader reader = new JsonReader(oRequest);
			ArrayList<XmlElement> oElements = new ArrayList<>();
			Hashtable oMapping = new Hashtable();
			ArrayList parents = new ArrayList();
			parents.add("/");
			oMapping.put("/json/id", "value");
			oMapping.put("/json/error/message", "error");
			reader.configure(oMapping, parents, true); // key is the JSON path, value is the column name
			reader.parse(sValue);
			oElements = reader.getElements();

			// Exactly one element is expected. An error message in it is reported before the id is
			// used.
			if (oElements.size() != 1)
				throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Failed to retrieve report ID from generated report.", new Object[0]);

			if (oElements.get(0).getValue("error") != null)
				throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Server Error: {0}", new Object[]{oElements.get(0).getValue("error")});

			// with the return value now containing the temporary report id, next we run the report
			reportId = oElements.get(0).getValue("value");
		}

		// The finally block deletes a temporary report on both success and failure. A delete
		// failure is swallowed so it never replaces the original outcome.
		try
		{
			// With a FileID, that file is downloaded directly and the run and poll steps are
			// skipped.
			if (!StringHelper.isNullOrEmpty(fileId))
			{
				// simply get the file
				String sUrl = StringHelper.format("https://dfareporting.googleapis.com/dfareporting/{0}/reports/{1}/files/{2}?alt=media",
						new String[]{sAPIVersion, reportId, fileId});
				streamReport(oRequest, "GET", sUrl, null);
			}
			else
			{
				// run the get/poll sequence now
				runReport(oRequest);
			}
		}
		catch (ServiceException ex)
		{
			throw ex;
		}
		finally
		{
			if (bCleanupReport)
			{
				try
				{
					String sUrl = StringHelper.format("https://dfareporting.googleapis.com/dfareporting/{0}/userprofiles/{1}/reports", new String[]
							{
								sAPIVersion, profileId
							});
					sUrl += "/" + reportId;

					fetchReport(oRequest, "DELETE", sUrl, null);
				}
				catch (Exception ex)
				{
					// cleanup failures are ignored
				}
			}
		}
	}

	private void runReport(XmlRequest oRequest) throws ServiceException
	{
		int iPollInterval = 10 * 1000; // delay between polls of the running report (in ms)
		int iExponentialDelay = 60 * 1000; // maximum delay between polls of the running report (in ms)

		long lngJobTimeout = 60 * 60; // time to wait for the job to complete
		boolean bComplete = false;
		String sAPIVersion = StringHelper.defaultIfEmpty(oRequest.getParameter("APIVersion"), "v5");
		String urlPath = "";
		String sValue = "";

		// QueryTimeout is in minutes, default 60. That default gives 60 * 60 * 10,000,000 =
		// 36,000,000,000 ticks, which is why the arithmetic is done in long.
		lngJobTimeout = StringHelper.toInt(oRequest.getParameter("QueryTimeout"), 60);
		// minutes, converted to ticks of 100 ns
		lngJobTimeout = lngJobTimeout * 60L * 10000000L;

		// PollingInterval is in seconds, default 10.
		iPollInterval = StringHelper.toInt(oRequest.getParameter("PollingInterval"), 10);

		// seconds, converted to ms
		iPollInterval = iPollInterval * 1000;

		urlPath = StringHelper.format("https://dfareporting.googleapis.com/dfareporting/{0}/userprofiles/{1}/reports", new String[]
				{
					sAPIVersion, profileId
				});
		urlPath += "/" + reportId + "/run";

		// The run response holds the id of the file being produced.
		sValue = fetchReport(oRequest, "POST", urlPath, null);

		// the response of the run request holds the id of the report file being created;
		// it is used to poll the file status and to download the file
		String sFileId = "";

		// parse it out
		JsonReader reader = new JsonReader(oRequest);
		ArrayList<XmlElement> oElements = new ArrayList<>();
		Hashtable oMapping = new Hashtable();
		ArrayList parents = new ArrayList();
		parents.add("/");
		oMapping.put("/json/id", "id");
		reader.configure(oMapping, parents, true); // key is the JSON path, value is the column name
		reader.parse(sValue);
		oElements = reader.getElements();

		if (oElements.size() < 1)
			throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Failed to get URL for report.", new Object[0]);

		sFileId = oElements.get(0).getValue("id");

		urlPath = StringHelper.format("https://dfareporting.googleapis.com/dfareporting/{0}/reports/{1}/files/{2}",
				new String[]{sAPIVersion, reportId, sFileId});

		// The same mapping is reused, now reading only the status.
		oMapping.clear();
		oMapping.put("/json/status", "status");

		// poll while the report is not done, or until the request times out
		DateTime start = DateTime.now();
		DateTime now = DateTime.now();
		long iRetryCount = 0;
		double dPollHelper = 0;
		int iLoopDelay = 0;
		String sStatus = "";

		while (!bComplete)
		{
			try
			{
				sValue = fetchReport(oRequest, "GET", urlPath, null);
			}
			catch (ServiceException e)
			{
				// On an authentication failure, the first TokenLayer's token is expired and the
				// poll is retried once. A second failure is reported as a token refresh failure.
				if (e instanceof AuthenticationException)
				{
					// attempt to expire the token of the connection
					try
					{
						TokenLayer oTokenLayer = findConnection((LayeredConnection) oRequest.getObject("connection"));
						if (oTokenLayer != null)
						{
							oTokenLayer.expireToken();
						}
						// retry the operation
						sValue = fetchReport(oRequest, "GET", urlPath, null);
					}
					catch (Exception ex)
					{
						// the token refresh or the retried request failed
						throw ErrorFactory.wrapWithDetail(ex, new ErrorDetail(ErrorCategory.HTTP, "Token Refresh failed: " + StringHelper.errorMessage(ex)));
					}
				}
				else
				{
					throw e;
				}
			}

			// The timeout is checked after each poll's fetch, before its response is parsed.
			iRetryCount++;

			now = DateTime.now();

			if (now.getTicks() - start.getTicks() > lngJobTimeout)
			{
				throw ErrorFactory.create(327681, "Asynchronous query timeout expired.", new Object[0]);
			}

			reader = new JsonReader(oRequest);
			reader.configure(oMapping, parents, false);
			reader.parse(sValue);
			oElements = reader.getElements();

			if (oElements.size() < 1)
				throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Failed to get URL for report.", new Object[0]);

			sStatus = oElements.get(0).getValue("status");

			if (sStatus.equals("PROCESSING") || sStatus.equals("QUEUED"))
			{
				// exponential backoff, capped at the maximum delay
				dPollHelper = Math.pow(2, iRetryCount) - 1; // 2^iRetryCount -1
				// With the default 10 s interval, successive delays are 10 s, 30 s, then 60 s at
				// the cap. The double-to-int cast saturates, so large counts still end at the cap.
				iLoopDelay = Math.min((int) (dPollHelper * iPollInterval), iExponentialDelay);

				sleepMillis(iLoopDelay);
			}
			else if (sStatus.equals("CANCELLED"))
			{
				throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Report cancelled by user.", new Object[0]);
			}
			else if (sStatus.equals("FAILED"))
			{
				throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Report failed.", new Object[0]);
			}
			else if (sStatus.equals("REPORT_AVAILABLE"))
			{
				// report is available
				bComplete = true;
			}
			else
			{
				// Any other status stops polling with an error.
				throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unexpected report status [\" {0} \"].", new Object[]{sStatus});
			}
		}

		// download the finished report file
		urlPath = StringHelper.format("https://dfareporting.googleapis.com/dfareporting/{0}/reports/{1}/files/{2}?alt=media",
				new String[]{sAPIVersion, reportId, sFileId});
		streamReport(oRequest, "GET", urlPath, null);

		return;
	}

	/**
	 * Waits in 50 ms slices until the wall-clock deadline, so the total can run up to one slice
	 * past it.
	 */
	private void sleepMillis(int milliseconds) throws ServiceException
	{
		long now = System.currentTimeMillis();
		long stop = now + milliseconds;
		while (System.currentTimeMillis() < stop)
		{
			StringHelper.waitFor(this, 50, true);
		}
		return;
	}

	/**
	 * Returns the first TokenLayer found by following getNext from the first layer. Returns null
	 * when the start is not layered or no such layer exists.
	 */
	private TokenLayer findConnection(ConnectionNode startPoint) throws Exception
	{
		if (!(startPoint instanceof LayeredConnection))
		{
			return null;
		}

		ConnectionLayer focus = ((LayeredConnection) startPoint).getFirstLayer();
		TokenLayer conn = null;

		while (focus != null)
		{
			if (focus instanceof TokenLayer)
			{
				conn = ((TokenLayer) focus);
				break;
			}
			focus = focus.getNext();
		}
		return conn;

	}

}
