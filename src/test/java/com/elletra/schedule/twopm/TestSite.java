/*
 * serve() writes seven entries to a temp file, starts ScheduleSite on port 0 and stores its URL in
 * the schedule.url system property, which also marks the server as running so later calls return
 * at once.
 */
package com.elletra.schedule.twopm;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.YearMonth;
import java.util.Arrays;

import site.ScheduleSite;

/**
 * Starts the schedule site's stand-in once, on a free loopback port, with entries for this month
 * and for the months around the turns of the year, and points ScheduleActivity at it.
 */
public class TestSite {
	/**
	 * YearMonth prints as YYYY-MM, so MONTH is the YYYY-MM- prefix every entry and expected row is
	 * built from.
	 */
	public static final String MONTH = YearMonth.now() + "-";
	public static final int YEAR = YearMonth.now().getYear();

	public static void serve() throws Exception {
		if (System.getProperty("schedule.url") != null)
			return;
		Path data = Files.createTempFile("schedule", ".txt");
		// Five entries fall in this month, one in last year's December and one in next year's
		// January, for the year-roll test.
		Files.write(data, Arrays.asList(MONTH + "03 T 음악 방송", MONTH + "10 M 잡지 & <화보>",
			MONTH + "17 R 라디오", MONTH + "24 C 콘서트", MONTH + "28 X 팬미팅",
			(YEAR - 1) + "-12-24 C 연말 공연", (YEAR + 1) + "-01-07 T 신년 방송"));
		// Port 0 lets the system pick a free port, read back from the server's address.
		int port = ScheduleSite.start(0, data).getAddress().getPort();
		System.setProperty("schedule.url", "http://127.0.0.1:" + port + "/schedule.asp");
	}
}
