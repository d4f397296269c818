/*
 * Named node bound to a report context at construction. copyFrom copies only the name and leaves
 * this node's context unchanged.
 */
package ZalraTro;

public class ReportNode
{
	protected final ReportContext context;
	private String name;

	protected ReportNode(ReportContext pContext)
	{
		context = pContext;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String pName)
	{
		name = pName;
	}

	protected void copyFrom(ReportNode pSrc)
	{
		name = pSrc.name;
	}
}
