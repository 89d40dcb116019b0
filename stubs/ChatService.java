// Stand-in for the chat web service (chatservice.example/chat/chatappdemo.aspx) that ChatController
// talks to, which cannot be had here. It keeps the signed-in users, the chat sessions between them
// and each session's messages in memory. Run: java stubs/ChatService.java [port] (8080; 0 picks one)
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatService {
  static final Map<String, String[]> users = new LinkedHashMap<>(); // appcode -> nickname, sex
  static final List<Session> sessions = new ArrayList<>(); // the session id is the index
  static int lastChatId = -1; // message ids run on across all sessions, as a client keeps its last one

  static class Session {
    String from, to;
    boolean told;
    List<String[]> messages = new ArrayList<>(); // appcode, text, message id
  }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", exchange -> {
      byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    System.out.println("chat service stand-in on port " + server.getAddress().getPort());
  }

  static String tag(String name, Object value) {
    return "<" + name + ">" + value + "</" + name + ">";
  }

  static String answer(String query) {
    Map<String, String> p = new HashMap<>();
    for (String pair : String.valueOf(query).split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0)
        p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    String me = p.get("appcode");
    StringBuilder out = new StringBuilder();
    switch (p.getOrDefault("screenType", "")) {
      case "1": // sign in; the other signed-in users
        users.put(me, new String[] {p.get("nickname"), p.get("sex")});
        int k = 0;
        for (Map.Entry<String, String[]> user : users.entrySet()) {
          if (user.getKey().equals(me))
            continue;
          out.append(tag("appcode" + k, user.getKey()) + tag("nickname" + k, user.getValue()[0]) + tag("sex" + k, user.getValue()[1]));
          k++;
        }
        return tag("lengthoflist", k) + out;
      case "2": // open a session with nameappcode
        Session opened = new Session();
        opened.from = me;
        opened.to = p.get("nameappcode");
        sessions.add(opened);
        return tag("sessionid", sessions.size() - 1);
      case "0": // has someone opened a session with me that I have not been told of?
        for (int i = 0; i < sessions.size(); i++) {
          Session s = sessions.get(i);
          if (s.to.equals(me) && !s.told) {
            s.told = true;
            return tag("sessionid", i) + tag("othernickname", users.get(s.from)[0]);
          }
        }
        return tag("sessionid", "null");
      case "3": // store my message, if any; the other party's messages after lastReceivedchatID
        Session s = sessions.get(Integer.parseInt(p.get("sessionid")));
        String talk = p.getOrDefault("talkstring", "");
        if (!talk.isEmpty())
          s.messages.add(new String[] {me, talk, String.valueOf(++lastChatId)});
        int newest = Integer.parseInt(p.get("lastReceivedchatID"));
        for (String[] message : s.messages) {
          int id = Integer.parseInt(message[2]);
          if ((id > newest) && !message[0].equals(me)) {
            out.append(out.length() > 0 ? "~~~" : "").append(message[1]);
            newest = id;
          }
        }
        return tag("sessionid", p.get("sessionid")) + tag("ReceivedChatID", newest) + tag("talkstring", out);
      default:
        return "";
    }
  }
}
