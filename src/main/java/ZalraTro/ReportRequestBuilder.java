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
	protected FilterTranslator operationMap;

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
		operationMap = new FilterTranslator();
	}

	public void buildDimensionsAndMetrics(XmlElement parm, StringBuilder dms, StringBuilder mts) throws ServiceException {

	    String reportType = parm.getValue("Type").toUpperCase();
	    JsonReader dhs=new JsonReader(request);
	    ArrayList sources = new ArrayList();
	    Hashtable renames = new Hashtable();

	    if (reportType.equals("STANDARD")) {

	        sources.add("/dimensions");
	        renames.put("/metricNames", "metrics");
	        renames.put("/activities/metricNames", "activityMetrics");
	        dhs.setRenames(renames);
	        dhs.configure(null, sources, true);
	        dhs.parse(parm.getValue("criteria"));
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

	        for (int i = 0; i < pnode.getCount("activityMetrics"); i++) {
	            if (mts.length() > 0) {
	                mts.append(",");
	            }
	            mts.append("/activities/metricNames/" + pnode.getValueAt("activityMetrics", i));
	        }

	    } else if (reportType.equals("REACH")) {

	        sources.add("/dimensions");
	        renames.put("/metricNames", "metrics");
	        renames.put("/reachByFrequencyMetricNames", "reachByFrequencyMetricNames");
	        dhs.setRenames(renames);
	        dhs.configure(null, sources, true);
	        dhs.parse(parm.getValue("reachCriteria"));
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

	        sources.add("/conversionDimensions");
	        renames.put("/metricNames", "metrics");
	        dhs.setRenames(renames);
	        dhs.configure(null, sources, true);
	        dhs.parse(parm.getValue("pathToConversionCriteria"));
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
	        dhsd.parse(parm.getValue("pathToConversionCriteria"));
	        dNames = dhsd.getElements();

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
	        d3.parse(parm.getValue("pathToConversionCriteria"));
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
	        Hashtable renames2 = new Hashtable();
	        renames2.put("/json/floodlightConfigId/dimensionName", "floodlightConfigIdDName");
	        renames2.put("/json/floodlightConfigId/value", "floodlightConfigIdDVal");		
	        dhs.configure(renames2, sources, true);
	        dhs.parse(parm.getValue("floodlightCriteria"));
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
	    if (FieldTypeRegistry.fieldTypes.containsKey(inType.toLowerCase()) ){
	        return (String)FieldTypeRegistry.fieldTypes.get(inType.toLowerCase());
	    } else return "String";
	}

	public String getSqlType(String inType) {
	    if (inType.toLowerCase().equals("string")) return ConnectionStringParser.buildTypeSpec(Types.VARCHAR,2000,0,0); 
	    else if (inType.toLowerCase().equals("boolean")) return ConnectionStringParser.buildTypeSpec(Types.BOOLEAN,5,0,0);
	    else if (inType.toLowerCase().equals("long")) return ConnectionStringParser.buildTypeSpec(Types.BIGINT,0,19,0);
	    else if (inType.toLowerCase().equals("double")) return ConnectionStringParser.buildTypeSpec(Types.DOUBLE,0,15,6);
	    else return ConnectionStringParser.buildTypeSpec(Types.VARCHAR,2000,0,0); 
	}
	
	protected void addDimensionFilters(ReportModel rptModel, RequestParams parms, FilterContext filterContext)
		throws ServiceException
	{
		Hashtable qsFilt = operationMap.collectFilters(rptModel, filterContext);
		Enumeration filterKeys = qsFilt.keys();
		String qsPath = "/json/criteria/dimensionFilters";
		int qsIndex = 0;
		while (filterKeys.hasMoreElements())
		{
			String roleId = (String)filterKeys.nextElement();
			FilterValue psFilter = (FilterValue)qsFilt.get(roleId);
			if (Utils.isEmpty(psFilter.getValue()))
				continue;
			if (Utils.equalsIgnoreCase(psFilter.getOperator().toString(), "EQUAL"))
			{
				parms.setParam(qsPath+"["+qsIndex+"]/dimensionName", roleId, ParamKind.JSON);
				parms.setParam(qsPath+"["+qsIndex+"]/value", psFilter.getValue(), ParamKind.JSON);
				parms.setParam(qsPath+"["+qsIndex+"]/kind", "dfareporting#dimensionValue", ParamKind.JSON);			
				parms.setParam(qsPath+"["+qsIndex+"]/matchType", "EXACT", ParamKind.JSON);			
				qsIndex++;
			}
			else if (Utils.startsWith(roleId, "paidsearch", true))
			{
				if (Utils.equalsIgnoreCase(psFilter.getOperator().toString(), "CONTAINS") || Utils.equalsIgnoreCase(psFilter.getOperator().toString(), "LIKE"))
				{
					parms.setParam(qsPath+"["+qsIndex+"]/dimensionName", roleId, ParamKind.JSON);
					parms.setParam(qsPath+"["+qsIndex+"]/value", psFilter.getValue(), ParamKind.JSON);
					parms.setParam(qsPath+"["+qsIndex+"]/kind", "dfareporting#dimensionValue", ParamKind.JSON);									
					parms.setParam(qsPath+"["+qsIndex+"]/matchType", (Utils.containsText(psFilter.getOperator().toString(), "Contains", true) ? "CONTAINS" : "STARTS_WITH"), ParamKind.JSON);
					qsIndex++;
				}
			}
		}
	}

} // ReportRequestBuilder
