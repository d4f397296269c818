/*
 * Loads a bundled JSON resource of per-table view settings once and caches it in a static field
 * under the class lock. init copies the queried table's scalar settings onto the root element as
 * attributes, then each comparison from the And-joined criteria. Neither step overwrites an
 * attribute that already exists, so a script setting wins over a criterion of the same name.
 */
package ZalraTro;

import com.fasterxml.jackson.databind.JsonNode;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

public class DocumentInitializer
{
	private static JsonNode scripts;

	static synchronized JsonNode script(String table) throws ServiceException
	{
		if (scripts == null)
		{
			// If reading fails, scripts stays null and the next call tries the resource again.
			try (InputStream in = DocumentInitializer.class.getResourceAsStream("googlecm-views.json"))
			{
				scripts = JsonReader.MAPPER.readTree(in);
			}
			catch (IOException ex)
			{
				throw ErrorFactory.wrap(ex);
			}
		}
		// Table names match case-insensitively and the first match wins. A table with no entry
		// gets an empty object, so init adds only criteria.
		Iterator<Map.Entry<String, JsonNode>> views = scripts.fields();
		while (views.hasNext())
		{
			Map.Entry<String, JsonNode> view = views.next();
			if (view.getKey().equalsIgnoreCase(table))
				return view.getValue();
		}
		return JsonReader.MAPPER.createObjectNode();
	}

	public static void init(XmlRequest request, XmlElement root) throws ServiceException
	{
		ParsedQuery query = (ParsedQuery) request.getObject("query");
		Iterator<Map.Entry<String, JsonNode>> settings = script(query.getSelect().getTable().getName()).fields();
		while (settings.hasNext())
		{
			Map.Entry<String, JsonNode> setting = settings.next();
			// Only scalar settings are copied; nested objects and arrays are skipped.
			if (setting.getValue().isValueNode() && root.getAttribute(setting.getKey()) == null)
				root.setAttribute(setting.getKey(), setting.getValue().asText());
		}
		// For example, a criterion DateRange = LAST_7_DAYS adds the attribute DateRange with that
		// text unless the script or an earlier step set it.
		for (ComparisonExpression comparison : ConnectionStringParser.comparisons(query.getSelect().getCriteria()))
		{
			if (root.getAttribute(comparison.getColumn().getName()) == null)
				root.setAttribute(comparison.getColumn().getName(), comparison.getValue().getText());
		}
	}
}
