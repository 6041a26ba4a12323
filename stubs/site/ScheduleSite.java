// Stands in for the schedule site: a small HTTP server on loopback. GET /schedule.asp?od=M/D/YYYY
// answers, encoded as EUC-KR, a page whose second <ul> lists that month's entries of a data file
// in the shape ScheduleActivity parses. The data file holds one entry a line:
// "YYYY-MM-DD ICON text", ICON a letter (T, M, R, C, or another).
// Run by itself: java stubs/site/ScheduleSite.java PORT DATAFILE
package site;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ScheduleSite {

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}

	public static HttpServer start(int port, final Path data) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/schedule.asp", exchange -> {
			String[] od = exchange.getRequestURI().getQuery().replace("od=", "").split("/");
			String month = String.format("%s-%02d-", od[2], Integer.parseInt(od[0]));
			StringBuilder page = new StringBuilder("<html><body><ul><li>Schedule</li></ul><ul>");
			for (String line : Files.readAllLines(data)) {
				String[] entry = line.split(" ", 3);
				if (entry.length == 3 && entry[0].startsWith(month))
					page.append("<li><strong>").append(entry[0]).append("</strong><p><img src='images/bbs/sch_icon_")
						.append(entry[1]).append(".gif'> ").append(escape(entry[2])).append("</p></li>");
			}
			byte[] body = page.append("</ul></body></html>").toString().getBytes("EUC-KR");
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=EUC-KR");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;")
			.replace("<", "&lt;").replace(">", "&gt;");
	}
}
