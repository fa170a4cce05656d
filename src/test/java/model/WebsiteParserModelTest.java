/*
 * The shared app is configured so that `a.com` links are valid only when they contain "/f/". These
 * tests check the `getLinks` overloads. Plain text is cut at the configured delimiters, and each
 * link is kept once. HTML href or named attribute values are resolved against the page URL and
 * filtered by the host config or by the given conditions, all of which must match. An explicit
 * `URLConfig` filters text links.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import model.urlconfig.URLConfig;
import model.urlconfig.URLContainsConfig;
import model.urlconfig.URLEndsWithConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Jid;

class WebsiteParserModelTest {

	private static WebsiteParserModel wpm;

	@BeforeAll
	static void setUp(@TempDir Path dir) throws Exception {
		Jid.app(dir, "<host name='a.com'><url method='contains' arg='/f/'/></host>", "", "");
		wpm = WebsiteParserModel.getWebsiteParserModel();
	}

	@Test
	void plainTextKeepsConfiguredLinksOnceUpToTheDelimiters() throws Exception {
		assertEquals(Arrays.asList("http://a.com/f/1", "http://a.com/f/4"), Arrays.asList(wpm.getLinks(
				"see http://a.com/f/1 and http://a.com/f/1\nhttp://x.org/f/2\thttp://a.com/g/3\r\"http://a.com/f/4>").toArray()));
	}

	@Test
	void hrefsAreResolvedAgainstThePage() throws Exception {
		assertEquals(Arrays.asList("http://a.com/f/1?a=1&b=2", "http://a.com/f/2"), Arrays.asList(wpm.getLinks(
				"<a href = \"1?a=1&amp;b=2\">x</a><a href='/g/3'><a href='http://a.com/f/2'>", "http://a.com/f/index.html").toArray()));
	}

	@Test
	void attributeValuesMustMatchEveryCondition() throws Exception {
		String html = "<img src=\"f/a.png\"><img src='g/b.png'><img src = \"f/c.jpg\">";
		List<URLConfig> conditions = Arrays.<URLConfig> asList(new URLContainsConfig("/f/"), new URLEndsWithConfig(".png"));
		// Only `f/a.png` meets both conditions. A null list keeps all three values.
		assertEquals(Arrays.asList("http://a.com/f/a.png"), Arrays.asList(wpm.getLinks(html, "http://a.com/", "src", conditions).toArray()));
		assertEquals(3, wpm.getLinks(html, "http://a.com/", "src", null).size());
		// the attribute's name once more in the text after the last quote
		assertEquals(1, wpm.getLinks("<img src='a.png'><p>view src</p>", "http://a.com/", "src", null).size());
	}

	@Test
	void textLinksFilteredByUrlConfig() throws Exception {
		// The given `.zip` condition drops the `.rar` link.
		assertEquals(Arrays.asList("http://a.com/f/2.zip"), Arrays.asList(wpm.getLinks(
				"http://a.com/f/1.rar http://a.com/f/2.zip", new URLEndsWithConfig(".zip")).toArray()));
	}
}
