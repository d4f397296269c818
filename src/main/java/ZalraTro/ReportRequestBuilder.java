/*
 * Turns a report definition into request parameters for a reporting service. initialize must run
 * first: it stores the XmlRequest, applies the request's config to its document and creates the
 * FilterTranslator that addDimensionFilters relies on. buildDimensionsAndMetrics reads the JSON
 * criteria for the report's type through JsonReader, appends comma-separated dimension and metric
 * paths to the caller's builders and records floodlight config names along the way. mapType and
 * getSqlType turn field type names into SQL type specs, and createOperation picks the data source
 * for an operation id.
 */
package ZalraTro;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/******************************************************************************
 * Builds report request parameters.
 */
public class ReportRequestBuilder
{
	protected Vector parts;
	protected XmlRequest request;
	protected XmlElement rootElement;
	protected Hashtable<String, String> floodlightNames;
	protected FilterTranslator filterTranslator;

	public ReportRequestBuilder()
	{
		parts = new Vector();
		request = null;
		rootElement = null;
		floodlightNames = new Hashtable();
	}
	
	protected void initialize(XmlRequest pRequest)
		throws ServiceException
	{
		request = pRequest;
		new FieldTypeRegistry();
		rootElement = pRequest.getDocument();
		Utils.apply(pRequest.getConfig(), rootElement, false);
		DocumentInitializer.init(pRequest, rootElement);
		filterTranslator = new FilterTranslator();
	}

	/**
	 * Appends to dms and mts rather than replacing them, adding a comma before an entry only when
	 * the builder is already non-empty, so prefilled builders are extended. The type is compared
	 * upper-cased, and any type other than the four handled leaves both builders untouched.
	 */
	public void buildDimensionsAndMetrics(XmlElement report, StringBuilder dms, StringBuilder mts) throws ServiceException {

	    String reportType = report.getValue("Type").toUpperCase();
	    JsonReader dhs=new JsonReader(request);
	    ArrayList sources = new ArrayList();
	    Hashtable renames = new Hashtable();

	    if (reportType.equals("STANDARD")) {

	        sources.add("/dimensions");
	        renames.put("/metricNames", "metrics");
	        renames.put("/activities/metricNames", "activityMetrics");
	        dhs.setRenames(renames);
	        // The renames pair JSON paths with the child names later read from the first parsed
	        // element, for example /metricNames with "metrics".
	        dhs.configure(null, sources, true);
	        dhs.parse(report.getValue("criteria"));
	        ArrayList dNames = dhs.getElements();
	        Iterator di = dNames.iterator();

	        while (di.hasNext()) {
	            XmlElement dm = (XmlElement)di.next();

	            if (dms.length() > 0) {
	                dms.append(",");
	            }
	            dms.append("/dimensions/" + dm.getValue("name"));

	        }
	        // Assumes at least one element was parsed; get(0) on an empty list throws
	        // IndexOutOfBoundsException.
	        XmlElement pnode = dhs.getElements().get(0);

	        for (int i = 0; i < pnode.getCount("metrics"); i++) {
	            if (mts.length() > 0) {
	                mts.append(",");
	            }
	            // With dimensions date and campaign and the metric clicks, dms becomes
	            // "/dimensions/date,/dimensions/campaign" and mts becomes "/metricNames/clicks".
	            mts.append("/metricNames/" + pnode.getValueAt("metrics", i));
	        }

	        for (int i = 0; i < pnode.getCount("activityMetrics"); i++) {
	            if (mts.length() > 0) {
	                mts.append(",");
	            }
	            mts.append("/activities/metricNames/" + pnode.getValueAt("activityMetrics", i));
	        }

	    } else if (reportType.equals("REACH")) {

	        // Follows the same flow as STANDARD but reads reachCriteria, with reach-by-frequency
	        // metrics in place of activity metrics.
	        sources.add("/dimensions");
	        renames.put("/metricNames", "metrics");
	        renames.put("/reachByFrequencyMetricNames", "reachByFrequencyMetricNames");
	        dhs.setRenames(renames);
	        dhs.configure(null, sources, true);
	        dhs.parse(report.getValue("reachCriteria"));
	        ArrayList dNames = dhs.getElements();
	        Iterator di = dNames.iterator();

	        while (di.hasNext()) {
	            XmlElement dm = (XmlElement)di.next();

	            if (dms.length() > 0) {
	                dms.append(",");
	            }
	            dms.append("/dimensions/" + dm.getValue("name"));

	        }
	        XmlElement pnode = dhs.getElements().get(0);

	        for (int i = 0; i < pnode.getCount("metrics"); i++) {
	            if (mts.length() > 0) {
	                mts.append(",");
	            }
	            mts.append("/metricNames/" + pnode.getValueAt("metrics", i));
	        }

	        for (int i = 0; i < pnode.getCount("reachByFrequencyMetricNames"); i++) {
	            if (mts.length() > 0) {
	                mts.append(",");
	            }
	            mts.append("/reachByFrequencyMetricNames/" + pnode.getValueAt("reachByFrequencyMetricNames", i));
	        }

	    } else if (reportType.equals("PATH_TO_CONVERSION")) {

	        // Reads pathToConversionCriteria three times with separate readers and appends to dms
	        // in this order: conversion dimensions (plus metrics into mts), then per-interaction
	        // dimensions, then custom floodlight variables.
	        sources.add("/conversionDimensions");
	        renames.put("/metricNames", "metrics");
	        dhs.setRenames(renames);
	        dhs.configure(null, sources, true);
	        dhs.parse(report.getValue("pathToConversionCriteria"));
	        ArrayList dNames = dhs.getElements();
	        Iterator di = dNames.iterator();

	        while (di.hasNext()) {
	            XmlElement dm = (XmlElement)di.next();

	            if (dms.length() > 0) {
	                dms.append(",");
	            }
	            dms.append("/conversionDimensions/" + dm.getValue("name"));
	        }

	        XmlElement pnode = dhs.getElements().get(0);
	        for (int i = 0; i < pnode.getCount("metrics"); i++) {
	            if (mts.length() > 0) {
	                mts.append(",");
	            }
	            mts.append("/metricNames/" + pnode.getValueAt("metrics", i));
	        }
	        sources.clear();
	        dNames.clear();

	        sources.add("/perInteractionDimensions");
	        JsonReader dhsd=new JsonReader(request);
	        dhsd.configure(null, sources, true);
	        dhsd.parse(report.getValue("pathToConversionCriteria"));
	        dNames = dhsd.getElements();

	        // Unlike the first pass, these later passes accept an empty result, which simply adds
	        // nothing.
	        if (dNames.size() > 0) {
	            Iterator dd = dNames.iterator();

	            while (dd.hasNext()) {
	                XmlElement dm = (XmlElement)dd.next();

	                if (dms.length() > 0) {
	                    dms.append(",");
	                }
	                dms.append("/perInteractionDimensions/" + dm.getValue("name"));
	            }

	        }

	        sources.clear();
	        dNames.clear();

	        sources.add("/customFloodlightVariables");
	        JsonReader d3=new JsonReader(request);
	        d3.configure(null, sources, true);
	        d3.parse(report.getValue("pathToConversionCriteria"));
	        dNames = d3.getElements();
	        if (dNames.size() > 0) {
	            Iterator dd = dNames.iterator();
	            while (dd.hasNext()) {
	                XmlElement dm = (XmlElement)dd.next();
	                if (dms.length() > 0) {
	                    dms.append(",");
	                }
	                dms.append("/customFloodlightVariables/" + dm.getValue("name"));
	            }
	        }

	    } else if (reportType.equals("FLOODLIGHT")) {

	        sources.add("/dimensions");
	        renames.put("/metricNames", "metrics");
	        dhs.setRenames(renames);
	        // Floodlight also passes renames2 to configure, so the floodlight config id's
	        // dimension name and value can be read as named children of the first element.
	        Hashtable renames2 = new Hashtable();
	        renames2.put("/json/floodlightConfigId/dimensionName", "floodlightConfigIdDName");
	        renames2.put("/json/floodlightConfigId/value", "floodlightConfigIdDVal");		
	        dhs.configure(renames2, sources, true);
	        dhs.parse(report.getValue("floodlightCriteria"));
	        ArrayList dNames = dhs.getElements();
	        Iterator di = dNames.iterator();

	        while (di.hasNext()) {
	            XmlElement dm = (XmlElement)di.next();

	            if (dms.length() > 0) {
	                dms.append(",");
	            }
	            dms.append("/dimensions/" + dm.getValue("name"));
	        }
	        XmlElement pnode = dhs.getElements().get(0);
	        // Stores the config value under its dimension name in floodlightNames, which persists
	        // across calls, so a repeated name overwrites the earlier entry; Hashtable.put throws
	        // NullPointerException if either value is null.
	        floodlightNames.put(pnode.getValue("floodlightConfigIdDName"),pnode.getValue("floodlightConfigIdDVal"));
	        for (int i = 0; i < pnode.getCount("metrics"); i++) {
	            if (mts.length() > 0) {
	                mts.append(",");
	            }
	            mts.append("/metricNames/" + pnode.getValueAt("metrics", i));
	        }
	    }

	}

	protected ConfigurableSource createOperation(String pId)
		throws ServiceException
	{
		ConfigurableSource data = null;
		// Only one operation id is recognised, and it yields a new TableQuery; any other id throws
		// the error that ErrorFactory builds with code 327682, the id filling the {0} placeholder.
		if (pId.equals("doubleclickcmListItems"))
			data = new TableQuery();
		
		else {
			String msg;
			msg = "Unknown operation {0}";
			throw ErrorFactory.create(327682, msg, new Object[] { pId });
		}
		return data;
	}

	public String mapType(String inType) {
	    // Looks up the lower-cased name in FieldTypeRegistry.fieldTypes and falls back to "String"
	    // for unknown names.
	    if (FieldTypeRegistry.fieldTypes.containsKey(inType.toLowerCase()) ){
	        return (String)FieldTypeRegistry.fieldTypes.get(inType.toLowerCase());
	    } else return "String";
	}

	public String getSqlType(String inType) {
	    // Matching ignores case; "string" and any unrecognised name both produce the VARCHAR spec,
	    // while boolean, long and double produce the BOOLEAN, BIGINT and DOUBLE specs.
	    if (inType.toLowerCase().equals("string")) return ConnectionStringParser.buildTypeSpec(Types.VARCHAR,2000,0,0); 
	    else if (inType.toLowerCase().equals("boolean")) return ConnectionStringParser.buildTypeSpec(Types.BOOLEAN,5,0,0);
	    else if (inType.toLowerCase().equals("long")) return ConnectionStringParser.buildTypeSpec(Types.BIGINT,0,19,0);
	    else if (inType.toLowerCase().equals("double")) return ConnectionStringParser.buildTypeSpec(Types.DOUBLE,0,15,6);
	    else return ConnectionStringParser.buildTypeSpec(Types.VARCHAR,2000,0,0); 
	}
	
	protected void addDimensionFilters(ReportModel criteria, RequestParams parms, FilterContext filterContext)
		throws ServiceException
	{
		// Filters are keyed by dimension name, so each dimension yields at most one filter.
		// filterIndex counts only the filters actually written, which keeps the array indices
		// contiguous when some are skipped.
		Hashtable filters = filterTranslator.collectFilters(criteria, filterContext);
		Enumeration filterKeys = filters.keys();
		String filtersPath = "/json/criteria/dimensionFilters";
		int filterIndex = 0;
		while (filterKeys.hasMoreElements())
		{
			String dimensionName = (String)filterKeys.nextElement();
			FilterValue filter = (FilterValue)filters.get(dimensionName);
			if (Utils.isEmpty(filter.getValue()))
				continue;
			// An EQUAL filter becomes an EXACT match for any dimension; for example, the second
			// filter written sets dimensionFilters[1]/dimensionName, value, kind and matchType.
			if (Utils.equalsIgnoreCase(filter.getOperator().toString(), "EQUAL"))
			{
				parms.set(filtersPath+"["+filterIndex+"]/dimensionName", dimensionName, ParamKind.JSON);
				parms.set(filtersPath+"["+filterIndex+"]/value", filter.getValue(), ParamKind.JSON);
				parms.set(filtersPath+"["+filterIndex+"]/kind", "dfareporting#dimensionValue", ParamKind.JSON);			
				parms.set(filtersPath+"["+filterIndex+"]/matchType", "EXACT", ParamKind.JSON);			
				filterIndex++;
			}
			else if (Utils.startsWith(dimensionName, "paidsearch", true))
			{
				if (Utils.equalsIgnoreCase(filter.getOperator().toString(), "CONTAINS") || Utils.equalsIgnoreCase(filter.getOperator().toString(), "LIKE"))
				{
					parms.set(filtersPath+"["+filterIndex+"]/dimensionName", dimensionName, ParamKind.JSON);
					parms.set(filtersPath+"["+filterIndex+"]/value", filter.getValue(), ParamKind.JSON);
					parms.set(filtersPath+"["+filterIndex+"]/kind", "dfareporting#dimensionValue", ParamKind.JSON);									
					// matchType is CONTAINS when Utils.containsText finds "Contains" in the
					// operator text and STARTS_WITH otherwise, so a LIKE operator always maps to
					// STARTS_WITH.
					parms.set(filtersPath+"["+filterIndex+"]/matchType", (Utils.containsText(filter.getOperator().toString(), "Contains", true) ? "CONTAINS" : "STARTS_WITH"), ParamKind.JSON);
					filterIndex++;
				}
			}
		}
	}

} // ReportRequestBuilder
