/* Stand-in for the forum server: SCOPE.md's protocol over stubs/forum's files, sessions and sent messages in memory. */
package forumstub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ForumServer {

	private final transient Map<String, String> sessions = new HashMap<>();
	private transient HttpServer server;
	Map<String, String> config, members;
	List<Map<String, String>> messages;

	public static void main(String[] args) throws Exception {
		new ForumServer().start(8090);
	}

	public void start(int port) throws Exception {
		ForumServer data = new Gson().fromJson(new FileReader("stubs/forum/forum.json"), ForumServer.class);
		config = data.config;
		members = data.members;
		messages = data.messages;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/forum/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			exchange.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws Exception {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String pair : query.split("&")) {
			String[] nameValue = pair.split("=", 2);
			params.put(nameValue[0], URLDecoder.decode(nameValue[nameValue.length - 1], "UTF-8"));
		}
		String path = exchange.getRequestURI().getPath().substring(7), member = params.get("user");
		String session = ("" + exchange.getRequestHeaders().getFirst("Cookie")).replaceAll(".*session=([^;]*).*", "$1");
		String user = sessions.get(session), error = null;
		Object data = null;
		if (path.matches("avatar|profile") && members.containsKey(member) || path.equals("register")) {
			send(exchange, path.equals("avatar") ? Files.readAllBytes(Paths.get("stubs/forum/" + member + ".png"))
					: ("<h1>" + (member == null ? "Sign up" : member) + "</h1>").getBytes("UTF-8"));
			return;
		} else if (path.equals("config")) {
			data = config;
		} else if (path.equals("login")) {
			if (!members.containsKey(member) || !members.get(member).equals(params.get("password"))) {
				error = "Wrong user name or password";
			} else {
				session = UUID.randomUUID().toString();
				sessions.put(session, member);
				exchange.getResponseHeaders().add("Set-Cookie", "session=" + session);
				data = Map.of("userName", member, "avatarUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/forum/avatar?user=" + member);
			}
		} else if (path.equals("logout")) {
			sessions.remove(session);
		} else if (user == null) {
			error = "Please sign in";
		} else if (path.equals("send")) {
			String to = params.get("to");
			if (!members.containsKey(to)) {
				error = "No member is called " + to;
			} else if (params.get("subject").trim().isEmpty() || params.get("body").trim().isEmpty()) {
				error = "Please fill in the subject and the message";
			} else {
				params.put("userName", user);
				params.put("date", new Date().toString());
				for (String box : new String[] { "sent", "inbox" }) {
					Map<String, String> message = new HashMap<>(params);
					message.put("owner", box.equals("sent") ? user : to);
					message.put("box", box);
					message.put("id", "s" + messages.size());
					messages.add(message);
				}
			}
		} else {
			List<Map<String, String>> box = new ArrayList<>();
			for (Map<String, String> message : messages) {
				if (message.get("owner").equals(user) && message.get("box").equals(params.get("box"))) {
					box.add(0, message);
					if (message.get("id").equals(params.get("id"))) {
						data = message;
					}
				}
			}
			if (path.equals("box")) {
				int size = Integer.parseInt(params.get("size"));
				List<Map<String, String>> page = new ArrayList<>();
				for (int i = (Integer.parseInt(params.get("page")) - 1) * size; i < box.size() && page.size() < size; i++) {
					page.add(new HashMap<>(box.get(i)));
					page.get(page.size() - 1).remove("body");
				}
				data = page;
			} else if (data == null) {
				error = "No such message";
			}
		}
		Map<String, Object> answer = new HashMap<>();
		answer.put("success", error == null);
		answer.put("message", error);
		answer.put("data", data);
		send(exchange, new Gson().toJson(answer).getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, byte[] body) throws Exception {
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}
}
