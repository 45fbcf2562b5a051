/*
 * Runs each sample program's main against files placed where it looks and checks what it prints or
 * writes. For the whole class, user.home points at a temporary folder, so samples that read under
 * the home folder see only the files these tests write. Tests on absolute paths go through
 * FixedFolder, which skips the test if the path already exists. out() captures what a main prints,
 * and the H2 test builds a database file, then reads the migrated table back through a TCP server.
 */
package com.daldevex.path.samples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daldevex.path.FixedFolder;

/**
 * Runs each sample program as its users do. The home samples read under a temporary user.home,
 * set before H2's classes load.
 */
class SamplesTest
{
	/**
	 * Static, so one folder serves every test and exists before pointHome runs; files one test
	 * writes stay there for later tests.
	 */
	@TempDir
	static File home;
	static String realHome;

	@BeforeAll
	static void pointHome()
	{
		// Kept so restoreHome can put the real value back for any later class in the same JVM.
		realHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getAbsolutePath());
	}

	@AfterAll
	static void restoreHome()
	{
		System.setProperty("user.home", realHome);
	}

	/**
	 * Like Runnable, but run() may throw checked exceptions, so mains that declare them fit in a
	 * lambda.
	 */
	interface Main
	{
		void run() throws Exception;
	}

	static String out(Main main) throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush is on; the finally block puts the old stream back even when main throws, so a
		// failing sample doesn't swallow later output.
		System.setOut(new PrintStream(buf, true));
		try
		{
			main.run();
		}
		finally
		{
			System.setOut(old);
		}
		return buf.toString();
	}

	static File write(String name, String text) throws Exception
	{
		File f = new File(home, name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	/**
	 * A.java has 2 lines and F.form 3, so a count over .java and .form files gives 5; notes.txt
	 * also names the panel and lets the tests check that .txt files are ignored.
	 */
	static FixedFolder sources() throws Exception
	{
		FixedFolder src = new FixedFolder("/C:/Workspace/px/harmony-platform/src/");
		src.write("a/A.java", "import com.daldevex.harmony.resources.themes.labels.TGrayThemeSimplePanel;\nclass A {}\n");
		src.write("a/b/F.form", "x\n<TGray com.daldevex.harmony.resources.themes.labels.TGrayThemeSimplePanel/>\nz\n");
		src.write("a/notes.txt", "com.daldevex.harmony.resources.themes.labels.TGrayThemeSimplePanel\n");
		return src;
	}

	@Test
	void countsJavaAndFormLines() throws Exception
	{
		try (FixedFolder src = sources())
		{
			assertEquals("Lines of Code: 5", out(() -> CountCode.main(null)).trim());
		}
	}

	@Test
	void printsEachLineNamingThePanel() throws Exception
	{
		try (FixedFolder src = sources())
		{
			// Only the import in A.java and the TGray line in F.form name the panel in a .java or
			// .form file, giving exactly 2 printed lines.
			String printed = out(() -> PurgeSpikeCodeTest.main(null));
			assertTrue(printed.contains(": Found at import com.daldevex.harmony.resources.themes.labels.TGrayThemeSimplePanel;"), printed);
			assertTrue(printed.contains(": Found at <TGray com.daldevex"), printed);
			assertEquals(2, printed.lines().count());
		}
	}

	@Test
	void printsTheLibraryEntries() throws Exception
	{
		try (FixedFolder libs = new FixedFolder("/C:/Workspace/Libraries/"))
		{
			libs.write("x.jar", "");
			libs.write("lib/y.jar", "");
			// Only the two direct entries, lib and x.jar, are expected; lib/y.jar is not. Sorting
			// removes the dependence on listing order.
			assertEquals("/C:/Workspace/Libraries/lib\n/C:/Workspace/Libraries/x.jar",
					out(() -> FileScan.main(null)).lines().sorted().reduce((a, b) -> a + "\n" + b).get());
		}
	}

	@Test
	void migratesTheDatabaseIntoSchemaVHAWTXI6() throws Exception
	{
		File storage = new File(home, ".harmony/storage");
		// Builds the source database file with two rows; the connection is closed before the
		// migration runs.
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + storage + "/salespoint", "sa", ""))
		{
			c.createStatement().execute("CREATE TABLE ITEM(ID INT PRIMARY KEY, NAME VARCHAR(20))");
			c.createStatement().execute("INSERT INTO ITEM VALUES(1, 'apple'), (2, 'pear')");
		}
		// The tcp URL's "~" is resolved by H2 from user.home, so it lands in the temporary folder;
		// the server is stopped in finally.
		Server server = Server.createTcpServer().start();
		try
		{
			H2MigrateDump.main(null);
			try (Connection c = DriverManager.getConnection("jdbc:h2:tcp://localhost/~/.harmony/storage/vhAWtXI6", "sa", "PASSWORD_PLACEHOLDER");
					ResultSet rs = c.createStatement().executeQuery("SELECT NAME FROM VHAWTXI6.ITEM ORDER BY ID"))
			{
				assertTrue(rs.next());
				assertEquals("apple", rs.getString(1));
				assertTrue(rs.next());
				assertEquals("pear", rs.getString(1));
				assertFalse(rs.next());
			}
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	void reportsRepeatedFirstValuesOfO10Only() throws Exception
	{
		write(".harmony/storage/salespoint.h2.sql", "INSERT INTO O_10 VALUES(1, 2);\nINSERT INTO O_11 VALUES(1, 2);\n"
				+ "INSERT INTO O_11 VALUES(1, 3);\nCREATE TABLE O_10(C0 INT);\nINSERT INTO O_10 VALUES(1, 5);\n");
		String printed = out(() -> SQLAnalyzeHelp.main(null));
		assertEquals(1, printed.lines().filter(l -> l.startsWith("Violation")).count(), printed);
		assertTrue(printed.contains("Violation: Line 5 : INSERT INTO O_10 VALUES(1, 5);"), printed);
	}

	@Test
	void printsSequenceStartsAndRepeatedTables() throws Exception
	{
		// Sequence u starts at 7 and v at 1, and table T is created twice, once with each; output
		// lists the starts, then T's earlier definition as FMR and the later as NEW.
		String u = "0123456789abcdef0123456789abcdef0123", v = "ffffffffffffffffffffffffffffffffffff";
		write("harmony/schemea.sql", "CREATE SEQUENCE PUBLIC.SYSTEM_SEQUENCE_" + u + " START WITH 7 BELONGS_TO_TABLE;\n"
				+ "CREATE SEQUENCE PUBLIC.SYSTEM_SEQUENCE_" + v + " START WITH 1 BELONGS_TO_TABLE;\n"
				+ "CREATE CACHED TABLE PUBLIC.T(\n    ID BIGINT DEFAULT (NEXT VALUE FOR PUBLIC.SYSTEM_SEQUENCE_" + u + ") NOT NULL\n);\n"
				+ "CREATE CACHED TABLE PUBLIC.T(\n    ID BIGINT DEFAULT (NEXT VALUE FOR PUBLIC.SYSTEM_SEQUENCE_" + v + ") NOT NULL\n);\n");
		String printed = out(() -> SQLAnalyzeHelp.extractSequenceDuplicatesAndExplainWhichIsMoreThanOneOrNot(null));
		assertEquals(u + ":7\n" + v + ":1\nFMR: CREATE CACHED TABLE PUBLIC.T( : " + u + " seqno: 7\n"
				+ "NEW: CREATE CACHED TABLE PUBLIC.T( : " + v + " seqno: null\n", printed);
	}

	static String itemRow(String item)
	{
		StringBuilder row = new StringBuilder("INSERT INTO O_715 VALUES(0");
		// 28 values: 0, then 1 to 27 with position 19 replaced by item, e.g. itemRow("100") has
		// 100 between 18 and 20.
		for (int i = 1; i < 28; i++) row.append(", ").append(i == 19 ? item : String.valueOf(i));
		return row.append(");").toString();
	}

	@Test
	void dropsItemsWithNoPrice() throws Exception
	{
		// Only item 100 has an O_777 row, so 200 is printed and its row dropped from the output,
		// whose lines end in "\r\n".
		write("harmony/salespoint.data.sql", "INSERT INTO O_777 VALUES(100, 5);\n" + itemRow("100") + "\n" + itemRow("200") + "\n-- end\n");
		String printed = out(() -> SQLAnalyzeHelp.mainss(null));
		assertTrue(printed.contains("\n200\n"), printed);
		assertEquals("INSERT INTO O_777 VALUES(100, 5);\r\n" + itemRow("100") + "\r\n-- end\r\n",
				Files.readString(new File(home, "harmony/salespoint.data.unitpice.shopitems.sql").toPath()));
	}

	@Test
	void capitalizesAndPrints() throws Exception
	{
		assertEquals("This Is It\n33\nList 1: [Hello]\nList 2: [Hello, Hello]\n", out(() -> TestAnot.main(null)));
	}

	@Test
	void readsTheAuditedAnnotation() throws Exception
	{
		assertEquals("@com.daldevex.path.samples.Audited(roleName=\"admin\")", out(() -> CheckAnnot.main(null)).trim());
	}
}
