package ZalraTro;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * This class holds the schema information of a service: its properties and the
 * rows describing the views it offers.
 */
public class GoogleCmSchema {
	/** Map of a service name to the properties of that service */
	private static Hashtable<String,Hashtable<String,String>> schemas = new Hashtable<String,Hashtable<String,String>>();
	/** Map of the the rows for each of the views associated with the service */
	private static Hashtable<String,List<String[]>> viewRows = new Hashtable<String,List<String[]>>();
	/** The properties for the service (name to value) */
	private Hashtable<String,String> properties = new Hashtable<String,String>();
	/** The information about the views for this service */
	private List<String[]> definitions = new ArrayList<String[]>();

	static {
		// Static initialization fills the registry before any getSchema call can read it, so the
		// GoogleCM entry is always present.
		registerGoogleCm();
	}

	/*
	 * Private; instances are created through getSchema
	 */
	private GoogleCmSchema() {
	}

	/**
	 * This method retrieves a value of a property if available
	 *
	 * @param name the name of a property
	 * @return the value of the property or null if no property exists
	 */
	public String getValue(String name) {
		String propertyValue = null;
		// If the property name is valid, get the value, or null if not found
		if (name != null && name.length() > 0) {
			// Lookups are case-insensitive only because stored property keys are expected in upper
			// case; a mixed-case key could never be found. The null check above is needed because
			// Hashtable throws on a null key.
			String propertyName = name.toUpperCase();
			if (properties.containsKey(propertyName)) {
				propertyValue = properties.get(propertyName);
			}
		}
		// return the property value
		return propertyValue;
	}

	/**
	 * This method gets a list of the definitions for this service
	 *
	 * @return a list of the defintions for this service
	 */
	public List<String[]> getDefinitions() {
		// This is the same list held in the static registry, so changing it changes the views seen
		// by every later caller.
		return definitions;
	}

	/**
	 * This method checks to see if a particular property is defined
	 *
	 * @param name the name of a property
	 * @return true if the property is defined, false otherwise
	 */
	public boolean hasProperty(String name) {
		// A Hashtable cannot hold null values, so null here always means the property is absent.
		return (getValue(name) != null);
	}

	/**
	 * Returns a list of the keys in the Schema
	 *
	 * @return a list of the keys in the Schema
	 */
	public String[] getKeys() {
		// Hashtable enumeration order is unspecified, so callers must not rely on the order of the
		// returned keys.
		Enumeration<String> keys = properties.keys();
		String[] keylist = new String[properties.size()];
		int i = 0;
		while (keys.hasMoreElements()) {
			keylist[i++] = keys.nextElement();
		}
		return keylist;
	}

	/**
	 * This method gets the schema for this connector
	 *
	 * @return the schema defined for the service
	 * @throws ServiceException thrown if the processing fails
	 */
	public static GoogleCmSchema getGoogleCmSchema() throws ServiceException {
		return getSchema("GoogleCM");
	}


	/**
	 * This method checks to see if there is already a service with the particular
	 * name in the map
	 *
	 * @param serviceName The name of the service
	 * @return true if the service is in the map, false otherwise
	 */
	public static boolean hasSchema(String serviceName) {
		// A null service name throws NullPointerException here.
		String serviceId = serviceName.toUpperCase();
		return schemas.containsKey(serviceId);
	}

	/**
	 * This method returns the Schema registered for a service; it is empty if
	 * no schema is registered under that name
	 *
	 * @param serviceName the service name to retrieve the data for
	 *
	 * @return the Schema for this service
	 * @throws ServiceException thrown if the processing fails
	 */
	public static GoogleCmSchema getSchema(String serviceName) throws ServiceException {
		// For an unknown name, the fresh instance keeps its own empty map and list rather than
		// returning null.
		GoogleCmSchema schema = new GoogleCmSchema();

		String serviceId = serviceName.toUpperCase();
		if (schemas.containsKey(serviceId)) {
			// These are the registry's shared map and list, not copies.
			schema.properties = schemas.get(serviceId);
			schema.definitions = viewRows.get(serviceId);
		}
		return schema;
	}
	
	/**
	 * This method adds the view rows of the Google CM service to the registry
	 */
	private static void registerGoogleCm() {
		
		List<String[]> viewList = new ArrayList<String[]>();
		// Keys are stored in upper case to match the toUpperCase lookups. The list is registered
		// before it is filled, and the rows still appear because the registry holds this same
		// list.
		viewRows.put("GoogleCM".toUpperCase(), viewList);
		schemas.put("GoogleCM".toUpperCase(), new Hashtable<String,String>());
		
		addViews(viewList);
		
	}
	
	/**
	 * This method adds the views for the Google CM service
	 * @param viewList a list of the view rows to use for the schema
	 */
	private static void addViews(List<String[]> viewList) {
		// Each row is a "VIEW" tag followed by name/value pairs, giving 11 elements per row.
		viewList.add(new String[] {"VIEW", "title", "Files", "desc",
				"Lists all DoubleClick Campaign Manager files for the user.", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		viewList.add(new String[] {"VIEW", "title", "FloodlightReport", "desc",
				"Table for running Floodlight reports saved in DCM or ad-hoc reports.", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		viewList.add(new String[] {"VIEW", "title", "PathToConversionReport", "desc",
				"Table for running PathToConversion reports saved in DCM or ad-hoc reports.", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		viewList.add(new String[] {"VIEW", "title", "ReachReport", "desc",
				"Table for running Reach reports saved in DCM or ad-hoc reports.", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		viewList.add(new String[] {"VIEW", "title", "Reports", "desc",
				"Lists all DoubleClick Campaign Manager reports for the user.", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		viewList.add(new String[] {"VIEW", "title", "StandardReport", "desc",
				"Table for running Standard reports saved in DCM or ad-hoc reports.", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		viewList.add(new String[] {"VIEW", "title", "UserProfiles", "desc",
				"Lists all DoubleClick Campaign Manager user profiles to which the Google user has access.", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
	}
}
