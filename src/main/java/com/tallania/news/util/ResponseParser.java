package com.tallania.news.util;

import com.tallania.news.model.Author;
import com.tallania.news.model.Category;
import com.tallania.news.model.Diary;
import com.tallania.news.model.MatchTeams;
import com.tallania.news.model.News;
import com.tallania.news.model.NewsSection;
import com.tallania.news.model.Poll;
import com.tallania.news.model.SectionKind;
import com.tallania.news.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's replies into ApiResults and models. Every reply is an object with "code"
 * (200 for success) and "msg", and paged lists add "page" (the page returned) and "total" (the
 * number of pages). The content is read only from a successful reply. A failed request keeps its
 * HTTP or HttpRequester code, and a body that is not the expected JSON gives 902.
 */
public class ResponseParser {

	private static final int BAD_FORMAT = 902;

	/** Reads the content of a successful reply. */
	private interface Content {
		void read(JSONObject jo, ApiResult result) throws JSONException;
	}

	private static ApiResult parse(String json, int status, Content content) {
		ApiResult result = new ApiResult();
		result.code = status;
		if (status != 200) {
			return result;
		}
		try {
			JSONObject jo = new JSONObject(json);
			result.code = jo.getInt("code");
			result.message = jo.optString("msg");
			result.page = jo.optInt("page");
			result.total = jo.optInt("total");
			if (result.isSuccess() && content != null) {
				content.read(jo, result);
			}
		} catch (JSONException e) {
			result.code = BAD_FORMAT;
		} catch (IllegalArgumentException e) {
			result.code = BAD_FORMAT;
		}
		return result;
	}

	/** The objects of the array under key, or none when it is missing. */
	private static List<JSONObject> objects(JSONObject jo, String key) throws JSONException {
		List<JSONObject> objects = new ArrayList<JSONObject>();
		JSONArray array = jo.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			objects.add(array.getJSONObject(i));
		}
		return objects;
	}

	private static void addNews(JSONObject jo, String key, List list) throws JSONException {
		for (JSONObject item : objects(jo, key)) {
			News news = new News();
			news.fromJson(item);
			list.add(news);
		}
	}

	public static ApiResult parseResult(String json, int status) {
		return parse(json, status, null);
	}

	/** "list" and "focus" hold news. */
	public static ApiResult parsePagedNews(String json, int status, final List items, final List focus) {
		return parse(json, status, new Content() {
			@Override
			public void read(JSONObject jo, ApiResult result) throws JSONException {
				addNews(jo, "list", items);
				addNews(jo, "focus", focus);
			}
		});
	}

	/** "list" holds the categories; "data", the background image, goes into data. */
	public static ApiResult parseCategories(String json, int status, final List categories) {
		return parse(json, status, new Content() {
			@Override
			public void read(JSONObject jo, ApiResult result) throws JSONException {
				for (JSONObject item : objects(jo, "list")) {
					Category category = new Category();
					category.fromJson(item);
					categories.add(category);
				}
				result.data = jo.optString("data");
			}
		});
	}

	/** "data" holds the item; its HTML body, "content", goes into the news' category. */
	public static ApiResult parseNewsDetail(String json, int status, final News news) {
		return parse(json, status, new Content() {
			@Override
			public void read(JSONObject jo, ApiResult result) throws JSONException {
				JSONObject data = jo.getJSONObject("data");
				news.fromJson(data);
				news.setCategory(data.optString("content"));
			}
		});
	}

	/**
	 * A subject: "list" holds groups {name, kind (content, album or focus), items}, "poll" the
	 * question that comes with it.
	 */
	public static ApiResult parseHome(String json, int status, final List sections, final Poll poll) {
		return parse(json, status, new Content() {
			@Override
			public void read(JSONObject jo, ApiResult result) throws JSONException {
				for (JSONObject group : objects(jo, "list")) {
					NewsSection section = new NewsSection();
					section.setName(group.optString("name"));
					section.setKind(SectionKind.valueOf(group.optString("kind", "content").toUpperCase()));
					ArrayList items = new ArrayList();
					addNews(group, "items", items);
					section.setItems(items);
					section.setCount(items.size());
					sections.add(section);
				}
				JSONObject question = jo.optJSONObject("poll");
				if (question != null) {
					poll.fromJson(question);
				}
			}
		});
	}

	/** A magma page: "list" holds its images as news, "teams" the match they belong to. */
	public static ApiResult parseHome(String json, int status, final List newsList, final MatchTeams teams) {
		return parse(json, status, new Content() {
			@Override
			public void read(JSONObject jo, ApiResult result) throws JSONException {
				addNews(jo, "list", newsList);
				JSONObject match = jo.optJSONObject("teams");
				if (match != null) {
					teams.fromJson(match);
				}
			}
		});
	}

	public static ApiResult parseDiaries(String json, int status, final List diaries) {
		return parse(json, status, new Content() {
			@Override
			public void read(JSONObject jo, ApiResult result) throws JSONException {
				for (JSONObject item : objects(jo, "list")) {
					Diary diary = new Diary();
					diary.fromJson(item);
					diaries.add(diary);
				}
			}
		});
	}

	public static ApiResult parseAuthors(String json, int status, final List authors) {
		return parse(json, status, new Content() {
			@Override
			public void read(JSONObject jo, ApiResult result) throws JSONException {
				for (JSONObject item : objects(jo, "list")) {
					Author author = new Author();
					author.fromJson(item);
					authors.add(author);
				}
			}
		});
	}

	public static ApiResult parseAlbumPage(String json, int status, final List newsList) {
		return parse(json, status, new Content() {
			@Override
			public void read(JSONObject jo, ApiResult result) throws JSONException {
				addNews(jo, "list", newsList);
			}
		});
	}

	/** The image address in "img" goes into data. */
	public static ApiResult parseImage(String json, int status) {
		return parse(json, status, new Content() {
			@Override
			public void read(JSONObject jo, ApiResult result) throws JSONException {
				result.data = jo.optString("img");
			}
		});
	}

	/** The gold that a share brought, "gold", goes into data. */
	public static ApiResult parseGold(String json, int status) {
		return parse(json, status, new Content() {
			@Override
			public void read(JSONObject jo, ApiResult result) throws JSONException {
				result.data = String.valueOf(jo.optInt("gold"));
			}
		});
	}

	/** "data" holds the user; a reply without it, or without its "userid", gives 902. */
	public static ApiResult parseUser(String json, int status, final UserInfo user) {
		return parse(json, status, new Content() {
			@Override
			public void read(JSONObject jo, ApiResult result) throws JSONException {
				user.fromJson(jo.getJSONObject("data"));
			}
		});
	}
}
