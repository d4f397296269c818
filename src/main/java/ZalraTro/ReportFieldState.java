/*
 * Holds per-report status flags and a fixed set of FieldValue slots (account, advertiser,
 * creative, site and so on). reset clears all of them, and the constructor calls reset. Only the
 * dimension, creative, site and size values can be read through this class.
 */
package ZalraTro;

/**
 * Holds a set of report field values.
 */
public class ReportFieldState implements Cloneable
{
	private boolean dirty;
	private long lastUpdated;
	private boolean paused;
	private boolean enabled;
	private int count;
	private boolean ready;

	/**
	 * Each FieldValue is created once per instance and is only cleared afterwards, never
	 * reassigned, so the getters can call getValue without a null check.
	 */
	private FieldValue accountId = new FieldValue();	
	private FieldValue advertiserId = new FieldValue();
	private FieldValue agencyId = new FieldValue();
	private FieldValue dimensionName = new FieldValue();
	private FieldValue floodlightId = new FieldValue();
	private FieldValue groupId = new FieldValue();
	private FieldValue creativeId = new FieldValue();	
	private FieldValue infoId = new FieldValue();
	private FieldValue siteId = new FieldValue();
	private FieldValue keyId = new FieldValue();
	private FieldValue labelId = new FieldValue();
	private FieldValue mediaId = new FieldValue();
	private FieldValue nameId = new FieldValue();
	private FieldValue reportId = new FieldValue();
	private FieldValue sizeName = new FieldValue();
	private FieldValue valueId = new FieldValue();

	//----------------------------------------------------------------------
	public ReportFieldState()
	{
		reset();
	}
	
	//----------------------------------------------------------------------
	public void reset()
	{
		dirty = false;
		lastUpdated = 0;
		paused = false;
		enabled = false;
		count = 0;
		ready = false;
		accountId.clear();
		advertiserId.clear();
		agencyId.clear();
		dimensionName.clear();
		floodlightId.clear();
		groupId.clear();
		creativeId.clear();
		infoId.clear();
		siteId.clear();
		keyId.clear();
		labelId.clear();
		mediaId.clear();
		nameId.clear();
		sizeName.clear();
		reportId.clear();
		valueId.clear();
}

	//----------------------------------------------------------------------
	public String getDimensionName()
	{
		return dimensionName.getValue();
	}
	
	//----------------------------------------------------------------------
	public String getCreativeId()
	{
		return creativeId.getValue();
	}
	
	
	//----------------------------------------------------------------------
	public String getSiteId()
	{
		return siteId.getValue();
	}
	
	//----------------------------------------------------------------------
	public String getSizeName()
	{
		return sizeName.getValue();
	}
	
	//----------------------------------------------------------------------
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

} // ReportFieldState
