/*
 * Tests run against in-memory H2 databases in SQL Server mode, covering a type-info provider, a
 * delete executor with soft delete, a bulk writer and a child-first driver class loader. The
 * helper h2 opens a named database and runs setup statements. rows flattens a two-column result
 * into text. noDatabase supplies a connection with nothing behind it. Each test uses its own
 * database name, so tables never leak between tests.
 */
package ZalraTro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqlTest {

	private static Connection h2(String name, String... sql) throws SQLException {
		// A named in-memory H2 database lives while a connection to it stays open.
		// MODE=MSSQLServer lets H2 accept the SQL Server dialect the code under test emits.
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:" + name + ";MODE=MSSQLServer");
		try (Statement stmt = connection.createStatement()) {
			for (String s : sql)
				stmt.execute(s);
		}
		return connection;
	}

	private static String rows(Connection connection, String sql) throws SQLException {
		StringBuilder sb = new StringBuilder();
		try (ResultSet rs = connection.createStatement().executeQuery(sql)) {
			while (rs.next())
				sb.append(rs.getString(1)).append(':').append(rs.getString(2)).append(' ');
		}
		return sb.toString().trim();
	}

	private static Connection noDatabase() {
		// Every method call on this proxy returns null, which gives the code a connection with no
		// metadata and no results. A method returning a primitive would throw NullPointerException
		// on unboxing.
		return (Connection) Proxy.newProxyInstance(ClassLoader.getPlatformClassLoader(), new Class<?>[] { Connection.class }, (p, m, a) -> null);
	}

	@Test
	void typeInfoAddsUuidWhenTheDatabaseHasIt() throws Exception {
		Vector types = new TypeInfoProvider(new ConnectionHandle(h2("types"))).getTypeInfo();
		// H2 reports UUID, so it is appended as the 13th entry, at index 12. The null-returning
		// connection below yields only the base 12.
		assertEquals(13, types.size());
		assertEquals("UUID", ((TypeInfo) types.get(12)).typeName);
		assertEquals(12, new TypeInfoProvider(new ConnectionHandle(noDatabase())).getTypeInfo().size());
		assertTrue(TypeInfoProvider.isSalesforceDriver("cdata.jdbc.salesforce.SalesforceDriver"));
		assertFalse(TypeInfoProvider.isSalesforceDriver("org.h2.Driver"));
	}

	@Test
	void deleteAndSoftDelete() throws Exception {
		Connection connection = h2("del", "CREATE TABLE ITEMS(ID INT, NAME VARCHAR(10), _cdatasync_deleted BOOLEAN DEFAULT FALSE)",
				"INSERT INTO ITEMS(ID, NAME) VALUES (1, 'a'), (2, 'b'), (3, 'c')");
		ConnectionHandle handle = new ConnectionHandle(connection);
		QueryJob job = new QueryJob(handle);
		SoftDeleteExecutor executor = new SoftDeleteExecutor(new QueryOptions(), job, 0);
		ParsedQuery items = new ParsedQuery(new TableReference("ITEMS"), null, null, -1);
		ExecutionOptions options = new ExecutionOptions();
		options.tag = "del";
		QueryParameter[] byId = { new QueryParameter("ID", 2) };
		// No deleteMode is set, so row 2 is removed outright and one row is affected.
		assertEquals(1, executor.execute(handle, items, byId, new Integer[] { 0 }, options).affectedRows);

		options.deleteMode = "SoftDelete";
		QueryParameter[] byIdAndName = { new QueryParameter("ID", 3), new QueryParameter("NAME", "c") };
		// In SoftDelete mode the row is flagged, not removed. The Integer array selects which
		// parameters form the match.
		assertEquals(1, executor.execute(handle, items, byIdAndName, new Integer[] { 0, 1 }, options).affectedRows);
		QueryParameter[] nameAndId = { new QueryParameter("ID", 1), new QueryParameter("NAME", "a") };
		// The index array lists the NAME parameter before ID, and row 1 is still matched. So
		// matching does not depend on parameter order.
		assertEquals(1, executor.execute(handle, items, nameAndId, new Integer[] { 1, 0 }, options).affectedRows);
		assertEquals("1:TRUE 3:TRUE", rows(connection, "SELECT ID, _cdatasync_deleted FROM ITEMS ORDER BY ID"));
		// Each execute records a tagged "before" and "after" event, giving six events for three
		// calls.
		assertEquals("[before del, after del, before del, after del, before del, after del]", job.events.toString());

		QueryParameter[] notANumber = { new QueryParameter("ID", "x") };
		assertThrows(SQLException.class, () -> executor.execute(handle, items, notANumber, new Integer[] { 0 }, options));
		// The failing call adds "before del" at index 6 and then the error at index 7, which
		// carries H2's conversion message.
		assertTrue(job.events.get(7).startsWith("error del: Data conversion error"), job.events.get(7));
	}

	@Test
	void bulkWriteCopiesTheRows() throws Exception {
		Connection connection = h2("bulk", "CREATE TABLE SRC(ID INT, NAME VARCHAR(10))", "INSERT INTO SRC VALUES (1, 'a'), (2, 'b'), (3, 'c')",
				"CREATE TABLE DST(NAME VARCHAR(10), ID INT, NOTE VARCHAR(10))");
		SqlServerBulkWriter writer = new SqlServerBulkWriter();
		writer.configure(new SqlServerSession(connection), 30, 2);
		writer.prepareTable(new TableReference(null, "PUBLIC", "DST"));
		assertEquals("[PUBLIC].[DST]", writer.getTableName());
		writer.setColumns(new ConnectionHandle(connection).getColumns(null, "PUBLIC", "SRC"));
		writer.writeToServer(connection.createStatement().executeQuery("SELECT NAME, ID FROM SRC"));
		// DST orders its columns differently and has an extra NOTE column. The query yields NAME
		// then ID, yet each ID must land beside its own name.
		assertEquals("1:a 2:b 3:c", rows(connection, "SELECT ID, NAME FROM DST ORDER BY ID"));

		assertThrows(ClassNotFoundException.class, () -> new SqlServerBulkWriter().configure(new SqlServerSession(noDatabase()), 30, 2));
	}

	@Test
	void driverJarIsLoadedChildFirst(@TempDir Path dir) throws Exception {
		Path jar = dir.resolve("driver.jar");
		// The jar holds only a copy of TableReference's class file, so only that class can come
		// from the jar.
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar));
				InputStream in = TableReference.class.getResourceAsStream("TableReference.class")) {
			out.putNextEntry(new JarEntry("ZalraTro/TableReference.class"));
			in.transferTo(out);
		}
		DriverClassLoader loader = DriverClassLoader.forPath(jar.toString());
		Class<?> fromJar = loader.loadClass("ZalraTro.TableReference");
		// The jar's class is defined by the new loader itself, so the loader looks in its jar
		// before its parent.
		assertSame(loader, fromJar.getClassLoader());
		assertNotSame(TableReference.class, fromJar);
		// ColumnInfo is absent from the jar, so the parent supplies it and the Class is the very
		// same object.
		assertSame(ColumnInfo.class, loader.loadClass("ZalraTro.ColumnInfo"));
		// A path through "../" that resolves to the same jar returns the same loader, so forPath
		// reuses loaders per resolved path.
		assertSame(loader, DriverClassLoader.forPath(dir.resolve("../" + dir.getFileName() + "/driver.jar").toString()));
	}
}
