/*
 * Stands in for the portal's content server (the hosts under .example that the app calls; see
 * stubs/hosts). It listens on 127.0.0.1:80 and computes every answer
 * from the small data set in stubs/data/*.json and from the request: paging, filtering, ordering,
 * owner-only topic pages, HTML pages, and what posts store (comments, topics, replies, feedback;
 * login checks name and password MD5). Posted data lives in memory until the JVM ends.
 * Images: the solid-colour PNGs in stubs/img serve every image URL that the data names.
 * Only the JDK is used. start() runs it once per JVM; main() runs it alone (as root, port 80).
 */
package com.calbedor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class StubServer implements HttpHandler {

	private static final int PORT = 80;
	private static final int TOPIC_PAGE = 20;
	private static final Pattern ARTICLE_HTML = Pattern.compile("/news/hd/(\\d+)-(\\d+)-(\\d+)-(\\d+)\\.html");
	private static final Pattern TOKEN = Pattern.compile("\\(SIMAGE:([^)]*)\\)");
	private static final Pattern IMAGE = Pattern.compile("(?:http://[^/]+)?(/[^\"\\s]*\\.(?:png|jpg))");
	private static final Pattern BBS = Pattern.compile("([a-z]+)(\\d+)");

	private static HttpServer server;

	// data set
	private Map<String, Object> news, club, car, base;
	private List<Map<String, Object>> articles, comments, topics, replies, series, specs, pictures;
	private final Map<String, Map<String, Object>> forums = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, List<Map<String, Object>>> feedback = new HashMap<String, List<Map<String, Object>>>();
	private int feedbackId = 1;

	// images
	private final Set<String> imagePaths = new HashSet<String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final List<byte[]> pngs = new ArrayList<byte[]>();

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			final StubServer handler = new StubServer(new File("stubs"));
			// Listens where the hosts file puts the app's hosts (127.0.0.1 in stubs/hosts).
			InetAddress at = InetAddress.getByName("sp.vehicleportal.example");
			final HttpServer httpServer = HttpServer.create(new InetSocketAddress(at, PORT), 50);
			httpServer.createContext("/", handler);
			httpServer.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}
			}));
			// The dispatcher thread takes its daemon flag from the thread that starts it, so that
			// the server never keeps the JVM alive.
			Thread starter = new Thread() {
				public void run() {
					httpServer.start();
				}
			};
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = httpServer;
		} catch (Exception e) {
			throw new RuntimeException("stub server did not start", e);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on " + InetAddress.getByName("sp.vehicleportal.example").getHostAddress() + ":" + PORT);
		Thread.currentThread().join();
	}

	StubServer(File dir) throws IOException {
		news = (Map<String, Object>) Json.parse(read(new File(dir, "data/news.json")));
		club = (Map<String, Object>) Json.parse(read(new File(dir, "data/club.json")));
		car = (Map<String, Object>) Json.parse(read(new File(dir, "data/car.json")));
		base = (Map<String, Object>) Json.parse(read(new File(dir, "data/base.json")));
		articles = maps(news.get("articles"));
		comments = maps(news.get("comments"));
		topics = maps(club.get("topics"));
		replies = maps(club.get("replies"));
		series = maps(car.get("series"));
		specs = maps(car.get("specs"));
		// series forums: one per car series, bbsType c, bbsId = series id
		for (Map<String, Object> se : series) {
			Map<String, Object> brand = find(maps(car.get("brands")), "id", toInt(se.get("brand")));
			forums.put("c" + str(se.get("id")), obj("bbsId", toInt(se.get("id")), "bbsType", "c", "bbsName", str(se.get("name")) + "论坛",
					"letter", str(brand.get("letter")), "brandName", str(brand.get("name"))));
		}
		for (Map<String, Object> f : maps(club.get("forums"))) {
			Matcher m = BBS.matcher(str(f.get("bbs")));
			m.matches();
			forums.put(m.group(0), obj("bbsId", Integer.parseInt(m.group(2)), "bbsType", m.group(1), "bbsName", str(f.get("name")),
					"letter", str(f.get("letter")), "brandName", ""));
		}
		// pictures: rows [series, spec, category, colour, count]
		pictures = new ArrayList<Map<String, Object>>();
		int picId = 100001;
		for (Object row : (List<Object>) car.get("pictures")) {
			List<Object> r = (List<Object>) row;
			for (int k = 0; k < toInt(r.get(4)); k++, picId++)
				pictures.add(obj("id", picId, "series", toInt(r.get(0)), "spec", toInt(r.get(1)), "cat", toInt(r.get(2)), "color", toInt(r.get(3)),
						"url", "http://img.example/pic/p" + picId + ".png"));
		}
		// feedback: rows [device id, content, time, answer ("" = none), answer time], oldest first
		for (Object row : (List<Object>) base.get("feedback")) {
			List<Object> r = (List<Object>) row;
			addFeedback(str(r.get(0)), str(r.get(1)), str(r.get(2)), str(r.get(3)), str(r.get(4)));
		}
		collectImages(news);
		collectImages(club);
		collectImages(car);
		collectImages(base);
		collectImages(pictures);
		File[] files = new File(dir, "img").listFiles();
		Arrays.sort(files);
		for (File f : files)
			if (f.getName().endsWith(".png"))
				pngs.add(readBytes(new FileInputStream(f)));
	}

	// ---------------------------------------------------------------- HTTP

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			byte[] body = readBytes(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			Object out;
			synchronized (this) {
				// The path is lowercased before routing, so every route, image lookups included,
				// matches whatever the case of the request, although URI paths are case-sensitive
				// under RFC 3986.
				out = route(exchange.getRequestMethod(), path.toLowerCase(), q, body, contentType == null ? "" : contentType);
			}
			if (out instanceof Map) {
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.getResponseHeaders().set("Accept-Charset", "UTF-8");
				send(exchange, 200, Json.write(out).getBytes("UTF-8"));
			} else if (out instanceof String) {
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				send(exchange, 200, ((String) out).getBytes("UTF-8"));
			} else if (out instanceof byte[]) {
				byte[] img = (byte[]) out;
				exchange.getResponseHeaders().set("Content-Type", img.length > 0 && img[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
				send(exchange, 200, img);
			} else {
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				send(exchange, 404, ("<html><body>" + esc(path) + " 不存在</body></html>").getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream os = exchange.getResponseBody();
		os.write(data);
		os.close();
	}

	private Object route(String method, String path, Map<String, String> q, byte[] body, String contentType) throws Exception {
		if (method.equals("POST")) {
			if (path.equals("/clubapp/comment/comment.ashx"))
				return postComment(q, multipart(body, contentType));
			if (path.equals("/clubapp/post/creatpostmanyimage.ashx"))
				return postTopic(q, multipart(body, contentType));
			if (path.equals("/clubapp/reply/createreplymanyimage.ashx"))
				return postReply(q, multipart(body, contentType));
			if (path.equals("/clubapp/member/login.ashx"))
				return login(query(new String(body, "ISO-8859-1")));
			if (path.equals("/statistics/feedback.ashx"))
				return postFeedback(query(new String(body, "ISO-8859-1")));
			return null;
		}
		Matcher m = ARTICLE_HTML.matcher(path);
		if (m.matches())
			return articleHtml(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(4)));
		if (path.equals("/statistics/customnavigation.ashx"))
			return newsTypes();
		if (path.equals("/statistics/homefoucspic.ashx"))
			return homeFocus();
		if (path.equals("/news/v2/newslist.ashx"))
			return articleList(q);
		if (path.equals("/news/newsdetail.ashx"))
			return articleInfo(q);
		if (path.equals("/news/v2/newsimage_hd.ashx"))
			return articleImages(q);
		if (path.equals("/clubapp/comment/replylist.ashx"))
			return commentList(q);
		if (path.equals("/statistics/hotfourm.ashx"))
			return hotForums();
		if (path.equals("/clubapp/jingxuan/category.ashx"))
			return categories();
		if (path.equals("/clubapp/bbslist/searieslist.ashx"))
			return seriesForums();
		if (path.equals("/clubapp/bbslist/arealist.ashx"))
			return forumList("a", true);
		if (path.equals("/clubapp/bbslist/themelist.ashx"))
			return forumList("o", false);
		if (path.equals("/clubapp/topiclist/topiclist.ashx"))
			return topicList(q);
		if (path.equals("/clubapp/topiclist/jingxuan.ashx"))
			return jingXuanList(q);
		if (path.equals("/clubapp/topicdetail/ownerreplycount.ashx"))
			return obj("sucess", 1, "replyCount", counted(topic(q.get("topicId")), "1".equals(q.get("owner"))).size());
		if (path.equals("/clubapp/topicdetail/topic_versionipad.aspx"))
			return topicHtml(q);
		if (path.equals("/api/appdutu"))
			return topicImages(q);
		if (path.equals("/cars/app/appsearchseriesnew.ashx"))
			return q.containsKey("brand") ? seriesList(q) : carBrands();
		if (path.equals("/statistics/allseriesbybrand.ashx"))
			return specList(q);
		if (path.equals("/dealers/profile/getlist.ashx"))
			return dealerList(q);
		if (path.equals("/dealers/news/ipad_news_details.aspx"))
			return promotionHtml(q);
		if (path.equals("/cars/app/appparamconfig.ashx"))
			return specConfig(q);
		if (path.equals("/news/v2/newstypecountbyseries.ashx"))
			return seriesNewsTypes(q);
		if (path.equals("/news/newslistbyseries.ashx"))
			return seriesNews(q);
		if (path.equals("/cars/app/appcommonnew.ashx"))
			return "3".equals(q.get("type")) ? pictureHot(q) : pictureBrands();
		if (path.equals("/statistics/seriesbybrandidnew.ashx"))
			return pictureSeries(q);
		if (path.equals("/cars/app/appphotocountinfonew.ashx"))
			return pictureTypes(q);
		if (path.equals("/cars/app/appphotolistnew.ashx"))
			return pictureGrid(q);
		if (path.equals("/statistics/getsuggestion.ashx"))
			return feedbackList(q);
		if (path.equals("/news/province.ashx"))
			return provinces();
		return image(path);
	}

	// ---------------------------------------------------------------- articles

	private Map<String, Object> newsTypes() {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> t : maps(news.get("types")))
			l.add(obj("newsid", str(t.get("id")), "newstitle", str(t.get("name"))));
		return obj("success", 1, "tag", toInt(news.get("tag")), "body", obj("newstype", l));
	}

	private Map<String, Object> homeFocus() {
		List<Object> focus = new ArrayList<Object>();
		for (Object id : (List<Object>) news.get("focus"))
			focus.add(obj("newsId", toInt(id), "picUrl", str(article(toInt(id)).get("pic"))));
		List<Object> data = new ArrayList<Object>();
		for (Object id : (List<Object>) news.get("focusTopics")) {
			Map<String, Object> t = topic(str(id));
			Map<String, Object> f = forums.get(str(t.get("bbs")));
			List<String> imgs = topicImageList(t, false);
			data.add(obj("topicId", toInt(id), "bbsId", f.get("bbsId"), "bbsType", f.get("bbsType"), "postUserName", str(t.get("user")),
					"title", str(t.get("title")), "smallPic", imgs.isEmpty() ? "" : imgs.get(0)));
		}
		return obj("success", 1, "message", "", "body", obj("focus", focus, "datalist", data));
	}

	private Map<String, Object> article(int id) {
		return find(articles, "id", id);
	}

	private String typeName(String id) {
		Map<String, Object> t = find(maps(news.get("types")), "id", id);
		return t == null ? "" : str(t.get("name"));
	}

	private List<Map<String, Object>> commentsOf(int newsId) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : comments)
			if (toInt(c.get("news")) == newsId)
				l.add(c);
		return l;
	}

	private List<Map<String, Object>> newestFirst(List<Map<String, Object>> l, final String dateKey) {
		Collections.sort(l, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = str(b.get(dateKey)).compareTo(str(a.get(dateKey)));
				return c != 0 ? c : toInt(b.get("id")) - toInt(a.get("id"));
			}
		});
		return l;
	}

	private Map<String, Object> articleList(Map<String, String> q) {
		String type = str(q.get("newstype"));
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : articles)
			if (str(a.get("type")).equals(type) && (!type.equals("2") || str(a.get("city")).equals(q.get("cityid"))))
				sel.add(a);
		newestFirst(sel, "time");
		int size = num(q.get("pagesize"), 20);
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> a : page(sel, num(q.get("pageindex"), 1), size)) {
			String pic = str(a.get("pic"));
			int hostEnd = pic.indexOf('/', 7), fileStart = pic.lastIndexOf('/') + 1;
			items.add(obj("id", a.get("id"), "title", a.get("title"), "indexdetail", a.get("summary"), "type", typeName(str(a.get("type"))),
					"host", pic.substring(0, hostEnd), "bigPicPrefix", pic.substring(hostEnd, fileStart), "pic", pic.substring(fileStart), "time", a.get("time"),
					"replycount", commentsOf(toInt(a.get("id"))).size()));
		}
		return obj("success", 1, "message", "", "body", obj("total", sel.size(), "pages", pages(sel.size(), size), "newsList", items));
	}

	private Map<String, Object> articleInfo(Map<String, String> q) {
		Map<String, Object> a = article(num(q.get("newsid"), 0));
		if (a == null)
			return obj("success", 0, "message", "文章不存在");
		List<Map<String, Object>> pages = maps(a.get("pages"));
		StringBuilder titles = new StringBuilder();
		for (Map<String, Object> p : pages)
			titles.append(titles.length() > 0 ? "|" : "").append(str(p.get("t")));
		return obj("success", 1, "message", "", "items", obj("type", typeName(str(a.get("type"))), "title", a.get("title"),
				"replyCount", commentsOf(toInt(a.get("id"))).size(), "pageList", titles.toString(), "pageCount", pages.size(),
				"webURL", "http://news.example/news/HD/news.aspx?newsid=" + a.get("id"), "description", a.get("summary"),
				"imageURL", a.get("pic"), "time", a.get("time")));
	}

	private String articleHtml(int id, int page, int size) {
		Map<String, Object> a = article(id);
		if (a == null || page < 1 || page > maps(a.get("pages")).size())
			return null;
		List<Map<String, Object>> pages = maps(a.get("pages"));
		Map<String, Object> pg = pages.get(page - 1);
		StringBuilder h = htmlHead(str(a.get("title")), size);
		h.append("<h2>").append(esc(str(a.get("title")))).append("</h2><div class=\"info\">").append(esc(str(a.get("time"))))
				.append(" ").append(esc(typeName(str(a.get("type"))))).append(" 第").append(page).append("/").append(pages.size())
				.append("页</div><h3>").append(esc(str(pg.get("t")))).append("</h3>");
		for (String para : str(pg.get("p")).split("\n"))
			h.append("<p>").append(esc(para)).append("</p>");
		for (Object u : (List<Object>) pg.get("img"))
			h.append("<p><a href=\"targetimg:").append(u).append("\"><img src=\"").append(u).append("\"></a></p>");
		sizeLinks(h, size);
		if (page == pages.size()) {
			List<Map<String, Object>> rel = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : articles)
				if (o != a && str(o.get("type")).equals(str(a.get("type"))))
					rel.add(o);
			newestFirst(rel, "time");
			h.append("<div class=\"rel\"><b>相关文章</b>");
			for (Map<String, Object> o : rel.subList(0, Math.min(3, rel.size())))
				h.append("<p><a href=\"http://news.example/news/HD/news.aspx?newsid=").append(o.get("id")).append("\">")
						.append(esc(str(o.get("title")))).append("</a></p>");
			h.append("</div>");
		}
		return h.append("</body></html>").toString();
	}

	private StringBuilder htmlHead(String title, int size) {
		return new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
				.append(esc(title)).append("</title><style>body{font-size:").append(size)
				.append("px;margin:12px;line-height:1.6}img{max-width:100%}.info{color:#888;font-size:0.8em}"
						+ ".post{border-bottom:1px solid #ddd;padding:8px 0}blockquote{background:#f3f3f3;margin:4px 0;padding:4px}</style></head><body>");
	}

	private static void sizeLinks(StringBuilder h, int size) {
		h.append("<div class=\"size\">字号：");
		int[] sizes = { 14, 18, 22 };
		String[] names = { "小", "中", "大" };
		for (int k = 0; k < sizes.length; k++)
			h.append(sizes[k] == size ? "<b>" : "").append("<a href=\"target:").append(sizes[k]).append("\">").append(names[k])
					.append("</a>").append(sizes[k] == size ? "</b> " : " ");
		h.append("</div>");
	}

	private List<String> articleImageList(Map<String, Object> a) {
		List<String> l = new ArrayList<String>();
		for (Map<String, Object> p : maps(a.get("pages")))
			for (Object u : (List<Object>) p.get("img"))
				l.add(str(u));
		return l;
	}

	private Map<String, Object> articleImages(Map<String, String> q) {
		Map<String, Object> a = article(num(q.get("newsid"), 0));
		if (a == null)
			return obj("success", 0, "message", "文章不存在");
		List<String> big = articleImageList(a);
		List<Object> small = new ArrayList<Object>();
		for (String u : big)
			small.add(prefixed(u, "s_"));
		return obj("success", 1, "message", "", "body", obj("index", Math.max(0, big.indexOf(str(q.get("href")))), "total", big.size(),
				"images", big, "simages", small));
	}

	private Map<String, Object> commentList(Map<String, String> q) {
		List<Map<String, Object>> l = commentsOf(num(q.get("newsid"), 0));
		final boolean asc = "1".equals(q.get("order"));
		Collections.sort(l, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return asc ? toInt(a.get("floor")) - toInt(b.get("floor")) : toInt(b.get("floor")) - toInt(a.get("floor"));
			}
		});
		int size = num(q.get("pageSize"), 20);
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> c : page(l, num(q.get("pageIndex"), 1), size)) {
			Map<String, Object> src = toInt(c.get("quote")) == 0 ? null : find(comments, "id", toInt(c.get("quote")));
			items.add(obj("id", toInt(c.get("id")), "floor", toInt(c.get("floor")), "name", c.get("name"), "time", c.get("time"),
					"content", c.get("content"), "isadd", src != null, "sourcename", src == null ? "" : src.get("name"),
					"sourcecontent", src == null ? "" : src.get("content")));
		}
		return obj("sucess", 1, "message", "", "items", obj("total", l.size(), "pages", pages(l.size(), size), "replayList", items));
	}

	private Map<String, Object> postComment(Map<String, String> q, Map<String, byte[]> parts) throws Exception {
		Map<String, Object> user = userByKey(q.get("Authorization"));
		if (user == null)
			return obj("sucess", 0, "message", "登录已失效，请重新登录");
		Map<String, Object> info = requestInfo(parts.get("comment"));
		Map<String, Object> a = info == null ? null : article(toInt(info.get("newsid")));
		if (a == null)
			return obj("sucess", 0, "message", "文章不存在");
		String content = str(info.get("content"));
		if (content.trim().length() == 0)
			return obj("sucess", 0, "message", "请输入内容！");
		List<Map<String, Object>> l = commentsOf(toInt(a.get("id")));
		int floor = 0, id = 0;
		for (Map<String, Object> c : l)
			floor = Math.max(floor, toInt(c.get("floor")));
		for (Map<String, Object> c : comments)
			id = Math.max(id, toInt(c.get("id")));
		int quote = toInt(info.get("replyid"));
		if (quote != 0 && !l.contains(find(comments, "id", quote)))
			quote = 0;
		comments.add(obj("id", id + 1, "news", a.get("id"), "floor", floor + 1, "name", user.get("userName"), "time", now(),
				"content", content, "quote", quote));
		return obj("sucess", 1, "message", "评论成功");
	}

	// ---------------------------------------------------------------- club

	private Map<String, Object> forumRef(String key) {
		Map<String, Object> f = forums.get(key);
		return obj("bbsId", f.get("bbsId"), "bbsName", f.get("bbsName"), "bbsType", f.get("bbsType"));
	}

	private Map<String, Object> hotForums() {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> h : maps(club.get("hot"))) {
			Map<String, Object> f = forumRef(str(h.get("bbs")));
			f.put("PicPath", h.get("pic"));
			l.add(f);
		}
		return obj("sucess", 1, "bbsList", l);
	}

	private Map<String, Object> categories() {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> c : maps(club.get("categories")))
			l.add(obj("categoryId", c.get("id"), "categoryName", c.get("name"), "categoryColor", c.get("color")));
		return obj("sucess", 1, "dataList", l);
	}

	private Map<String, Object> seriesForums() {
		Map<String, Map<String, Object>> byBrand = new TreeMap<String, Map<String, Object>>();
		for (Map.Entry<String, Map<String, Object>> e : forums.entrySet()) {
			Map<String, Object> f = e.getValue();
			if (!f.get("bbsType").equals("c"))
				continue;
			String k = f.get("letter") + "" + f.get("brandName");
			if (!byBrand.containsKey(k))
				byBrand.put(k, obj("brandName", f.get("brandName"), "letter", f.get("letter"), "seriesClub", new ArrayList<Object>()));
			((List<Object>) byBrand.get(k).get("seriesClub")).add(forumRef(e.getKey()));
		}
		return obj("sucess", 1, "dataList", new ArrayList<Object>(byBrand.values()));
	}

	private Map<String, Object> forumList(String type, boolean letter) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Map<String, Object>> e : forums.entrySet())
			if (e.getValue().get("bbsType").equals(type)) {
				Map<String, Object> f = forumRef(e.getKey());
				if (letter)
					f.put("firstLetter", e.getValue().get("letter"));
				l.add(f);
			}
		if (letter)
			Collections.sort(l, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return str(a.get("firstLetter")).compareTo(str(b.get("firstLetter")));
				}
			});
		return obj("sucess", 1, "bbsList", l);
	}

	private Map<String, Object> topic(String id) {
		return find(topics, "id", num(id, 0));
	}

	private List<Map<String, Object>> repliesOf(Map<String, Object> t) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		if (t != null)
			for (Map<String, Object> r : replies)
				if (toInt(r.get("topic")) == toInt(t.get("id")))
					l.add(r);
		return l;
	}

	/** The replies that the topic pages count: all, or only the poster's. */
	private List<Map<String, Object>> counted(Map<String, Object> t, boolean owner) {
		List<Map<String, Object>> l = repliesOf(t);
		if (owner)
			for (int k = l.size() - 1; k >= 0; k--)
				if (!str(l.get(k).get("user")).equals(str(t.get("user"))))
					l.remove(k);
		return l;
	}

	private String lastReply(Map<String, Object> t) {
		String last = str(t.get("post"));
		for (Map<String, Object> r : repliesOf(t))
			if (str(r.get("time")).compareTo(last) > 0)
				last = str(r.get("time"));
		return last;
	}

	private String topicType(Map<String, Object> t) {
		return toInt(t.get("jing")) != 0 ? "精" : topicImageList(t, false).isEmpty() ? "" : "图";
	}

	private Map<String, Object> topicItem(Map<String, Object> t) {
		Map<String, Object> f = forums.get(str(t.get("bbs")));
		return obj("topicId", toInt(t.get("id")), "title", t.get("title"), "topicType", topicType(t), "bbsId", f.get("bbsId"),
				"bbsType", f.get("bbsType"), "bbsName", f.get("bbsName"), "postUserName", t.get("user"), "postTopicDate", t.get("post"),
				"lastReplyDate", lastReply(t), "replyCounts", repliesOf(t).size(), "isView", 0, "isClosed", 0);
	}

	private Map<String, Object> topicList(Map<String, String> q) {
		String type = str(q.get("bbs"));
		boolean anyType = type.length() == 0 || type.equals("null");
		boolean jing = "jing".equals(q.get("refine"));
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : topics) {
			Map<String, Object> f = forums.get(str(t.get("bbs")));
			if (str(f.get("bbsId")).equals(q.get("bbsId")) && (anyType || f.get("bbsType").equals(type)) && (!jing || toInt(t.get("jing")) != 0)) {
				Map<String, Object> item = topicItem(t);
				item.put("id", t.get("id"));
				sel.add(item);
			}
		}
		newestFirst(sel, "postDate".equals(q.get("orderBy")) ? "postTopicDate" : "lastReplyDate");
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> t : page(sel, num(q.get("pageIndex"), 1), num(q.get("pageSize"), 20))) {
			t.remove("id");
			items.add(t);
		}
		return obj("sucess", 1, "totalCount", sel.size(), "dataList", items);
	}

	private Map<String, Object> jingXuanList(Map<String, String> q) {
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : topics)
			if (str(t.get("cat")).equals(q.get("categoryId"))) {
				Map<String, Object> item = topicItem(t);
				item.put("id", t.get("id"));
				sel.add(item);
			}
		newestFirst(sel, "lastReplyDate");
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> it : page(sel, num(q.get("pageIndex"), 1), num(q.get("pageSize"), 20))) {
			Map<String, Object> t = topic(str(it.get("id")));
			List<String> imgs = topicImageList(t, false);
			items.add(obj("topicId", it.get("topicId"), "title", it.get("title"), "bigPic", imgs.isEmpty() ? "" : imgs.get(0),
					"smallPic", imgs.isEmpty() ? "" : prefixed(imgs.get(0), "s_"), "lastReplyDate", it.get("lastReplyDate"),
					"topicType", it.get("topicType"), "bbsId", it.get("bbsId"), "bbsType", it.get("bbsType"), "bbsName", it.get("bbsName"),
					"postUserName", it.get("postUserName"), "replyCount", it.get("replyCounts"), "Views", toInt(t.get("views")), "isClosed", 0));
		}
		return obj("sucess", 1, "totalCount", sel.size(), "dataList", items);
	}

	/** The topic's pictures in page order: the main post's, then (if wanted) every reply's. */
	private List<String> topicImageList(Map<String, Object> t, boolean withReplies) {
		List<String> l = new ArrayList<String>();
		for (Object u : (List<Object>) t.get("imgs"))
			l.add(str(u));
		if (withReplies)
			for (Map<String, Object> r : repliesOf(t))
				for (Object u : (List<Object>) r.get("imgs"))
					l.add(str(u));
		return l;
	}

	private static String album(String url) {
		return "http://www.img.example/album" + url.substring(url.indexOf('/', 7)).toLowerCase();
	}

	private Map<String, Object> topicImages(Map<String, String> q) {
		Map<String, Object> t = topic(q.get("topicid"));
		if (t == null)
			return obj("success", 0, "message", "帖子不存在");
		List<String> imgs = topicImageList(t, true);
		List<Object> items = new ArrayList<Object>();
		int index = 0;
		for (int k = 0; k < imgs.size(); k++) {
			items.add(obj("smallPic", prefixed(imgs.get(k), "s_"), "bigPic", imgs.get(k)));
			if (album(imgs.get(k)).equalsIgnoreCase(str(q.get("picHref"))))
				index = k;
		}
		return obj("success", 1, "message", "", "body", obj("index", index, "total", imgs.size(), "picItems", items));
	}

	private String topicHtml(Map<String, String> q) throws Exception {
		Map<String, Object> t = topic(q.get("topicId"));
		if (t == null)
			return null;
		boolean owner = "1".equals(q.get("owner"));
		int p = num(q.get("pageIndex"), 1), size = num(q.get("pageSize"), TOPIC_PAGE);
		List<Map<String, Object>> all = repliesOf(t);
		List<Map<String, Object>> shown = page(counted(t, owner), p, size);
		Map<String, Object> f = forums.get(str(t.get("bbs")));
		StringBuilder h = htmlHead(str(t.get("title")), 16);
		h.append("<h2>").append(esc(str(t.get("title")))).append("</h2><div class=\"info\">").append(esc(str(f.get("bbsName"))))
				.append(" · 回复 ").append(all.size()).append(" · 查看 ").append(toInt(t.get("views"))).append("</div><div class=\"bar\">")
				.append(owner ? "<b>只看楼主</b>" : "<a href=\"owner:1\">只看楼主</a>").append(" | ")
				.append(owner ? "<a href=\"owner:0\">查看全部</a>" : "<b>查看全部</b>").append("</div>");
		if (p == 1)
			post(h, 0, "楼主", t.get("user"), t.get("post"), null, str(t.get("body")), (List<Object>) t.get("imgs"));
		for (Map<String, Object> r : shown) {
			Map<String, Object> target = toInt(r.get("target")) == 0 ? null : find(all, "id", toInt(r.get("target")));
			post(h, toInt(r.get("id")), (all.indexOf(r) + 1) + "楼", r.get("user"), r.get("time"),
					target == null ? null : "引用 " + (all.indexOf(target) + 1) + "楼 " + target.get("user") + "：" + target.get("content"),
					str(r.get("content")), (List<Object>) r.get("imgs"));
		}
		if (shown.isEmpty() && p > 1)
			h.append("<p class=\"info\">没有更多回复</p>");
		return h.append("</body></html>").toString();
	}

	private void post(StringBuilder h, int id, String floor, Object user, Object time, String quote, String text, List<Object> imgs)
			throws Exception {
		h.append("<div class=\"post\" id=\"pid").append(id).append("\"><a name=\"pid").append(id).append("\"></a><div class=\"info\">")
				.append(floor).append(" ").append(esc(str(user))).append(" ").append(esc(str(time))).append("</div>");
		if (quote != null)
			h.append("<blockquote>").append(esc(quote)).append("</blockquote>");
		Set<Object> used = new HashSet<Object>();
		Matcher m = TOKEN.matcher(text);
		int last = 0;
		h.append("<div>");
		while (m.find()) {
			h.append(esc(text.substring(last, m.start())).replace("\n", "<br>"));
			if (imgs.contains(m.group(1))) {
				imgTag(h, m.group(1));
				used.add(m.group(1));
			}
			last = m.end();
		}
		h.append(esc(text.substring(last)).replace("\n", "<br>"));
		for (Object u : imgs)
			if (!used.contains(u))
				imgTag(h, str(u));
		h.append("</div><a href=\"targetReplyId:").append(id).append(":").append(URLEncoder.encode(str(user), "UTF-8"))
				.append("\">回复</a></div>");
	}

	private static void imgTag(StringBuilder h, String url) {
		h.append("<p><a href=\"").append(album(url)).append("\"><img src=\"").append(url).append("\"></a></p>");
	}

	/**
	 * Stores the uploaded files name0..nameN under new image URLs and points the content's
	 * (SIMAGE:file) tokens at them; file i belongs to the i-th token.
	 */
	private String storeUploads(String content, Map<String, byte[]> parts, String prefix, List<Object> imgs) {
		Matcher m = TOKEN.matcher(content);
		StringBuffer b = new StringBuffer();
		for (int k = 0; m.find(); k++) {
			byte[] file = parts.get("name" + k);
			String rep = "";
			if (file != null) {
				String url = "http://img.example/club/" + prefix + "_" + k + ".jpg";
				uploads.put(url.substring(url.indexOf('/', 7)), file);
				imgs.add(url);
				rep = "(SIMAGE:" + url + ")";
			}
			m.appendReplacement(b, Matcher.quoteReplacement(rep));
		}
		m.appendTail(b);
		return b.toString();
	}

	private Map<String, Object> postTopic(Map<String, String> q, Map<String, byte[]> parts) throws Exception {
		Map<String, Object> user = userByKey(q.get("Authorization"));
		if (user == null)
			return obj("sucess", 0, "message", "登录已失效，请重新登录");
		Map<String, Object> info = requestInfo(parts.get("topic"));
		String key = info == null ? "" : str(info.get("bbsType")) + str(info.get("bbsId"));
		if (!forums.containsKey(key))
			return obj("sucess", 0, "message", "论坛不存在");
		String title = str(info.get("title")), content = str(info.get("content"));
		if (title.trim().length() == 0 || content.trim().length() == 0)
			return obj("sucess", 0, "message", "标题和内容不能为空");
		int id = 0;
		for (Map<String, Object> t : topics)
			id = Math.max(id, toInt(t.get("id")));
		id++;
		List<Object> imgs = new ArrayList<Object>();
		content = storeUploads(content, parts, "t" + id, imgs);
		topics.add(obj("id", id, "bbs", key, "title", title, "user", user.get("userName"), "post", now(), "body", content, "views", 0,
				"jing", 0, "cat", "", "imgs", imgs));
		return obj("sucess", 1, "message", "发表成功", "topicID", String.valueOf(id));
	}

	private Map<String, Object> postReply(Map<String, String> q, Map<String, byte[]> parts) throws Exception {
		Map<String, Object> user = userByKey(q.get("Authorization"));
		if (user == null)
			return obj("sucess", 0, "message", "登录已失效，请重新登录");
		Map<String, Object> info = requestInfo(parts.get("reply"));
		Map<String, Object> t = info == null ? null : topic(str(info.get("topicId")));
		if (t == null)
			return obj("sucess", 0, "message", "帖子不存在");
		String content = str(info.get("content"));
		if (content.trim().length() == 0)
			return obj("sucess", 0, "message", "内容不能为空");
		int id = 0;
		for (Map<String, Object> r : replies)
			id = Math.max(id, toInt(r.get("id")));
		id++;
		int target = num(str(info.get("targetReplyId")), 0);
		if (target != 0 && find(repliesOf(t), "id", target) == null)
			target = 0;
		List<Object> imgs = new ArrayList<Object>();
		content = storeUploads(content, parts, "r" + id, imgs);
		replies.add(obj("id", id, "topic", t.get("id"), "user", user.get("userName"), "time", now(), "content", content, "target", target,
				"imgs", imgs));
		int count = repliesOf(t).size();
		return obj("sucess", 1, "message", "回复成功", "outReplyId", id, "replyCount", count, "pageIndex", Math.max(1, pages(count, TOPIC_PAGE)));
	}

	// ---------------------------------------------------------------- cars

	private Map<String, Object> brand(int id) {
		return find(maps(car.get("brands")), "id", id);
	}

	private Map<String, Object> seriesById(int id) {
		return find(series, "id", id);
	}

	private List<Map<String, Object>> specsOf(int seriesId, boolean stopped) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> sp : specs)
			if (toInt(sp.get("series")) == seriesId && (toInt(sp.get("stop")) != 0) == stopped)
				l.add(sp);
		return l;
	}

	private static String price(int yuan) {
		return String.format("%.2f万", yuan / 10000.0);
	}

	private static List<Object> distinct(List<Map<String, Object>> l, String key) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : l)
			if (!out.contains(m.get(key)))
				out.add(m.get(key));
		return out;
	}

	private static String join(List<Object> l, String sep) {
		StringBuilder b = new StringBuilder();
		for (Object o : l)
			b.append(b.length() > 0 ? sep : "").append(o);
		return b.toString();
	}

	/** Brands grouped under their first letters, in letter order. */
	private List<Object> brandGroups(Set<Integer> only) {
		Map<String, List<Object>> groups = new TreeMap<String, List<Object>>();
		for (Map<String, Object> b : maps(car.get("brands"))) {
			if (only != null && !only.contains(toInt(b.get("id"))))
				continue;
			String letter = str(b.get("letter"));
			if (!groups.containsKey(letter))
				groups.put(letter, new ArrayList<Object>());
			groups.get(letter).add(obj("Id", toInt(b.get("id")), "Name", b.get("name"), "LogoPath", b.get("logo")));
		}
		List<Object> l = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> e : groups.entrySet())
			l.add(obj("FirstLetter", e.getKey(), "Items", e.getValue()));
		return l;
	}

	private Map<String, Object> carBrands() {
		return obj("success", 1, "message", "", "body", obj("Menu", obj("Brands", brandGroups(null))));
	}

	private Map<String, Object> seriesList(Map<String, String> q) {
		int brandId = num(q.get("brand"), 0);
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> se : series)
			if (brandId == 0 ? toInt(se.get("hot")) != 0 : toInt(se.get("brand")) == brandId)
				sel.add(se);
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> se : page(sel, num(q.get("page"), 1), num(q.get("size"), 20))) {
			List<Map<String, Object>> sp = specsOf(toInt(se.get("id")), false);
			int min = Integer.MAX_VALUE, max = 0;
			for (Map<String, Object> x : sp) {
				min = Math.min(min, toInt(x.get("price")));
				max = Math.max(max, toInt(x.get("price")));
			}
			items.add(obj("Id", toInt(se.get("id")), "Name", se.get("name"), "BrandName", brand(toInt(se.get("brand"))).get("name"),
					"PicPath", se.get("pic"), "FctName", se.get("fct"), "Level", se.get("level"), "MinPrice", sp.isEmpty() ? 0 : min,
					"MaxPrice", max, "Structure", se.get("struct"), "Displacement", distinct(sp, "eng"), "GearBox", distinct(sp, "gear")));
		}
		return obj("success", 1, "message", "", "body", obj("Content", obj("Total", sel.size(), "Items", items)));
	}

	private Map<String, Object> specList(Map<String, String> q) {
		Map<String, Object> se = seriesById(num(q.get("seriesId"), 0));
		List<Map<String, Object>> sp = se == null ? new ArrayList<Map<String, Object>>() : specsOf(toInt(se.get("id")), "3".equals(q.get("type")));
		if (sp.isEmpty())
			return obj("success", 1, "message", "", "body", obj());
		int min = Integer.MAX_VALUE, max = 0;
		Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
		for (Map<String, Object> x : sp) {
			min = Math.min(min, toInt(x.get("price")));
			max = Math.max(max, toInt(x.get("price")));
			if (!groups.containsKey(str(x.get("eng"))))
				groups.put(str(x.get("eng")), new ArrayList<Object>());
			groups.get(str(x.get("eng"))).add(obj("Id", toInt(x.get("id")), "Name", x.get("name"), "Price", price(toInt(x.get("price"))),
					"Description", ((List<Object>) se.get("struct")).get(0) + " " + x.get("gear"), "ParamIsShow", 1));
		}
		List<Object> specGroups = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> e : groups.entrySet())
			specGroups.add(obj("Name", e.getKey(), "Item", e.getValue()));
		List<Object> pics = new ArrayList<Object>();
		for (Map<String, Object> p : pictures)
			if (toInt(p.get("series")) == toInt(se.get("id")))
				pics.add(p.get("url"));
		return obj("success", 1, "message", "", "body", obj("SpecFirstImgUrl", pics.isEmpty() ? se.get("pic") : pics.get(0),
				"PriceBetween", price(min) + "-" + price(max), "Name", se.get("name"), "FctName", se.get("fct"),
				"BrandName", brand(toInt(se.get("brand"))).get("name"), "LevelName", se.get("level"),
				"StructList", join((List<Object>) se.get("struct"), " "), "TransmissionList", join(distinct(sp, "gear"), " "),
				"DisplacementList", join(distinct(sp, "eng"), " "), "IsClub", 1, "SpecList", specGroups));
	}

	private Map<String, Object> specConfig(Map<String, String> q) {
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (String id : str(q.get("speclist")).split(",")) {
			Map<String, Object> sp = find(specs, "id", num(id, 0));
			if (sp == null)
				return obj("success", 0, "message", "车型不存在");
			sel.add(sp);
		}
		String[] names = { "车型名称", "厂商指导价", "级别", "发动机", "变速箱", "车身结构" };
		List<Object> rows = new ArrayList<Object>();
		for (int r = 0; r < names.length; r++) {
			List<Object> vals = new ArrayList<Object>();
			for (Map<String, Object> sp : sel) {
				Map<String, Object> se = seriesById(toInt(sp.get("series")));
				Object[] v = { sp.get("name"), price(toInt(sp.get("price"))), se.get("level"), sp.get("eng"), sp.get("gear"),
						join((List<Object>) se.get("struct"), "/") };
				vals.add(obj("Id", toInt(sp.get("id")), "Value", v[r]));
			}
			rows.add(obj("Name", names[r], "ModelExcessIds", vals));
		}
		List<Object> configs = new ArrayList<Object>();
		int k = 0;
		for (Map<String, Object> g : maps(car.get("configs"))) {
			List<Object> items = new ArrayList<Object>();
			for (Object name : (List<Object>) g.get("rows")) {
				List<Object> vals = new ArrayList<Object>();
				for (Map<String, Object> sp : sel)
					vals.add(obj("Id", toInt(sp.get("id")), "Value", String.valueOf(str(sp.get("cfg")).charAt(k))));
				items.add(obj("Name", name, "ModelExcessIds", vals));
				k++;
			}
			configs.add(obj("ItemType", g.get("type"), "Items", items));
		}
		return obj("success", 1, "message", "", "body", obj("ParamItems", Arrays.asList(obj("ItemType", "基本参数", "Items", rows)),
				"ConfigItems", configs));
	}

	private Map<String, Object> dealerList(Map<String, String> q) {
		int seriesId = num(q.get("seriesid"), 0), specId = num(q.get("specid"), 0);
		Map<String, Object> spec = find(specs, "id", specId);
		int basePrice = 0;
		if (spec != null)
			basePrice = toInt(spec.get("price"));
		else
			for (Map<String, Object> sp : specsOf(seriesId, false))
				basePrice = basePrice == 0 ? toInt(sp.get("price")) : Math.min(basePrice, toInt(sp.get("price")));
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : maps(car.get("dealers")))
			if (str(d.get("city")).equals(q.get("cityid")) && ((List<Object>) d.get("series")).contains((long) seriesId)
					&& (specId == 0 || (spec != null && toInt(spec.get("series")) == seriesId)))
				sel.add(d);
		int size = num(q.get("pagesize"), 20);
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> d : page(sel, num(q.get("pageindex"), 1), size)) {
			Map<String, Object> promo = null;
			for (Map<String, Object> pr : maps(car.get("promotions")))
				if (toInt(pr.get("dealer")) == toInt(d.get("id")) && (promo == null || str(pr.get("time")).compareTo(str(promo.get("time"))) > 0))
					promo = pr;
			String price = basePrice == 0 ? "" : price(basePrice);
			String low = basePrice == 0 || toInt(d.get("off")) == 0 ? "" : price(basePrice - toInt(d.get("off")));
			items.add(obj("id", toInt(d.get("id")), "name", d.get("name"), "Address", d.get("addr"), "Tel", d.get("tel"), "DealerImage", d.get("img"),
					"Show24H", d.get("h24"), "ShowAuth", d.get("auth"), "NewsId", promo == null ? 0 : toInt(promo.get("id")),
					"NewsTitle", promo == null ? "" : promo.get("title"), "DealerPrice", low.length() > 0 ? low : price,
					"QuotedPrice", price, "Price", price, "LowPrice", low));
		}
		return obj("success", 1, "message", "", "body", obj("total", sel.size(), "pages", pages(sel.size(), size), "item", items));
	}

	private String promotionHtml(Map<String, String> q) {
		Map<String, Object> pr = find(maps(car.get("promotions")), "id", num(q.get("newsid"), 0));
		if (pr == null)
			return null;
		Map<String, Object> d = find(maps(car.get("dealers")), "id", toInt(pr.get("dealer")));
		StringBuilder h = htmlHead(str(pr.get("title")), 18);
		h.append("<h2>").append(esc(str(pr.get("title")))).append("</h2><div class=\"info\">").append(esc(str(d.get("name")))).append(" ")
				.append(esc(str(pr.get("time")))).append("</div>");
		for (String para : str(pr.get("body")).split("\n"))
			h.append("<p>").append(esc(para)).append("</p>");
		h.append("<p class=\"info\">地址：").append(esc(str(d.get("addr")))).append("<br>电话：").append(esc(str(d.get("tel")))).append("</p>");
		sizeLinks(h, 18);
		return h.append("</body></html>").toString();
	}

	/** The series' articles (the data set gives each listed series one: the client opens item 0). */
	private List<Map<String, Object>> seriesArticles(int seriesId) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : articles)
			if (((List<Object>) a.get("series")).contains((long) seriesId))
				l.add(a);
		return l;
	}

	private Map<String, Object> seriesNewsTypes(Map<String, String> q) {
		List<Map<String, Object>> ofSeries = seriesArticles(num(q.get("seriesid"), 0));
		List<Object> types = new ArrayList<Object>();
		types.add(obj("typeid", 0, "typename", "全部"));
		for (Map<String, Object> t : maps(news.get("types")))
			for (Map<String, Object> a : ofSeries)
				if (str(a.get("type")).equals(str(t.get("id")))) {
					types.add(obj("typeid", num(str(t.get("id")), 0), "typename", t.get("name")));
					break;
				}
		return obj("success", 1, "message", "", "body", obj("typecount", types.size(), "newstype", types));
	}

	private Map<String, Object> seriesNews(Map<String, String> q) {
		List<Map<String, Object>> ofSeries = seriesArticles(num(q.get("seriesid"), 0));
		String type = str(q.get("classid"));
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		// filter by type, and by city for local news
		for (Map<String, Object> a : ofSeries)
			if (type.equals("0") || str(a.get("type")).equals(type)
					&& (!type.equals("2") || str(a.get("city")).equals(q.get("cityid"))))
				sel.add(a);
		newestFirst(sel, "time");
		int size = num(q.get("pagesize"), 20);
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> a : page(sel, num(q.get("pageindex"), 1), size))
			items.add(obj("id", toInt(a.get("id")), "title", a.get("title"), "replycount", commentsOf(toInt(a.get("id"))).size(), "time", a.get("time"),
					"smallpic", a.get("pic"), "indexdetail", a.get("summary")));
		return obj("success", 1, "message", "", "body", obj("total", sel.size(), "pages", pages(sel.size(), size), "item", items));
	}

	// ---------------------------------------------------------------- pictures

	private Map<String, Object> pictureBrands() {
		Set<Integer> withPics = new HashSet<Integer>();
		for (Map<String, Object> p : pictures)
			withPics.add(toInt(seriesById(toInt(p.get("series"))).get("brand")));
		return obj("success", 1, "message", "", "body", obj("Items", brandGroups(withPics)));
	}

	private Map<String, Object> pictureHot(Map<String, String> q) {
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> se : series)
			if (find(pictures, "series", toInt(se.get("id"))) != null)
				sel.add(se);
		newestFirst(sel, "upd");
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> se : sel.subList(0, Math.min(sel.size(), num(q.get("size"), 18))))
			items.add(obj("SeriesId", toInt(se.get("id")), "SeriesName", se.get("name"), "PicPath", se.get("pic")));
		return obj("success", 1, "message", "", "body", obj("Items", items));
	}

	private Map<String, Object> pictureSeries(Map<String, String> q) {
		Map<String, List<Object>> byFct = new LinkedHashMap<String, List<Object>>();
		for (Map<String, Object> se : series)
			if (toInt(se.get("brand")) == num(q.get("brandId"), 0)) {
				if (!byFct.containsKey(str(se.get("fct"))))
					byFct.put(str(se.get("fct")), new ArrayList<Object>());
				byFct.get(str(se.get("fct"))).add(obj("Id", toInt(se.get("id")), "Name", se.get("name"), "ImgUrl", se.get("pic")));
			}
		List<Object> fcts = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> e : byFct.entrySet())
			fcts.add(obj("Name", e.getKey(), "SeriesItems", e.getValue()));
		return obj("success", 1, "message", "", "body", obj("FctItems", fcts));
	}

	/** type 1 = pictures of specid, type 2 = of seriesid; then category and colour (0 = any). */
	private List<Map<String, Object>> selectPictures(Map<String, String> q) {
		boolean bySpec = "1".equals(q.get("type"));
		int id = num(q.get(bySpec ? "specid" : "seriesid"), 0), cat = num(q.get("categoryid"), 0), color = num(q.get("color"), 0);
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : pictures)
			if (toInt(p.get(bySpec ? "spec" : "series")) == id && (cat == 0 || toInt(p.get("cat")) == cat) && (color == 0 || toInt(p.get("color")) == color))
				l.add(p);
		return l;
	}

	private List<Object> counts(List<Map<String, Object>> sel, List<Map<String, Object>> kinds, String key, boolean withPic) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> k : kinds) {
			int n = 0;
			Object first = null;
			for (Map<String, Object> p : sel)
				if (toInt(p.get(key)) == toInt(k.get("id"))) {
					n++;
					first = first == null ? p.get("url") : first;
				}
			if (n > 0 && toInt(k.get("id")) != 0) {
				Map<String, Object> e = obj("Id", toInt(k.get("id")), "Name", k.get("name"));
				if (withPic)
					e.put("PicPath", first);
				e.put("PicNum", n);
				l.add(e);
			}
		}
		return l;
	}

	private Map<String, Object> pictureTypes(Map<String, String> q) {
		List<Map<String, Object>> sel = selectPictures(q);
		if (sel.isEmpty())
			return obj("success", 1, "message", "", "body", null);
		int seriesId = toInt(sel.get(0).get("series"));
		List<Map<String, Object>> inSeries = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : pictures)
			if (toInt(p.get("series")) == seriesId)
				inSeries.add(p);
		List<Map<String, Object>> seriesSpecs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> sp : specs)
			if (toInt(sp.get("series")) == seriesId)
				seriesSpecs.add(sp);
		return obj("success", 1, "message", "", "body", obj("SeriesId", seriesId, "SpecId", "1".equals(q.get("type")) ? num(q.get("specid"), 0) : 0,
				"PicNum", sel.size(), "SpecList", counts(inSeries, seriesSpecs, "spec", false),
				"CategoryList", counts(sel, maps(car.get("picCats")), "cat", true), "ColorList", counts(sel, maps(car.get("colors")), "color", false)));
	}

	private Map<String, Object> pictureGrid(Map<String, String> q) {
		List<Map<String, Object>> sel = selectPictures(q);
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> p : page(sel, num(q.get("page"), 1), num(q.get("size"), 100)))
			items.add(obj("PicId", toInt(p.get("id")), "PicPath", p.get("url"), "SpecId", toInt(p.get("spec")),
					"SpecName", find(specs, "id", toInt(p.get("spec"))).get("name")));
		return obj("success", 1, "message", "", "body", obj("Total", sel.size(), "Items", items));
	}

	// ---------------------------------------------------------------- settings, location

	private static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder b = new StringBuilder();
		for (byte x : d)
			b.append(String.format("%02x", x & 0xff));
		return b.toString();
	}

	/** The session key: derived from the account, so that it outlives a restart of the server. */
	private static String key(Map<String, Object> user) throws Exception {
		return md5("session|" + user.get("name") + "|" + user.get("md5"));
	}

	private Map<String, Object> userByKey(String key) throws Exception {
		for (Map<String, Object> u : maps(base.get("users")))
			if (key(u).equals(key))
				return u;
		return null;
	}

	private Map<String, Object> login(Map<String, String> form) throws Exception {
		String auth = URLDecoder.decode(URLDecoder.decode(str(form.get("Authorization")), "UTF-8"), "GBK");
		int bar = auth.lastIndexOf('|');
		Map<String, Object> u = bar < 0 ? null : find(maps(base.get("users")), "name", auth.substring(0, bar));
		if (u == null || !str(u.get("md5")).equalsIgnoreCase(auth.substring(bar + 1)))
			return obj("sucess", 0, "message", "用户名或密码错误");
		List<Object> clubs = new ArrayList<Object>();
		for (Object c : (List<Object>) u.get("clubs"))
			clubs.add(forumRef(str(c)));
		return obj("sucess", 1, "authorization", key(u), "userInfo", obj("userName", u.get("userName"), "userPic", u.get("pic"),
				"grade", u.get("grade"), "weiWang", u.get("weiWang"), "regCar", u.get("regCar") == null ? null : forumRef(str(u.get("regCar"))), "clubList", clubs));
	}

	private Map<String, Object> feedbackList(Map<String, String> q) {
		List<Map<String, Object>> l = feedback.get(str(q.get("did")));
		List<Map<String, Object>> sel = l == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(l);
		Collections.reverse(sel);
		int size = num(q.get("pagesize"), 20);
		return obj("success", 1, "message", "", "currenttime", now(), "body", obj("total", sel.size(), "page", pages(sel.size(), size),
				"item", page(sel, num(q.get("pageindex"), 1), size)));
	}

	private Map<String, Object> postFeedback(Map<String, String> form) throws Exception {
		Map<String, Object> fj;
		try {
			fj = (Map<String, Object>) Json.parse(URLDecoder.decode(URLDecoder.decode(str(form.get("fj")), "UTF-8"), "GBK"));
		} catch (RuntimeException e) {
			return obj("message", "反馈内容有误");
		}
		String did = str(fj.get("DID"));
		if (did.length() == 0 || str(fj.get("C")).length() == 0)
			return obj("message", "反馈内容有误");
		addFeedback(did, str(fj.get("C")), now(), "", "");
		return obj("message", "感谢您的反馈");
	}

	private void addFeedback(String did, String content, String ctime, String answer, String rtime) {
		if (!feedback.containsKey(did))
			feedback.put(did, new ArrayList<Map<String, Object>>());
		feedback.get(did).add(obj("ID", feedbackId++, "Content", content, "ctime", ctime, "IsAnswer", answer.length() > 0 ? 1 : 0,
				"AnswerContent", answer, "rtime", rtime));
	}

	private Map<String, Object> provinces() {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> p : maps(base.get("provinces"))) {
			List<Object> cities = new ArrayList<Object>();
			for (Object c : (List<Object>) p.get("cities")) {
				List<Object> city = (List<Object>) c;
				cities.add(obj("Id", city.get(0), "Name", city.get(1), "FirstLetter", city.get(2)));
			}
			l.add(obj("Id", p.get("id"), "Name", p.get("name"), "FirstLetter", p.get("letter"), "Citys", cities));
		}
		return obj("success", 1, "body", obj("provinces", l));
	}

	// ---------------------------------------------------------------- images

	private void collectImages(Object v) {
		if (v instanceof Map)
			v = new ArrayList<Object>(((Map<String, Object>) v).values());
		if (v instanceof List) {
			for (Object x : (List<Object>) v)
				collectImages(x);
		} else if (v instanceof String) {
			Matcher m = IMAGE.matcher((String) v);
			if (m.matches())
				imagePaths.add(m.group(1));
		}
	}

	/** dir/X as named by the data or an upload; a missing dir/m_X, v_X or s_X falls back to dir/X. */
	private byte[] image(String path) {
		String dir = path.substring(0, path.lastIndexOf('/') + 1), name = path.substring(dir.length());
		for (int pass = 0; pass < 2; pass++) {
			if (uploads.containsKey(dir + name))
				return uploads.get(dir + name);
			if (imagePaths.contains(dir + name))
				return pngs.get(Math.abs(name.hashCode() % pngs.size()));
			if (!name.matches("[mvs]_.*"))
				return null;
			name = name.substring(2);
		}
		return null;
	}

	private static String prefixed(String url, String prefix) {
		int fileStart = url.lastIndexOf('/') + 1;
		return url.substring(0, fileStart) + prefix + url.substring(fileStart);
	}

	// ---------------------------------------------------------------- helpers

	private Map<String, Object> requestInfo(byte[] part) throws Exception {
		if (part == null)
			return null;
		try {
			Map<String, Object> root = (Map<String, Object>) Json.parse(URLDecoder.decode(new String(part, "ISO-8859-1"), "GBK"));
			return (Map<String, Object>) root.get("requestInfo");
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** multipart/form-data parts by name (text parts hold the percent-encoded GBK text as ASCII bytes). */
	private static Map<String, byte[]> multipart(byte[] body, String contentType) throws Exception {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		// Only each part's name parameter is read; the Content-Type, charset or filename that RFC
		// 7578 lets a part carry is ignored.
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!bm.find())
			return parts;
		String raw = new String(body, "ISO-8859-1");
		for (String part : raw.split("--" + Pattern.quote(bm.group(1)))) {
			int sep = part.indexOf("\r\n\r\n");
			if (sep < 0)
				continue;
			Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, sep));
			if (!nm.find())
				continue;
			String data = part.substring(sep + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			parts.put(nm.group(1), data.getBytes("ISO-8859-1"));
		}
		return parts;
	}

	/** k=v pairs of a raw query (values left as sent) or of a form body (still encoded). */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0)
					q.put(kv.substring(0, eq), kv.substring(eq + 1));
			}
		return q;
	}

	private static <T> List<T> page(List<T> l, int index, int size) {
		int from = Math.max(0, (index - 1) * size);
		return from >= l.size() || size <= 0 ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	private static int pages(int total, int size) {
		return size <= 0 ? 0 : (total + size - 1) / size;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k + 1 < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	private static List<Map<String, Object>> maps(Object list) {
		return (List<Map<String, Object>>) list;
	}

	private static Map<String, Object> find(List<Map<String, Object>> l, String key, Object value) {
		for (Map<String, Object> m : l)
			if (value instanceof Integer ? m.get(key) != null && toInt(m.get(key)) == (Integer) value : str(m.get(key)).equals(value))
				return m;
		return null;
	}

	private static String str(Object v) {
		return v == null ? "" : v.toString();
	}

	private static int toInt(Object v) {
		if (v instanceof Number)
			return ((Number) v).intValue();
		return num(str(v), 0);
	}

	private static int num(String v, int fallback) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String read(File f) throws IOException {
		return new String(readBytes(new FileInputStream(f)), "UTF-8");
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}
}
