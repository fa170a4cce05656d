/*
 * Accepts a URL when the expression occurs anywhere in it.
 */
package model.urlconfig;

public class URLContainsConfig extends URLConfig {
	public URLContainsConfig(String expr) {
		super(expr);
	}

	@Override
	public boolean matchesExpression(String url) {
		return url.contains(expr);
	}
}
