/*
 * Runs a select against a reporting service by setting attributes on rootElement and passing them
 * to request.execute, with this object receiving the rows. When an "operation" parameter is
 * present, configure sends only the table name, page token and optional Scope to that operation.
 * Otherwise it either uses a stored report, found by ReportID or by table metadata, or builds a
 * report criteria JSON from the selected columns, the filters and a date range, and then runs a
 * ReportDownloader. onPageResult receives each row, fills in missing floodlight values, records
 * column mappings, enforces the LIMIT and keeps the paging token in "token|count" form.
 * rowsFetched and maxRows are shared across pages, and columnAliases is filled by rows and then
 * extended with column names.
 */
package ZalraTro;

import java.util.Enumeration;
import java.util.HashMap;

public class ReportQuery extends ReportRequestBuilder implements ResultListener, Operation {
    private ParsedQuery query;
    private ServiceConnection connection;
    private FilterContext columns = null;
    /**
     * Counts committed rows across all pages; configure restores it from the page token so the
     * LIMIT holds across pages.
     */
    private int rowsFetched = 0;
    /**
     * Taken from the statement LIMIT; a value of 0 or less means no limit.
     */
    private int maxRows = 0;
    /**
     * Stays null until a row with mappings arrives; its keys are xpaths, and configure then adds
     * lower-cased column names.
     */
    private HashMap columnAliases;

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void configure(XmlRequest xmlRequest) throws ServiceException {
        initialize(xmlRequest);
        query = (ParsedQuery) xmlRequest.getObject("query");
        TableReference tableRef = query.getSelect().getTable();
        connection = (ServiceConnection) xmlRequest.getObject("connection");
        String operation = request.getParameter("operation");
        // On later pages this token has the form "token|count" written by onPageResult.
        rootElement.setAttribute("pagetoken", request.getParameter("rows@next"));
        rootElement.setAttribute("tablename", tableRef.getName());
        // A non-empty operation skips the report logic entirely.
        if (!Utils.isEmpty(operation)) {
            if (!Utils.isEmpty(ConnectionStringParser.getValue(query.getSelect().getCriteria(), "Scope"))) {
                rootElement.setAttribute("Scope", ConnectionStringParser.getValue(query.getSelect().getCriteria(), "Scope"));
            }
            request.execute(createOperation(operation), rootElement, this);
        } else {
            rootElement.setAttribute("connectionobject", connection.getProperty("connectionobject"));
            // The limit is turned into a string before parsing, so a limit of 50 becomes "50" and
            // then 50, while an unparseable value becomes 0, meaning no limit.
            maxRows = Utils.parseInt("" + query.getStatement().getLimit(), 0);
            if (xmlRequest.getParameter("rows@next") != null) {
                // Expects a "|" in the token: for example, "abc|40" yields the second part "40",
                // so counting resumes at 40.
                this.rowsFetched = Utils.parseInt(Utils.split(xmlRequest.getParameter("rows@next"), true, "|")[1], 0);
            }
            ColumnInfo[] columnInfos = ConnectionStringParser.getColumns(connection, tableRef.getCatalog(), tableRef.getSchema(), tableRef.getName());
            columns = new FilterContext(columnInfos);
            // A ReportID request parameter takes precedence over a ReportID in the query criteria.
            String reportId = xmlRequest.getParameter("ReportID") != null ? xmlRequest.getParameter("ReportID") : ConnectionStringParser.getValue(query.getSelect().getCriteria(), "ReportID");
            String reportType = "";
            String metrics = "";
            String dimensions = "";
            // Without an ID, the table list is searched case-insensitively by name, and the first
            // match supplies the ID, type, metrics and dimensions. If nothing matches, all of
            // these stay empty and the ad-hoc criteria path below is taken.
            if (Utils.isEmpty(reportId)) {
                try {
                    TableInfo[] tables = connection.getTables(null, null, null);
                    for (TableInfo table : tables) {
                        if (table.getName().equalsIgnoreCase(tableRef.getName())) {
                            reportId = table.getProperty("ReportId");
                            reportType = table.getProperty("ReportType");
                            metrics = table.getProperty("Metrics");
                            dimensions = table.getProperty("Dimensions");
                            break;
                        }
                    }
                } catch (Exception ex) {
                    throw ErrorFactory.wrap(ex);
                }
            } else {
                // With an ID, the report is fetched from the Reports table using a copy of the
                // root attributes; exactly one result is required, and it must be in CSV format.
                XmlElement element = request.createElement();
                Utils.copyAttributes(rootElement, element, false);
                element.setAttribute("tablename", "Reports");
                element.setAttribute("aggregateFields", "criteria,pathToConversionCriteria,reachCriteria,floodlightCriteria,schedule,delivery");
                element.setAttribute("url", "https://dfareporting.googleapis.com/dfareporting/{api_version}/userprofiles/{profile_id}/reports");
                element.setAttribute("id", reportId);
                XmlElement[] responseElement = xmlRequest.executeAndFetch(new TableQuery(), element);
                if (responseElement.length == 1) {
                    XmlElement report = responseElement[0];
                    String format = report.getAttribute("format");
                    if (!format.toLowerCase().equals("csv")) {
                        throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Only CSV reports are supported.  Unsupported format: [\" {0} \"].", new Object[]{format});
                    }
                    StringBuilder sb = new StringBuilder();
                    StringBuilder sb2 = new StringBuilder();
                    buildDimensionsAndMetrics(report, sb, sb2);
                    dimensions = sb.toString();
                    metrics = sb2.toString();
                } else {
                    throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to find a report for the given ID [\" {0} \"].", new Object[]{reportId});
                }
            }
            // A type from table metadata wins, then the reportType parameter. On the ReportID path
            // the type is still empty here, so that parameter must be supplied.
            if (Utils.isEmpty(reportType)) {
                reportType = request.getParameter("reportType");
            }
            if (Utils.isEmpty(reportType)) {
                throw ErrorFactory.fromMessage("Report Type not specified.");
            }
            rootElement.setAttribute("reportType", reportType);
            if (!Utils.isEmpty(reportId)) {
                rootElement.setAttribute("ReportId", reportId);
                rootElement.setAttribute("Metrics", metrics);
                rootElement.setAttribute("Dimensions", dimensions);
            } else {
                ColumnList selectedColumns = query.getSelect().getColumns();
                int metricIndex = 0;
                int dimensionIndex = 0;
                // && binds before ||, so this rejects either "*" as the first column or a
                // selection as large as the table; for example, selecting 10 columns of a
                // 10-column table throws.
                if (selectedColumns.size() > 0 && selectedColumns.get(0).equals("*") || selectedColumns.size() >= columns.getColumnCount()) {
                    throw ErrorFactory.create(393220, ErrorCategory.SQL, "Queries that select all columns are not supported. Select a valid combination of fields for the report type.", new Object[0]);
                }
                String upperCase = tableRef.getName().toUpperCase();
                RequestParams rp = new RequestParams();
                String criteriaName = "";
                // The upper-cased table name picks the criteria object; for example, "ReachReport"
                // becomes REACHREPORT and maps to "reachCriteria", while any other name throws.
                if (upperCase.equals("STANDARDREPORT")) {
                    criteriaName = "criteria";
                } else if (upperCase.equals("PATHTOCONVERSIONREPORT")) {
                    criteriaName = "pathToConversionCriteria";
                } else if (upperCase.equals("REACHREPORT")) {
                    criteriaName = "reachCriteria";
                } else if (upperCase.equals("FLOODLIGHTREPORT")) {
                    criteriaName = "floodlightCriteria";
                } else {
                    throw ErrorFactory.create(393220, ErrorCategory.SQL, "Invalid report type.", new Object[0]);
                }
                StringBuilder dimensionsBuilder = new StringBuilder();
                StringBuilder metricsBuilder = new StringBuilder();
                // Each selected name is matched case-insensitively against the non-pseudo columns,
                // the first match wins, and names with no match are skipped.
                for (String columnName : selectedColumns) {
                    for (int col = 0; col < columns.getColumnCount(); ++col) {
                        if (!Utils.parseBoolean(columns.getColumnProperty(col, "IsPseudoColumn"), false) && columnName.toLowerCase().equals(columns.getColumnName(col).toLowerCase())) {
                            String xpath;
                            // Dimensions and metrics are numbered separately when "[i]" in the
                            // xpath is replaced. Selecting dimension A, metric M and dimension B
                            // places A at [0], M at [0] and B at [1].
                            if (Utils.parseBoolean(columns.getColumnProperty(col, "other:dimension"), false)) {
                                xpath = columns.getColumnProperty(col, "other:xpath").replace("[i]", "[" + dimensionIndex + "]");
                                if (dimensionsBuilder.length() > 0) {
                                    dimensionsBuilder.append(",");
                                }
                                dimensionsBuilder.append(columns.getColumnName(col));
                                ++dimensionIndex;
                            } else {
                                xpath = columns.getColumnProperty(col, "other:xpath").replace("[i]", "[" + metricIndex + "]");
                                if (metricsBuilder.length() > 0) {
                                    metricsBuilder.append(",");
                                }
                                metricsBuilder.append(columns.getColumnName(col));
                                ++metricIndex;
                            }
                            String fieldName = columns.getColumnName(col);
                            // The value is the column name with its first letter lower-cased, so
                            // "ActivityName" becomes "activityName".
                            rp.set("/json" + xpath, fieldName.substring(0, 1).toLowerCase() + fieldName.substring(1), ParamKind.STRING);
                            break;
                        }
                    }
                }
                addDimensionFilters(query.getStatement().getCriteria(), rp, columns);
                // The floodlight configuration ID is inserted as a raw JSON object under the
                // chosen criteria.
                if (!Utils.isEmpty(ConnectionStringParser.getValue(query.getSelect().getCriteria(), "FloodlightConfigId"))) {
                    String floodlightConfigId = ConnectionStringParser.getValue(query.getSelect().getCriteria(), "FloodlightConfigId");
                    String dimensionValue = "{\r\n      \"kind\": \"dfareporting#dimensionValue\",\r\n      \"dimensionName\": \"floodlightConfigId\",\r\n      \"value\": \"" + floodlightConfigId + "\"\r\n      }";
                    rp.set("/json/" + criteriaName + "/floodlightConfigId", dimensionValue, ParamKind.OBJECT);
                }
                String dateRange = ConnectionStringParser.getValue(query.getSelect().getCriteria(), "DateRange");
                String startDate = ConnectionStringParser.getValue(query.getSelect().getCriteria(), "startDate");
                String endDate = ConnectionStringParser.getValue(query.getSelect().getCriteria(), "endDate");
                String dateRangeJson;
                // Both startDate and endDate are needed; they are reformatted as yyyy-MM-dd. With
                // only one of them, DateRange is used, and if that is empty LAST_30_DAYS is used.
                if (!Utils.isEmpty(startDate) && !Utils.isEmpty(endDate)) {
                    dateRangeJson = "{\r\n      \"startDate\": \"" + DateValue.parse(startDate, false, true).format("yyyy-MM-dd") + "\",\r\n      \"endDate\": \"" + DateValue.parse(endDate, false, true).format("yyyy-MM-dd") + "\"\r\n    }\r\n";
                } else if (Utils.isEmpty(dateRange)) {
                    dateRangeJson = "{\r\n      \"relativeDateRange\": \"LAST_30_DAYS\"\r\n    }\r\n";
                } else {
                    dateRangeJson = "{\r\n      \"relativeDateRange\": \"" + dateRange + "\"\r\n    }\r\n";
                }
                rp.set("/json/" + criteriaName + "/dateRange", dateRangeJson, ParamKind.OBJECT);
                rootElement.setAttribute("Metrics", metricsBuilder.toString());
                rootElement.setAttribute("Dimensions", dimensionsBuilder.toString());
                // The whole criteria JSON is passed to the downloader as a single attribute.
                rootElement.setAttribute("Criteria", rp.toString());
            }
            rootElement.setAttribute("FileID", ConnectionStringParser.getValue(query.getSelect().getCriteria(), "FileID"));
            request.execute(new ReportDownloader(), rootElement, this);
            // Runs only if a row with mappings has set columnAliases by the time execute returns.
            if (columnAliases != null) {
                TableSchema schema = ConnectionStringParser.getTableSchema(xmlRequest, tableRef.getName());
                ColumnInfo[] tableColumns = schema.getColumns();
                for (int j = 0; j < tableColumns.length; ++j) {
                    String aliasName;
                    // Each schema column whose xpath is a mapping key gets the same target under
                    // its lower-cased name, and the xpath key stays in place.
                    if (!Utils.isEmpty(tableColumns[j].getProperty("other:xpath")) && columnAliases.containsKey(tableColumns[j].getProperty("other:xpath"))) {
                        aliasName = tableColumns[j].getName();
                        columnAliases.put(aliasName.toLowerCase(), columnAliases.get(tableColumns[j].getProperty("other:xpath")));
                    }
                }
            }
        }
    }

    @Override
    public void onPageResult(XmlElement element) throws ServiceException {
        // Copies floodlightNames values only into attributes that are empty on the row.
        if (floodlightNames.size() > 0) {
            Enumeration<String> keys = floodlightNames.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                if (Utils.isEmpty(element.getAttribute(key))) {
                    element.setAttribute(key, floodlightNames.get(key));
                }
            }
        }
        // The first row that carries mappings fixes columnAliases for the rest of the query.
        if (element.hasMappings() && columnAliases == null) {
            columnAliases = element.getMappings();
        }
        // With maxRows 5, rows one to five are committed, the fifth clears rows@next so paging
        // stops, and later rows are skipped. With maxRows 0, every row is committed and the token
        // becomes "token|count".
        if (maxRows <= 0 || rowsFetched < maxRows) {
            ++rowsFetched;
            if (maxRows > 0 && rowsFetched >= maxRows) {
                request.setParameter("rows@next", null);
            } else if (!Utils.isEmpty(element.getAttribute("rows@next"))) {
                request.setParameter("rows@next", element.getAttribute("rows@next") + "|" + rowsFetched);
            }
            request.commitRow();
        }
    }
}
