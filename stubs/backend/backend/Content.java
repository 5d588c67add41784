/*
 * Part of the platform's backend stand-in (see PlatformServer): articles and their categories, and the home page's
 * carousel, all from catalogue.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Content {

    /** The category whose articles make the industry distribution page. */
    static final String INDUSTRY_DISTRIBUTION = "F01005";

    private final PlatformServer server;
    private final List<JsonObject> articles = new ArrayList<>();

    Content(PlatformServer server) {
        this.server = server;
        long now = System.currentTimeMillis();
        for (JsonElement e : PlatformServer.array(server.catalogue, "articles")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            // the catalogue gives an article's age in days; the platform answers with its time
            a.addProperty("createTime", now - a.remove("daysOld").getAsLong() * 86_400_000L);
            articles.add(a);
        }
        articles.sort(Comparator.comparingLong((JsonObject a) -> a.get("createTime").getAsLong()).reversed());

        server.route("/api/article/getCategoryList", c -> {
            JsonObject o = PlatformServer.ok();
            o.add("data", PlatformServer.array(server.catalogue, "categories"));
            return o;
        });
        server.route("/api/article/information", c -> list(inCategory(c.param("categoryId")), c));
        server.route("/api/article/industryDis", c -> list(inCategory(INDUSTRY_DISTRIBUTION), c));
        server.route("/api/article/informationDetails", c -> {
            JsonObject article = byId(c.intParam("id", -1));
            if (article == null) {
                throw new PlatformServer.Refused("404", "文章不存在");
            }
            JsonObject o = PlatformServer.ok();
            o.add("data", article);
            return o;
        });
        server.route("/api/carousel", c -> {
            JsonObject o = PlatformServer.ok();
            o.add("carouselList", PlatformServer.array(server.catalogue, "carousel"));
            o.add("cpList", server.get(Purchases.class).recommended(1, 5, ""));
            o.add("articleList", summaries(PlatformServer.page(articles, 1, 5)));
            return o;
        });
    }

    /** The articles of a category and of its sub-categories (F01009 holds F0100901 and F0100902). */
    private List<JsonObject> inCategory(String categoryId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : articles) {
            if (!categoryId.isEmpty() && a.get("categoryId").getAsString().startsWith(categoryId)) {
                found.add(a);
            }
        }
        return found;
    }

    private JsonObject list(List<JsonObject> found, PlatformServer.Call c) {
        JsonObject o = PlatformServer.ok();
        o.addProperty("total", String.valueOf(found.size()));
        o.add("data", summaries(PlatformServer.page(found, c.intParam("page", 1), c.intParam("pageSize", 10))));
        return o;
    }

    /** Articles as a list shows them: without their content. */
    private static JsonArray summaries(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject a : list) {
            JsonObject s = a.deepCopy();
            s.remove("content");
            array.add(s);
        }
        return array;
    }

    private JsonObject byId(int id) {
        for (JsonObject a : articles) {
            if (a.get("id").getAsInt() == id) {
                return a;
            }
        }
        return null;
    }
}
