package ZalraTro;

import java.util.ArrayList;

public class JsonReader extends DimensionHelper
{
	public JsonReader(QueryContext context)
	{
		super(context);
	}

	public void read(String json) throws ProviderException
	{
		parse(json);
	}

	public ArrayList getRows()
	{
		return getElements();
	}
}
