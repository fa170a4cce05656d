/*
 * Accepts a URL when the expression does not occur anywhere in it.
 */
package model.urlconfig;

public class URLNotContainsConfig extends URLConfig {
	public URLNotContainsConfig(String expr) {
		super(expr);
	}

	@Override
	public boolean matchesExpression(String url) {
		return !url.contains(expr);
	}
}
