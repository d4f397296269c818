/*
 * Exercises relation-spec parsing, the ATN2 and date-difference functions, escaping, token
 * equality and parameter detection, the default identifier quoting, and the SQL for auto-increment
 * columns.
 */
package ZalraTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

class FunctionsAndTokensTest {

	@Test
	void relationSpecsParseAndPrint() throws Exception {
		// Of the '|'-separated entries only the two well-formed ones survive; the first keeps its
		// *@ prefix when printed, and the second parses with mode 1.
		Vector<RelationSpec> specs = RelationSpec.parse("*@Name(Schema.Column)|Other(S.C)|Broken(x|)Bad(");
		assertEquals(2, specs.size());
		assertEquals("*@Name(Schema.Column)", specs.get(0).toString());
		assertEquals("Column", specs.get(0).columnName);
		assertEquals(1, specs.get(1).mode);
		assertEquals("Other(S.C)", specs.get(1).toString());
		// Empty input is refused instead of returning an empty list.
		assertEquals("The relationship can not be empty", assertThrows(ServiceException.class, () -> RelationSpec.parse("")).getMessage());
	}

	@Test
	void atan2() throws Exception {
		Atan2Function atn2 = new Atan2Function();
		// The argument " 2" is trimmed before parsing, and the result is the text of Math.atan2
		// with the arguments in order, y then x.
		assertEquals("" + Math.atan2(1, 2), atn2.evaluate(new String[] { "1", " 2" }));
		assertEquals("ATN2: Two parameters are required.", assertThrows(ProviderException.class, () -> atn2.evaluate(new String[] { "1" })).getMessage());
		assertEquals("ATN2: The value 'x' is not a valid number.", assertThrows(ProviderException.class, () -> atn2.evaluate(new String[] { "1", "x" })).getMessage());
		// Both inputs negative gives the third-quadrant angle, which atan2 tells apart from (1,
		// 2).
		assertEquals("" + Math.atan2(-1, -2), atn2.evaluate(new String[] { "-1", "-2" }));
	}

	@Test
	void dateDiffAndEscape() throws Exception {
		DateDiffFunction diff = new DateDiffFunction();
		String from = "2024-01-01 00:00:00";
		String to = "2024-01-02 01:01:01.5";
		// From midnight to 01:01:01.5 the next day is 1 day, 25 hours, 1501 minutes, 90061 seconds
		// and 90061500 ms, each truncated; an empty unit counts in minutes.
		String[][] cases = { { "Day", "1" }, { "hour", "25" }, { "MINUTE", "1501" }, { "", "1501" }, { "second", "90061" }, { "millisecond", "90061500" } };
		for (String[] c : cases)
			assertEquals(c[1], diff.dateDiff(from, new String[] { c[0], to }), c[0]);
		// Midnight in America/New_York in January is 05:00 UTC, so measured from 00:00Z the
		// difference is 5 hours; the zone applies to the second date, which has no zone of its
		// own.
		assertEquals("5", diff.dateDiff("2024-01-01T00:00:00Z", new String[] { "hour", from, "America/New_York" }));
		ProviderException ex = assertThrows(ProviderException.class, () -> diff.dateDiff("not a date", null));
		// The error code carries the function's class name.
		assertEquals("DateDiffFunction", ex.getErrorCode());

		EscapeFunction escape = new EscapeFunction();
		assertEquals("", escape.evaluate("", null));
		// The quote and the newline come back backslash-escaped.
		assertEquals("it\\'s\\n", escape.evaluate("it's\n", null));
	}

	@Test
	void tokensAndDefaultQuoting() throws Exception {
		Token select = new Token("select", TokenType.Identifier);
		// Token equality ignores the case of the text but not the type, and hashCode agrees with
		// it.
		assertEquals(new Token("SELECT", TokenType.Identifier), select);
		assertEquals(select.hashCode(), new Token("Select", TokenType.Identifier).hashCode());
		assertTrue(select.equals("SeLeCt"));
		assertNotEquals(select, new Token("select", TokenType.Operator));
		assertTrue(select.isIdentifierNamed("SELECT"));
		assertTrue(Token.PARAMETER.isParameter());
		// An @ or : prefix makes a parameter, but a bracket-quoted "@id" stays an identifier.
		assertTrue(new Token("@id", TokenType.Identifier).isParameter());
		assertTrue(new Token(":id", TokenType.Parameter).isParameter());
		assertFalse(new Token("@id", true, "[", "]", TokenType.Identifier).isParameter());
		assertFalse(select.isParameter());

		IdentifierQuoting quoting = IdentifierQuoting.DEFAULT;
		assertArrayEquals(new char[] { '\\' }, quoting.getEscapeChars());
		assertArrayEquals(new String[] { "_latin1", "_utf8", "N" }, quoting.getIntroducers());
		assertArrayEquals(new String[] { "?", "@" }, quoting.getPrefixes());
		assertTrue(quoting.getOperatorChars().contains("<=>"));
		assertTrue(quoting.getDefaultType(new Symbol()).isEmpty());
	}

	@Test
	void autoIncrementColumnDefinitions() throws Exception {
		AutoIncrementSqlBuilder builder = new AutoIncrementSqlBuilder();
		ColumnDefinition column = new ColumnDefinition();
		column.name = "my\"name";
		column.dataType = "varchar";
		column.size = 50;
		column.defaultValue = "'x'";
		// The embedded double quote is doubled, the type is uppercased with its size, and the
		// default follows.
		assertEquals("\"my\"\"name\" VARCHAR(50) DEFAULT 'x'", builder.buildColumnDefinition(column));
		column.name = "id";
		column.defaultValue = null;
		column.autoIncrement = "true";
		assertEquals("The datatype \"varchar\" does not support auto increment.", assertThrows(ProviderException.class, () -> builder.buildColumnDefinition(column)).getMessage());
		column.dataType = "Integer";
		// Integer types get IDENTITY(1,1), while varchar is refused.
		assertEquals("\"id\" INTEGER IDENTITY(1,1)", builder.buildColumnDefinition(column));
		column.dataType = "bigint";
		assertEquals("\"id\" BIGINT IDENTITY(1,1)", builder.buildColumnDefinition(column));
	}
}
