/*
 * Checks ResponseParser against replies from the news server that NewsServerRule starts for each
 * test, fetched through HttpRequester at addresses built by UrlBuilder. Each test first calls get,
 * which leaves the HTTP or HttpRequester code in status. It then passes the body and that code to
 * a parse method, together with the lists or models to fill. The parse methods append to the lists
 * they are given, so a test clears a list before reusing it. The last tests pass codes and bodies
 * in directly, and stop the server to see the failure codes.
 */
package com.tallania.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallania.news.NewsServerRule;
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

import org.fenvedor.library.http.HttpRequester;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * The rule starts the server before every test and stops it after, so each test begins with
     * the server running, including the test that stops it midway.
     */
    @Rule
    public NewsServerRule rule = new NewsServerRule();

    /**
     * Set by get and read by the parse call that follows it; calling get again before that parse
     * would hand the parser the wrong request's code.
     */
    private int status;

    /**
     * The reply body is read back from the builder passed to get, and the returned code becomes
     * status.
     */
    private String get(String url) {
        StringBuilder body = new StringBuilder();
        status = new HttpRequester().get(url, body);
        return body.toString();
    }

    @Test
    public void pagedNewsComesPageByPageUntilTheLast() {
        ArrayList items = new ArrayList();
        ArrayList focus = new ArrayList();
        // get is the first argument, so Java runs it before status is read as the second argument;
        // in the other order the parser would receive the previous request's code.
        ApiResult first = ResponseParser.parsePagedNews(get(UrlBuilder.buildListUrl("gethomelist", null, 1, 20)), status, items, focus);
        assertTrue(first.isSuccess());
        assertEquals(1, first.page);
        // total counts pages, not items, so page 1 of 2 is full at 20 items and page 2 is the last
        // page.
        assertEquals(2, first.total);
        assertEquals(20, items.size());
        assertEquals(3, focus.size());
        assertEquals("文章新闻1", ((News) items.get(0)).getTitle());

        // addNews appends to the lists, so they are emptied before the next page is parsed into
        // them.
        items.clear();
        focus.clear();
        ApiResult last = ResponseParser.parsePagedNews(get(UrlBuilder.buildListUrl("gethomelist", null, 2, 20)), status, items, focus);
        assertEquals(2, last.page);
        // The last page holds the 5 remaining items and no focus items.
        assertEquals(5, items.size());
        assertEquals(0, focus.size());

        items.clear();
        ResponseParser.parsePagedNews(get(UrlBuilder.buildListUrl("getvideolist", "c1", 1, 20)), status, items, focus);
        assertEquals(20, items.size());
        assertEquals(0, ((News) items.get(0)).getType());
    }

    @Test
    public void categoriesAndTheirBackground() {
        ArrayList categories = new ArrayList();
        ApiResult result = ResponseParser.parseCategories(get(UrlBuilder.buildNewsUrl("getcate", null, null)), status, categories);
        assertTrue(result.isSuccess());
        assertEquals(3, categories.size());
        assertEquals("足球", ((Category) categories.get(0)).getName());
        assertTrue(result.data.endsWith("/img/bg.png"));
    }

    @Test
    public void detailFillsTheBody() {
        News news = new News();
        news.setId("h1");
        ApiResult result = ResponseParser.parseNewsDetail(get(UrlBuilder.buildNewsUrl("getdetail", "h1", "1")), status, news);
        assertTrue(result.isSuccess());
        assertEquals("文章新闻1", news.getTitle());
        assertTrue(news.getCategory().contains("的正文"));

        // For an unknown id the expected code is 404: parse keeps any non-200 HTTP status, and
        // otherwise reads the reply's own "code".
        result = ResponseParser.parseNewsDetail(get(UrlBuilder.buildNewsUrl("getdetail", "gone", "1")), status, new News());
        assertEquals(404, result.code);
        assertEquals("内容不存在", result.getMessage());
    }

    @Test
    public void subjectGroupsAndPoll() {
        ArrayList sections = new ArrayList();
        Poll poll = new Poll();
        ApiResult result = ResponseParser.parseHome(get(UrlBuilder.buildNewsUrl("getsubject", "h7", null)), status, sections, poll);
        assertTrue(result.isSuccess());
        assertEquals(3, sections.size());
        // Each group's kind is upper-cased into a SectionKind, and a group with no "kind" key
        // becomes content.
        assertEquals(SectionKind.FOCUS, ((NewsSection) sections.get(0)).getKind());
        assertEquals(SectionKind.ALBUM, ((NewsSection) sections.get(2)).getKind());
        assertEquals(3, ((NewsSection) sections.get(1)).getItems().size());
        // The poll is filled only when the reply has a "poll" object.
        assertTrue(poll.hasId());
    }

    @Test
    public void magmaAlbumAndSplash() {
        ArrayList pages = new ArrayList();
        MatchTeams teams = new MatchTeams();
        assertTrue(ResponseParser.parseHome(get(UrlBuilder.buildNewsUrl("getmagma", "h6", "15")), status, pages, teams).isSuccess());
        assertEquals(3, pages.size());
        assertEquals("甲队", teams.homeCountry);

        pages.clear();
        assertTrue(ResponseParser.parseAlbumPage(get(UrlBuilder.buildNewsUrl("getalbum", "h3", "2")), status, pages).isSuccess());
        assertEquals(4, pages.size());

        ApiResult splash = ResponseParser.parseImage(get(UrlBuilder.buildNewsUrl("getsplash", null, null)), status);
        assertTrue(splash.data.endsWith("/img/splash.png"));
    }

    @Test
    public void authorsAndTheirDiaries() {
        ArrayList authors = new ArrayList();
        assertTrue(ResponseParser.parseAuthors(get(UrlBuilder.buildNewsUrl("getauthorlist", null, null)), status, authors).isSuccess());
        assertEquals(2, authors.size());
        Author author = (Author) authors.get(0);
        assertEquals("李明的日记1", author.getLatestDiary().getTitle());

        ArrayList diaries = new ArrayList();
        ApiResult result = ResponseParser.parseDiaries(get(UrlBuilder.buildListUrl("getdiarylist", author.getId(), 2, 20)), status, diaries);
        // This is page 2 of the diaries, so total is the page count, 2, not the number of items;
        // "msg" is read into message for every reply that parses.
        assertEquals(2, result.total);
        assertEquals(3, diaries.size());
        assertEquals("李明的签名", result.message);
        assertEquals(1111111, ((Diary) diaries.get(0)).toNews().getType());
    }

    @Test
    public void failedRequestsAndBadBodiesGiveTheirCodes() {
        // A non-200 status returns before the body is read, so an empty body is fine and code
        // stays 404; with no message set, getMessage asks ErrorMessages.
        ApiResult http = ResponseParser.parsePagedNews("", 404, new ArrayList(), new ArrayList());
        assertEquals(404, http.code);
        assertEquals("访问失败", http.getMessage());
        assertEquals("网络错误", ResponseParser.parseResult("", -3).getMessage());
        // A 200 body that is not JSON makes JSONObject throw, and parse turns that into 902.
        assertEquals(902, ResponseParser.parseResult("<html>", 200).code);
        // The reply has a success code but no "data" object, so getJSONObject throws inside
        // parseUser's reader, which also gives 902.
        assertEquals(902, ResponseParser.parseUser("{\"code\":200}", 200, new UserInfo()).code);

        // With the server stopped the request cannot connect, and the test expects HttpRequester's
        // code -3.
        rule.server.stop();
        get(UrlBuilder.buildListUrl("gethomelist", null, 1, 20));
        assertEquals(-3, status);
    }

    @Test
    public void urlValuesAreEncoded() {
        // Values are escaped in the query: the expected tail shows a space as +, & as %26, and the
        // Chinese text as UTF-8 percent escapes.
        String url = UrlBuilder.buildLoginUrl("a b&c", "新闻");
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/api?cmd=login&"));
        assertTrue(url, url.endsWith("username=a+b%26c&pwd=%E6%96%B0%E9%97%BB"));
    }
}
