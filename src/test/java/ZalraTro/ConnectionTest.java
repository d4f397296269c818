/*
 * Checks connection-string defaults, name/value parsing, the view list and its column properties,
 * and the mapping of report fields to SQL types.
 */
package ZalraTro;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class ConnectionTest
{
	@Test
	void connectionStringIsTheDefaultsOverriddenByTheGivenProperties() throws Exception
	{
		// The empty Timeout value removes that key, keys match in any case, and AuthScheme comes
		// from the defaults as OAuth.
		Vector pairs = NameValuePair.parse(ConnectionStringBuilder.toConnectionString("ProfileID=1001;Timeout=;APIVersion=v4"));
		assertEquals("1001", NameValuePair.findValue(pairs, "profileid"));
		assertEquals("v4", NameValuePair.findValue(pairs, "APIVersion"));
		assertEquals("OAuth", NameValuePair.findValue(pairs, "AuthScheme"));
		assertFalse(NameValuePair.hasKey(pairs, "Timeout"));
	}

	@Test
	void nameValueListsTrimUnquoteSkipAndMergeParts() throws Exception
	{
		// Spaces around names and values are trimmed, a quoted value keeps its semicolon, and a
		// part without '=' is dropped; title*0 and title*1 are joined in index order, with the
		// charset prefix and percent-decoding applied.
		Vector pairs = NameValuePair.parse(" a = 1 ;B=\"x;y\"; broken ;title*1=%20caf%E9;title*0=iso-8859-1''Le");
		assertEquals("1", NameValuePair.findValue(pairs, "A"));
		assertEquals("x;y", NameValuePair.findValue(pairs, "b"));
		assertFalse(NameValuePair.hasKey(pairs, "broken"));
		assertEquals("Le caf\u00e9", NameValuePair.findValue(pairs, "TITLE"));
		// A missing key gives "" rather than null.
		assertEquals("", NameValuePair.findValue(pairs, "missing"));
		assertEquals("2", NameValuePair.findValue(NameValuePair.parseWithSeparator("a=1,junk,b=2", ','), "b"));
		// Part indices sort numerically, so p*10 comes after p*9.
		assertEquals("abcdefghijk", NameValuePair.findValue(NameValuePair.parse("p*0=a;p*1=b;p*2=c;p*3=d;p*4=e;p*5=f;p*6=g;p*7=h;p*8=i;p*9=j;p*10=k"), "p"));
	}

	@Test
	void providerViewsAndTheirColumns() throws Exception
	{
		// The provider schema has seven views, and an unknown schema name yields none.
		assertEquals(7, GoogleCmSchema.getGoogleCmSchema().getDefinitions().size());
		assertTrue(GoogleCmSchema.getSchema("Other").getDefinitions().isEmpty());
		TableInfo[] tables = new ServiceConnection("ProfileID=1001").getTables(null, null, null);
		assertEquals(7, tables.length);
		TableInfo standard = Arrays.stream(tables).filter(t -> t.getName().equals("StandardReport")).findFirst().get();
		assertEquals("STANDARD", standard.getProperty("ReportType"));
		ColumnInfo impressions = Arrays.stream(standard.getColumns()).filter(c -> c.getName().equals("Impressions")).findFirst().get();
		assertEquals("/criteria/metricNames[i]", impressions.getProperty("other:xpath"));
	}

	@Test
	void reportFieldTypesAndSqlTypes()
	{
		// The registry is constructed before the builder is used; an unknown field maps to String.
		new FieldTypeRegistry();
		ReportRequestBuilder builder = new ReportRequestBuilder();
		assertEquals("long", builder.mapType("Impressions"));
		assertEquals("String", builder.mapType("NoSuchField"));
		assertEquals("VARCHAR(2000)", builder.getSqlType("string"));
		assertEquals("BOOLEAN", builder.getSqlType("boolean"));
		assertEquals("BIGINT", builder.getSqlType("long"));
		assertEquals("DOUBLE", builder.getSqlType("double"));
		assertEquals("DECIMAL(10,2)", ConnectionStringParser.buildTypeSpec(Types.DECIMAL, 0, 10, 2));
	}
}
