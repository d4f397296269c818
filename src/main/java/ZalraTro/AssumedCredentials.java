/*
 * Reads temporary credentials out of a JSON response into an immutable object. parse loads the
 * text into a DocumentParser and reads each value by path through readJsonField. Every value
 * except the subject comes from the first entry of credentialSet, and the subject comes from the
 * top level. Absent values come back as null, except the policy size. The getters expose only the
 * key, secret, session token, expiration and role ARN.
 */
package ZalraTro;

public class AssumedCredentials
{
	private final String assumedRoleArn;
	private final String assumedRoleId;
	private final String accessKeyId;
	private final String secretAccessKey;
	private final String sessionToken;
	private final DateTime expiration;
	private final int packedPolicySize;
	private final String roleArn;
	private final String sourceIdentity;
	private final String subjectArn;

	/**
	 * Stores the values as given, without checks; when called from parse, any string or the
	 * expiration may be null.
	 */
	public AssumedCredentials(
			String assumedRoleArn,
			String assumedRoleId,
			String accessKeyId,
			String secretAccessKey,
			String sessionToken,
			DateTime expiration,
			int packedPolicySize,
			String roleArn,
			String sourceIdentity,
			String subjectArn)
	{
		this.assumedRoleArn = assumedRoleArn;
		this.assumedRoleId = assumedRoleId;
		this.accessKeyId = accessKeyId;
		this.secretAccessKey = secretAccessKey;
		this.sessionToken = sessionToken;
		this.expiration = expiration;
		this.packedPolicySize = packedPolicySize;
		this.roleArn = roleArn;
		this.sourceIdentity = sourceIdentity;
		this.subjectArn = subjectArn;
	}
	
	public static AssumedCredentials parse(String sContent) throws ServiceException
	{
		DocumentParser oParser = new DocumentParser();
		// The DOM is built so that readJsonField can select paths after parse() has returned.
		oParser.setBuildDom(true);
		oParser.config("StringProcessingOptions=1");
		oParser.setXPath("/json/message");
		oParser.setInput(sContent);
		try
		{
			oParser.parse();
		}
		catch (ParserException ex)
		{
			// Parser failures leave through ErrorFactory.wrap, so nothing is read from a
			// half-parsed document.
			throw ErrorFactory.wrap(ex);
		}
		String assumedRoleArn = readJsonField(oParser, "/json/credentialSet/[1]/assumedRoleUser/arn");
		String assumedRoleId = readJsonField(oParser, "/json/credentialSet/[1]/assumedRoleUser/assumedRoleId");
		String accessKeyId = readJsonField(oParser, "/json/credentialSet/[1]/credentials/accessKeyId");
		String secretAccessKey = readJsonField(oParser, "/json/credentialSet/[1]/credentials/secretAccessKey");
		String sessionToken = readJsonField(oParser, "/json/credentialSet/[1]/credentials/sessionToken");
		String expirationText = readJsonField(oParser, "/json/credentialSet/[1]/credentials/expiration");
		// A missing expiration stays null instead of being passed to DateTime.parse.
		DateTime expiration = null;
		if (expirationText != null)
		{
			expiration = DateTime.parse(expirationText);
		}
		String sPackedPolicySize = readJsonField(oParser, "/json/credentialSet/[1]/packedPolicySize");
		// -1 is the fallback given to StringHelper.toInt for this field's text, which is null when
		// the path is absent.
		int packedPolicySize = StringHelper.toInt(sPackedPolicySize, -1);
		String roleArn = readJsonField(oParser, "/json/credentialSet/[1]/roleArn");
		String sourceIdentity = readJsonField(oParser, "/json/credentialSet/[1]/sourceIdentity");
		// Unlike the other fields, the subject ARN sits at the top level, outside credentialSet.
		String subjectArn = readJsonField(oParser, "/json/subjectArn");
		AssumedCredentials oTempCred = new AssumedCredentials(assumedRoleArn, assumedRoleId, accessKeyId, secretAccessKey, sessionToken, expiration, packedPolicySize, roleArn, sourceIdentity, subjectArn);
		return oTempCred;
	}

	// Getter methods
	public String getAccessKeyId()
	{
		return accessKeyId;
	}

	public String getSecretAccessKey()
	{
		return secretAccessKey;
	}

	public String getSessionToken()
	{
		return sessionToken;
	}

	public DateTime getExpiration()
	{
		return expiration;
	}

	public String getRoleArn()
	{
		return roleArn;
	}

	/**
	 * Returns the text at the path, or null when selectXPath finds no node, so callers must allow
	 * null for any field.
	 */
	private static String readJsonField(DocumentParser oParser, String sPath)
	{
		if (oParser.selectXPath(sPath))
		{
			return oParser.getText();
		}
		return null;
	}
}
