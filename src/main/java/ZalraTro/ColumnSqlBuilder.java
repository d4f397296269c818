/*
 * Base class for rendering a column definition as SQL text. Subclasses implement
 * buildColumnDefinition and can use the shared pass-through formatter and the identifier quoting
 * helper.
 */
package ZalraTro;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public abstract class ColumnSqlBuilder {
  /**
   * Identity Format: format appends the object's string form, and parse returns the whole source
   * and moves the position to its end.
   */
  protected Format formatter = new Format() {
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      return toAppendTo.append(obj);
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
      pos.setIndex(source.length());
      return source;
    }
  };

  public abstract String buildColumnDefinition(ColumnDefinition column) throws Exception;

  protected String quoteIdentifier(String name, String open, String close) {
    // Each closing delimiter inside the name is doubled, so with [ and ] the name a]b becomes
    // [a]]b].
    return open + name.replace(close, close + close) + close;
  }
}
