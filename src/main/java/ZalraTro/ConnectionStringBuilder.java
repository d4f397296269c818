/*
 * Builds a semicolon-separated key=value connection string: it starts from a fixed table of
 * default property values, overlays the properties parsed from the caller's string, and emits
 * every entry whose value is non-empty. Every key is lowercased before it is stored, so an
 * override matches its default whatever its case, and the output always uses lowercase names. The
 * entries come from Hashtable enumeration, so their order in the result is not the order in which
 * they were put.
 */
package ZalraTro;

import java.util.Enumeration;
import java.util.Hashtable;

//Builds a connection string from the default connection properties, overridden by the ones given.
public class ConnectionStringBuilder {
	/**
	 * Returns the merged string. For example, if the parsed given properties hold AuthScheme=Basic
	 * and ProfileID=42, the result holds authscheme=Basic and profileid=42 alongside defaults such
	 * as apiversion=v5 and timeout=60. Entries whose default is empty, like callbackurl, are left
	 * out.
	 */
	public static String toConnectionString(String givenProperties) throws Exception {
		StringBuilder connectionString = new StringBuilder();
		// Raw Hashtable keyed by lowercase property name; the defaults are loaded first so that
		// the later puts from the given properties replace them.
		Hashtable props = new Hashtable();

		//Add all connection properties to hashtable
		props.put("APIVersion".toLowerCase(),"v5");
		props.put("AuthScheme".toLowerCase(),"OAuth");
		props.put("AutoCache".toLowerCase(),"False");
		props.put("AWSWorkloadIdentityConfig".toLowerCase(),"");
		props.put("AzureWorkloadIdentityConfig".toLowerCase(),"");
		props.put("BrowsableSchemas".toLowerCase(),"");
		props.put("CacheConnection".toLowerCase(),"");
		props.put("CacheDriver".toLowerCase(),"");
		props.put("CacheLocation".toLowerCase(),"%APPDATA%\\Acme\\GoogleCM Data Provider");
		props.put("CacheMetadata".toLowerCase(),"False");
		props.put("CacheTolerance".toLowerCase(),"600");
		props.put("CallbackURL".toLowerCase(),"");
		props.put("ConnectionLifeTime".toLowerCase(),"0");
		props.put("ConnectOnOpen".toLowerCase(),"False");
		props.put("DelegatedServiceAccounts".toLowerCase(),"");
		props.put("FirewallAutoDetect".toLowerCase(),"False");
		props.put("FirewallPassword".toLowerCase(),"");
		props.put("FirewallPort".toLowerCase(),"0");
		props.put("FirewallServer".toLowerCase(),"");
		props.put("FirewallType".toLowerCase(),"NONE");
		props.put("FirewallUser".toLowerCase(),"");
		props.put("InitiateOAuth".toLowerCase(),"OFF");
		props.put("Location".toLowerCase(),"%APPDATA%\\Acme\\GoogleCM Data Provider\\Schema");
		props.put("Logfile".toLowerCase(),"");
		props.put("LogModules".toLowerCase(),"");
		props.put("MaxLogFileCount".toLowerCase(),"-1");
		props.put("MaxLogFileSize".toLowerCase(),"100MB");
		props.put("MaxRows".toLowerCase(),"-1");
		props.put("OAuthAccessToken".toLowerCase(),"");
		props.put("OAuthClientId".toLowerCase(),"");
		props.put("OAuthClientSecret".toLowerCase(),"");
		props.put("OAuthExpiresIn".toLowerCase(),"");
		props.put("OAuthJWTCert".toLowerCase(),"");
		props.put("OAuthJWTCertPassword".toLowerCase(),"");
		props.put("OAuthJWTCertSubject".toLowerCase(),"*");
		props.put("OAuthJWTCertType".toLowerCase(),"USER");
		props.put("OAuthJWTIssuer".toLowerCase(),"");
		props.put("OAuthJWTSubject".toLowerCase(),"");
		props.put("OAuthRefreshToken".toLowerCase(),"");
		props.put("OAuthSettingsLocation".toLowerCase(),"%APPDATA%\\Acme\\GoogleCM Data Provider\\OAuthSettings.txt");
		props.put("OAuthTokenTimestamp".toLowerCase(),"");
		props.put("OAuthVerifier".toLowerCase(),"");
		props.put("Offline".toLowerCase(),"False");
		props.put("Other".toLowerCase(),"");
		props.put("PollingInterval".toLowerCase(),"10");
		props.put("PoolIdleTimeout".toLowerCase(),"60");
		props.put("PoolMaxSize".toLowerCase(),"100");
		props.put("PoolMinSize".toLowerCase(),"1");
		props.put("PoolWaitTime".toLowerCase(),"60");
		props.put("ProfileID".toLowerCase(),"");
		props.put("ProxyAuthScheme".toLowerCase(),"BASIC");
		props.put("ProxyAutoDetect".toLowerCase(),"False");
		props.put("ProxyExceptions".toLowerCase(),"");
		props.put("ProxyPassword".toLowerCase(),"");
		props.put("ProxyPort".toLowerCase(),"80");
		props.put("ProxyServer".toLowerCase(),"");
		props.put("ProxySSLType".toLowerCase(),"AUTO");
		props.put("ProxyUser".toLowerCase(),"");
		props.put("PseudoColumns".toLowerCase(),"");
		props.put("QueryTimeout".toLowerCase(),"60");
		props.put("RequestingServiceAccount".toLowerCase(),"");
		props.put("RTK".toLowerCase(),"");
		props.put("Scope".toLowerCase(),"");
		props.put("SSLServerCert".toLowerCase(),"");
		props.put("Tables".toLowerCase(),"");
		props.put("Timeout".toLowerCase(),"60");
		props.put("UseConnectionPooling".toLowerCase(),"False");
		props.put("UserDefinedViews".toLowerCase(),"");
		props.put("Verbosity".toLowerCase(),"1");
		props.put("Views".toLowerCase(),"");
		props.put("WorkloadPoolId".toLowerCase(),"");
		props.put("WorkloadProjectId".toLowerCase(),"");
		props.put("WorkloadProviderId".toLowerCase(),"");

		// Parsing of the caller's string is delegated to ConnectionStringParser. Each parsed key
		// is lowercased before the put, so "ProfileID" and "profileid" both overwrite the same
		// default entry, and a key with no default is simply added.
		Hashtable setProps = ConnectionStringParser.parse(givenProperties);
		Enumeration setKeys = setProps.keys();

		while(setKeys.hasMoreElements()) {
			String setKey = (String)setKeys.nextElement();
			String setValue = (String)setProps.get(setKey);
			props.put(setKey.toLowerCase(),setValue);
		}

		//Build final connection string from hashtable
		Enumeration keys = props.keys();

		while(keys.hasMoreElements()) {
			String propertyKey = (String)keys.nextElement();
			String propertyValue = (String)props.get(propertyKey);

			// Empty values are dropped, so a default of "" never appears, and a parsed empty value
			// also removes the default it replaced.
			if( null == propertyValue || 0 == propertyValue.length()){
				continue;
			}

			// The separator goes before every entry except the first one written, so the string
			// has no leading or trailing semicolon.
			if (connectionString.length()>0) connectionString.append(";");

			// Values are appended as stored, with no quoting or escaping.
			connectionString.append(propertyKey).append("=").append(propertyValue);
		}

		return connectionString.toString();

	}
}
