/*
 * Abstract base for report definitions that holds a time window (start, end, base, last), an
 * active flag, a scope and a config. Subclasses must supply populate and getItems and may override
 * the defaults: not expanded, not ready, empty column and time lists, and a setLocked that does
 * nothing. The start and end offsets are read from the stored TimeValues, and copyFrom takes the
 * shared state from another definition.
 */
package ZalraTro;

/**
 * Base class for report definitions.
 */
public abstract class ReportDefinitionBase extends ReportNode
{
	protected TimeValue endTime;
	protected TimeValue startTime;
	protected TimeValue baseTime;
	protected boolean active;
	protected ScopeRef scope;
	protected TimeValue lastTime;
	protected ReportConfig config;
	
	protected ReportDefinitionBase(ReportContext pContext)
	{
		super(pContext);
		active = false;
	}

	public abstract void populate(ItemList<ReportItem> reportItems);

	public abstract ItemList<ReportItem> getItems();

	public boolean isExpanded()
	{
		return false;
	}

	public void setLocked(boolean pLocked)
	{
	}

	public ItemList<ColumnDef> getColumns()
	{
		return new ItemList<ColumnDef>();
	}

	public ItemList<TimeValue> getTimes()
	{
		return new ItemList<TimeValue>();
	}

	public boolean isReady()
	{
		return false;
	}
	
	public void setActive(boolean pActive)
	{
		active = pActive;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public void setStartTime(TimeValue pTime)
	{
		startTime = pTime;
	}

	public TimeValue getStartTime()
	{
		return startTime;
	}

	public void setEndTime(TimeValue time)
	{
		endTime = time;
	}

	public TimeValue getEndTime()
	{
		return endTime;
	}

	public void setBaseTime(TimeValue pTime)
	{
		baseTime = pTime;
	}

	public TimeValue getLastTime()
	{
		return lastTime;
	}

	/**
	 * Returns -1 when startTime is null or reading its value throws; -1 is also passed to toInt as
	 * its second argument. getEndOffset follows the same rule for endTime.
	 */
	public int getStartOffset()
	{
		int offset = -1;
		try
		{
			if (startTime != null)
				offset = startTime.getValue().toInt(offset);
		}
		catch (Exception pException)
		{
		}
		return offset;
	}

	public int getEndOffset()
	{
		int offset = -1;
		try
		{
			if (endTime != null)
				offset = endTime.getValue().toInt(offset);
		}
		catch (Exception pException)
		{
		}
		return offset;
	}

	public ScopeRef getScope()
	{
		return scope;
	}

	public void setScope(ScopeRef pScope)
	{
		scope = pScope;
	}

	public boolean isValid()
	{
		// Validity rests only on Utils.isValidName applied to the node name.
		return Utils.isValidName(getName());
	}

	public void setConfig(ReportConfig config)
	{
		this.config = config;
	}

	/**
	 * @see #setConfig(ReportConfig)
	 */
	public ReportConfig getConfig()
	{
		return config;
	}

	@Override
	protected void copyFrom(ReportNode pSrc)
	{
		super.copyFrom(pSrc);
		// The cast throws ClassCastException unless pSrc is a ReportDefinitionBase. baseTime is
		// cloned, while endTime, startTime and scope stay shared with pSrc; lastTime and config
		// keep their current values.
		ReportDefinitionBase baseDef = (ReportDefinitionBase)pSrc;
		endTime = baseDef.endTime;
		startTime = baseDef.startTime;
		baseTime = (baseDef.baseTime == null) ? null : (TimeValue)baseDef.baseTime.clone();
		active = baseDef.active;
		scope = baseDef.scope;
	}
	
} // ReportDefinitionBase
