package util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class LogTest {

	@Test
	public void logsByLevelToConsoleAndDailyFile() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		File file = new File("SystemOut_" + Util.getCurrentDate("yyyy-MM-dd") + ".log");
		boolean existed = file.exists();
		long before = file.length();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			Log.setLogLevel(Log.LOG_LEVEL_ERROR | Log.LOG_LEVEL_WARNING);
			Log.setLogMethod(Log.LOG_METHOD_CONSOLE | Log.LOG_METHOD_FILE);
			Log.info("不输出");
			Log.warning("警告");
			Log.error(new IllegalStateException("坏了"));
			Log.setLogLevel(Log.LOG_LEVEL_INFO);
			Log.logMethod();
			String mark = Log.markTime();
			assertTrue(Log.getInterval(mark).endsWith(" ms"));
			assertNull(Log.getInterval(mark));
		} finally {
			System.setOut(out);
			Log.setLogLevel(15);
			Log.setLogMethod(Log.LOG_METHOD_CONSOLE);
		}
		String console = buf.toString("UTF-8");
		assertFalse(console.contains("不输出"));
		assertTrue(console.contains("W: 警告\r\n"));
		assertTrue(console.contains("E: java.lang.IllegalStateException: 坏了"));
		assertTrue(console.contains("at util.LogTest.logsByLevelToConsoleAndDailyFile"));
		assertTrue(console.contains("I: [LogTest]logsByLevelToConsoleAndDailyFile"));
		byte[] all = Files.readAllBytes(file.toPath());
		assertEquals(console, new String(all, (int) before, all.length - (int) before, StandardCharsets.UTF_8));
		if (!existed)
			file.delete();
		assertEquals("000000ff", Log.formatHashCode(255));
	}
}
