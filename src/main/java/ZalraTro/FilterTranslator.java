/*
 * Builds a filter table from the And-joined comparisons of a criteria tree, keeping only those
 * whose column exists in the context and has its other:dimension property set to true.
 */
package ZalraTro;

import java.util.Hashtable;

public class FilterTranslator
{
	public Hashtable collectFilters(ReportModel criteria, FilterContext columns)
	{
		Hashtable filters = new Hashtable();
		for (ComparisonExpression comparison : ConnectionStringParser.comparisons(criteria))
		{
			for (int col = 0; col < columns.getColumnCount(); col++)
			{
				String name = columns.getColumnName(col);
				// The key lowercases the first letter, so Advertiser becomes advertiser. A later
				// comparison on the same column replaces an earlier one.
				if (name.equalsIgnoreCase(comparison.getColumn().getName()) && Utils.parseBoolean(columns.getColumnProperty(col, "other:dimension"), false))
					filters.put(name.substring(0, 1).toLowerCase() + name.substring(1), new FilterValue(comparison.getValue().getText(), comparison.getOperator()));
			}
		}
		return filters;
	}
}
