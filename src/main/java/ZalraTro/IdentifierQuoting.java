/*
 * Supplies default lexical settings for SQL text: backslash escapes, string introducers, parameter
 * prefixes and operator characters, with Default keeping every one unchanged.
 */
package ZalraTro;

public abstract class IdentifierQuoting {
  public static final IdentifierQuoting DEFAULT = new Default();
  
  /**
   * Each call returns a new array, so a caller may change it without affecting others.
   */
  public char[] getEscapeChars() {
    return new char[] { '\\' };
  } 
  public char[] getUnescapeChars() {
    return new char[] { '\\' };
  } 

  public String[] getIntroducers() {
    return new String[] { "_latin1", "_utf8", "N" };
  } 

  public String[] getPrefixes() {
    return new String[] { "?", "@" };
  } 
  
  public String getOperatorChars() {
    return "!<=>*,+-%/|&";
  } 
  
  public Token getDefaultType(Symbol symbol) throws Exception {
    return Token.EMPTY;
  } 
  
  static final class Default extends IdentifierQuoting {} 
}
