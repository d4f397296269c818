/*
 * Describes one relation as a name, a mode, a linked flag and an optional schema.column pair.
 * parse reads it from a compact "*@name(schema.column)" text form, and toString prints it back in
 * that form.
 */
package ZalraTro;

import java.util.Vector;

public class RelationSpec {
   public String relationName = "";
   public int mode;
   public boolean isLinked;
   public String label = "";
   public String schemaName = "";
   public String columnName = "";

   @Override
   public String toString() {
      StringBuilder buffer = new StringBuilder();
      // Mode 0 prints a leading "*" and a linked spec prints an "@", the same prefixes that parse
      // accepts.
      if (this.mode == 0) {
         buffer.append("*");
      }

      if (this.isLinked) {
         buffer.append("@");
      }

      buffer.append(this.relationName).append("(");
      buffer.append(this.schemaName).append(".").append(this.columnName);
      buffer.append(")");
      return buffer.toString();
   }


    public static Vector<RelationSpec> parse(String str) throws ServiceException {
    	if(Utils.isEmpty(str)) {
    		throw new ServiceException("Parse","The relationship can not be empty");
    	}
    	// Entries are "|"-separated; a null split result makes the method return null, while empty
    	// input throws.
    	String[] parts = Utils.split(str, true, "|");
    	if(parts != null && parts.length > 0) {
    		Vector<RelationSpec> list = new Vector<RelationSpec>();
    		for(String part : parts) {
    			int braceStart = part.indexOf("(");
    			int braceEnd = part.indexOf(")");

    			// Entries without a well-formed "(...)" part are skipped
    			if(braceStart > 0 && braceEnd > braceStart) {
    				RelationSpec r = new RelationSpec();
    				String relationName = "";
    				String label = "";
    				int mode;

    				// The "*" is checked before the "@". So "*@orders(sales.id)" gives mode 0,
    				// linked, name orders, schema sales and column id, whereas "@*orders(...)"
    				// gives mode 1 and keeps the star in the name.
    				if(part.startsWith("*")) {
    					mode = 0;
    					relationName = part.substring(1, braceStart);
    				} else {
    					mode = 1;
    					relationName = part.substring(0, braceStart);
    				}

    				if(relationName.startsWith("@")) {
    					r.isLinked = true;

    					relationName = relationName.substring(1);
    				}

    				r.relationName = relationName;

    				r.mode = mode;

    				String filter = part.substring(braceStart + 1, braceEnd);

    				// Only a filter with exactly two dot-separated parts sets schema and column;
    				// otherwise both stay empty.
    				if(!Utils.isEmpty(filter)) {
    					String[] filterParts = Utils.split(filter, true, ".");
    					if(filterParts.length == 2) {
    						r.schemaName = filterParts[0];
    						r.columnName = filterParts[1];
    					}
    				}
    				list.add(r);
    			}
    		}

    		return list;
    	}

    	return null;
    }


}
